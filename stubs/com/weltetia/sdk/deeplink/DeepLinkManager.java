/* Stand-in for the vendor deep-link router's set-up: records that the app initialised it. */
package com.weltetia.sdk.deeplink;

import android.app.Application;

public class DeepLinkManager {
    private static final DeepLinkManager INSTANCE = new DeepLinkManager();
    private int initCount;

    public static DeepLinkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initDeepLinks(Application application) {
        initCount++;
    }

    public synchronized int getInitCount() {
        return initCount;
    }
}
