/* Stand-in for the vendor IM core's chat page listener (JSZT): the events the core sends to an open chat. */
package jd.jszt.chatmodel.service;

import java.util.ArrayList;

import jd.jszt.chatmodel.bean.BaseMsgBean;

public interface IChatViewListener {
    void onInitFinish(ArrayList<BaseMsgBean> history);

    void onLoadResult(boolean hasMore, ArrayList<BaseMsgBean> history);

    void onReceiveMsg(BaseMsgBean msg);

    void onUpdateMsgState(String msgId, long mid, int state, String riskTips);

    void onRevokeResult(int result, String msgId, long mid);

    void onShowAtMsgTipPanel(int count);

    void onAuthSuccess();

    void onKickOut(String pin, String info);

    void onA2Overdue();
}
