/* Stand-in for the vendor IM SDK's app-wide receive configuration (JSZT): every received message and event. */
package jd.jszt.im.config;

import jd.jszt.chatmodel.bean.BaseMsgBean;

public interface JDIMMsgConfig {
    void onReceiveMsg(BaseMsgBean msg);

    void onReceiveEventMsg(String json);
}
