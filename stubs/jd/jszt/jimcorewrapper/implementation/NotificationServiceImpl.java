/* Stand-in for the vendor IM core's service (JSZT): an in-process core. It logs in with the pin, app id, device id
   and A2 ticket of the app's configuration, broadcasts each connection state, keeps the user's messages in the local
   database, and answers its own packets as the IM server would: auth_result (or an auth failure when a required
   ticket is missing) and an ack with a mid for each chat message. Packets go through ServiceManager.receive, so the
   packet-type registry and the failure/server_msg handlers see them; the handlers' core messages come back here. */
package jd.jszt.jimcorewrapper.implementation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import jd.jszt.businessmodel.database.ConversationDatabaseHelper;
import jd.jszt.businessmodel.database.dao.ChatMessageDaoImpl;
import jd.jszt.businessmodel.database.dao.ProtocolCacheDaoImpl;
import jd.jszt.businessmodel.database.dao.RecentDaoImpl;
import jd.jszt.businessmodel.database.dao.SyncMessageDaoImpl;
import jd.jszt.businessmodel.database.table.DbProtocolCache;
import jd.jszt.businessmodel.database.table.DbSyncMsg;
import jd.jszt.chatmodel.bean.AtUser;
import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.MsgParamBean;
import jd.jszt.chatmodel.bean.TextMsgBean;
import jd.jszt.chatmodel.business.ChatViewModelImpl;
import jd.jszt.chatmodel.define.RequestData;
import jd.jszt.chatmodel.protocol.down.TcpDownChatMessage;
import jd.jszt.chatmodel.service.IChatViewListener;
import jd.jszt.chatmodel.service.ISendMsgCallback;
import jd.jszt.chatmodel.wapper.ILoginCallBack;
import jd.jszt.im.JDIMSDK;
import jd.jszt.im.config.JDIMEnvironmentConfig;
import jd.jszt.im.config.JDIMMsgConfig;
import jd.jszt.jimcommonsdk.json.JsonProxy;
import jd.jszt.jimcommonsdk.log.LogProxy;
import jd.jszt.jimcore.core.ipc_global.CoreState;
import jd.jszt.jimcore.core.tcp.TcpConstant;
import jd.jszt.jimcore.core.tcp.core.ICoreContext;
import jd.jszt.jimcorewrapper.tcp.messageType.MessageType;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down.TcpDownFailure;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down.TcpDownServerMsg;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.up.TcpUpAuth;
import jd.jszt.jimcorewrapper.tcp.serviceManager.ServiceManager;

