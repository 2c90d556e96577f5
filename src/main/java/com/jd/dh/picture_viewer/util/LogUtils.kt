/*
 * Debug and error logging under a tag the caller chooses, callable statically from Java.
 */
package com.jd.dh.picture_viewer.util

import android.util.Log

object LogUtils {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
