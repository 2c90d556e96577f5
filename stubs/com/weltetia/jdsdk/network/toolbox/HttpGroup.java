/* Stand-in for the vendor network SDK's request pool (HttpGroup): sends each HttpSetting with OkHttp to the host it names and reports to the setting's listener.
   The app's login controller gives the Cookie (pin, wskey) of a logged-in user; its stat config gives the stats query
   (getColorStatParamStr's "clearText" for a POST, getStatisticReportString for a GET) and the uniform headers. */
package com.weltetia.jdsdk.network.toolbox;

import android.util.Log;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.dependency.ILoginUserController;
import com.weltetia.jdsdk.network.dependency.IStatInfoConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpGroup {
    public interface CustomOnAllListener {
        void onStart();

        void onProgress(int max, int progress);

        void onEnd(HttpResponse response);

        void onError(HttpError error);
    }

    /** What a caller may still change before a request goes out (nothing here). */
    public static class HttpSettingParams {
    }

    private final OkHttpClient client = new OkHttpClient();

    /** Host without a scheme means https; the request goes to /api?functionId=..., the JSON params as "body". */
    public void add(final HttpSetting s) {
        String host = s.getHost();
        HttpUrl base = HttpUrl.get(host.contains("://") ? host : "https://" + host);
        HttpUrl.Builder url = base.resolve("/api").newBuilder().addQueryParameter("functionId", s.getFunctionId());
        String body = s.getJsonParams().toString();
        Request.Builder rb = new Request.Builder();
        JDHttpTookit engine = JDHttpTookit.getEngine();
        IStatInfoConfig stat = engine == null ? null : engine.statInfoConfig;
        if (stat != null) {
            if (s.isEncryptBody()) body = stat.encryptBody(body);
            Map<String, String> h = stat.getUniformHeaderField(false, s.isEncryptBody());
            if (h != null) for (Map.Entry<String, String> e : h.entrySet()) rb.header(e.getKey(), e.getValue());
            String stats = s.isPost() ? stat.getColorStatParamStr(s.isEncryptBody(), s.isEncryptBody(), false,
                    s.getPostMapParams(), null).get("clearText")
                    : stat.getStatisticReportString(null, false, false, true, null, null);
            if (stats != null && !stats.isEmpty()) url.encodedQuery(url.build().encodedQuery() + "&" + stats);
        }
        ILoginUserController login = engine == null ? null : engine.loginUserController;
        if (login != null && login.hasLogin()) {
            rb.header("Cookie", "pin=" + URLEncoder.encode(login.getPin(), StandardCharsets.UTF_8) + ";wskey=" + login.getA2());
        }
        for (Map.Entry<String, String> e : s.getHeaderMap().entrySet()) rb.header(e.getKey(), e.getValue());
        if (s.isPost()) {
            rb.post(new FormBody.Builder().add("body", body).build());
        } else {
            url.addQueryParameter("body", body);
        }
        OkHttpClient c = client.newBuilder().connectTimeout(s.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(s.getReadTimeout(), TimeUnit.MILLISECONDS).build();
        s.onStart();
        c.newCall(rb.url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                s.onError(new HttpError(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResponse r = new HttpResponse(s.getMoreParams());
                r.setStatusCode(response.code());
                r.setString(response.body() == null ? "" : response.body().string());
                try {
                    if (response.isSuccessful()) {
                        s.onEnd(r);
                    } else {
                        HttpError err = new HttpError(new IOException("HTTP " + response.code()));
                        err.setHttpResponse(r);
                        s.onError(err);
                    }
                } catch (RuntimeException e) {
                    Log.e("HttpGroup", "listener of " + s.getFunctionId() + " failed", e);
                }
            }
        });
    }
}
