/* Stand-in for the vendor image loader: why a picture failed to load. */
package com.weltetia.app.util.image.assist;

public class JDFailReason {
    public final Throwable cause;

    public JDFailReason(Throwable cause) {
        this.cause = cause;
    }
}
