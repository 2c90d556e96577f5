/* Stand-in for the vendor risk-handling SDK's settings holder (SdkManager): app id, sign key, and the extra headers and params of every request. */
package com.weltetia.app.mall.bundle.jdrhsdk.core;

import java.util.HashMap;
import java.util.Map;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    public String appId, signKey;
    private final Config config = new Config();

    public static SdkManager getInstance() { return INSTANCE; }
    public Config getConfig() { return config; }
    public String getAppId() { return appId; }
    public String getSignKey() { return signKey; }

    public static class Config {
        public final Map<String, String> extraHeaders = new HashMap<>(), extraParams = new HashMap<>(), encryptParams = new HashMap<>();

        public Map<String, String> getExtraHeaders() { return extraHeaders; }
        public Map<String, String> getExtraParams() { return extraParams; }
        public Map<String, String> getEncryptParams() { return encryptParams; }
    }
}
