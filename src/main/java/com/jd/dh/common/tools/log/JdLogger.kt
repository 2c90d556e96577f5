/*
 * Forwards debug, error, verbose and warning messages to android.util.Log, but only in debug
 * builds. The one-argument overloads use defaultTag.
 */
package com.jd.dh.common.tools.log

import android.util.Log
import com.jd.dh.common.GradleConfig

class JdLogger private constructor(){

    companion object {
        private const val defaultTag = "com.jd.dh.common"
        /**
         * This is read once, when the companion object is initialised. Later changes to
         * GradleConfig.isDebugMode are not seen.
         */
        private val debug = GradleConfig.isDebugMode
        @JvmStatic
        fun d(msg: String) = d(defaultTag, msg)
        @JvmStatic
        fun d(tag: String, msg: String) {
            if (debug) {
                Log.d(tag, msg)
            }
        }

        @JvmStatic
        fun e(msg: String) = e(defaultTag, msg)
        @JvmStatic
        fun e(tag: String, msg: String) {
            if (debug) {
                Log.e(tag, msg)
            }
        }

        @JvmStatic
        fun e(tag: String, msg: String, tr: Throwable) {
            if (debug) {
                Log.e(tag, msg, tr)
            }
        }

        @JvmStatic
        fun e(tag: String, tr: Throwable) {
            if (debug) {
                // The message is empty, so the log line carries only the throwable and its stack
                // trace.
                Log.e(tag, "", tr)
            }
        }

        @JvmStatic
        fun v(msg: String) = v(defaultTag, msg)
        @JvmStatic
        fun v(tag: String, msg: String) {
            if (debug) {
                Log.v(tag, msg)
            }
        }

        @JvmStatic
        fun w(msg: String) = w(defaultTag, msg)
        @JvmStatic
        fun w(tag: String, msg: String) {
            if (debug) {
                Log.w(tag, msg)
            }
        }
    }

}
