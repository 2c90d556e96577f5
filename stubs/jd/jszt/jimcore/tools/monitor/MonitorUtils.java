/* Stand-in for the vendor IM core's monitoring tracker (JSZT): tracks go to the log. */
package jd.jszt.jimcore.tools.monitor;

import android.util.Log;

public class MonitorUtils {
    public static void putTrack(String pin, String app, String type, String content) {
        Log.i("MonitorUtils", type + " " + pin + "/" + app + ": " + content);
    }
}
