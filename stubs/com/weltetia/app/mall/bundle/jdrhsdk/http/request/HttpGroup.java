/* Stand-in for the vendor risk-handling SDK's request pool (HttpGroup): its listener types and URL building. */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import java.util.Map;

public class HttpGroup {
    public interface Listener {
    }

    public interface OnResultListener extends Listener {
        void onResult(HttpResult result);
    }

    public interface OnErrorListener extends Listener {
        void onError(HttpError error);
    }

    public interface OnFinishListener extends Listener {
        void onFinish();
    }

    /** Appends the (already encoded) params to the url as a query string. */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> e : params.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        return sb.substring(0, sb.length() - 1);
    }
}
