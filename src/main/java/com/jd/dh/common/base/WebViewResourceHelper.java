package com.jd.dh.common.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The web pages run on the system WebView. Where the device has no WebView provider installed, the
 * pages can't be shown: this is logged once at start-up.
 */
public class WebViewResourceHelper {
    public static void addChromeResourceIfNeeded(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
            Log.w("WebViewResourceHelper", "no WebView provider on this device");
        }
    }
}
