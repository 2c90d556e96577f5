/* Stand-in for the vendor risk-handling SDK: a failed request (HttpError), with the cause, status and the server's code and message. */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

public class HttpError extends Exception {
    private HttpResult result;
    private int statusCode, errorCode;
    private String errorMessage;

    public HttpError(Throwable cause) {
        super(cause);
    }

    public Throwable getException() { return getCause(); }
    public void setResult(HttpResult v) { result = v; }
    public void setStatusCode(int v) { statusCode = v; }
    public void setErrorCode(int v) { errorCode = v; }
    public void setErrorMessage(String v) { errorMessage = v; }

    @Override
    public String toString() {
        return "HttpError{status=" + statusCode + ", code=" + errorCode + ", msg=" + errorMessage + ", cause=" + getCause() + "}";
    }
}
