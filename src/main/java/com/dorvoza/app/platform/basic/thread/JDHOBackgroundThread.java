/*
 * Starts one "jdho-io" HandlerThread on the first request and hands every caller the same Handler
 * on it, so posted work runs in order off the main thread.
 */
package com.dorvoza.app.platform.basic.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for IO work (storage, device info).
 */
public class JDHOBackgroundThread {
    private static Handler ioHandler;

    public static synchronized Handler getIOHandler() {
        if (ioHandler == null) {
            HandlerThread thread = new HandlerThread("jdho-io");
            thread.start();
            ioHandler = new Handler(thread.getLooper());
        }
        return ioHandler;
    }
}
