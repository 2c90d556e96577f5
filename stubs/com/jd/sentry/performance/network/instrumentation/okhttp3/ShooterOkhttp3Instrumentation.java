/* Stand-in for the vendor performance monitor's OkHttp hooks (Sentry): passes builders, clients and calls through. */
package com.jd.sentry.performance.network.instrumentation.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ShooterOkhttp3Instrumentation {
    public static Object builderInit(OkHttpClient.Builder builder) {
        return builder;
    }

    public static Object newInstance(OkHttpClient client) {
        return client;
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
