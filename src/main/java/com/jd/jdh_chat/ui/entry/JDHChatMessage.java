/*
 * Wraps an IM BaseMessage for the chat list and derives from it a numeric messageType, centre and
 * left alignment flags, and tip or link text. The first constructor takes a caller-given type and
 * a new id. The second either builds a centered date-time tip or sorts the message against the
 * current login pin. The third keeps the message id with type -1, so formartMessageType can be
 * called later. formartMessageType checks hiding first, then the recall state, then the concrete
 * message subclass.
 */
package com.jd.jdh_chat.ui.entry;

import android.text.TextUtils;

import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.CustomMessage;
import com.jd.dh.jdh_im.bean.FileMessage;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.dh.jdh_im.bean.SystemMessage;
import com.jd.dh.jdh_im.bean.TextMessage;
import com.jd.dh.jdh_im.bean.VideoMessage;
import com.jd.dh.jdh_im.bean.VoiceMessage;
import com.jd.dh.uichat_list.entry.JDHBaseMessage;
import com.jd.jdh_chat.contact.JDHMemberManager;
import com.jd.jdh_chat.im.JDHIMManager;
import com.jd.jdh_chat.ui.enums.UnifiedCardType;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;
import com.jd.jdh_chat.util.JDHChatDateTimeUtils;

import jd.jszt.chatmodel.tools.CommonUtils;

public class JDHChatMessage extends JDHBaseMessage {

    public BaseMessage baseMessage;
    public String msgTip;
    public boolean isShowCenter;
    public boolean isShowLeft;
    public CharSequence linkText;
    /**
     * Wall-clock time at which this wrapper was built, separate from timestamp, which is copied
     * from the message itself.
     */
    public long msgBuildTime;

    public JDHChatMessage(BaseMessage message, int messageType) {
        this.baseMessage = message;
        this.timestamp = message.msgParam.timestamp;
        this.msgId = CommonUtils.createMsgId();
        this.messageType = messageType;
        this.msgBuildTime = getCurrentTimeStamp();
    }

    public JDHChatMessage(BaseMessage baseMessage, boolean isDateTimeTip) {
        this.baseMessage = baseMessage;
        this.timestamp = baseMessage.msgParam.timestamp;
        this.msgBuildTime = getCurrentTimeStamp();
        if (isDateTimeTip) {//是否是时间提示
            // The tip gets its own generated id rather than the message id, so it does not share
            // an id with the real message wrapper built from the same BaseMessage.
            this.msgId = CommonUtils.createMsgId();
            this.messageType = 2;
            isShowCenter = true;
            //时间提示
            String dateTimeTip = JDHChatDateTimeUtils.date2String(this.timestamp);
            dateTimeTip = JDHChatDateTimeUtils.formatRecentChatDateTime(dateTimeTip);
            this.msgTip = dateTimeTip;
        } else {
            this.msgId = baseMessage.msgParam.msgId;
            this.messageType = -1;
            formartMessageType(JDHIMManager.getInstance().getCurrentLoginPin());

        }
    }

    public JDHChatMessage(BaseMessage message) {
        this.baseMessage = message;
        this.timestamp = message.msgParam.timestamp;
        this.msgId = message.msgParam.msgId;
        // Type -1 stays until formartMessageType runs; until then no alignment flag or tip is set.
        this.messageType = -1;
        this.msgBuildTime = getCurrentTimeStamp();
    }

