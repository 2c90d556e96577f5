/* Stand-in for the vendor plug-in framework's switches (Aura): keeps the flags the app sets. */
package com.weltetia.aura.wrapper;

public class AuraConfig {
    public static volatile boolean debugBuild, logEnabled, enabled;

    public static void setIsDebugBuildConfig(boolean v) {
        debugBuild = v;
    }

    public static void enableLog(boolean v) {
        logEnabled = v;
    }

    public static void setEnabled(boolean v) {
        enabled = v;
    }
}
