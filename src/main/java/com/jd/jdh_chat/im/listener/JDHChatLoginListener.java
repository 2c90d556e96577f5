/*
 * Callbacks for IM login events: kick-out, login success or failure, and an expired A2.
 */
package com.jd.jdh_chat.im.listener;

/**
 * IM登录状态回调
 */
public interface JDHChatLoginListener {
    void onKickOut(String msg);

    void onLoginSuccess(String pin, String aid);

    void onLoginFail(int code, String msg);

    void onA2Overdue();
}
