/* Stand-in for the vendor home-page platform (Laputa): the head navigation a page shows (background pictures and colour, its floor). */
package com.jd.health.laputa.platform.bean;

import com.jd.health.laputa.platform.core.cell.LaputaCell;

public class HeadNavData {
    public Style style;
    public int initBgColor;
    public LaputaCell cell;

    public static class Style {
        public String bgImgUrl, darkBgImgUrl;
    }
}
