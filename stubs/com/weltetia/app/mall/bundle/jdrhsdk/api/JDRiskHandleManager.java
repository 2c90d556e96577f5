/*
 * Stand-in for the vendor risk-handling SDK: keeps the app's helpers and switches. There is no
 * risk server to verify against, so every check fails with a JSON error.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.api;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

public class JDRiskHandleManager {
    private static final JDRiskHandleManager INSTANCE = new JDRiskHandleManager();
    public boolean debugHost, debugLog;
    public Application application;
    public JDRiskHandleInfoHelper infoHelper;
    public JDRiskHandleLoginHelper loginHelper;

    public static JDRiskHandleManager getInstance() {
        return INSTANCE;
    }

    public JDRiskHandleManager setDebugHost(boolean v) {
        debugHost = v;
        return this;
    }

    public JDRiskHandleManager setDebugLog(boolean v) {
        debugLog = v;
        return this;
    }

    public JDRiskHandleManager init(Application application, JDRiskHandleInfoHelper helper) {
        this.application = application;
        this.infoHelper = helper;
        return this;
    }

    public JDRiskHandleManager setLoginHelper(JDRiskHandleLoginHelper helper) {
        loginHelper = helper;
        return this;
    }

    public void jumpToRiskHandle(Activity activity, JDRiskHandleOption option, JDRiskHandleListener listener) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", -1).put("msg", "no risk-handling service").put("response", option == null ? null : option.response);
        } catch (JSONException ignored) {
        }
        if (listener != null) listener.onHandleFail(new JDRiskHandleError(error.toString()));
    }
}
