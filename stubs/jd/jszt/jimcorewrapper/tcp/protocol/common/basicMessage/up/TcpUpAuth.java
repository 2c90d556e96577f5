/* Stand-in for the vendor IM wrapper's authentication packet (JSZT): who logs in, from which device, with which ticket. */
package jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.up;

import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;

public class TcpUpAuth extends BaseMessage {
    public static class Body extends BaseBody {
        public String pin, app, dvc, a2, clientType, fromClientType;
        public int dwAppID;
        public boolean loginToken;
    }
}
