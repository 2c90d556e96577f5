/* Stand-in for the vendor performance monitor (Sentry start-up trace): records activity create starts. */
package com.jd.sentry.performance.activity.core.trace;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class StartUpTrace {
    private static final List<String> starts = new ArrayList<>();

    public static synchronized void recordActivityOnCreateStart(String activityName) {
        starts.add(activityName + "@" + SystemClock.elapsedRealtime());
    }

    /** Recorded starts as "activity@elapsedMillis". */
    public static synchronized List<String> getStarts() {
        return new ArrayList<>(starts);
    }
}
