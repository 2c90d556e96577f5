/* Stand-in for the vendor home-page platform's floors (Laputa): the fixed bottom buttons' data (parsed with Gson). */
package com.jd.health.laputa.floor.bean;

import com.jd.health.laputa.platform.bean.JumpLinkInfo;
import com.jd.health.laputa.platform.bean.LaputaTextViewBean;
import com.jd.health.laputa.platform.bean.LaputaViewBean;

import java.util.HashMap;
import java.util.List;

public class FixedBottomBtnData {
    public ButtonBean activeButton, purchaseButton;
    public StyleBean style;
    public FloorBuryPoint floorBuryPoint;

    public static class ButtonBean {
        public JumpLinkInfo jumpLinkInfo;
        public boolean needLogin, labelShow;
        public String functionId, text;
        public Object dataIds;
    }

    public static class StyleBean {
        public ButtonStyleBean leftStyle, rightStyle;
        public ModalData modal;

        public static class ButtonStyleBean {
            public String type, color, fontWeight, width, height;
            public int fontSize;
            public List<String> margin, cornerRadius, bgColors;
            public IconStyle iconStyle;
            public LabelStyleBean labelStyle;

            public static class IconStyle {
                public List<String> margin;
                public String width, height, imgUrl;
            }

            public static class LabelStyleBean {
                public String width, height, bgImgUrl;
                public int x, y;
            }
        }
    }

    public static class ModalData {
        public String bgImgWidth, bgImgHeight, bgImgUrl;
        public LaputaViewBean avatar, close;
        public LaputaTextViewBean button;
        public TextStyle textStyle;

        public static class TextStyle {
            public LaputaTextViewBean userName, congratulations, equityName, day, number;
        }
    }

    public static class FloorBuryPoint {
        public HashMap<String, String> trialClickEventId;
        public String pageId, trialReceiveSuccessExposureEventId;
    }
}
