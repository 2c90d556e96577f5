/*
 * Callbacks for one chat screen: history on start and on paging, incoming messages, and updates to
 * state, attachments, read marks, progress, user info, draft, revokes, mentions, auth, kick-out
 * and A2 ticket expiry.
 */
package com.jd.dh.jdh_im.listener;

import com.jd.dh.jdh_im.bean.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页回调
 */
public interface JdhChatModeListener {
    void onInitFinish(ArrayList<BaseMessage> baseMessages);

    void onLoadResult(boolean hasMore, List<BaseMessage> loadMessages);

    void onReceiveMsg(BaseMessage baseMessage);

    void onUpdateMsgState(String msgId, long mid, int msgStatus, String riskTips);

    void onRefreshMsgAttachmentState(String msgId, int state, int tState);

    void onUpdateImageThumbPath(String msgId, String thumbPath);

    void onUpdateMsgReadState(String msgId, int readState);

    /**
     * Batch form of the read-state update, for several message ids at once.
     */
    void onUpdateMsgReadState(ArrayList<String> msgIds, int readState);

    void onUpdateProgress(String msgId, String type, int progress);

    void onUpdateUserInfo(String pin, String nickName, String headUrl, String t);

    void onSetDraft(String text);

    void onRevokeResult(int result, String msgId, long mid);

    void onAuthSuccess();

    void onKickOut(String pin, String eInfo);

    void onUpdateAllMsgRead();

    void onShowAtMsgTipPanel(int unreadAtMeCount);

    void onA2Overdue();
}
