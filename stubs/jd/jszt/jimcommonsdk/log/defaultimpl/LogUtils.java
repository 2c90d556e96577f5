/* Stand-in for the vendor IM SDK's default logger (JSZT): writes to the Android log. */
package jd.jszt.jimcommonsdk.log.defaultimpl;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
