package com.jd.lib.comwv.utils;

import android.net.Uri;

import com.jd.lib.comwv.IH5TokenReqListener;
import com.jd.libs.hybrid.HybridOfflineLoader;

import org.json.JSONException;
import org.json.JSONObject;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

/**
 * Gets an H5 login token from the login SDK so a page opens logged in.
 */
public class ReqH5LoginTokenUtil {

    /**
     * Answers listener.onH5TokenUrl with url plus the token (wjmpkey), or onH5TokenReqNeedLogin when
     * nobody is logged in, onH5TokenReqFail / onH5TokenReqError otherwise. The offline loader has no
     * part in the token.
     */
    public static void reqH5JumpToken(WJLoginHelper loginHelper, final String url, HybridOfflineLoader loader,
                                      final IH5TokenReqListener listener) {
        listener.onH5TokenReqStart();
        if (!loginHelper.hasLogin()) {
            listener.onH5TokenReqNeedLogin("not logged in");
            return;
        }
        String target;
        try {
            target = new JSONObject().put("action", "to").put("to", url).toString();
        } catch (JSONException e) {
            listener.onH5TokenReqFail(e.getMessage());
            return;
        }
        loginHelper.reqJumpToken(target, new OnDataCallback<ReqJumpTokenResp>() {
            @Override
            public void onSuccess(ReqJumpTokenResp data) {
                listener.onH5TokenUrl(Uri.parse(url).buildUpon().appendQueryParameter("wjmpkey", data.getToken()).build().toString());
            }

            @Override
            public void onError(ErrorResult error) {
                listener.onH5TokenReqError((byte) -1, error.getErrorMsg());
            }

            @Override
            public void onFail(FailResult fail) {
                listener.onH5TokenReqFail(fail.getMessage());
            }
        });
    }
}
