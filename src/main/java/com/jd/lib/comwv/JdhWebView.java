/*
 * Extends the X5 WebView to report vertical scroll changes to a single listener and to remember
 * every object added as a JS interface. JdhBaseWebFragment reads that list to forward activity
 * results to the bridges in it. It also serves the IWebView calls that bridges use to run script
 * in the page or load a url.
 */
package com.jd.lib.comwv;

import android.content.Context;

import com.dorvoza.app.platform.jsbridge.IWebView;
import com.jd.libs.hybrid.performance.x5.WebPerfMonitor;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The container's X5 web view; bridges answer into it through {@link IWebView}.
 */
public class JdhWebView extends WebView implements IWebView {
    private OnScrollListener onScrollListener;
    /**
     * Only grows: each addJavascriptInterface call appends, so an object added twice, or under a
     * name reused, appears more than once.
     */
    private final List<Object> jsObjects = new ArrayList<>();

    public JdhWebView(Context context) {
        super(context);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only the vertical offsets go to the listener: t is the new top and oldt the previous
            // one.
            onScrollListener.onScroll(t, oldt);
        }
    }

    public void loadUrlWithPerfMonitor(String url) {
        // The monitor is told of the page start before loadUrl is issued.
        WebPerfMonitor.onPageStart(this, url);
        loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        jsObjects.add(object);
    }

    /** The objects added with {@link #addJavascriptInterface}. */
    public List<Object> getJavascriptObjects() {
        // The live list is returned, so callers see objects added later.
        return jsObjects;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void openEvaluateJavascript(String javascript, Object valueCallback) {
        // A callback of any other type, or null, is dropped, and the script then runs with no
        // result callback.
        evaluateJavascript(javascript, valueCallback instanceof ValueCallback ? (ValueCallback<String>) valueCallback : null);
    }

    @Override
    public void openLoadUrl(String url) {
        loadUrl(url);
    }

    public interface OnScrollListener {
        void onScroll(int newY, int oldY);
    }
}
