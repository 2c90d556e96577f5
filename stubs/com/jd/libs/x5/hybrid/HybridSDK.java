/* Stand-in for the vendor hybrid SDK entry: keeps the settings (user agent, pin, versions) in memory. */
package com.jd.libs.x5.hybrid;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class HybridSDK {
    private static final Map<String, String> settings = new HashMap<>();
    private static Application app;

    public static synchronized void initSettings(Map<String, String> values) {
        settings.putAll(values);
    }

    public static synchronized void updateSettings(String key, String value) {
        settings.put(key, value);
    }

    public static void initSDK(Application application, String appId, boolean debug) {
        app = application;
    }
}
