/*
 * Builds a conversation-list summary from the latest message of a session. The summary records
 * whether the conversation is usable, read, being sent, a draft or revoked, whether it mentions
 * the logged-in user, and a one-line preview text. All the work happens in the constructor, which
 * reads message.msgParam and gets the preview from getMessageContent. isInvalid starts true, is
 * cleared only when both session ID and sender are present, and is set again for state 0.
 */
package com.jd.jdh_chat.im.entry;

import android.text.TextUtils;

import com.jd.dh.jdh_im.bean.AtUser;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.CustomMessage;
import com.jd.dh.jdh_im.bean.EmojiMessage;
import com.jd.dh.jdh_im.bean.FileMessage;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.dh.jdh_im.bean.SystemMessage;
import com.jd.dh.jdh_im.bean.TextMessage;
import com.jd.dh.jdh_im.bean.VideoMessage;
import com.jd.dh.jdh_im.bean.VoiceMessage;

import java.util.ArrayList;

public class JDHConversation {


    /**
     * 0：已发送
     * 1：发送中
     * 2：发送失败
     */
    public static final int STATE_SENT_SUCCEED = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_SENT_FAILED = 2;

    // 是否无效
    public boolean isInvalid = true;
    // 是否已读
    public boolean hasRead;
    // 发送状态
    public int state;
    // 草稿状态
    public boolean isDraft;
    // 撤回状态
    public boolean isRevoke;

    // 会话ID
    public String sessionId;
    // 发送者PIN，消息发送者
    public String senderPin;
    // 标示消息来源
    public String senderApp;
    // @ME状态
    public boolean isATMe;

    // 时间戳
    public long timeStamp;

    // 消息内容
    public String content;
    /**
     * Set only on the valid path, including state 0, and left null otherwise.
     */
    public BaseMessage lastMessage;

    public JDHConversation(BaseMessage message, String loginPin, boolean isReaded) {
        // Without loginPin, a message or its msgParam, every other field keeps its default and the
        // conversation stays invalid.
        if (!TextUtils.isEmpty(loginPin) && message != null && message.msgParam != null) {
            hasRead = isReaded;

            sessionId = message.msgParam.sessionId;
            // This is lowercased before the emptiness check below; a null sender stays null.
            senderPin = message.msgParam.sender == null ? null : message.msgParam.sender.toLowerCase();

            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(senderPin)) {
                isInvalid = false;
                // 自己发送的消息视为已读
                if (loginPin.equalsIgnoreCase(senderPin)) {
                    hasRead = true;
                }
                senderApp = message.msgParam.senderApp;
                timeStamp = message.msgParam.timestamp;
                content = getMessageContent(message);

                // 根据消息状态确定会话状态
                if (message.msgParam.state == 0) {
                    isInvalid = true;
                } else if (message.msgParam.state == 1) {
                    isDraft = true;
                    state = STATE_SENDING;
                } else if (message.msgParam.state == 2) {
                    isRevoke = true;
                    state = STATE_SENT_SUCCEED;
                    content = "撤回了一条消息";
                } else if (message.msgParam.state == 3) {
                    state = STATE_SENDING;
                } else if (message.msgParam.state == 5) {
                    state = STATE_SENT_FAILED;
                } else {
                    state = STATE_SENT_SUCCEED;
                }

                // Only text messages are checked for mentions. A mention of "all" or of loginPin,
                // ignoring case, sets isATMe, while null users and empty pins are skipped.
                if (message instanceof TextMessage) {
                    ArrayList<AtUser> userArrayList = ((TextMessage) message).atUsers;

                    if (userArrayList != null && userArrayList.size() > 0) {
                        for (AtUser user : userArrayList) {
                            if (user != null && !TextUtils.isEmpty(user.pin)) {
                                if ("all".equalsIgnoreCase(user.pin) || loginPin.equalsIgnoreCase(user.pin)) {
                                    isATMe = true;
                                }
                            }
                        }
                    }
                }
                lastMessage = message;
            } else {
                isInvalid = true;
            }
        } else {
            isInvalid = true;
        }
    }

    /**
     * System, text, custom and emoji messages use their own content, and custom and emoji messages
     * fall back to a bracketed placeholder when it is empty. Image, voice, video and file messages
     * get fixed placeholders. Anything still empty, such as an unknown type or an empty system or
     * text message, becomes the generic new-message text, so the result is never empty.
     */
    private String getMessageContent(BaseMessage message) {
        String content = "";

        if (message instanceof SystemMessage) {
            content = ((SystemMessage) message).content;
        } else if (message instanceof TextMessage) {
            content = ((TextMessage) message).content;
        } else if (message instanceof ImageMessage) {
            content = "[图片]";
        } else if (message instanceof VoiceMessage) {
            content = "[语音]";
        } else if (message instanceof VideoMessage) {
            content = "[视频]";
        } else if (message instanceof CustomMessage) {
            content = ((CustomMessage) message).content;
            if (TextUtils.isEmpty(content)) {
                content = "[卡片]";
            }
        } else if (message instanceof FileMessage) {
            content = "[文件]";
        } else if (message instanceof EmojiMessage) {
            content = ((EmojiMessage) message).content;
            if (TextUtils.isEmpty(content)) {
                content = "[表情]";
            }
        }

        if (TextUtils.isEmpty(content)) {
            content = "您有新的消息";
        }
        return content;
    }
}
