/*
 * Declares crash reporting: sending one exception with its type, message, detail, app and string
 * info, and starting the crash SDK with app identity, crash kinds, sample rate and extra
 * parameters.
 */
package com.belneza.jdf_container_plugin.components.crashreporter.protocol;

import java.util.List;
import java.util.Map;

/**
 * Crash reporting for Flutter pages.
 */
public interface IJDFCrash {
    void reportException(String type, String message, String detail, String app, Map<String, String> info);

    void initCrashSdk(String pin, String appName, String appIdentifier, int appVersionCode, String appVersionName,
                      String uuid, boolean enableAnr, boolean enableJavaCrash, boolean enableNativeCrash,
                      int sampleRate, List<String> extraParams);
}
