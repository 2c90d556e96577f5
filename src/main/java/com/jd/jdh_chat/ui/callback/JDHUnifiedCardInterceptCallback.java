package com.jd.jdh_chat.ui.callback;

/**
 * Sees every unified-card tap first: tracks it and may replace the URL.
 */
public interface JDHUnifiedCardInterceptCallback {
    void trackEvent(String eventName, String params);

    String replaceHttpUrl(String url);
}
