/* Stand-in for the vendor operations SDK (JdOM): keeps the configuration it was started with. */
package com.weltetia.lib.operation;

public class JdOMSdk {
    private static JdOMConfig config;
    private static int initCount;

    public static synchronized void init(JdOMConfig c) {
        config = c;
        initCount++;
    }

    public static synchronized JdOMConfig getConfig() {
        return config;
    }

    public static synchronized int getInitCount() {
        return initCount;
    }
}
