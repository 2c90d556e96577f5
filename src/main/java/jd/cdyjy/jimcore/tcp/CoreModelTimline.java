/*
 * Supplies the chat-specific policies for a core TCP connection model. It covers the utf-8 framing
 * and heartbeat timing, JSON conversion through MessageFactory, the authentication handshake, and
 * which packet types are resent after a timeout or failure. Incoming chat messages are drained
 * from a queue, marked read or unread, and broadcast for saving. Processing stops at the first
 * image message whose thumbnail is still loading; doWaitForAction starts that load, and
 * notifyActionWasEnd restarts the drain. Static helpers download thumbnails either through Glide
 * on the main looper or over a plain HTTP connection on a new thread. Both mark progress in
 * waitForActionState, where 1 means in progress and 2 means finished.
 */
package jd.cdyjy.jimcore.tcp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jd.sentry.performance.network.instrumentation.urlconnection.ShooterUrlConnectionInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import jd.cdyjy.jimcore.App;
import jd.cdyjy.jimcore.core.ipc_global.MyInfo;
import jd.cdyjy.jimcore.core.tcp.TcpConstant;
import jd.cdyjy.jimcore.core.tcp.UserInfo;
import jd.cdyjy.jimcore.core.tcp.core.AbstractCoreModel;
import jd.cdyjy.jimcore.core.tcp.core.ExBroadcast;
import jd.cdyjy.jimcore.core.tcp.core.ICoreContext;
import jd.cdyjy.jimcore.core.tcp.core.IPacketFilter;
import jd.cdyjy.jimcore.core.tcp.core.Packet;
import jd.cdyjy.jimcore.core.tcp.core.PacketCollector;
import jd.cdyjy.jimcore.core.utils.DateTimeUtils;
import jd.cdyjy.jimcore.core.utils.LogUtils;
import jd.cdyjy.jimcore.core.utils.NetworkConstantEvn;
import jd.cdyjy.jimcore.core.utils.NetworkUtils;
import jd.cdyjy.jimcore.core.utils.TelephoneUtils;
import jd.cdyjy.jimcore.db.dbtable.TbChatMessages;
import jd.cdyjy.jimcore.http.protocol.TCrashLog;
import jd.cdyjy.jimcore.tcp.protocol.BaseMessage;
import jd.cdyjy.jimcore.tcp.protocol.MessageFactory;
import jd.cdyjy.jimcore.tcp.protocol.down.auth_result;
import jd.cdyjy.jimcore.tcp.protocol.down.failure;
import jd.cdyjy.jimcore.tcp.protocol.up.auth;
import jd.cdyjy.jimcore.tools.CoreCommonUtils;
import jd.cdyjy.jimcore.tools.ErpInfoGet;
import jd.cdyjy.jimcore.tools.GlobalUtils;

public class CoreModelTimline extends AbstractCoreModel
{
    private static final String TAG = CoreModelTimline.class.getSimpleName();

    /**
     * Created in init with a reference back to this model; processReceivedPacket hands every
     * received BaseMessage to it.
     */
    ReceivedProcessor mReceivedProcessor;

    /**
     * Created in init alongside the receive processor; processSendPacket hands every outgoing
     * BaseMessage to it.
     */
    SendProcessor mSendProcessor;

    public CoreModelTimline(ICoreContext ctx)
    {
        super(ctx);
        init();
    }

