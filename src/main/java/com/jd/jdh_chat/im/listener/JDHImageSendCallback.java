/*
 * Follows one picture or video message: its creation, its transfer progress by id, and its failure
 * with a code.
 */
package com.jd.jdh_chat.im.listener;

import com.jd.dh.jdh_im.bean.BaseMessage;

/**
 * 图片/视频消息发送状态实时通知
 */
public interface JDHImageSendCallback {
    void onMessageFail(String msgId, int code, String msg);

    void onMessageInTransit(String msgId, long current, long total);

    void onMessageCreated(BaseMessage imMessage);
}
