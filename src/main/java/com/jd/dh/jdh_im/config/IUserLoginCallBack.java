/*
 * Receives the IM login result: pin and aid on success, or a code and message on failure.
 */
package com.jd.dh.jdh_im.config;

/**
 * IM登录结果回调
 */
public interface IUserLoginCallBack {
    void onLoginSuccess(String pin, String aid);

    void onLoginFail(int code, String msg);
}
