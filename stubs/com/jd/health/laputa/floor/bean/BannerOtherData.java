/* Stand-in for the vendor home-page platform's floors (Laputa): the banner header's data (sizes in pixels, colours as ARGB ints). */
package com.jd.health.laputa.floor.bean;

import com.jd.health.laputa.platform.bean.JumpLinkInfo;

public class BannerOtherData {
    public BannerNavBean bannerNav;
    public BannerSearchBean bannerSearch;
    public BannerLocationTipData bannerLocationTipData;

    public BannerNavBean getBannerNav() {
        return bannerNav;
    }

    public BannerSearchBean getBannerSearch() {
        return bannerSearch;
    }

    /** A picture that opens a link. */
    public static class LinkImage {
        public String pictureUrl, floorBuryPoint;
        public int width, height;
        public int[] margin;
        public JumpLinkInfo jumpLinkInfo;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getFloorBuryPoint() {
            return floorBuryPoint;
        }

        public JumpLinkInfo getJumpLinkInfo() {
            return jumpLinkInfo;
        }
    }

    public static class BannerNavBean {
        public PositionData positionData;
        public boolean locationShow;
        public LinkImage shopInfo, messageInfo;
        public String titleImgUrl;
        public Size titleImgStyle;

        public boolean isLocationShow() {
            return locationShow;
        }

        public LinkImage getShopInfo() {
            return shopInfo;
        }

        public LinkImage getMessageInfo() {
            return messageInfo;
        }

        public String getTitleImgUrl() {
            return titleImgUrl;
        }

        public static class Size {
            public int width, height;
        }

        public static class PositionData {
            public int locationColor, locationFontSize;
            public String positionUrl, floorBuryPoint, arrowImgurl, locationFontWeight;
            public int arrowImgWidth, arrowImgHeight, positionIconWidth, positionIconHeight;
        }
    }

    public static class BannerSearchBean {
        public StyleData styleData;
        public String searchImgUrl, darkSearchImgUrl, searchText, floorBuryPoint;
        public boolean showScan;
        public ScanBean scan;
        public JumpLinkInfo jumpLinkInfo;

        public String getSearchImgUrl() {
            return searchImgUrl;
        }

        public String getSearchText() {
            return searchText;
        }

        public boolean isShowScan() {
            return showScan;
        }

        public ScanBean getScan() {
            return scan;
        }

        public JumpLinkInfo getJumpLinkInfo() {
            return jumpLinkInfo;
        }

        public String getFloorBuryPoint() {
            return floorBuryPoint;
        }

        public static class ScanBean {
            public String scanImgUrl, darkScanImgUrl, floorBuryPoint;
            public JumpLinkInfo jumpLinkInfo;

            public String getScanImgUrl() {
                return scanImgUrl;
            }

            public JumpLinkInfo getJumpLinkInfo() {
                return jumpLinkInfo;
            }

            public String getFloorBuryPoint() {
                return floorBuryPoint;
            }
        }

        public static class StyleData {
            public int shadowImgHeight, searchHeight, bgColor, borderWidth, borderColor;
            public int[] margin, cornerRadius;
            public int searchIconWidth, searchIconHeight, scanIconWidth, scanIconHeight, textColor, textFontSize;
            public boolean showShadowBox;
            public String shadowImgUrl;
        }
    }

    public static class BannerLocationTipData {
        public String tipText, switchText, bgImg, tipTextFontWeight, switchTextFontWeight, iconImgUrl, closeImgUrl;
        public int bgImgWidth, bgImgHeight, tipTextFontSize, tipTextFontColor, switchTextFontSize, switchTextFontColor;
        public int iconWidth, iconHeight, closeImgWidth, closeImgHeight;
        public int[] padding, switchTextMargin;
    }
}
