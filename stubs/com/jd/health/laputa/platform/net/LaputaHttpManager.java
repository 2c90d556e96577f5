/* Stand-in for the vendor home-page platform's requests (Laputa): the gateway calls the floors make. */
package com.jd.health.laputa.platform.net;

public class LaputaHttpManager {
    /** Claims the new-comer gift pack of an activity for the logged-in user. */
    public static LaputaBaseHttpManager bindBigGiftBag(String appKey, String activityId) {
        LaputaBaseHttpManager m = new LaputaBaseHttpManager();
        m.setFunctionId("bindBigGiftBag");
        m.putJsonParam("appKey", appKey);
        m.putJsonParam("activityId", activityId);
        return m;
    }
}
