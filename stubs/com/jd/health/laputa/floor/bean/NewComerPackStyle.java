/* Stand-in for the vendor home-page platform's floors (Laputa): the new-comer pack floor's look, received and unreceived (parsed with Gson). */
package com.jd.health.laputa.floor.bean;

import com.jd.health.laputa.platform.bean.ImageViewData;
import com.jd.health.laputa.platform.bean.JumpLinkInfo;
import com.jd.health.laputa.platform.bean.TextViewData;

import java.util.List;

public class NewComerPackStyle {
    public ReceivedFloorBean receivedFloor;

    /** The gift-pack pop-up's look. */
    public static class ModalStyleBean {
        public ImageViewData mask, bgImg, close;
        public ReceiveBtnBean receiveBtn;
        public SubTitleBean subTitle;
        public ContentBean content;

        public static class ReceiveBtnBean extends ImageViewData {
            public ImageViewData shadow;
        }

        public static class SubTitleBean extends TextViewData {
            public ImageViewData bgImg;
            public TextViewData price;
        }
    }
    public UnreceivedFloorBean unreceivedFloor;

    /** A text with a price inside it ("%.0f" in the text). */
    public static class PriceText extends TextViewData {
        public TextViewData price;
    }

    public static class ReceivedFloorBean {
        public List<String> padding;
        public ImageViewData bgImg;
        public ContentBean content;

        public static class ContentBean {
            public PriceText tipText;
            public LinkBean link;
            public ImageViewData close;
        }

        public static class LinkBean extends TextViewData {
            public ImageViewData arrow;
            public JumpLinkInfo jumpLinkInfo;
        }
    }

    public static class UnreceivedFloorBean {
        public ImageViewData bgImg;
        public PoptipBean poptip;
        public NewComerPackStyle.ContentBean content;
        public TitleBarBean titleBar;

        public static class PoptipBean {
            public TextViewData tipText;
            public ImageViewData bgImg, close;
            public List<String> padding;
        }

        public static class TitleBarBean {
            public TextViewData title;
            public PriceText subTitle;
            public BtnBean btn;
        }

        public static class BtnBean extends TextViewData {
            public ImageViewData bgImg, shadow, arrow;
            public JumpLinkInfo jumpLinkInfo;
        }
    }

    public static class ContentBean {
        public EquityBean equity;
        public MaskBean mask;
        public ImageViewData viewAll;

        public static class EquityBean {
            public ImageViewData bgImg, avatar;
            public TextViewData name, number, desc;
            public XBean x;

            public static class XBean extends TextViewData {
            }
        }

        public static class MaskBean {
            public int width, height;
            public String leftImgUrl, rightImgUrl;
        }
    }
}
