package com.jd.lib.comwv.bridge.title;

/**
 * Title bar look: naviIcon 2 = white icons (dark background), else black; background colour or picture.
 */
public class TitleViewBgBean {
    public int naviIcon;
    public String backgroundColor;
    public String pic;

    public int getNaviIcon() {
        return naviIcon;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getPic() {
        return pic;
    }
}
