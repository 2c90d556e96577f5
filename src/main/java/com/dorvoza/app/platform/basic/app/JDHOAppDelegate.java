package com.dorvoza.app.platform.basic.app;

import android.app.Application;

/**
 * The running application, for platform helpers called without a context.
 */
public class JDHOAppDelegate {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
