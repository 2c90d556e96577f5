/* Stand-in for the vendor IM wrapper's authentication result packet (JSZT): {"type":"auth_result", "aid": ...}. */
package jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down;

import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;

public class TcpDownAuthResult extends BaseMessage {
    public String aid;

    @Override
    public void doProcess() {
        super.doProcess();
        NotificationServiceImpl.core().onAuthResult(aid);
    }
}