    /**
     * Handler bound to the main looper, so every Glide preload below is started from the main
     * thread whatever thread calls downloadThumbnail.
     */
    static Handler sGlideHandler = new Handler(Looper.getMainLooper());
    /**
     * Marks the message as in progress (state 1) at once, then posts a Glide download-only preload
     * of thumbnailUrl. Completion is reported only through the supplied listener, which is
     * responsible for setting the final state.
     */
    public static void downloadThumbnail(final TbChatMessages waitActionMsg, final RequestListener simpleTarget)
    {
        waitActionMsg.waitForActionState = 1;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Glide.with(App.getAppContext()).downloadOnly().load(waitActionMsg.thumbnailUrl).listener(simpleTarget).preload();
            }
        };
        sGlideHandler.post(runnable);
    }

    /**
     * Starts and returns a thread that downloads thumbnailUrl into thumbnailPath unless that file
     * already exists. The callback always runs at the end with status -1 if writing the file
     * failed, otherwise 0.
     */
    public static Thread downloadThumbnail(final TbChatMessages waitActionMsg, final DownloadImgCallback callback)
    {
        waitActionMsg.waitForActionState = 1;

        Thread idThread = new Thread()
        {
            @Override
            public void run()
            {
                int returnvalue = 0;
                boolean isFileCaptureComplete = CoreCommonUtils.isFileExist(waitActionMsg.thumbnailPath);
                if(!isFileCaptureComplete)
                {
                    InputStream stream = null;
                    // Up to three attempts: a thrown error or a non-2xx reply moves on to the next
                    // attempt, while a 2xx reply ends the loop after the first write.
                    int tryTime = 3;
                    while(tryTime-- > 0)
                    {
                        try
                        {
                            URL url = new URL(waitActionMsg.thumbnailUrl);
                            URLConnection conn = ShooterUrlConnectionInstrumentation.openConnection(url.openConnection());
                            HttpURLConnection httpConn = (HttpURLConnection)conn;
                            httpConn.setInstanceFollowRedirects(true);

                            // follow redirects manually
                            while(httpConn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                                    || httpConn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM)
                            {
                                String s_url = httpConn.getHeaderField("Location");
                                url = new URL(s_url);
                                conn = url.openConnection();
                                conn = ShooterUrlConnectionInstrumentation.openConnection(conn);
                                httpConn = (HttpURLConnection)conn;
                                httpConn.setInstanceFollowRedirects(true);
                            }
                            int code = httpConn.getResponseCode();
                            // Any code from 200 to 206 counts as success, so a 206 partial reply
                            // is also written to disk.
                            if(code >= 200  && code <= 206)
                            {
                                stream = httpConn.getInputStream();
                                returnvalue = __onDownloadComplete(waitActionMsg, stream);
                                break;
                            }
                            LogUtils.d("TAG", "downloadThumbnail.Response Code: " + httpConn.getResponseCode());
                        }
                        catch(Throwable e)
                        {
                            LogUtils.d("TAG", "downloadThumbnail.Exception:" + e.toString());
                            if(stream!=null)
                            {
                                try { stream.close(); }
                                catch (Exception ignore) { }
                            }
                            e.printStackTrace();
                        }
                    }
                }

                // Runs on the download thread, not the main thread, so the callback must hand off
                // any UI work itself.
                if(callback != null) callback.onComplete(returnvalue, waitActionMsg);
            }

        };
        idThread.start();
        return idThread;
    }

    /**
     * Copies in 8 KB chunks until read returns -1 and returns the byte total, e.g. a 20000-byte
     * stream takes three reads of 8192, 8192 and 3616. The caller discards the total.
     */
    private static int copyStream(InputStream in, OutputStream out) throws IOException
    {
        int size = 0;
        byte[] buffer = new byte[8192];
        int numBytesRead = 0;
        while((numBytesRead = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, numBytesRead);
            size += numBytesRead;
        }

        return size;
    }

    /**
     * Writes the HTTP body to thumbnailPath and returns 0 on success or -1 on any exception. A
     * null stream also returns 0 without writing anything.
     */
    private static int __onDownloadComplete(TbChatMessages waitActionMsg, InputStream stream)
    {
        if(stream != null)
        {
            int ret = 0;
            InputStream resultStream = stream;
            String name = waitActionMsg.thumbnailPath;
            OutputStream out = null;

            try
            {
                int length = 8192;
                resultStream = new BufferedInputStream(stream, length);
                out = new BufferedOutputStream(new FileOutputStream(name), length);
                copyStream(resultStream, out);

                // The output is closed here so that buffered bytes are flushed inside the try, and
                // a flush error then lands in the catch that deletes the file.
                out.close();
            }
            catch(Exception e)
            {
                ret = -1;
                if(out != null)
                {
                    try { out.close(); }
                    catch (IOException ignore) { }
                }
                // Removes the partly written file so that a later existence check in
                // downloadThumbnail does not treat it as a finished thumbnail.
                File f = new File(name);
                f.delete();
                LogUtils.e("TAG", "downloadThumbnail.Error loading Image=" +waitActionMsg.thumbnailUrl +" # reason=" + e.toString());
            }
            finally
            {
                // The input stream is closed in every path, which also closes the connection's
                // stream it wraps.
                if(resultStream != null)
                {
                    try { resultStream.close(); }
                    catch (IOException ignore) { }
                }
            }
            return ret;
        }

        return 0;
    }

    /**
     * Blocks the calling thread until every message in the list reaches state 2. Image messages
     * with a URL get a Glide preload, and every other message is set to 2 at once.
     */
    public static void downloadHistoryMsgImage(List<TbChatMessages> msgList)
    {
        // The preloads are posted to the main looper, so blocking the main thread in the loop
        // below would keep them from ever starting and the loop would never end.
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            throw new IllegalThreadStateException("CoreMode.downloadHistoryMsgImage method must be run in sub thread.");
        }

        for(final TbChatMessages msg : msgList)
        {
            if(CoreCommonUtils.isImgMsg(msg) && !TextUtils.isEmpty(msg.thumbnailUrl))
            {
                final RequestListener<File> rc = new RequestListener<File>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource)
                    {
                        // A failed load still sets state 2, so a single bad URL cannot stall the
                        // wait loop; thumbnailPath is left unchanged.
                        msg.waitForActionState = 2;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource)
                    {
                        msg.waitForActionState = 2;
                        // Points the message at Glide's cached file and sizes the image view from
                        // it before publishing state 2.
                        msg.thumbnailPath = resource.getAbsolutePath();
                        CoreCommonUtils.computerImageViewSize(msg);
                        return false;
                    }
                };
                downloadThumbnail(msg, rc);
            }
            else
            {
                msg.waitForActionState = 2;
            }
        }

        // wait until every message has finished its download
        boolean wait = false;
        // Spins without sleeping, rescanning the list from the start each pass until no entry has
        // a state other than 2. An empty list exits after one pass.
        do
        {
            wait = false;
            for(TbChatMessages entity : msgList)
            {
                if(entity.waitForActionState != 2)
                {
                    wait = true;
                    break;
                }
            }
        } while(wait);
    }

    private void init()
    {
        //编码
        CHARSET = "utf-8";
        //接收数据缓存大小
        BUFFER_SIZE = 4096;
        //数据包尾部标识长度,Integer.SIZE=32
        PACKET_BEGIN = 0;
        // Integer division gives 32 / 3 = 10.
        PACKET_END = Integer.SIZE / 3;
        mReceivedProcessor = new ReceivedProcessor(this);
        mSendProcessor = new SendProcessor(this);

        //效验心跳包发送间隔
        NetworkConstantEvn.HEARTBEAT_INTERVAL_SEND = 2 * 60 * 1000;
        //效验接收数据包超时时间
        NetworkConstantEvn.RECEIVED_PACKET_TIMEOUT = 3 * NetworkConstantEvn.HEARTBEAT_INTERVAL_SEND;
        //效验socket连接可接受线程接收时间(主要用于接收线程等待，该线程不得超过心跳方式间隔)
        NetworkConstantEvn.TCP_SOCKET_SO_TIMEOUT = 2 * NetworkConstantEvn.HEARTBEAT_INTERVAL_SEND;

        TcpConstant.DO_ACTION_REQUEST_TRACKER = true;
    }

    @Override
    public boolean checkBeforeSendPacketAuthority(Packet packet)
    {
        // Only the auth packet may be sent before authentication; every other type waits until the
        // context reports the session as authenticated.
        if(packet.type.equals("auth"))
        {
            return true;
        }

        return mCoreContext.isAuth();
    }

    @Override
    public boolean acceptProcessSendFailedPacket(Packet packet)
    {
        // Only the two chat message types and the heartbeat are accepted for failed-send handling;
        // everything else is dropped.
        if(packet.type.equals("duo_message") || packet.type.equals("chat_message"))
        {
            return true;
        }

        //心跳包也是需要补发的
        if(packet.type.equals("client_heartbeat"))
        {
            return true;
        }

        return false;
    }

    @Override
    public BaseMessage castToLocalObject(String msg)
    {
        // Parses a raw socket string into a protocol message; the reverse direction below
        // serializes any packet object to JSON.
        return MessageFactory.toSocketMessage(msg);
    }

    @Override
    public String castToSocketStream(Object packet)
    {
        return MessageFactory.toJson(packet);
    }

    @Override
    public BaseMessage createHeartbeatObject(UserInfo info)
    {
        // Returns null and leaves the cached heartbeat untouched when no user info is available,
        // so getHeartbeatObject tries again on its next call.
        BaseMessage message = null;
        if(info != null)
        {
            message = MessageFactory.createHeartbeatMsg(info.aid, info.pin);
            mHeartbeatObject = message;
        }

        return message;
    }

    @Override
    public Object getHeartbeatObject()
    {
        if(mHeartbeatObject == null)
        {
            // Built lazily from the current user, which doActionAuth sets just before sending
            // auth.
            mHeartbeatObject = createHeartbeatObject(MyInfo.mMy);
        }
        return mHeartbeatObject;
    }

    @Override
    public boolean acceptTimeoutPacket(Packet packet)
    {
        // The same three types as acceptProcessSendFailedPacket; onTimeoutEvent also uses this
        // test to decide whether to broadcast a timed-out packet.
        if (packet.type.equals("duo_message") ||
                packet.type.equals("chat_message"))
        {
            return true;
        }

        if (packet.type.equals("client_heartbeat"))
        {
            return true;
        }

        return false;
    }

    @Override
    public void onTimeoutEvent(final Packet packet)
    {
        // The counter is raised before it is checked, so the first timeout sees 1 and may resend,
        // while the second sees 2 and restarts the core.
        packet.resendTime++;

        boolean hasProcessor = false;
        if (packet.type.equals("client_heartbeat"))
        {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(App.getAppContext());
            if (isNetworkAvailable)
            {
                LogUtils.i(TAG, "onTimeoutEvent->网络连接可用");
            }
            else {
                LogUtils.i(TAG, "onTimeoutEvent->网络连接不可用");
            }

            LogUtils.d(TAG, "hb->MESSAGE_HEARTBEAT.onTimeoutEvent");
            // A heartbeat that times out twice restarts the service. A first timeout resends only
            // when the network is up; with no network the heartbeat is neither resent nor
            // reported.
            if (packet.resendTime >= 2)
            {
                //该心跳包已经重新发送过一次了
                LogUtils.d(TAG, "hb->MESSAGE_HEARTBEAT timeout restart the core service");
                hasProcessor = false;
                mCoreContext.restart();
            }
            else
            {
                if (isNetworkAvailable) //当前网络连接可用，则重新发送
                {
                    mCoreContext.sendPacket(packet);
                    hasProcessor = true;
                    LogUtils.d(TAG, "hb->MESSAGE_HEARTBEAT network is ok,resend");
                }
                else //是当前网络不可用，则不发送
                {
                    LogUtils.d(TAG, "hb->MESSAGE_HEARTBEAT network is not ok , pause");
                }
            }
        }
        else
        {
            // Non-heartbeat packets are queued for later resend when a second timeout forces a
            // restart, or when the network is down; otherwise they are resent once right away.
            if (packet.resendTime >= 2) {
                this.addResendPacket(packet);
                mCoreContext.restart();
            } else {
                if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                    mCoreContext.sendPacket(packet);
                    hasProcessor = true;
                } else {
                    this.addResendPacket(packet);
                }
            }

            LogUtils.d(TAG, "TimeoutHandle.onTimeoutEvent.msgid=" + packet.id + " # resendTime=" + packet.resendTime + " # type=" + packet.type + " # sendState=" + packet.sendState + " # notify=" + !hasProcessor);
            // A packet that was not resent is marked with sendState 3 and broadcast with command
            // 1192, but only if it is a type accepted by acceptTimeoutPacket.
            if (!hasProcessor)
            {
                packet.sendState = 3;
                if (acceptTimeoutPacket(packet)) {
                    ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(1192, packet, null);
                }
            }
        }
    }

    @Override
    public boolean checkWaitForAction(Object msg)
    {
        // The cast requires a TbChatMessages. Only image messages with a thumbnail URL make
        // incoming processing pause for a download.
        TbChatMessages msgModel = (TbChatMessages) msg;
        //先判断是否是等待的对象
        return CoreCommonUtils.isImgMsg(msgModel) && !TextUtils.isEmpty(msgModel.thumbnailUrl);
    }

    @Override
    public void doWaitForAction(final Object obj)
    {
        final TbChatMessages msg = (TbChatMessages) obj;
        // Setting waitForAction makes processIncomeMsg hold this message back until its state
        // becomes 2.
        msg.waitForAction = true;
        if(CoreCommonUtils.isImgMsg((TbChatMessages)obj))
        {
            final RequestListener<File> rc = new RequestListener<File>()
            {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource)
                {
                    notifyActionWasEnd(msg);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource)
                {
                    // With a null file the state is never set to 2, so the message stays held and
                    // processing is not restarted.
                    if (resource != null) {
                        msg.thumbnailPath = resource.getAbsolutePath();
                        notifyActionWasEnd(msg);
                    }
                    return false;
                }
            };
            downloadThumbnail(msg, rc);
        }
        else
        {
            // Non-image messages finish at once through the same path, which also restarts
            // processing.
            notifyActionWasEnd(msg);
        }
    }

    @Override
    public boolean isWaitForActionEnd(Object obj)
    {
        TbChatMessages msgModel = (TbChatMessages) obj;
        // The wait counts as over only at state 2; state 1 from downloadThumbnail and the initial
        // state both count as still waiting.
        return 2 == msgModel.waitForActionState;
    }

    @Override
    public int incomeMsgType(String msgType)
    {
        // Returns 1 (store) for both chat message types and read notifications; every other type,
        // presence included, returns 2.
        if (msgType.equals("duo_message")
                || msgType.equals("chat_message")
                || msgType.equals("message_read_notify"))
        {
            return 1;
        }
        else if (msgType.equals("presence"))
        {
            return 2;
        }
        return 2;
    }

    @Override
    public void putIncomeMsg(String msgType, Object msg)
    {
        if (1 == incomeMsgType(msgType)) {//需要入库
            // Only type 1 messages go into the income queue that processIncomeMsg later drains;
            // other types are not queued.
            mUtilsIncomePacket.putMsg(msgType, msg);
        } else {
            msgType.equals("presence");
        }
    }

    /**
     * Ends a wait: sets state 2, sizes the image view from thumbnailPath, and wakes income
     * processing so the held message is picked up again.
     */
    private void notifyActionWasEnd(TbChatMessages msg)
    {
        msg.waitForActionState = 2;
        CoreCommonUtils.computerImageViewSize(msg);
        mUtilsIncomePacket.notifyStart();
    }

    /**
     * Runs once per batch on the latest message kept for each session. Only role 0 entries owned
     * by the current user trigger a contact-info fetch or a reminder notification.
     */
    private void updateRecentContactLastMsg(Map<String, TbChatMessages> map) {
        LogUtils.d(TAG, "updateRecentContactLastMsg.enter");

        for (TbChatMessages tbChatMessage : map.values()) {
            LogUtils.d(TAG, "updateRecentContactLastMsg.process.entity=" + tbChatMessage.toString());

            if (!tbChatMessage.mypin.equals(MyInfo.mMy.pin)) {
                LogUtils.d(TAG, "updateRecentContactLastMsg--消息宿主变更.丢弃.entity=" + tbChatMessage.toString());
                continue;
            }

            if (tbChatMessage.role == 0) {
                if (!GlobalUtils.cacheMgr().cacheExistRecentContact(tbChatMessage.sid)) {
                    LogUtils.d(TAG, "不在最近联系人数据(库)表中，// 创建新的->");
                } else {
                    // For a one-to-one session that is not with the user themselves, a cache
                    // result of -1 makes iep_erp_get fetch the peer's info.
                    if (!CoreCommonUtils.isGroupKind(tbChatMessage) && !tbChatMessage.sessionKey.equals(tbChatMessage.mypin)) {
                        long erpInfoMTime = GlobalUtils.cacheMgr().cacheExistErpInfo(tbChatMessage.sessionKey);
                        if (-1 == erpInfoMTime) {
                            ErpInfoGet.iep_erp_get(tbChatMessage.sessionKey,true,null,false,true);
                        }
                    }
                }
                // State 1 means unread, as set by formatMsgUnreadState, and only those messages
                // raise a reminder.
                if (1 == tbChatMessage.state) {
                    LogUtils.d(TAG, "IncomeCharMsgProcessor-->>后台处理最后一条消息数据->" + tbChatMessage.toString());
                    NotifyUtils.getInst().notifyRemind(tbChatMessage);
                }
            }
        }
        // The broadcast carries the whole map, including entries skipped above for a different
        // owner.
        ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(1164, (HashMap) map, null);
    }

    /**
     * Drains srcMsgQueue in order, skipping anything that is not a chat message or belongs to
     * another user. Read receipts (role 1) mark earlier messages as read, and other messages are
     * formatted and broadcast for saving. The latest message per session is gathered for the
     * recent-contacts update.
     */
    @Override
    public void processIncomeMsg(Queue<Object> srcMsgQueue, List<Object> waitActionMsgList)
    {
        Map<String, TbChatMessages> savedRecentContact = new HashMap<String, TbChatMessages>();
        Object msg;
        while (null != (msg = srcMsgQueue.poll())) {
            if (!(msg instanceof TbChatMessages)) {
                continue;
            }
            TbChatMessages tbChatMessage = (TbChatMessages) msg;

            // Group messages arrive with only gid set, and copying it into sid lets them share the
            // per-session map keyed by sid.
            if (TextUtils.isEmpty(tbChatMessage.sid) && !TextUtils.isEmpty(tbChatMessage.gid)) {
                LogUtils.d(TAG, "群消息，重置sid");
                tbChatMessage.sid = tbChatMessage.gid;
            }

            //过滤,消息宿主变更
            if (!tbChatMessage.mypin.equals(MyInfo.mMy.pin)) {
                LogUtils.d(TAG, "消息宿主变更.丢弃.entity=" + tbChatMessage.toString());
                continue;
            }

            LogUtils.d(TAG, "processIncomeMsg.process.entity=" + tbChatMessage.toString());
            // A message still waiting on its thumbnail is moved to the wait list and draining
            // stops. The rest stays queued until notifyActionWasEnd restarts processing, and the
            // contacts gathered so far are still flushed below.
            if (tbChatMessage.waitForAction && tbChatMessage.waitForActionState != 2) {
                waitActionMsgList.add(tbChatMessage);
                //一次只操作一条消息
                break;
            } else {
                boolean isIncomeMsg = true;
                Iterator<Object> iterator ;
                if (1 == tbChatMessage.role) {
                    //更新消息阅读状态
                    iterator = srcMsgQueue.iterator();
                    // The receipt's mid is matched against rawMid of a message with the same sid
                    // that is still queued. A match marks that message read (state 0), and the
                    // receipt itself is then not treated as new.
                    while (iterator.hasNext()) {
                        TbChatMessages msgEntity = (TbChatMessages) iterator.next();
                        if (tbChatMessage.sid.equals(msgEntity.sid) && tbChatMessage.mid == msgEntity.rawMid) {
                            msgEntity.state = 0;
                            isIncomeMsg = false;
                            break;
                        }
                    }
                    if (isIncomeMsg) {
                        // If no queued message matched, messages held for a thumbnail download are
                        // searched the same way.
                        iterator = waitActionMsgList.iterator();
                        while (iterator.hasNext()) {
                            TbChatMessages msgEntity = (TbChatMessages) iterator.next();
                            if (tbChatMessage.sid.equals(msgEntity.sid) && tbChatMessage.mid == msgEntity.rawMid) {
                                msgEntity.state = 0;
                                isIncomeMsg = false;
                                break;
                            }
                        }
                    }
                    TbChatMessages chatMessage = savedRecentContact.get(tbChatMessage.sid);
                    if (null != chatMessage) {
                        // A message already kept for this session with rawMid at or below the
                        // receipt's mid is covered by the receipt; e.g. a kept rawMid of 5 and a
                        // receipt mid of 7 marks it read.
                        if (chatMessage.rawMid <= tbChatMessage.mid) {
                            chatMessage.state = 0;
                        }
                    }
                    // An unmatched receipt becomes the session's entry only when no message for
                    // that session has been kept yet.
                    if (isIncomeMsg && !savedRecentContact.containsKey(tbChatMessage.sid)) {
                        savedRecentContact.put(tbChatMessage.sid, tbChatMessage);
                    }
                    LogUtils.d(TAG, "processIncomeMsg.updateMsgStateToRead.sessionKey.msg=" + tbChatMessage.toString());
                    // Clears any system notification for the session, keyed by the hash code of
                    // its sessionKey.
                    NotifyUtils.getInst().cancelForID(tbChatMessage.sessionKey.hashCode());
                } else {
                    LogUtils.d(TAG, "processIncomeMsg.enter.ROLE_MESSAGE");
                    //保存最后一条消息可以刷新联系人时间
                    if (tbChatMessage.refreshContactLastMsg) {
                        // Keeps the message with the highest rawMid per session; e.g. rawMids 5,
                        // 7, 6 in that order leave 7 kept.
                        TbChatMessages chatMessage = savedRecentContact.get(tbChatMessage.sid);
                        if (null == chatMessage) {
                            savedRecentContact.put(tbChatMessage.sid, tbChatMessage);
                        }
                        else if (tbChatMessage.rawMid > chatMessage.rawMid){
                            savedRecentContact.put(tbChatMessage.sid, tbChatMessage);
                        }
                    }
                    //格式化消息时间
                    formatMsgDateTime(tbChatMessage);

                    //格式化消息未读状态
                    formatMsgUnreadState(tbChatMessage);

                    //过滤特定的系统消息
                    try {
                        // These two system texts are always stored as read, overriding the unread
                        // state set just above.
                        if ("text".equals(tbChatMessage.type) &&
                                "sys".equals(tbChatMessage.render) &&
                                ("问诊已结束".equals(tbChatMessage.content)
                                        || "问诊已取消".equals(tbChatMessage.content))) {
                            tbChatMessage.state = 0;
                        }
                        LogUtils.d(TAG, "processIncomeMsg.save.msg=" + tbChatMessage.toString());
                        // Saving is done by whoever handles broadcast command 1165.
                        ExBroadcast.notifyBROADCAST_SERVICE_COMMAND(1165, tbChatMessage, null);
                        LogUtils.d(TAG, "IncomeCharMsgProcessor-->>save message was successsul->" + tbChatMessage.toString());
                        LogUtils.d(TAG, "IncomeCharMsgProcessor-->>save message was exist->" + tbChatMessage.toString());
                    }
                    catch (Exception e) {
                        LogUtils.e(TAG, String.format("Exception:DbHelper.batchSaveChatMsg() %s", e.toString()));
                        new TCrashLog(String.format("DbHelper.saveChatMessage()3 %s", e.toString())).execute();
                    }
                }

            }
        }

        if (!savedRecentContact.isEmpty()) {
            //更新最近联系人数据
            updateRecentContactLastMsg(savedRecentContact);
        }
    }

    /**
     * Only a value that MessageFactory accepts as a long is treated as epoch milliseconds and
     * rewritten as a date string; any other value is left as it is.
     */
    private void formatMsgDateTime(TbChatMessages msgEntity)
    {
        if(MessageFactory.isValidLong(msgEntity.datetime))
        {
            msgEntity.datetime = DateTimeUtils.date2String(new Date(Long.parseLong(msgEntity.datetime)));
        }
    }

    /**
     * Sets state to 0 (read) or 1 (unread). Messages in the open chat are always read; msgType 6
     * to 9 are unread; msgType 0 is unread only with a non-empty diag_id and diag_stu other than
     * 11; every other msgType is read.
     */
    private void formatMsgUnreadState(TbChatMessages msgEntity)
    {
        if(MyInfo.isChatting(msgEntity.sessionKey))//如果是在聊天状态
        {
            msgEntity.state = 0;
            return;
        }

        //显示提醒类消息，在聊天列表中显示未读红点样式
        switch(msgEntity.msgType)
        {
            case 6:
            case 7:
            case 8:
            case 9:
                break;
            case 0:
                if(msgEntity.diag_stu == 11 || TextUtils.isEmpty(msgEntity.diag_id))
                {
                    msgEntity.state = 0;
                    return;
                }
                break;
            default:
                msgEntity.state = 0;
                return;
        }
        msgEntity.state = 1;
    }

    @Override
    public void processIncomeGlobalMsg(Map<String, Object> glMsg)
    {
        // Only logs each global message type; no entry changes any state.
        for(Map.Entry<String, Object> entry : glMsg.entrySet())
        {
            String msgType = entry.getKey();
            LogUtils.d(TAG, "IncomeCharMsgProcessor-->>processIncomeGlobalMsg-->>msgType="+msgType);
            "presence".equals(msgType);
        }
    }

    @Override
    public boolean acceptResendPacket(Packet packet)
    {
        // Resending requires a non-null packet with an id, and never applies to auth or heartbeat
        // packets, which are rebuilt rather than replayed.
        return packet != null  && !TextUtils.isEmpty(packet.id) && !packet.type.equals("auth")
                && !packet.type.equals("client_heartbeat");
    }

    @Override
    public void processSendPacket(Object packet)
    {
        // Both processors expect a BaseMessage, so any other object fails the cast.
        mSendProcessor.processPacket((BaseMessage)packet);
    }

    @Override
    public void processReceivedPacket(Object packet)
    {
        mReceivedProcessor.processPacket((BaseMessage)packet);
    }

    @Override
    public boolean doActionCheckAuthResult(UserInfo user, Object msg)
    {
        // Returns false for anything other than an auth_result. On success it copies aid and the
        // lower-cased pin into user, and sets the switch-app fields only when a typed body is
        // present.
        if(msg instanceof auth_result)
        {
            auth_result packet = (auth_result) msg;
            user.aid = packet.aid;
            user.pin = packet.to.pin.toLowerCase();//项目中，pin统一以小写格式存储

            auth_result.Body body = null;
            if(packet.mBody!=null&&packet.mBody instanceof auth_result.Body)
            {
                body =  (auth_result.Body)packet.mBody;

                // A non-empty bindUid records the other account and sets switchApp to 1; an empty
                // one clears both, so a stale value from an earlier login does not persist.
                if(!TextUtils.isEmpty(body.bindUid))//需要切换登录app
                {
                    user.otherPin = body.bindUid;
                    user.switchApp = 1;
                }
                else
                {
                    user.otherPin = null;
                    user.switchApp = 0;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public Object doActionAuth(UserInfo user, int authtimeout) throws InterruptedException
    {
        auth mAuthMsgOrg = null;
        // An existing aid re-authenticates with aid and pin; without one, the login uses pin and
        // password plus a network label.
        if(user.aid != null)
        {
            mAuthMsgOrg = (auth) MessageFactory.createTcpUpAuthMsg(mCoreContext.getContext(), user.aid, user.pin, user.presence, TelephoneUtils.getVersionName(mCoreContext.getContext()));
        }
        else
        {
            String ACCESS_TYPE_MODE = "";
            String ACCESS_TYPE = NetworkUtils.getNetworkClass(App.getAppContext());
            // Maps the network class to wifi, 2G, 3G or 4G; any other class, unknown ones
            // included, becomes internet.
            if(ACCESS_TYPE.equals("ACCESS_TYPE_WIFI"))
            {
                ACCESS_TYPE_MODE = "wifi";
            }
            else if(ACCESS_TYPE.equals("ACCESS_TYPE_2G"))
            {
                ACCESS_TYPE_MODE = "2G";
            }
            else if(ACCESS_TYPE.equals("ACCESS_TYPE_3G"))
            {
                ACCESS_TYPE_MODE = "3G";
            }
            else if(ACCESS_TYPE.equals("ACCESS_TYPE_4G"))
            {
                ACCESS_TYPE_MODE = "4G";
            }
            else
            {
                ACCESS_TYPE_MODE = "internet";
            }
            mAuthMsgOrg = (auth) MessageFactory.createTcpUpAuthMsg(mCoreContext.getContext(), user.pin, user.pwd, user.presence, null, ACCESS_TYPE_MODE, TelephoneUtils.getVersionName(mCoreContext.getContext()));
        }

        // The collector is registered before auth is sent, so a fast reply cannot arrive unseen.
        // It accepts any auth_result, or a failure whose body type is auth.
        PacketCollector collector = mCoreContext.createPacketCollector(new IPacketFilter() {
            @Override
            public boolean accept(Object packet) {
                BaseMessage basePacket = (BaseMessage) packet;
                if (basePacket.type.equals("auth_result")) {
                    return true;
                } else if (basePacket.type.equals("failure") && basePacket instanceof failure) {
                    failure _auth_result = (failure) basePacket;
                    failure.Body body = (failure.Body) (_auth_result).mBody;
                    if (body.type.equals("auth")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // Without a collector no auth is sent and the method returns null.
        if(collector == null)
        {
            return null;
        }

        BaseMessage rsp = null;
        // The global current user is switched before sending, so code reading MyInfo.mMy, such as
        // getHeartbeatObject, sees the new user from here on.
        MyInfo.mMy = user;
        try
        {
            mCoreContext.sendPacket(mAuthMsgOrg);
            // Waits up to authtimeout for a matching reply. The finally block cancels the
            // collector even when the wait is interrupted.
            rsp = (BaseMessage) collector.nextResult(authtimeout);
        }
        finally
        {
            collector.cancel();
        }
        return rsp;
    }

    /**
     * Reports the result of the thread-based thumbnail download: status is 0, or -1 when writing
     * the file failed, and entity is the message that was passed in.
     */
    public interface DownloadImgCallback {
        void onComplete(int status, TbChatMessages entity);
    }
}
