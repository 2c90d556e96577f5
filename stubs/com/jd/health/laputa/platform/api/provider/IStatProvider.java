/* Stand-in for the vendor home-page platform (Laputa): how the app reports page views, clicks and exposures. */
package com.jd.health.laputa.platform.api.provider;

import android.content.Context;

import java.util.HashMap;

public interface IStatProvider {
    void sendPageStatus(Context context, boolean isForeground);

    void sendPagePv(Context context, String title, String pageName, HashMap<String, String> extMap);

    void sendClickData(Context context, String title, String eventId, String pageName, String appln, String ent,
                       String fdv, String action, String explain, HashMap<String, String> extMap);

    void sendExposureData(Context context, String title, String eventId, String pageName, String appln, String ent,
                          String fdv, HashMap<String, String> extMap);
}
