/*
 * Single reply to a group request: result code, command name and data map.
 */
package com.jd.dh.jdh_im.listener;

import java.util.Map;

/**
 * 群请求结果回调
 */
public interface JdhImGroupBusinessListener {
    void onGroupBusinessCallBack(int code, String cmd, Map data);
}
