package com.dorvoza.app.platform.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorvoza.app.platform.basic.thread.JDHOThreadUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The object a web page sees under {@link #getBridgeName()}. The page calls
 * {@code <bridgeName>.call("namespace.method", json)} (or {@code call("method", json)} for this
 * bridge's own methods); the call reaches the {@link JDHOJS} method of that name, which answers
 * through window[json.callback].onSuccess / onFail.
 */
public class BaseOpenJSBridge {
    private static final String TAG = "BaseOpenJSBridge";
    public static final String KEY_CAMERA = "camera";
    public static final String KEY_ALBUM = "album";

    protected Activity activity;
    protected IWebView webView;
    protected JDHOJSHandleInterface mHandleInterface;
    protected final Map<String, JDHOJSCallbackWrapper> mCallbackMap = new HashMap<>();
    private final Map<String, Object> mJsObjects = new HashMap<>();

    public BaseOpenJSBridge(Activity activity, IWebView webView, JDHOJSHandleInterface handleInterface) {
        this.activity = activity;
        this.webView = webView;
        this.mHandleInterface = handleInterface;
    }

    public String getBridgeName() {
        return "jdho";
    }

    public void addJavascriptObject(String namespace, Object api) {
        mJsObjects.put(namespace, api);
    }

    /**
     * The page's entry: finds the {@link JDHOJS} method named by {@code method} and passes it the
     * page's JSON. Returns false when there is no such method.
     */
    @JavascriptInterface
    public boolean call(String method, String json) {
        Object target = this;
        String name = method == null ? "" : method;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            target = mJsObjects.get(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        if (target == null) {
            return false;
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JDHOJS.class)
                    && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class) {
                try {
                    m.invoke(target, json);
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "call " + method, e);
                    return false;
                }
            }
        }
        return false;
    }

    protected void runOnMainThread(Runnable runnable) {
        JDHOThreadUtils.postOnMainThread(runnable);
    }

    /** Results of pages this bridge started (camera, album); the host passes them on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
