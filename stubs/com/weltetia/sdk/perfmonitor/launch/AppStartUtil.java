/* Stand-in for the vendor performance monitor's launch clock: the app start time the app sets. */
package com.weltetia.sdk.perfmonitor.launch;

public class AppStartUtil {
    public static volatile long sStartAppTimeStamp;
}
