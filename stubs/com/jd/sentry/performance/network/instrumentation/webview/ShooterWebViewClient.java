/* Stand-in for the vendor performance monitor's WebViewClient (Sentry): a plain WebViewClient. */
package com.jd.sentry.performance.network.instrumentation.webview;

import android.webkit.WebViewClient;

public class ShooterWebViewClient extends WebViewClient {
}
