/*
 * Stand-in for the vendor home-page platform's requests (Laputa): one gateway call (function id,
 * JSON params) sent with the vendor network SDK to Laputa's apiHost; the answer is handed to the
 * listener on the main thread.
 */
package com.jd.health.laputa.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jd.hdhealth.hdnetwork.HdResponseListener;
import com.jd.hdhealth.hdnetwork.NetErrorException;
import com.jd.health.laputa.platform.Laputa;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class LaputaBaseHttpManager {
    private final HttpSetting setting = new HttpSetting();
    private final LaputaHttpSetting laputaSetting = new LaputaHttpSetting(setting);

    /** Timeouts in seconds. */
    public static class LaputaHttpSetting {
        private final HttpSetting setting;

        LaputaHttpSetting(HttpSetting setting) {
            this.setting = setting;
        }

        public void setReadTimeout(int seconds) {
            setting.setReadTimeout(seconds * 1000);
        }
    }

    public LaputaBaseHttpManager() {
        setting.setHost(Laputa.getInstance().apiHost);
    }

    public void setFunctionId(String functionId) {
        setting.setFunctionId(functionId);
    }

    /** Each field of params (a bean, a map or JSON text) becomes a JSON param. */
    public void putJsonParam(Object params) {
        if (params == null) return;
        try {
            JSONObject o = new JSONObject(params instanceof String ? (String) params : new Gson().toJson(params));
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                setting.putJsonParam(key, o.get(key));
            }
        } catch (JSONException e) {
            setting.putJsonParam("params", params.toString());
        }
    }

    public void putJsonParam(String key, Object value) {
        setting.putJsonParam(key, value);
    }

    public LaputaHttpSetting getHttpSetting() {
        return laputaSetting;
    }

    public void request(final HdResponseListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onReady(new HttpGroup.HttpSettingParams());
        setting.setListener(new HttpGroup.CustomOnAllListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int max, int progress) {
            }

            @Override
            public void onEnd(final HttpResponse response) {
                main.post(() -> listener.deliver(response.getString()));
            }

            @Override
            public void onError(final HttpError error) {
                main.post(() -> listener.onFailed(new NetErrorException(error)));
            }
        });
        if (setting.getHost() == null) {
            main.post(() -> listener.onFailed(new NetErrorException(new IllegalStateException("no Laputa apiHost"))));
            return;
        }
        new HttpGroup().add(setting);
    }
}
