/* Stand-in for the vendor logging SDK (OKLog): writes to android.util.Log. */
package com.weltetia.sdk.oklog;

import android.util.Log;

public class OKLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
