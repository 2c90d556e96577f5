package com.jd.lib.comwv;

import com.tencent.smtt.sdk.WebView;

/**
 * Page loading events; override the ones of interest.
 */
public abstract class AbsPageProgressListener {
    public void onRequestResource(String url, int progress) {
    }

    public void onNavJump(String url, int progress) {
    }

    public void onPageError(WebView webView) {
    }

    public void onPageStarted(WebView webView) {
    }

    public void onPageFinished(WebView webView) {
    }

    public void onBlankScreenDetected(String url, int blankType) {
    }

    public void onProgressChanged(WebView webView, int progress) {
    }

    /** A JS alert/confirm/prompt/beforeunload the container confirmed without showing it. */
    public void onPassAlert(String type, String url, String msg, int progress) {
    }
}
