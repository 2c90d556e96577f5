/*
 * Adapts the IM SDK's chat view events to a JdhChatModeListener. Callbacks that carry messages
 * convert the SDK beans into app messages through TransformUtil. State, revoke, mention panel,
 * auth, kick-out and ticket-expiry callbacks pass their values through unchanged.
 */
package com.jd.dh.jdh_im.listener;

import com.jd.dh.jdh_im.util.TransformUtil;

import java.util.ArrayList;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.service.IChatViewListener;

/**
 * 把SDK聊天页事件转成JdhChatModeListener回调，消息转为app消息对象
 */
public class DDChatModeListenerAdapter implements IChatViewListener {
    /**
     * The constructor never checks this listener, and every callback calls it, so it must not be
     * null.
     */
    private final JdhChatModeListener listener;

    public DDChatModeListenerAdapter(JdhChatModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInitFinish(ArrayList<BaseMsgBean> history) {
        // The whole history list is converted before the listener sees it, so the listener gets
        // app messages rather than SDK beans.
        listener.onInitFinish(TransformUtil.transformMessages(history));
    }

    @Override
    public void onLoadResult(boolean hasMore, ArrayList<BaseMsgBean> history) {
        // The hasMore flag is passed along unchanged, beside the converted page of messages.
        listener.onLoadResult(hasMore, TransformUtil.transformMessages(history));
    }

    @Override
    public void onReceiveMsg(BaseMsgBean msg) {
        listener.onReceiveMsg(TransformUtil.transformMessage(msg));
    }

    @Override
    public void onUpdateMsgState(String msgId, long mid, int state, String riskTips) {
        // The message id, mid, state and risk tips are passed as given; no conversion is needed
        // because none of them is a message bean.
        listener.onUpdateMsgState(msgId, mid, state, riskTips);
    }

    @Override
    public void onRevokeResult(int result, String msgId, long mid) {
        listener.onRevokeResult(result, msgId, mid);
    }

    @Override
    public void onShowAtMsgTipPanel(int count) {
        listener.onShowAtMsgTipPanel(count);
    }

    @Override
    public void onAuthSuccess() {
        listener.onAuthSuccess();
    }

    @Override
    public void onKickOut(String pin, String info) {
        listener.onKickOut(pin, info);
    }

    @Override
    public void onA2Overdue() {
        // This fires when the A2 login ticket runs out; the listener decides how to respond.
        listener.onA2Overdue();
    }
}
