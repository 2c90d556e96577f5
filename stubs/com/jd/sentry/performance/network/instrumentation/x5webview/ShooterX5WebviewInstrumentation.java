/* Stand-in for the vendor performance SDK's X5 web view hook: sets the client on the web view. */
package com.jd.sentry.performance.network.instrumentation.x5webview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ShooterX5WebviewInstrumentation {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
