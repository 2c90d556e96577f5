/*
 * Receives a JS API call's name, method, parameters and reply callback.
 */
package com.dorvoza.app.platform.jsbridge;

import org.json.JSONObject;

/**
 * jsApi接口监听
 */
public interface JDHOJsApiListener {

    void onReady(String apiName, String method, JSONObject params, JDHOJSCallback callback);

}
