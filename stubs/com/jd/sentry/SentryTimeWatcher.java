/* Stand-in for the vendor performance monitor (Sentry): times method spans per object in memory. */
package com.jd.sentry;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SentryTimeWatcher {
    private static final Map<String, Long> starts = new HashMap<>();
    private static final List<String> records = new ArrayList<>();
    private static long attachTime = -1;
    private static int uploads;

    private static String key(Object o) {
        return o.getClass().getName();
    }

    public static synchronized void recordMethodTimeStart(Object o) {
        starts.put(key(o), SystemClock.elapsedRealtime());
    }

    public static synchronized void recordMethodTimeEnd(Object o) {
        Long start = starts.remove(key(o));
        if (start != null) records.add(key(o) + ":" + (SystemClock.elapsedRealtime() - start));
    }

    public static synchronized void markAppAttachBaseContextData(Application app, long time) {
        attachTime = time;
    }

    public static synchronized void upload(Activity activity) {
        uploads++;
    }

    /** Finished spans as "class:millis". */
    public static synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    public static synchronized long getAttachTime() {
        return attachTime;
    }

    public static synchronized int getUploadCount() {
        return uploads;
    }
}
