/*
 * Queues runnables on the main looper; even a call made from the main thread runs them later, not
 * inline.
 */
package com.dorvoza.app.platform.basic.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers.
 */
public class JDHOThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
