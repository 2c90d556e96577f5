/* Stand-in for the vendor network SDK's shared pool access (HttpGroupUtils): one asynchronous HttpGroup. */
package com.weltetia.common.network;

import com.weltetia.jdsdk.network.toolbox.HttpGroup;

public class HttpGroupUtils {
    private static final HttpGroup ASYNC = new HttpGroup();

    public static HttpGroup getHttpGroupaAsynPool() {
        return ASYNC;
    }
}
