/* Stand-in for the vendor network SDK's error (HttpError): the cause, and the response when the server answered. */
package com.weltetia.jdsdk.network.toolbox;

public class HttpError extends Exception {
    private HttpResponse httpResponse;

    public HttpError(Throwable cause) {
        super(cause);
    }

    public HttpResponse getHttpResponse() { return httpResponse; }
    public void setHttpResponse(HttpResponse r) { httpResponse = r; }
}
