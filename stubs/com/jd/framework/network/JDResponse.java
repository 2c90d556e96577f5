/* Stand-in for the vendor network framework's response (JDResponse): data, headers and status. */
package com.jd.framework.network;

import java.util.Map;

public class JDResponse<T> {
    private final T data;
    private final Map<String, String> headers;
    private final int statusCode;

    public JDResponse(T data, Map<String, String> headers, int statusCode) {
        this.data = data;
        this.headers = headers;
        this.statusCode = statusCode;
    }

    public Map<String, String> getHeaders() { return headers; }
    public int getStatusCode() { return statusCode; }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
