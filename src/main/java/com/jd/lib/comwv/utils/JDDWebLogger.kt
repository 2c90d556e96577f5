/*
 * Sends hybrid web log calls to Android Log at the verbose, debug, warning and error levels. Every
 * overload wraps its Log call in runDebug, so nothing is written while that function ignores its
 * callback. Overloads without a tag use jdd_web, and a null tag also falls back to it. Overloads
 * given only a Throwable log the fixed message "error" with that throwable attached.
 */
package com.jd.lib.comwv.utils

import android.util.Log
import com.jd.libs.hybrid.base.util.Log.Logger

/**
 * Implements the hybrid library's Logger interface as a single shared instance, so it can be
 * passed wherever a Logger is expected.
 */
object JDDWebLogger : Logger {
    private const val TAG = "jdd_web"
    override fun v(msg: String) {
        // The Log call sits inside the lambda, so it is only made if runDebug invokes the lambda.
        runDebug {
            Log.v(TAG, msg)
        }
    }

    override fun v(tag: String?, msg: String) {
        runDebug {
            Log.v(tag ?: TAG, msg)
        }
    }

    override fun v(tag: String?, error: Throwable?) {
        runDebug {
            // Passing the throwable as the third argument makes Log print its stack trace after
            // the message.
            Log.v(tag ?: TAG, "error", error)
        }
    }

    override fun v(tag: String?, msg: String, error: Throwable?) {
        runDebug {
            Log.v(tag ?: TAG, msg, error)
        }
    }

    override fun d(msg: String) {
        runDebug {
            Log.d(TAG, msg)
        }
    }

    override fun d(tag: String?, msg: String) {
        runDebug {
            Log.d(tag ?: TAG, msg)
        }
    }

    override fun d(tag: String?, error: Throwable?) {
        runDebug {
            Log.d(tag ?: TAG, "error", error)
        }
    }

    override fun d(tag: String?, msg: String, error: Throwable?) {
        runDebug {
            Log.d(tag ?: TAG, msg, error)
        }
    }

    override fun w(msg: String) {
        runDebug {
            Log.w(TAG, msg)
        }
    }

    override fun w(tag: String?, msg: String) {
        runDebug {
            Log.w(tag ?: TAG, msg)
        }
    }

    override fun w(tag: String?, error: Throwable?) {
        runDebug {
            Log.w(tag ?: TAG, "error", error)
        }
    }

    override fun w(tag: String?, msg: String, error: Throwable?) {
        runDebug {
            Log.w(tag ?: TAG, msg, error)
        }
    }

    override fun e(msg: String) {
        runDebug {
            Log.e(TAG, msg)
        }
    }

    override fun e(tag: String?, msg: String) {
        runDebug {
            Log.e(tag ?: TAG, msg)
        }
    }

    override fun e(tag: String?, error: Throwable?) {
        runDebug {
            Log.e(tag ?: TAG, "error", error)
        }
    }

    override fun e(tag: String?, msg: String, error: Throwable?) {
        runDebug {
            Log.e(tag ?: TAG, msg, error)
        }
    }

    // Debug output is disabled in this build; the callback is not run.
    private fun runDebug(callback: () -> Unit) {
    }
}
