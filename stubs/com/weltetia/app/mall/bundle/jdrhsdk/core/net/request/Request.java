/* Stand-in for the vendor risk-handling SDK's network task (Request): method, URL, body, headers and the listener it reports to. */
package com.weltetia.app.mall.bundle.jdrhsdk.core.net.request;

import com.weltetia.app.mall.bundle.jdrhsdk.core.net.Response;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.ResponseListener;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.error.NetworkError;

import java.util.Map;

public class Request<T> {
    public final int method;
    public final String url;
    private ResponseListener<T> listener;
    private Map<String, String> body, headers;
    private int requestId;

    public Request(int method, String url, ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setListener(ResponseListener<T> l) { listener = l; }
    public void setBody(Map<String, String> v) { body = v; }
    public Map<String, String> getBody() { return body; }
    public void setRequestId(int v) { requestId = v; }
    public void setHeaders(Map<String, String> v) { headers = v; }
    public Map<String, String> getHeaders() { return headers; }

    /** Hands a reply (or a transport error) to the listener, then tells it the task is over. */
    public void deliver(Response<T> response, NetworkError error) {
        if (error == null) listener.onResponse(response); else listener.onFailure(error);
        listener.finish();
    }
}
