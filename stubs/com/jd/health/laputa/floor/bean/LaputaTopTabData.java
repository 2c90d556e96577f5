/* Stand-in for the vendor home-page platform's floors (Laputa): the top-tab floor's data: its tabs and their style (sizes in pixels, colours as ARGB ints). */
package com.jd.health.laputa.floor.bean;

import com.jd.health.laputa.platform.bean.JumpLinkInfo;
import com.jd.health.laputa.platform.bean.TextViewData;
import com.jd.health.laputa.platform.bean.ViewData;

import java.util.List;
import java.util.Map;

public class LaputaTopTabData {
    public List<LaputaTopTabItemData> contentInfo;
    public StyleBean style;

    public static class StyleBean {
        public TabBean tab;
        /** Tab styles by page scene. */
        public Map<String, ExtendStyle> extendStyle;
        public JumpLinkInfo jumpLinkInfo;

        public static class TabBean {
            public int height;
            public ViewData indicator;
            public SelectBean select, unSelect;
            public List<String> margin;
            public JumpLinkInfo jumpLinkInfo;

            public static class SelectBean {
                public TextViewData text;
            }
        }

        public static class ExtendStyle {
            public TabBean tab;
        }
    }
}
