/* Stand-in for the vendor IM common SDK's log proxy (JSZT), over android.util.Log. */
package jd.jszt.jimcommonsdk.log;

import android.util.Log;

public class LogProxy {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
