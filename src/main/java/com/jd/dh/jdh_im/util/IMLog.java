/*
 * Static info and error logging helpers that write every message under one fixed tag.
 */
package com.jd.dh.jdh_im.util;

import android.util.Log;

/**
 * IM日志
 */
public class IMLog {
    private static final String TAG = "JdhIm";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
