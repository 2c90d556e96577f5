package com.dorvoza.app.platform.jsbridge;

/**
 * The web view a bridge answers into.
 */
public interface IWebView {

    void openEvaluateJavascript(String javascript, Object valueCallback);

    void openLoadUrl(String url);
}
