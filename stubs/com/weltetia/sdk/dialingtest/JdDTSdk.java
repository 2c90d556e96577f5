/* Stand-in for the vendor dialing-test SDK (JdDTSdk): when a report is wanted, opens a TCP connection to each "host:port" of the
   strategy param (comma-separated) on a background thread and reports the target, result and time of each. */
package com.weltetia.sdk.dialingtest;

import android.content.Context;

import com.weltetia.sdk.dialingtest.common.ma.IReporterFactory;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

public class JdDTSdk {
    private static Context context;
    private static IReporterFactory factory;

    public static void init(Context ctx, boolean debug, IReporterFactory reporterFactory) {
        context = ctx;
        factory = reporterFactory;
    }

    public static void doActiveTest() {
        final IReporterFactory f = factory;
        if (f == null || !f.getIsNeedReport(context, "", "")) return;
        final String param = f.getParam(context, "", "");
        new Thread(() -> {
            for (String target : param.split(",")) {
                if (target.trim().isEmpty()) continue;
                String[] hp = target.trim().split(":");
                HashMap<String, String> data = new HashMap<>();
                data.put("target", target.trim());
                long start = System.currentTimeMillis();
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(hp[0], hp.length > 1 ? Integer.parseInt(hp[1]) : 443), 5000);
                    data.put("success", "1");
                } catch (Exception e) {
                    data.put("success", "0");
                    data.put("error", String.valueOf(e));
                }
                data.put("costMs", String.valueOf(System.currentTimeMillis() - start));
                f.reportData(data);
            }
        }, "JdDTSdk").start();
    }
}
