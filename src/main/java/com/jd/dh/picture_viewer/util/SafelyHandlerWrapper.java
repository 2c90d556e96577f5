/*
 * Handler that forwards plain messages to a wrapped handler's handleMessage. It discards any
 * exception thrown while a message or posted Runnable is dispatched.
 */
package com.jd.dh.picture_viewer.util;

import android.os.Handler;
import android.os.Message;

class SafelyHandlerWrapper extends Handler {
    private Handler proxy;

    SafelyHandlerWrapper(Handler proxy) {
        this.proxy = proxy;
    }

    @Override
    public void handleMessage(Message msg) {
        if (proxy != null) {
            proxy.handleMessage(msg);
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception ignored) {
            // exceptions from message handling are swallowed
        }
    }
}
