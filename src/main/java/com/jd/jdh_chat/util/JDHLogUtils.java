package com.jd.jdh_chat.util;

import android.util.Log;

/**
 * The chat module's log: debug and error lines under one tag; report logs a message under the
 * caller's tag as a warning.
 */
public class JDHLogUtils {
    private static final String TAG = "JDHChat";
    private static final JDHLogUtils INSTANCE = new JDHLogUtils();

    public static JDHLogUtils getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void report(String msg, String tag) {
        Log.w(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
