/* Stand-in for the vendor IM core's packet-type registry (JSZT): packet type name to packet and body class. */
package jd.jszt.jimcore.tcp.messageType;

import java.util.HashMap;

import jd.jszt.chatmodel.protocol.down.TcpDownChatMessage;
import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;

public class MessageType {
    public static final HashMap<String, Class<? extends BaseMessage>> tcpDownProtocolTypeClasses = new HashMap<>();
    public static final HashMap<String, Class<? extends BaseMessage>> tcpUpProtocolTypeClasses = new HashMap<>();
    public static final HashMap<String, Class<? extends BaseMessage.BaseBody>> tcpDownProtocolTypeBodyClasses = new HashMap<>();

    static {
        addTcpDownProtocolClass(TcpDownChatMessage.TYPE, TcpDownChatMessage.class);
    }

    public static void addTcpDownProtocolClass(String type, Class<? extends BaseMessage> clazz) {
        tcpDownProtocolTypeClasses.put(type, clazz);
    }

    public static void addTcpDownProtocolBodyClass(String type, Class<? extends BaseMessage.BaseBody> clazz) {
        tcpDownProtocolTypeBodyClasses.put(type, clazz);
    }
}
