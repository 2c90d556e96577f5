/*
 * One-method callback whose string argument carries the kick-out message.
 */
package com.jd.dh.jdh_im.listener;

/**
 * 被踢下线回调
 */
public interface JdhKickOutListener {
    void onKickOut(String msg);
}
