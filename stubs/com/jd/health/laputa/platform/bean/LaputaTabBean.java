/* Stand-in for the vendor home-page platform (Laputa): the bottom tab bar's configuration (parsed with Gson). */
package com.jd.health.laputa.platform.bean;

import java.util.List;

public class LaputaTabBean {
    public StyleBean style;
    public List<TabBean> tabs;

    public static class StyleBean {
        public String bgColor, bgImgUrl, column, contentAlign, navigateHeight, selectColor, titleColor,
                titleDefaultFontSize, titleSelectFontSize, titleDefaultShow;
    }

    public static class TabBean {
        /** The page the tab shows (floor/jdhd_page_<pageId>.json). */
        public String pageId;
        public String title, customPageIdentification, images, darkImages, selectImages, darkSelectImages;
        public String imagesDefaultWidth, imagesDefaultHeight, imagesSelectWidth, imagesSelectHeight;
        public String contentDefaultBottomGap, contentSelectBottomGap;
        public List<String> imagesMargin, imagesSelectMargin;
        public boolean titleSelectShow, titleDefaultShow;
        public StyleBean style;
        public RedDot redDot;
        public NewEntranceReminder newEntranceReminder;
    }

    public static class RedDot {
        public int fontSize, textDotHeight, height;
        public String fontWeight, fontFamily, color, bgColor;
        public List<String> cornerRadius;
    }

    public static class NewEntranceReminder {
        public boolean show;
        public String imgUrl;
        public int width, height;
    }
}
