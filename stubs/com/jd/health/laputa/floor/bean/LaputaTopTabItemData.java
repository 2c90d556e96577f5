/* Stand-in for the vendor home-page platform's floors (Laputa): one tab of the top-tab floor: its title and the child page it shows. */
package com.jd.health.laputa.floor.bean;

import java.util.HashMap;

public class LaputaTopTabItemData {
    public String title, dataIds, pageScene, pageId;
    public boolean selected;
    public HashMap<String, String> pageMTAJsonParams;
    /** dataIds read as JSON. */
    public DataIdsBean dataIdsBean;

    public static class DataIdsBean {
        public String rightId;
    }
}
