/* Stand-in for the vendor risk-handling SDK's transport error (NetworkError), with the URL that failed. */
package com.weltetia.app.mall.bundle.jdrhsdk.core.net.error;

public class NetworkError extends Exception {
    private final String url;

    public NetworkError(String url, Throwable cause) {
        super(cause);
        this.url = url;
    }

    public String getUrl() { return url; }
}
