/*
 * Gives older pages the login state, logout and key-value storage, handing each call to the
 * UserCallback the app sets. Before a callback is set, isAppLogin answers false, getVByK answers
 * null and the other two calls do nothing.
 */
package com.jd.lib.comwv.bridge.user;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jd.lib.comwv.bridge.JdhBaseJsBridge;

/**
 * Page API "userBridge" (older pages): isAppLogin(), appLogout(), saveKv(key, value), getVByK(key).
 */
public class UserBridge extends JdhBaseJsBridge {
    private final Context context;
    private UserCallback callBack;

    public UserBridge(Context context) {
        this.context = context;
    }

    public void setCallBack(UserCallback callBack) {
        this.callBack = callBack;
    }

    @JavascriptInterface
    public boolean isAppLogin() {
        // False when no callback is set, so the page sees the app as logged out.
        return callBack != null && callBack.isAppLogin();
    }

    @JavascriptInterface
    public void appLogout() {
        if (callBack != null) {
            callBack.appLogout();
        }
    }

    @JavascriptInterface
    public void saveKv(String key, String value) {
        if (callBack != null) {
            callBack.onJsSaveKv(key, value);
        }
    }

    @JavascriptInterface
    public String getVByK(String key) {
        return callBack == null ? null : callBack.getVByK(key);
    }

    @Override
    public String getBridgeName() {
        return "userBridge";
    }
}
