/*
 * Builds the native-to-page half of a JavaScript bridge. createCallback returns a JDHOJSCallback
 * that answers a page-side global object named by the caller, and callJs is the only route by
 * which those scripts reach the IWebView. createOnFailJson produces the payload for onFail. The
 * two transform methods map bridge-supplied toast options onto Android values.
 */
package com.dorvoza.app.platform.jsbridge;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorvoza.app.platform.basic.thread.JDHOThreadUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * js工具类
 */
public class JDHOJSUtils {

    private static final String TAG = "JDHOJSUtils";

    /**
     * js方法数据参数key
     */
    public static final String KEY_JS_PARAMS = "params";
    /**
     * js方法参数方法名
     */
    public static final String KEY_JS_METHOD = "method";
    /**
     * js方法参数callback
     */
    public static final String KEY_JS_CALLBACK = "callback";
    /**
     * Keys written by createOnFailJson, so a page's onFail handler receives an object with
     * errorCode and errorMessage.
     */
    public static final String KEY_CALLBACK_ERROR_CODE = "errorCode";
    public static final String KEY_CALLBACK_ERROR_MESSAGE = "errorMessage";

    /**
     * js回调:success模板
     */
    private static final String JS_CALLBACK_SUCCESS = "javascript:window.%s.onSuccess(`%s`)";
    /**
     * js回调:fail模板
     */
    private static final String JS_CALLBACK_FAIL = "javascript:window.%s.onFail(`%s`)";
    /**
     * js回调:删除模板
     */
    private static final String JS_CALLBACK_DELETE = "javascript:delete window.%s";
    /**
     * js执行回调执行结果日志模板
     */
    private static final String JS_CALLBACK_LOG = "javascript:console.log('window.%s = ' + window.%s)";

    /**
     * 创建JDHOJSCallback
     *
     * @return JDHOJSCallback
     */
    public static JDHOJSCallback createCallback() {
        // Both callbacks return silently when the web view is null or callbackName is empty, so a
        // page that named no callback gets no reply.
        return new JDHOJSCallback() {

            @Override
            public void onSuccess(final IWebView webView, final String callbackName, final String jsonParams, final Object valueCallback) {
                if (webView == null) {
                    return;
                }
                if (TextUtils.isEmpty(callbackName)) {
                    return;
                }
                // Posted to the main thread so the scripts reach the web view from the UI thread
                // whatever thread reported the result. The log runs before the call so it shows
                // the global as it stood. The delete runs last, removing the one-shot callback
                // object only after it has been invoked.
                JDHOThreadUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callJs(webView, String.format(Locale.CHINA, JS_CALLBACK_LOG, callbackName, callbackName), valueCallback);
                        // Empty params become {} so the page always receives a parseable object;
                        // otherwise the JSON is escaped to sit inside the backtick literal of the
                        // template.
                        callJs(webView, String.format(Locale.CHINA, JS_CALLBACK_SUCCESS, callbackName, TextUtils.isEmpty(jsonParams) ? "{}" : escapeTemplateLiteral(jsonParams)), valueCallback);
                        callJs(webView, String.format(Locale.CHINA, JS_CALLBACK_DELETE, callbackName), valueCallback);
                    }
                });
            }

            @Override
            public void onFail(final IWebView webView, final String callbackName, final String jsonParams, final Object valueCallback) {
                if (webView == null) {
                    return;
                }
                if (TextUtils.isEmpty(callbackName)) {
                    return;
                }
                JDHOThreadUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callJs(webView, String.format(Locale.CHINA, JS_CALLBACK_LOG, callbackName, callbackName), valueCallback);
                        callJs(webView, String.format(Locale.CHINA, JS_CALLBACK_FAIL, callbackName, TextUtils.isEmpty(jsonParams) ? "{}" : escapeTemplateLiteral(jsonParams)), valueCallback);
                        callJs(webView, String.format(Locale.CHINA, JS_CALLBACK_DELETE, callbackName), valueCallback);
                    }
                });
            }
        };
    }

    /**
     * 创建onFail回调JSon
     *
     * @return JSonString
     */
    public static String createOnFailJson(int errorCode, String errorMessage) {
        // For errorCode 1001 and message x the result is {"errorCode":1001,"errorMessage":"x"}; if
        // a put throws, the trace is printed and whatever was already added is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_CALLBACK_ERROR_CODE, errorCode);
            jsonObject.put(KEY_CALLBACK_ERROR_MESSAGE, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Backslashes are doubled first so the backslashes added for backticks and dollar signs are
     * not doubled again; the other order would turn a backtick into \\`, which closes the literal.
     * Escaping $ stops ${...} in the data from being interpolated, e.g. a${b}`c becomes a\${b}\`c.
     */
    private static String escapeTemplateLiteral(String text) {
        return text.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
    }

    /**
     * 执行js方法回调
     *
     * @param webView       IWebView
     * @param javascript    js方法
     * @param valueCallback valueCallback
     */
    private static void callJs(IWebView webView, String javascript, Object valueCallback) {
        Log.d(TAG, "callJs: " + javascript);
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(javascript)) {
            return;
        }
        // From SDK 19 the script goes to openEvaluateJavascript together with valueCallback; older
        // devices get it as a javascript: URL through openLoadUrl, which takes no valueCallback.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.openEvaluateJavascript(javascript, valueCallback);
        } else {
            webView.openLoadUrl(javascript);
        }
    }

    /**
     * 将接口时长转android具体时长
     *
     * @param duration 时长
     * @return 具体时长
     */
    public static int transformToastDuration(int duration) {
        // Any value up to 2, including zero and negatives, gives LENGTH_SHORT; 3 and above give
        // LENGTH_LONG.
        int mDuration = Toast.LENGTH_SHORT;
        if (duration <= 2) {
            mDuration = Toast.LENGTH_SHORT;
        } else if (duration > 2) {
            mDuration = Toast.LENGTH_LONG;
        }
        return mDuration;
    }

    /**
     * 将接口样式转化为Toast样式类型
     *
     * @param style 样式
     * @return Toast样式类型
     */
    public static byte transformToastStyle(int style) {
        // Swaps 1 and 2, so 1 gives 2 and 2 gives 1; every other input gives 0.
        byte mStyle = 0;
        switch (style) {
            case 1:
                mStyle = 2;
                break;
            case 2:
                mStyle = 1;
                break;
            default:
                break;
        }
        return mStyle;
    }

}
