/* Stand-in for the vendor risk-handling SDK's server settings (ServerConfig): named values, e.g. "host". */
package com.weltetia.app.mall.bundle.jdrhsdk.core.http.config;

import java.util.concurrent.ConcurrentHashMap;

public class ServerConfig {
    public static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    public static String get(String key) {
        return VALUES.get(key);
    }
}
