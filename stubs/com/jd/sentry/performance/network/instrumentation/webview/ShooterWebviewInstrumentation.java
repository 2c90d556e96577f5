/* Stand-in for the vendor performance monitor's WebView hook (Sentry): sets the client on the view. */
package com.jd.sentry.performance.network.instrumentation.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShooterWebviewInstrumentation {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
