package com.dorvoza.app.platform.jsbridge;

/**
 * A callback kept until an activity result answers the page.
 */
public class JDHOJSCallbackWrapper {
    public final String method;
    public final JDHOJSCallback callback;

    public JDHOJSCallbackWrapper(String method, JDHOJSCallback callback) {
        this.method = method;
        this.callback = callback;
    }
}
