/* Stand-in for the vendor IM wrapper's service manager (JSZT): the core's packet entry. receive() takes a packet
   from the IM server as JSON text, looks its type up in the packet-type registry, reads it into the registered class
   (body into the registered body class, else the class's nested body class) and runs it. */
package jd.jszt.jimcorewrapper.tcp.serviceManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jd.jszt.im.JDIMSDK;
import jd.jszt.im.config.JDIMMsgConfig;
import jd.jszt.jimcommonsdk.json.JsonProxy;
import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;
import jd.jszt.jimcorewrapper.tcp.messageType.MessageType;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /** Reconnects and authenticates again the user who is logged in. */
    public void restart() {
        NotificationServiceImpl.core().restart();
    }

    /** Delivers one packet from the IM server; a type nobody registered reaches the app as an event. */
    public void receive(String packet) {
        BaseMessage message = parse(packet);
        if (message != null) {
            message.doProcess();
        } else {
            JDIMMsgConfig config = JDIMSDK.getInstance().getMsgConfig();
            if (config != null) {
                config.onReceiveEventMsg(packet);
            }
        }
    }

    /** The packet read into its registered class, or null for an unregistered type. */
    public static BaseMessage parse(String packet) {
        JsonObject json = JsonParser.parseString(packet).getAsJsonObject();
        String type = json.get("type").getAsString();
        Class<? extends BaseMessage> clazz = MessageType.getTcpDownProtocolTypeClasses().get(type);
        if (clazz == null) {
            return null;
        }
        Gson gson = JsonProxy.instance().gson();
        JsonElement body = json.remove("body");
        BaseMessage message = gson.fromJson(json, clazz);
        if (body != null && body.isJsonObject()) {
            Class<? extends BaseMessage.BaseBody> bodyClass = MessageType.getTcpDownProtocolTypeBodyClasses().get(type);
            for (Class<?> nested : clazz.getDeclaredClasses()) {
                if (bodyClass == null && BaseMessage.BaseBody.class.isAssignableFrom(nested)) {
                    bodyClass = nested.asSubclass(BaseMessage.BaseBody.class);
                }
            }
            message.body = gson.fromJson(body, bodyClass == null ? BaseMessage.BaseBody.class : bodyClass);
        }
        return message;
    }
}
