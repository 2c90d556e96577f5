/*
 * Stand-in for the vendor launch-time monitor: measures start/end spans per page and action from
 * SystemClock.elapsedRealtime and keeps them in memory.
 */
package com.weltetia.sdk.perfmonitor.launch;

import android.app.Application;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LTManager {
    private static final LTManager INSTANCE = new LTManager();
    private static boolean enabled;
    private static int initCount;
    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Long> spans = new LinkedHashMap<>();
    private long redundancyTime;
    private String bannerUrl;
    private long launchToHomeMillis = -1;

    public static synchronized void init(boolean enable, Application application) {
        enabled = enable;
        initCount++;
    }

    public static synchronized int getInitCount() {
        return initCount;
    }

    public static LTManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onTimeStart(String page, String action) {
        if (enabled) starts.put(page + "/" + action, SystemClock.elapsedRealtime());
    }

    public synchronized void onTimeEnd(String page, String action) {
        Long start = starts.remove(page + "/" + action);
        if (start != null) spans.put(page + "/" + action, SystemClock.elapsedRealtime() - start);
    }

    public synchronized void setRedundancyTime(long millis) {
        redundancyTime = millis;
    }

    public synchronized void onBannerEnd(String url) {
        bannerUrl = url;
    }

    /** Time from AppStartUtil.sStartAppTimeStamp to now, less the redundancy time. */
    public synchronized void launchToHome() {
        if (enabled) launchToHomeMillis = SystemClock.elapsedRealtime() - AppStartUtil.sStartAppTimeStamp - redundancyTime;
    }

    /** Finished spans in millis, keyed "page/action". */
    public synchronized Map<String, Long> getSpans() {
        return new LinkedHashMap<>(spans);
    }

    public synchronized long getLaunchToHomeMillis() {
        return launchToHomeMillis;
    }

    public synchronized String getBannerUrl() {
        return bannerUrl;
    }
}
