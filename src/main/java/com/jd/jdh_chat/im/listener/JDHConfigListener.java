/*
 * Supplies the current A2 login ticket as a string through one method.
 */
package com.jd.jdh_chat.im.listener;

/**
 * IM登录票据（A2）提供者
 */
public interface JDHConfigListener {
    String getA2();
}
