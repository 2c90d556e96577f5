/*
 * Four states a connection can be in, from unknown to connected.
 */
package com.jd.dh.jdh_im.listener;

/**
 * 连接状态
 */
public enum JdhImStateEnum {
    UNKNOWN, CONNECTING, DISCONNECTED, CONNECTED
}
