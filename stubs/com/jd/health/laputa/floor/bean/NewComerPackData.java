/* Stand-in for the vendor home-page platform's floors (Laputa): the new-comer pack's activity and gifts. */
package com.jd.health.laputa.floor.bean;

import com.jd.health.laputa.platform.bean.JumpLinkInfo;

import java.util.List;

public class NewComerPackData {
    public String appKey, activityId;
    public NewGiftData floorData, tipsData;

    public static class NewGiftData {
        public String price;
        public List<NewGiftItemData> giftFloorItems;
        public JumpLinkInfo jumpLinkInfo;
    }
}
