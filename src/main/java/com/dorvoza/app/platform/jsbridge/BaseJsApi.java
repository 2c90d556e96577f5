package com.dorvoza.app.platform.jsbridge;

import android.app.Activity;

import org.json.JSONObject;

/**
 * A namespace of page APIs added to a {@link BaseOpenJSBridge}. Its {@link JDHOJS} methods get the
 * page's JSON {"callback": name, "params": {...}} and hand it to {@link #execute}.
 */
public class BaseJsApi {
    protected Activity activity;
    private IWebView webView;
    protected JDHOJSHandleInterface mHandleInterface;

    public BaseJsApi() {
    }

    public BaseJsApi(Activity activity, IWebView webView, JDHOJSHandleInterface handleInterface) {
        this.activity = activity;
        this.webView = webView;
        this.mHandleInterface = handleInterface;
    }

    public IWebView getWebView() {
        return webView;
    }

    /**
     * Parses the page's JSON and calls the listener with the callback name (never null), the params
     * object (empty when absent; a JSON string is parsed) and a callback that answers the page.
     */
    public void execute(String json, JDHOJsApiListener listener) {
        JSONObject call;
        try {
            call = new JSONObject(json);
        } catch (Exception e) {
            call = new JSONObject();
        }
        JSONObject params = call.optJSONObject(JDHOJSUtils.KEY_JS_PARAMS);
        if (params == null) {
            try {
                params = new JSONObject(call.optString(JDHOJSUtils.KEY_JS_PARAMS));
            } catch (Exception e) {
                params = new JSONObject();
            }
        }
        listener.onReady(call.optString(JDHOJSUtils.KEY_JS_METHOD), call.optString(JDHOJSUtils.KEY_JS_CALLBACK),
                params, JDHOJSUtils.createCallback());
    }
}
