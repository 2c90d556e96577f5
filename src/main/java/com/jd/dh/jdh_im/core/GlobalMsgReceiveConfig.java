/*
 * App-wide receiver for incoming messages and for events given as JSON text.
 */
package com.jd.dh.jdh_im.core;

import com.jd.dh.jdh_im.bean.BaseMessage;

/**
 * 全局消息接收
 */
public interface GlobalMsgReceiveConfig {
    void onReceiveMessage(BaseMessage message);

    void onReceiveEvent(String json);
}
