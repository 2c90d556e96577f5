/*
 * Collects zoom, app-cache and cache-mode choices through setters, then toSetting copies them onto
 * a web view's settings and always turns JavaScript and DOM storage on. The setters only store
 * values, so they must be called before toSetting. A change made after that needs another
 * toSetting call to reach the web view.
 */
package com.jd.lib.comwv;

import com.tencent.smtt.sdk.WebSettings;

/**
 * The container's web settings: JavaScript and DOM storage on, zoom and app cache as set.
 */
public class JdhDefaultWebSettings {
    private boolean supportZoom;
    private boolean appCacheEnabled;
    private long appCacheMaxSize;
    private int cacheMode = WebSettings.LOAD_DEFAULT;

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public void setAppCacheEnabled(boolean appCacheEnabled) {
        this.appCacheEnabled = appCacheEnabled;
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        this.appCacheMaxSize = appCacheMaxSize;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void toSetting(JdhWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(supportZoom);
        settings.setAppCacheEnabled(appCacheEnabled);
        // A max size of zero or less, including the default 0, leaves the web view's own limit
        // untouched.
        if (appCacheMaxSize > 0) {
            settings.setAppCacheMaxSize(appCacheMaxSize);
        }
        settings.setCacheMode(cacheMode);
    }
}
