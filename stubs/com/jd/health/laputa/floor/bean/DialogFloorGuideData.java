/* Stand-in for the vendor home-page platform's floors (Laputa): the floor guide's pages, each with pictures placed on the floor they point at (frame: x, y, width, height in design units). */
package com.jd.health.laputa.floor.bean;

import java.util.List;

public class DialogFloorGuideData {
    public List<GuidesBean> guides;
    public StyleBean style;

    public static class StyleBean {
        public int bgColor;
    }

    public static class GuidesBean {
        public List<ImagesBean> images;
        public int maxDistance;
    }

    public static class ImagesBean {
        public String layoutId, imgUrl;
        public List<Integer> frame;
    }
}
