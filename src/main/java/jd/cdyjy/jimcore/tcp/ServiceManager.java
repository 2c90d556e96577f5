/*
 * Front end for driving NotificationService. Each operation starts the service with an Intent
 * whose "command.key" holds a numeric command and whose "command.param" holds a Serializable
 * payload, usually a packet built by MessageFactory. The shared instance lives in a static
 * volatile field. Own pin and aid are read from MyInfo.mMy on every call and are null when nobody
 * is logged in.
 */
package jd.cdyjy.jimcore.tcp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import jd.cdyjy.jimcore.App;
import jd.cdyjy.jimcore.core.ipc_global.MyInfo;
import jd.cdyjy.jimcore.core.tcp.UserInfo;
import jd.cdyjy.jimcore.core.tcp.core.Packet;
import jd.cdyjy.jimcore.tcp.protocol.BaseMessage;
import jd.cdyjy.jimcore.tcp.protocol.MessageFactory;
import jd.cdyjy.jimcore.tcp.protocol.down.msg_read_ack;

public final class ServiceManager {

    /**
     * The public constructor also writes this field, so building an instance directly replaces the
     * shared one even when create() would have returned an existing instance.
     */
    private volatile static ServiceManager instance;

    Context context;

    public ServiceManager(Context context) {
        this.context = context;
        instance = this;
    }

    /**
     * When an instance already exists, the context argument is ignored.
     */
    public synchronized static ServiceManager create(Context context) {
        if (instance == null)
            instance = new ServiceManager(context);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Falls back to the application context. Both methods lock on the class, so the nested create
     * call simply re-enters the same lock.
     */
    public synchronized static ServiceManager getInstance() {
        if (instance == null) {
            return create(App.getAppContext());
        }
        return instance;
    }

    public String owner() {
        if (MyInfo.mMy == null) {
            return null;
        }
        return MyInfo.mMy.pin;
    }

    public String aid() {
        if (MyInfo.mMy == null) {
            return null;
        }
        return MyInfo.mMy.aid;
    }

    public void sendCommand(int command) {
        // A SecurityException from startService is swallowed, so the command is dropped silently.
        try {
            Intent intent = new Intent(context, NotificationService.class);
            intent.putExtra("command.key", command);
            context.startService(intent);
        } catch (SecurityException ignored) {
        }
    }

    public void sendCommand(int command, Bundle param) {
        try {
            Intent intent = new Intent(context, NotificationService.class);
            intent.putExtra("command.key", command);
            // Copies every entry of param next to command.key; an entry named "command.key" inside
            // param would replace the command.
            intent.putExtras(param);
            context.startService(intent);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Sends command 64 without the try/catch, so a SecurityException here reaches the caller.
     */
    public void stopServiceAndQuitIt() {
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("command.key", 64);
        context.startService(intent);
    }

    /**
     * A non-null packet is serialized into the bundle as "command.param" and sent as command 32;
     * null is returned unchanged and nothing is sent.
     */
    public Packet sendPacket(Packet packet) {
        if (packet != null) {
            Bundle b = new Bundle();
            b.putSerializable("command.param", packet);
            sendCommand(32, b);
        }
        return packet;
    }

    public boolean login(String pin, String pwd) {
        // An empty or null pin returns false and sends nothing. Otherwise command 8 is sent with a
        // UserInfo and true is returned, which only means the request was made, not that login
        // succeeded.
        if (!TextUtils.isEmpty(pin)) {
            Bundle b = new Bundle();
            UserInfo ui = new UserInfo();
            ui.pin = pin;
            ui.pwd = MessageFactory.createMsgId();
            b.putSerializable("command.param", ui);
            sendCommand(8, b);
            return true;
        }
        return false;
    }

    public void logout() {
        sendCommand(4);
    }

    public void sendChatMessage(Packet packet) {
        sendPacket(packet);
    }

    public void sendServerSystemTimeGet() {
        sendPacket(MessageFactory.createServerSystemTimeGet(aid(), owner()));
    }

    /**
     * Builds one read entry per mid, each sharing the same sender, session and app value. An empty
     * list still sends a packet, with no entries.
     */
    public void sendReadMsgNotifyPacket(String sender, ArrayList<Long> mids, String sessionId) {
        ArrayList<msg_read_ack.BodyRead> reads = new ArrayList<>();

        msg_read_ack.BodyRead bodyRead;

        for (Long mid : mids) {
            bodyRead = new msg_read_ack.BodyRead();
            bodyRead.sender = sender;
            bodyRead.mid = mid;
            bodyRead.app = "YOUR_APP_ID";
            bodyRead.sessionId = sessionId;

            reads.add(bodyRead);
        }

        sendPacket(createReadMsgNotifyPacket(reads));
    }

    public BaseMessage createReadMsgNotifyPacket(ArrayList<msg_read_ack.BodyRead> reads) {
        return MessageFactory.createReadMsgNotify(aid(), owner(), reads);
    }

    //强制拉取未读
    public String sendPushUnread() {
        // The generated packet id is returned to the caller after the packet is handed to the
        // service.
        BaseMessage packet = MessageFactory.createPushUnread(aid(), owner());
        sendPacket(packet);
        return packet.id;
    }

    public void sendRevokePacket(String app, String gid, String sender, long rmid, String id, boolean isExclusiveMode) {
        sendPacket(MessageFactory.createRevokePacket(aid(), owner(), app, gid, sender, rmid, id, isExclusiveMode));
    }

    public void sendPullSessionCommend(String sessionKey, long mid, int offset, int period) {
        // Note the argument order: these session commands pass owner before aid, unlike the other
        // factory calls here.
        sendPacket(MessageFactory.createSessionPullMeg(owner(), aid(), sessionKey, mid, offset, period));
    }

    public void sendGetSessionStatusCommend() {
        sendPacket(MessageFactory.createSessionStatusMeg(owner(), aid()));
    }

    public void sendSetSessionStatusCommend(String sessionKey, int status) {
        sendPacket(MessageFactory.createSetSessionStatusMeg(owner(), aid(), sessionKey, status));
    }
}
