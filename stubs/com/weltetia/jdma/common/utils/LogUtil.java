/* Stand-in for the vendor analytics SDK's logger (JDMA): writes to android.util.Log. */
package com.weltetia.jdma.common.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