    /**
     * 获取当前时间戳
     */
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * currentPin and msgParam.sender must be non-null unless the message is hidden, since both are
     * dereferenced before any type check. Branches only assign, so an outgoing FileMessage or an
     * unmatched subclass leaves messageType and the flags as they were.
     */
    public void formartMessageType(String currentPin) {
        if (JDHMessageItemHelper.isHideMessage(this.baseMessage, currentPin)) {
            this.messageType = -1;
            return;
        }
        // A case-insensitive match of the sender against the current pin decides own (right)
        // versus other (left) in the branches below.
        boolean isMySend = currentPin.equalsIgnoreCase(this.baseMessage.msgParam.sender.toLowerCase());
        //是否是撤回消息
        if (this.baseMessage.msgParam.state == 2) {
            this.isShowCenter = true;
            if (isMySend) {
                //自己撤回的消息显示
                this.messageType = 19;
                this.msgTip = "您撤回了一条消息";
            } else {
                //对方撤回的消息显示
                this.messageType = 18;
                this.msgTip = JDHMemberManager.getInstance().getMemberNameByPin(this.baseMessage.msgParam.sender.toLowerCase()) + "撤回了一条消息";
            }
        } else {
            if (baseMessage instanceof SystemMessage) {
                this.isShowCenter = true;
                //系统消息
                SystemMessage sysMsg = (SystemMessage) baseMessage;
                // Codes 2, 27, 10000 and 10003 give 0; 10002 gives 2; 10001 gives 1; any other
                // code gives 18, the same type as another member's recall. For example, code 27
                // becomes type 0 with the system content as the centered tip.
                if (sysMsg.code == 2
                        ||
                        sysMsg.code == 27
                        ||
                        sysMsg.code == 10000
                        ||
                        sysMsg.code == 10003) {
                    this.messageType = 0;
                } else if (sysMsg.code == 10002) {
                    this.messageType = 2;
                } else if (sysMsg.code == 10001) {
                    this.messageType = 1;
                } else {
                    this.messageType = 18;
                }
                this.msgTip = sysMsg.content;
            } else if (baseMessage instanceof TextMessage) {
                boolean isTip = false;
                TextMessage textMsg = (TextMessage) baseMessage;
                // A text whose render tag is tips or sys, in any letter case, is shown as a
                // centered tip instead of a bubble.
                if (!TextUtils.isEmpty(textMsg.render) &&
                        ("tips".equalsIgnoreCase(textMsg.render) ||
                                "sys".equalsIgnoreCase(textMsg.render))) {
                    isTip = true;
                }

                //根据render tag进行区分
                if (isTip) {
                    //发给其他接收人的系统提示不显示
                    if (!TextUtils.isEmpty(this.baseMessage.msgParam.sender)
                            &&
                            "@im.jd.com".equals(this.baseMessage.msgParam.sender)
                            &&
                            !TextUtils.isEmpty(this.baseMessage.msgParam.receiver)
                            &&
                            !TextUtils.equals(this.baseMessage.msgParam.receiver.toLowerCase(), currentPin.toLowerCase())
                            ) {
                        this.messageType = -1;
                    } else if (TextUtils.isEmpty(textMsg.content)) {
                        this.messageType = -1;
                    } else {
                        this.messageType = 0;
                        this.msgTip = textMsg.content;
                        this.isShowCenter = true;
                    }

                } else {
                    this.isShowCenter = false;
                    // Plain text uses 4 for your own messages on the right and 3 for others on the
                    // left; image, voice and video follow the same pattern with 6/5, 8/7 and 10/9.
                    if (isMySend) {
                        this.messageType = 4;
                        this.isShowLeft = false;
                    } else {
                        this.messageType = 3;
                        this.isShowLeft = true;
                    }
                }
            } else if (baseMessage instanceof ImageMessage) {
                this.isShowCenter = false;
                if (isMySend) {
                    this.isShowLeft = false;
                    this.messageType = 6;
                } else {
                    this.isShowLeft = true;
                    this.messageType = 5;
                }
            } else if (baseMessage instanceof VoiceMessage) {
                this.isShowCenter = false;
                if (isMySend) {
                    this.isShowLeft = false;
                    this.messageType = 8;
                } else {
                    this.isShowLeft = true;
                    this.messageType = 7;
                }
            } else if (baseMessage instanceof VideoMessage) {
                this.isShowCenter = false;
                if (isMySend) {
                    this.isShowLeft = false;
                    this.messageType = 10;
                } else {
                    this.isShowLeft = true;
                    this.messageType = 9;
                }
            } else if (baseMessage instanceof FileMessage) {
                this.isShowCenter = false;
                // Only incoming files are handled: they reuse the incoming text type 3 and carry a
                // fixed notice as link text.
                if (!isMySend) {
                    this.isShowLeft = true;
                    this.messageType = 3;
                    //显示link文字内容
                    this.linkText = "【您收到一条文件消息，暂不支持查看】";
                }
            } else if (baseMessage instanceof CustomMessage) {
                this.isShowCenter = false;
                CustomMessage m = (CustomMessage) baseMessage;
                if (isMySend) {
                    this.isShowLeft = false;
                    // The card type comes from a wrapper looked up by nativeId: IMG_TEXT gives 52,
                    // INTRO_TEXT gives 54, and a missing wrapper or any other type falls back to
                    // 16; the incoming branch uses 51, 53 and 15.
                    JDHUnifiedCardInfoWrapper wrapper = JDHIMManager.getInstance().getUnifiedCardInfoWrapper(m.nativeId);
                    if (wrapper == null) {
                        this.messageType = 16;
                    } else if (wrapper.unifiedCardType == UnifiedCardType.IMG_TEXT) {
                        this.messageType = 52;
                    } else if (wrapper.unifiedCardType == UnifiedCardType.INTRO_TEXT) {
                        this.messageType = 54;
                    } else {
                        this.messageType = 16;
                    }
                } else {
                    this.isShowLeft = true;
                    JDHUnifiedCardInfoWrapper wrapper = JDHIMManager.getInstance().getUnifiedCardInfoWrapper(m.nativeId);
                    if (wrapper == null) {
                        this.messageType = 15;
                    } else if (wrapper.unifiedCardType == UnifiedCardType.IMG_TEXT) {
                        this.messageType = 51;
                    } else if (wrapper.unifiedCardType == UnifiedCardType.INTRO_TEXT) {
                        this.messageType = 53;
                    } else {
                        this.messageType = 15;
                    }
                }
            }
        }
    }

}
