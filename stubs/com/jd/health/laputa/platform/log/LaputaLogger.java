/* Stand-in for the vendor home-page platform's logger (Laputa): writes to android.util.Log. */
package com.jd.health.laputa.platform.log;

import android.util.Log;

public class LaputaLogger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(Throwable t) {
        Log.w("Laputa", t);
    }
}
