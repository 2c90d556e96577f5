package com.jd.lib.comwv.utils;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Calls page functions.
 */
public class WebUtil {
    /** Evaluates funName(param) in the page, param passed as a JS string. */
    public static void executeJsMethod(WebView webView, String funName, String param) {
        if (webView == null || TextUtils.isEmpty(funName)) {
            return;
        }
        webView.evaluateJavascript(funName + "(" + JSONObject.quote(param == null ? "" : param) + ")", null);
    }
}
