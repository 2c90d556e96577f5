package com.jd.jdh_chat.ui.callback;

/**
 * The host app's handling of a tap on a unified card: web links, business links, and the text
 * shown when it can't handle one.
 */
public interface JDHUnifiedCardCallback {
    void jumpToWebPage(String url);

    boolean handleBusinessEvent(String businessId, String url);

    String unhandledAlertMessage();
}
