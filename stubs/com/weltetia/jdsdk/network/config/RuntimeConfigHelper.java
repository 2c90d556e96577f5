/* Stand-in for the vendor network SDK's runtime switches (RuntimeConfigHelper): this stand-in always sends with OkHttp. */
package com.weltetia.jdsdk.network.config;

public class RuntimeConfigHelper {
    public static boolean isUseOkhttp() {
        return true;
    }
}