public class NotificationServiceImpl implements ICoreContext {
    /** Message states: 2 revoked, 3 sending, 4 sent or received, 5 failed. */
    public static final int REVOKED = 2, SENDING = 3, DONE = 4, FAILED = 5;
    private static final int AUTHENTICATED = 8;
    private static NotificationServiceImpl core;
    private final List<ChatViewModelImpl> chats = new CopyOnWriteArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper(), this::handle);
    private Context context;
    private String appId, pin, storePin;
    private long lastMid;

    public static ICoreContext getCoreContext() {
        return core;
    }

    public static synchronized NotificationServiceImpl core() {
        if (core == null) {
            core = new NotificationServiceImpl();
        }
        return core;
    }

    /** Starts afresh: no user, no open chat, the app id from the manifest meta-data "im.appId". */
    public void init(Context context) {
        handler.removeCallbacksAndMessages(null);
        handler = new Handler(Looper.getMainLooper(), this::handle);
        this.context = context;
        pin = null;
        storePin = null;
        chats.clear();
        ConversationDatabaseHelper.closeDb();
        JDIMSDK.getInstance().getConversationListService().clear();
        CoreState.currentState().setState(4);
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("im.appId");
        } catch (PackageManager.NameNotFoundException e) {
            appId = null;
        }
        MessageType.getTcpDownProtocolTypeClasses();
        TcpDownFailure.register(TcpDownChatMessage.TYPE, msg -> rejected(msg.id, ((TcpDownFailure.Body) msg.body).desc));
    }

    public Context context() {
        return context;
    }

    public String pin() {
        return pin;
    }

    public String appId() {
        return appId;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void sendHandlerMessage(Message msg) {
        handler.sendMessage(msg);
    }

    @Override
    public void sendHandlerMessage(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private boolean handle(Message msg) {
        if (msg.what == 5 || msg.what == 111) {
            kickOut(text(msg.obj));
        } else if (msg.what == 197) {
            authFailed(text(msg.obj));
        } else if (msg.what == 199) {
            restart();
        } else {
            LogProxy.d("JimCore", "core message " + msg.what + ": " + text(msg.obj));
        }
        return true;
    }

    private static String text(Object o) {
        if (o instanceof TcpDownFailure.Body) {
            TcpDownFailure.Body b = (TcpDownFailure.Body) o;
            return TextUtils.isEmpty(b.msg) ? b.desc : b.msg;
        }
        if (o instanceof TcpDownServerMsg.Body) {
            TcpDownServerMsg.Body b = (TcpDownServerMsg.Body) o;
            return TextUtils.isEmpty(b.msgtext) ? b.desc : b.msgtext;
        }
        return o == null ? null : o.toString();
    }

    private void setState(int state, String info) {
        CoreState.currentState().setState(state);
        Intent intent = new Intent(TcpConstant.BROADCAST_SERVICE_COMMAND).putExtra("what", 1000104).putExtra("obj1", state)
                .putExtra("obj2", System.currentTimeMillis()).putExtra("obj3", info);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    private boolean authenticated() {
        return CoreState.currentState().getState() == AUTHENTICATED;
    }

    public void login(String pin) {
        this.pin = pin;
        handler.post(this::connect);
    }

    public void logout() {
        pin = null;
        setState(4, null);
    }

    public void restart() {
        if (pin != null) {
            setState(4, null);
            handler.post(this::connect);
        }
    }

    /**
     * Unlike the vendor core, which reaches the IM server over a network connection, this stub
     * opens no socket: it sets connecting, connected and authing in one pass and hands
     * answerAuth's reply straight to ServiceManager.receive as if the server had sent it.
     */
    private void connect() {
        if (pin == null) {
            return;
        }
        setState(2, null);
        setState(5, null);
        setState(6, null);
        JDIMEnvironmentConfig env = JDIMSDK.getInstance().getEnvironmentConfig();
        TcpUpAuth auth = new TcpUpAuth();
        TcpUpAuth.Body body = new TcpUpAuth.Body();
        auth.type = "auth";
        auth.id = UUID.randomUUID().toString();
        auth.body = body;
        body.pin = pin;
        body.app = appId;
        if (env != null) {
            body.dvc = env.getDvc();
            body.a2 = env.getA2();
            body.clientType = env.getAuthBodyClientType();
            body.fromClientType = env.getFromClientType();
            body.dwAppID = env.getDwAppID();
            body.loginToken = env.checkLoginToken();
        }
        ServiceManager.getInstance().receive(answerAuth(auth));
    }

    /** The IM server's answer to an auth packet: a new aid, or failure 197 when the pin, app or a required ticket is missing. */
    private static String answerAuth(TcpUpAuth auth) {
        TcpUpAuth.Body b = (TcpUpAuth.Body) auth.body;
        JsonObject answer = new JsonObject();
        answer.addProperty("id", auth.id);
        if (TextUtils.isEmpty(b.pin) || TextUtils.isEmpty(b.app) || TextUtils.isEmpty(b.dvc) || (b.loginToken && TextUtils.isEmpty(b.a2))) {
            JsonObject body = new JsonObject();
            body.addProperty("type", "auth");
            body.addProperty("code", 197);
            body.addProperty("desc", TextUtils.isEmpty(b.a2) ? "A2 invalid" : "auth refused");
            answer.addProperty("type", "failure");
            answer.add("body", body);
        } else {
            answer.addProperty("type", "auth_result");
            answer.addProperty("aid", UUID.randomUUID().toString());
        }
        return answer.toString();
    }

    public void onAuthResult(String aid) {
        if (pin == null) {
            return;
        }
        if (!pin.equals(storePin)) {
            ConversationDatabaseHelper.closeDb();
            File folder = new File(context.getFilesDir(), "jim/" + pin);
            ConversationDatabaseHelper.create(context, new ConversationDatabaseHelper.Builder.Configuration(folder.getPath()));
            storePin = pin;
        }
        setState(AUTHENTICATED, null);
        ILoginCallBack callBack = JDIMSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onLoginSuccess(pin, appId, aid);
        }
        for (ChatViewModelImpl chat : chats) {
            chat.listener().onAuthSuccess();
        }
    }

    private void authFailed(String info) {
        setState(7, info);
        ILoginCallBack callBack = JDIMSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onLoginFailed(197, info);
        }
        for (ChatViewModelImpl chat : chats) {
            chat.listener().onA2Overdue();
        }
    }

    private void kickOut(String info) {
        String kicked = pin;
        if (kicked == null) {
            return;
        }
        logout();
        JDIMEnvironmentConfig env = JDIMSDK.getInstance().getEnvironmentConfig();
        if (env != null) {
            env.onKickOut(kicked, appId, info);
        }
        for (ChatViewModelImpl chat : chats) {
            chat.listener().onKickOut(kicked, info);
        }
    }

    public void open(ChatViewModelImpl chat) {
        chats.add(chat);
    }

    public void close(ChatViewModelImpl chat) {
        chats.remove(chat);
    }

    private List<IChatViewListener> listeners(String sessionId) {
        List<IChatViewListener> list = new ArrayList<>();
        for (ChatViewModelImpl chat : chats) {
            if (TextUtils.equals(sessionId, chat.sessionId())) {
                list.add(chat.listener());
            }
        }
        return list;
    }

    private boolean reading(String sessionId) {
        for (ChatViewModelImpl chat : chats) {
            if (chat.isResumed() && TextUtils.equals(sessionId, chat.sessionId())) {
                return true;
            }
        }
        return false;
    }

    public void conversationChanged(String sessionId) {
        JDIMSDK.getInstance().getConversationListService().notifyChanged(sessionId);
    }

    /** Stores the message (a resend replaces its earlier row), reports it saved, and sends it if connected. */
    public void send(BaseMsgBean msg, ISendMsgCallback callback) {
        MsgParamBean p = msg.msgParam;
        p.state = SENDING;
        p.readState = 1;
        p.timestamp = System.currentTimeMillis();
        p.sender = pin == null ? p.sender : pin;
        ChatMessageDaoImpl.delete(p.msgId);
        if (!ChatMessageDaoImpl.save(msg, false)) {
            p.state = FAILED;
            if (callback != null) {
                callback.onSaveFailed(msg);
            }
            return;
        }
        RecentDaoImpl.touch(msg, p.receiver, false);
        conversationChanged(p.sessionId);
        if (callback != null) {
            callback.onSaved(msg);
        }
        if (!authenticated()) {
            setMsgState(msg, FAILED, "");
            return;
        }
        DbProtocolCache cache = new DbProtocolCache();
        cache.msgId = p.msgId;
        cache.type = TcpDownChatMessage.TYPE;
        cache.packet = JsonProxy.instance().toJson(msg);
        ProtocolCacheDaoImpl.saveProtoCache(cache);
        // Where the vendor core would write the chat packet to its connection and wait for the
        // server's ack, this stub posts the ack itself on the main-thread handler. The mid is
        // counted up from lastMid in this process rather than issued by a server; for example,
        // after lastMid 41 the ack carries 42.
        handler.post(() -> {
            if (authenticated()) {
                JsonObject ack = new JsonObject();
                ack.addProperty("type", "ack");
                ack.addProperty("id", p.msgId);
                ack.addProperty("mid", ++lastMid);
                ServiceManager.getInstance().receive(ack.toString());
            } else {
                rejected(p.msgId, "");
            }
        });
    }

    public void onAck(String msgId, long mid) {
        BaseMsgBean msg = ChatMessageDaoImpl.find(msgId);
        if (msg != null && ProtocolCacheDaoImpl.existCache(msgId)) {
            ProtocolCacheDaoImpl.delCacheProtocol(msgId);
            msg.msgParam.mid = mid;
            msg.msgParam.sentTimestamp = System.currentTimeMillis();
            setMsgState(msg, DONE, "");
        }
    }

    private void rejected(String msgId, String reason) {
        BaseMsgBean msg = ChatMessageDaoImpl.find(msgId);
        ProtocolCacheDaoImpl.delCacheProtocol(msgId);
        if (msg != null) {
            msg.failureBody = TextUtils.isEmpty(reason) ? null : reason;
            setMsgState(msg, FAILED, reason);
        }
    }

    private void setMsgState(BaseMsgBean msg, int state, String reason) {
        msg.msgParam.state = state;
        ChatMessageDaoImpl.update(msg);
        RecentDaoImpl.setState(msg.msgParam.msgId, state);
        conversationChanged(msg.msgParam.sessionId);
        for (IChatViewListener l : listeners(msg.msgParam.sessionId)) {
            l.onUpdateMsgState(msg.msgParam.msgId, msg.msgParam.mid, state, reason);
        }
    }

    /** Revokes the user's own message: result 1 when revoked, 0 when it isn't the user's stored message. */
    public void revoke(String sessionId, String msgId) {
        BaseMsgBean msg = ChatMessageDaoImpl.find(msgId);
        boolean own = msg != null && pin != null && pin.equalsIgnoreCase(msg.msgParam.sender) && authenticated();
        if (own) {
            msg.msgParam.state = REVOKED;
            ChatMessageDaoImpl.update(msg);
            RecentDaoImpl.setState(msgId, REVOKED);
            conversationChanged(sessionId);
        }
        for (IChatViewListener l : listeners(sessionId)) {
            l.onRevokeResult(own ? 1 : 0, msgId, own ? msg.msgParam.mid : 0);
        }
    }

    /** A chat packet is kept in the sync cache until processed; nothing arrives while logged out. */
    public void onChatPacket(TcpDownChatMessage packet) {
        if (!authenticated() || ConversationDatabaseHelper.getDatabase() == null) {
            return;
        }
        DbSyncMsg sync = new DbSyncMsg();
        sync.seqId = String.valueOf(packet.mid);
        sync.type = packet.type;
        sync.msg = packet.toString();
        SyncMessageDaoImpl.saveSyncMsgs(new ArrayList<>(Collections.singletonList(sync)));
        List<DbSyncMsg> pending = SyncMessageDaoImpl.getSyncMsgs();
        for (DbSyncMsg m : pending == null ? Collections.<DbSyncMsg>emptyList() : pending) {
            SyncMessageDaoImpl.delele(m.id);
            receive((TcpDownChatMessage) ServiceManager.parse(m.msg));
        }
    }

    private void receive(TcpDownChatMessage packet) {
        TcpDownChatMessage.Body body = (TcpDownChatMessage.Body) packet.body;
        BaseMsgBean msg = ChatMessageDaoImpl.fromJson(body.type, body.msg);
        MsgParamBean p = msg.msgParam = new MsgParamBean();
        p.msgId = packet.id == null ? UUID.randomUUID().toString() : packet.id;
        p.gid = packet.gid;
        p.sender = packet.from == null ? null : packet.from.pin;
        p.senderApp = packet.from == null ? null : packet.from.app;
        p.receiver = packet.to == null ? pin : packet.to.pin;
        p.receiverApp = packet.to == null ? appId : packet.to.app;
        p.sessionId = packet.sid != null ? packet.sid : TextUtils.isEmpty(packet.gid) ? p.sender : packet.gid;
        lastMid = Math.max(lastMid + 1, packet.mid);
        p.mid = packet.mid > 0 ? packet.mid : lastMid;
        p.timestamp = p.sentTimestamp = packet.timestamp > 0 ? packet.timestamp : System.currentTimeMillis();
        p.state = DONE;
        p.msgType = ChatMessageDaoImpl.kindOf(msg);
        p.saveDb = true;
        msg.requestData = new RequestData();
        msg.requestData.sessionId = p.sessionId;
        msg.requestData.sessionType = TextUtils.isEmpty(p.gid) ? 1 : 2;
        boolean atMe = false;
        if (msg instanceof TextMsgBean && ((TextMsgBean) msg).atUsers != null) {
            for (AtUser at : ((TextMsgBean) msg).atUsers) {
                atMe |= at.pin != null && at.pin.equalsIgnoreCase(pin);
            }
        }
        boolean read = reading(p.sessionId);
        p.readState = read ? 1 : 0;
        if (!ChatMessageDaoImpl.save(msg, atMe)) {
            return;
        }
        RecentDaoImpl.touch(msg, p.sender, !read);
        conversationChanged(p.sessionId);
        JDIMMsgConfig config = JDIMSDK.getInstance().getMsgConfig();
        if (config != null) {
            config.onReceiveMsg(msg);
        }
        for (IChatViewListener l : listeners(p.sessionId)) {
            l.onReceiveMsg(msg);
        }
    }
}
