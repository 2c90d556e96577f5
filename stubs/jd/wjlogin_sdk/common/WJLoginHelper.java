/*
 * Stand-in for the vendor login SDK: one login state per process (pin and A2 ticket), kept in the
 * SharedPreferences of the first given context. The stand-in login page stores it through
 * saveLoginState; there is no login server.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

public class WJLoginHelper {
    private static final String PREFS = "wjlogin_sdk";
    private final SharedPreferences prefs;
    private final ClientInfo clientInfo;
    private WJLoginExtendProxy extendProxy;
    private int develop;
    private boolean log;

    private WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.clientInfo = clientInfo;
    }

    /** The login service's jump page that the token URL points at; null: the target itself. */
    public static volatile String jumpServiceUrl;

    private static WJLoginHelper instance;

    public static synchronized WJLoginHelper createInstance(Context context, ClientInfo clientInfo) {
        if (instance == null) {
            instance = new WJLoginHelper(context, clientInfo);
        }
        return instance;
    }

    public void setWJLoginExtendProxy(WJLoginExtendProxy proxy) {
        extendProxy = proxy;
    }

    public void setDevelop(int type) {
        develop = type;
    }

    public void enableLog(boolean enable) {
        log = enable;
    }

    /** Called by the login page once the user has signed in. */
    public void saveLoginState(String pin, String a2) {
        prefs.edit().putString("pin", pin).putString("a2", a2).apply();
    }

    public boolean hasLogin() {
        return !TextUtils.isEmpty(getPin()) && !TextUtils.isEmpty(getA2());
    }

    public String getPin() {
        return prefs.getString("pin", "");
    }

    public String getA2() {
        return prefs.getString("a2", "");
    }

    public void exitLogin() {
        prefs.edit().remove("pin").remove("a2").apply();
    }

    public void clearLocalOnlineState() {
        exitLogin();
    }

    public void refreshA2(OnCommonCallback callback) {
        if (hasLogin()) callback.onSuccess();
        else callback.onFail(new FailResult("not logged in"));
    }

    /**
     * target is {"action":"to","to":url}. The answer is a fresh token and the target url without
     * its query, which the caller extends with ?wjmpkey=token.
     */
    public void reqJumpToken(String target, OnDataCallback<ReqJumpTokenResp> callback) {
        if (!hasLogin()) {
            callback.onFail(new FailResult("not logged in"));
            return;
        }
        String to;
        try {
            to = new JSONObject(target).getString("to");
        } catch (JSONException | NullPointerException e) {
            callback.onError(new ErrorResult("bad jump target: " + target));
            return;
        }
        Uri uri = Uri.parse(jumpServiceUrl != null ? jumpServiceUrl : to);
        String url = uri.buildUpon().clearQuery().fragment(null).build().toString();
        callback.onSuccess(new ReqJumpTokenResp(UUID.randomUUID().toString().replace("-", ""), url));
    }
}
