/*
 * Gives the current A2 ticket string whenever it is asked.
 */
package com.jd.dh.jdh_im.listener;

/**
 * 登录票据（A2）提供者
 */
public interface JdhConfigListener {
    String getA2();
}
