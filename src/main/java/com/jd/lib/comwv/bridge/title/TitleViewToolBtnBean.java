package com.jd.lib.comwv.bridge.title;

/**
 * A title bar button: icons, title, type (for the click listeners), jump, and params (a
 * {@link RightButton} JSON for a text button).
 */
public class TitleViewToolBtnBean {
    public String params;
    public boolean show = true;
    public String icon;
    public String whiteIcon;
    public String blackIcon;
    public String title;
    public String jump;
    public String type;

    public String getParams() {
        return params;
    }

    public boolean isShow() {
        return show;
    }

    public String getIcon() {
        return icon;
    }

    public String getWhiteIcon() {
        return whiteIcon;
    }

    public String getBlackIcon() {
        return blackIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getJump() {
        return jump;
    }

    public String getType() {
        return type;
    }

    /** A text button that calls the page function funName when isClickable is 1. */
    public static class RightButton {
        public boolean show;
        public String name;
        public String textColor;
        public boolean showImg;
        public String funName;
        public int isClickable;

        public boolean isShow() {
            return show;
        }

        public String getName() {
            return name;
        }

        public String getTextColor() {
            return textColor;
        }

        public boolean isShowImg() {
            return showImg;
        }

        public String getFunName() {
            return funName;
        }

        public int getIsClickable() {
            return isClickable;
        }
    }
}
