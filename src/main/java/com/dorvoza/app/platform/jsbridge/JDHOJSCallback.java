package com.dorvoza.app.platform.jsbridge;

/**
 * Answer to a page call, sent to window.<callbackName>.
 */
public interface JDHOJSCallback {

    void onSuccess(IWebView webView, String callbackName, String jsonParams, Object valueCallback);

    void onFail(IWebView webView, String callbackName, String jsonParams, Object valueCallback);
}
