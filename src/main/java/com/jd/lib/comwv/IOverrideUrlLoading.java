package com.jd.lib.comwv;

import com.tencent.smtt.sdk.WebView;

/**
 * The host's last say on a url the page navigates to: true if it handled it.
 */
public interface IOverrideUrlLoading {
    boolean dealUrl(WebView webView, String url);
}
