/*
 * Installs a process-wide default uncaught-exception handler that only prints the stack trace,
 * replacing any previously set default handler.
 */
package com.jd.dh.common.utils

import kotlin.jvm.JvmStatic

/**
 * <p> 全局吞异常捕获 </p>
 */
class GlobalEatExceptionHandler : Thread.UncaughtExceptionHandler {
    companion object{
        @JvmStatic
        fun initialize() {
            Thread.setDefaultUncaughtExceptionHandler(GlobalEatExceptionHandler())
        }
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        e?.printStackTrace()
    }
}
