/*
 * A no-op implementation of every JdhChatModeListener callback. A screen extends it and overrides
 * only the events it handles, and the rest do nothing. Wrapped in a DDChatModeListenerAdapter, a
 * subclass receives the SDK's chat view events.
 */
package com.jd.dh.jdh_im.listener;

import com.jd.dh.jdh_im.bean.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页回调的空实现，按需覆写
 */
public class JdhChatModeListenerAdapter implements JdhChatModeListener {
    @Override
    public void onInitFinish(ArrayList<BaseMessage> baseMessages) {
    }

    @Override
    public void onLoadResult(boolean hasMore, List<BaseMessage> loadMessages) {
    }

    @Override
    public void onReceiveMsg(BaseMessage baseMessage) {
    }

    @Override
    public void onUpdateMsgState(String msgId, long mid, int msgStatus, String riskTips) {
    }

    @Override
    public void onRefreshMsgAttachmentState(String msgId, int state, int tState) {
    }

    @Override
    public void onUpdateImageThumbPath(String msgId, String thumbPath) {
    }

    /**
     * Read-state changes come through this single-id form and through the ArrayList form below, so
     * a subclass that tracks read marks must override both to see single and batch updates.
     */
    @Override
    public void onUpdateMsgReadState(String msgId, int readState) {
    }

    @Override
    public void onUpdateMsgReadState(ArrayList<String> msgIds, int readState) {
    }

    @Override
    public void onUpdateProgress(String msgId, String type, int progress) {
    }

    @Override
    public void onUpdateUserInfo(String pin, String nickName, String headUrl, String t) {
    }

    @Override
    public void onSetDraft(String text) {
    }

    @Override
    public void onRevokeResult(int result, String msgId, long mid) {
    }

    @Override
    public void onAuthSuccess() {
    }

    @Override
    public void onKickOut(String pin, String eInfo) {
    }

    @Override
    public void onUpdateAllMsgRead() {
    }

    @Override
    public void onShowAtMsgTipPanel(int unreadAtMeCount) {
    }

    /**
     * A subclass that needs to react when the A2 ticket expires, for example by logging in again,
     * has to override this; here the event is ignored.
     */
    @Override
    public void onA2Overdue() {
    }
}
