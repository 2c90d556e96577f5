/* Stand-in for the vendor IM core's send result callback (JSZT): told whether the message was stored. */
package jd.jszt.chatmodel.service;

import jd.jszt.chatmodel.bean.BaseMsgBean;

public interface ISendMsgCallback {
    void onSaved(BaseMsgBean msg);

    void onSaveFailed(BaseMsgBean msg);
}
