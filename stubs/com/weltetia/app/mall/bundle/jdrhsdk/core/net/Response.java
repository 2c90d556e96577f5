/* Stand-in for the vendor risk-handling SDK's network reply (Response). */
package com.weltetia.app.mall.bundle.jdrhsdk.core.net;

import java.util.Map;

public class Response<T> {
    private final T data;
    private final int statusCode;
    private final Map<String, String> headers;
    private final boolean cache;

    public Response(T data, int statusCode, Map<String, String> headers, boolean cache) {
        this.data = data;
        this.statusCode = statusCode;
        this.headers = headers;
        this.cache = cache;
    }

    public T getData() { return data; }
    public int getStatusCode() { return statusCode; }
    public Map<String, String> getHeaders() { return headers; }
    public boolean isCache() { return cache; }
}
