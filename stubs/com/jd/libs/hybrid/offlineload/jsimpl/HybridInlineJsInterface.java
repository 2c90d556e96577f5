/* Stand-in for the vendor hybrid SDK's debug JS interface for inline scripts: the debug page object, with no methods offered. */
package com.jd.libs.hybrid.offlineload.jsimpl;

import com.tencent.smtt.sdk.WebView;

public class HybridInlineJsInterface {
    private final WebView webView;

    public HybridInlineJsInterface(WebView webView) {
        this.webView = webView;
    }
}
