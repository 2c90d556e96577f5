/* Stand-in for the old IM core's log helper (cdyjy), over android.util.Log. */
package jd.cdyjy.jimcore.core.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
