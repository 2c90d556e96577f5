/* Stand-in for the vendor IM wrapper's acknowledgement packet (JSZT): {"type":"ack", "id": msgId, "mid": n}. */
package jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down;

import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;

public class TcpDownAck extends BaseMessage {
    public long mid;

    @Override
    public void doProcess() {
        super.doProcess();
        NotificationServiceImpl.core().onAck(id, mid);
    }
}
