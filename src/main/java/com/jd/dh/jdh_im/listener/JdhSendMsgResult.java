/*
 * Two callbacks, each receiving the message whose save succeeded or failed.
 */
package com.jd.dh.jdh_im.listener;

import com.jd.dh.jdh_im.bean.BaseMessage;

/**
 * 消息发送（保存）结果
 */
public interface JdhSendMsgResult {
    void onSavedSuccess(BaseMessage baseMessage);

    void onSavedFailed(BaseMessage baseMessage);
}
