/* Stand-in for the vendor IM core's packet broadcaster (JSZT): a received packet that a handler passes on reaches
   the app's message config as event JSON. */
package jd.jszt.jimcore.core.tcp.core;

import jd.jszt.im.JDIMSDK;
import jd.jszt.im.config.JDIMMsgConfig;
import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;

public class ExBroadcast {
    public static void notifyBroadcastPacketReceived(BaseMessage packet) {
        JDIMMsgConfig config = JDIMSDK.getInstance().getMsgConfig();
        if (config != null) {
            config.onReceiveEventMsg(packet.toString());
        }
    }
}
