/* Stand-in for the vendor hybrid SDK's H5 performance monitor: records page start/finish times in memory. */
package com.jd.libs.hybrid.performance.x5;

import android.app.Application;
import android.os.SystemClock;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebPerfMonitor {
    private static PerfSettings settings;
    private static final Map<String, Long> starts = new HashMap<>();
    private static final Map<String, Long> durations = new HashMap<>();

    public static void init(Application application, PerfSettings value) {
        settings = value;
    }

    public static void initEnd() {
    }

    public static void prepareMonitor(WebView webView) {
    }

    public static void onResume(WebView webView) {
    }

    public static void onStop(WebView webView) {
    }

    public static synchronized void onPageStart(WebView webView, String url) {
        starts.put(url, SystemClock.uptimeMillis());
    }

    public static synchronized void onPageFinish(WebView webView, String url) {
        Long start = starts.remove(url);
        if (start != null) {
            durations.put(url, SystemClock.uptimeMillis() - start);
        }
    }

    public static void onSSLErr(WebView webView, String url, SslError error) {
        onReceivedError(webView, -1, "ssl", url);
    }

    public static synchronized void onReceivedError(WebView webView, int code, String description, String url) {
        starts.remove(url);
    }

    public interface PerfSettings {
        String getVersion();

        String getBuild();

        String getAppId();

        String getGuid();

        String getPin();
    }
}
