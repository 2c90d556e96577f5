/* Stand-in for the vendor IM core's incoming chat packet (JSZT): {"type":"chat_message", "id", "mid", "timestamp" (ms; the arrival time when absent), "sid", "gid",
   "from":{pin,app}, "to":{pin,app}, "body":{"type": text|image|voice|video|file|emoji|sys|template, "msg": {bean fields}}}. */
package jd.jszt.chatmodel.protocol.down;

import com.google.gson.JsonObject;

import java.io.Serializable;

import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;

public class TcpDownChatMessage extends BaseMessage {
    public static final String TYPE = "chat_message";
    public long mid, timestamp;
    public String sid, gid;
    public User from, to;

    public static class User implements Serializable {
        public String pin, app;
    }

    public static class Body extends BaseBody {
        public String type;
        public JsonObject msg;
    }

    @Override
    public void doProcess() {
        super.doProcess();
        NotificationServiceImpl.core().onChatPacket(this);
    }
}
