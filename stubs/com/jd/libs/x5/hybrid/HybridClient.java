/* Stand-in for the vendor hybrid SDK's X5 web view client: a plain X5 WebViewClient holding the offline loader. */
package com.jd.libs.x5.hybrid;

import com.jd.libs.hybrid.HybridOfflineLoader;
import com.tencent.smtt.sdk.WebViewClient;

public class HybridClient extends WebViewClient {
    private HybridOfflineLoader loader;

    public void bindHybridLoader(HybridOfflineLoader value) {
        loader = value;
    }
}
