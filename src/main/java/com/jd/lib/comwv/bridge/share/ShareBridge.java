package com.jd.lib.comwv.bridge.share;

import android.webkit.JavascriptInterface;

import com.jd.lib.comwv.bridge.JdhBaseJsBridge;

/**
 * Page API "shareBridge": setShareInfo(json) keeps what the title bar's share button shares.
 */
public class ShareBridge extends JdhBaseJsBridge {
    public String shareJSON;

    @JavascriptInterface
    public void setShareInfo(String json) {
        shareJSON = json;
    }

    @Override
    public String getBridgeName() {
        return "shareBridge";
    }
}
