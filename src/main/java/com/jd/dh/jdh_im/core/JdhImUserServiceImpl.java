/*
 * Passes login and logout to the IM SDK and keeps the pin and aid held by JdhImSdk in step with
 * them.
 */
package com.jd.dh.jdh_im.core;

import com.jd.dh.jdh_im.JdhImSdk;

import jd.jszt.im.JDIMSDK;

/**
 * IM用户服务。登录时先记下pin，会话监听只在有pin时注册；结果经登录回调返回。
 */
public class JdhImUserServiceImpl implements IJdhImUserService {
    @Override
    public void login(String pin) {
        JdhImSdk.getInstance().setPin(pin);
        JDIMSDK.getInstance().login(pin);
    }

    @Override
    public void logout() {
        JDIMSDK.getInstance().logout();
        // Both ids are cleared after the SDK logout, so later readers never see the previous
        // user's aid or pin.
        JdhImSdk.getInstance().setAid(null);
        JdhImSdk.getInstance().setPin(null);
    }
}
