/* Stand-in for the vendor risk-handling SDK's log (Logger), on android.util.Log. */
package com.weltetia.app.mall.bundle.jdrhsdk.core.http.util;

import android.util.Log;

public class Logger {
    public static boolean DEBUG = false;

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
