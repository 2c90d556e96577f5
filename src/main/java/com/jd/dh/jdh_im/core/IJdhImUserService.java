/*
 * IM login by pin, and logout of the current user.
 */
package com.jd.dh.jdh_im.core;

/**
 * IM用户服务：登录、登出
 */
public interface IJdhImUserService {
    void login(String pin);

    void logout();
}
