/* Stand-in for the vendor IM core's chat model (JSZT): one open chat page. It builds the message beans the page
   sends and hands them to the in-process core, pages history newest first from the local store, keeps the session
   read while the page is resumed, and downloads attachments from a local file or a URL. */
package jd.jszt.chatmodel.business;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import jd.jszt.businessmodel.database.dao.ChatMessageDaoImpl;
import jd.jszt.businessmodel.database.dao.RecentDaoImpl;
import jd.jszt.chatmodel.bean.AtUser;
import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.EmojiMsgBean;
import jd.jszt.chatmodel.bean.ImageMsgBean;
import jd.jszt.chatmodel.bean.MsgParamBean;
import jd.jszt.chatmodel.bean.TemplateCardBean;
import jd.jszt.chatmodel.bean.TextMsgBean;
import jd.jszt.chatmodel.bean.VideoMsgBean;
import jd.jszt.chatmodel.bean.VoiceMsgBean;
import jd.jszt.chatmodel.define.ChatViewInput;
import jd.jszt.chatmodel.define.RequestData;
import jd.jszt.chatmodel.service.IChatDownloadListener;
import jd.jszt.chatmodel.service.IChatViewListener;
import jd.jszt.chatmodel.service.IDelCallback;
import jd.jszt.chatmodel.service.ISendMsgCallback;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;

public class ChatViewModelImpl {
    private static final int PAGE = 20;
    private ChatViewInput input;
    private IChatViewListener listener;
    private boolean resumed;
    private long minUnreadAtMeMid;

    private static NotificationServiceImpl core() {
        return NotificationServiceImpl.core();
    }

    public IChatViewListener listener() {
        return listener;
    }

    public String sessionId() {
        return input.sessionId;
    }

    public boolean isResumed() {
        return resumed;
    }

    /** Opens the chat: the unread @-me count (taken before the page's resume marks the session read), then the newest page of history. */
    public void initChat(ChatViewInput input, IChatViewListener listener) {
        this.input = input;
        this.listener = listener;
        core().open(this);
        long[] atMe = ChatMessageDaoImpl.unreadAtMe(input.sessionId);
        core().post(() -> {
            minUnreadAtMeMid = atMe[0] > 0 ? atMe[1] : 0;
            if (atMe[0] > 0) {
                listener.onShowAtMsgTipPanel((int) atMe[0]);
            }
            listener.onInitFinish(ChatMessageDaoImpl.page(input.sessionId, null, PAGE));
        });
    }

    public void setChatViewInput(ChatViewInput input) {
        this.input = input;
    }

    /** The page of history older than from (the newest page when from is null), newest first. */
    public void loadMoreMsg(BaseMsgBean from) {
        String before = from == null || from.msgParam == null ? null : from.msgParam.msgId;
        core().post(() -> {
            ArrayList<BaseMsgBean> page = ChatMessageDaoImpl.page(input.sessionId, before, PAGE + 1);
            boolean more = page.size() > PAGE;
            if (more) {
                page.remove(PAGE);
            }
            listener.onLoadResult(more, page);
        });
    }

    /** History older than timestamp down to the oldest unread message that @ the user. */
    public void goMinUnReadAtMeMsg(long timestamp) {
        core().post(() -> {
            ArrayList<BaseMsgBean> page = ChatMessageDaoImpl.pageDownTo(input.sessionId, timestamp, minUnreadAtMeMid);
            boolean more = !page.isEmpty() && !ChatMessageDaoImpl.page(input.sessionId,
                    page.get(page.size() - 1).msgParam.msgId, 1).isEmpty();
            listener.onLoadResult(more, page);
        });
    }

    public long getMinUnreadAtmeMid() {
        return minUnreadAtMeMid;
    }

    public void sendText(String text, HashMap<String, Object> params, ISendMsgCallback callback) {
        sendText(text, null, params, callback);
    }

    public void sendText(String text, ArrayList<AtUser> atUsers, HashMap<String, Object> params, ISendMsgCallback callback) {
        TextMsgBean msg = new TextMsgBean();
        msg.content = text;
        msg.atUsers = atUsers;
        send(msg, params, callback);
    }

    /** A template card: nativeId names the card template, content is its payload. */
    public void sendTempleCard(String nativeId, String content, HashMap<String, Object> params, ISendMsgCallback callback) {
        TemplateCardBean msg = new TemplateCardBean();
        msg.nativeId = nativeId;
        msg.content = content;
        send(msg, params, callback);
    }

    /** An image by local path or URL, with an optional thumbnail (scaled image) URL. */
    public void sendImage(String image, String thumbUrl, HashMap<String, Object> params, ISendMsgCallback callback) {
        ImageMsgBean msg = new ImageMsgBean();
        File file = new File(image);
        if (file.isFile()) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image, o);
            msg.imgPath = image;
            msg.imgUrl = Uri.fromFile(file).toString();
            msg.imgWidth = o.outWidth;
            msg.imgHeight = o.outHeight;
            msg.imgSize = file.length();
        } else {
            msg.imgUrl = image;
        }
        msg.thumbUrl = thumbUrl == null ? msg.imgUrl : thumbUrl;
        send(msg, params, callback);
    }

    /** A local image; the in-process core sends the file as it is, original or not. */
    public void sendImage(String path, boolean origin, HashMap<String, Object> params, ISendMsgCallback callback) {
        sendImage(path, (String) null, params, callback);
    }

    public void sendEmoji(String emojiId, ISendMsgCallback callback) {
        EmojiMsgBean msg = new EmojiMsgBean();
        msg.content = emojiId;
        send(msg, null, callback);
    }

    public void sendVoice(String path, long duration, HashMap<String, Object> params, ISendMsgCallback callback) {
        VoiceMsgBean msg = new VoiceMsgBean();
        msg.path = path;
        msg.url = Uri.fromFile(new File(path)).toString();
        msg.duration = duration;
        msg.size = new File(path).length();
        send(msg, params, callback);
    }

    /** A video by local path or URL. */
    public void sendVideo(String video, HashMap<String, Object> params, ISendMsgCallback callback) {
        VideoMsgBean msg = new VideoMsgBean();
        File file = new File(video);
        msg.path = file.isFile() ? video : null;
        msg.url = file.isFile() ? Uri.fromFile(file).toString() : video;
        msg.size = file.length();
        send(msg, params, callback);
    }

    /** An uploaded video: its URL and the URL of its scaled cover. */
    public void sendVideo(String url, String thumbUrl, HashMap<String, Object> params, ISendMsgCallback callback) {
        VideoMsgBean msg = new VideoMsgBean();
        msg.url = url;
        msg.thumbUrl = thumbUrl;
        send(msg, params, callback);
    }

    private void send(BaseMsgBean msg, HashMap<String, Object> params, ISendMsgCallback callback) {
        MsgParamBean p = msg.msgParam = new MsgParamBean();
        p.msgId = UUID.randomUUID().toString();
        p.sessionId = input.sessionId;
        p.gid = input.gid;
        p.receiver = input.to;
        p.receiverApp = TextUtils.isEmpty(input.toApp) ? core().appId() : input.toApp;
        p.sender = core().pin();
        p.senderApp = core().appId();
        p.msgType = ChatMessageDaoImpl.kindOf(msg);
        p.saveDb = true;
        msg.chatInfo = params;
        msg.requestData = new RequestData();
        msg.requestData.sessionId = input.sessionId;
        msg.requestData.sessionType = input.sessionType;
        core().send(msg, callback);
    }

    public void reSendMsg(BaseMsgBean msg, ISendMsgCallback callback) {
        core().send(msg, callback);
    }

    public void sendMsgRevoke(BaseMsgBean msg) {
        core().revoke(input.sessionId, msg.msgParam.msgId);
    }

    /** While the page is resumed its session stays read. */
    public void onChatResume() {
        resumed = true;
        ChatMessageDaoImpl.markRead(input.sessionId);
        RecentDaoImpl.clearUnread(input.sessionId);
        core().conversationChanged(input.sessionId);
    }

    public void onChatStop(String extra) {
        resumed = false;
    }

    public void onChatDestroy(String extra) {
        resumed = false;
        core().close(this);
    }

    public ArrayList<BaseMsgBean> getSessionImages(String sessionId) {
        return ChatMessageDaoImpl.images(sessionId);
    }

    /** Deletes the messages from the store. */
    public void delRemoteMessage(String chatType, String appKey, ArrayList<String> msgIds, IDelCallback callback) {
        if (core().pin() == null) {
            callback.onFailure();
            return;
        }
        for (String msgId : msgIds) {
            ChatMessageDaoImpl.delete(msgId);
        }
        callback.onSuccess();
    }

    /** Copies the attachment from a local path or a URL into the app's files and records the local path on the message. */
    public void downloadAttachment(String msgId, String type, String source, IChatDownloadListener l) {
        File dest = new File(core().context().getFilesDir(), "jim/" + type + "/" + msgId);
        new Thread(() -> {
            try {
                dest.getParentFile().mkdirs();
                URLConnection c = (source.startsWith("/") ? new File(source).toURI().toURL() : new URL(source)).openConnection();
                long total = c.getContentLengthLong();
                long done = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        core().post(() -> l.onProgress(progress));
                    }
                }
                core().post(() -> {
                    BaseMsgBean msg = ChatMessageDaoImpl.find(msgId);
                    if (msg instanceof VoiceMsgBean) {
                        ((VoiceMsgBean) msg).path = dest.getPath();
                    } else if (msg instanceof ImageMsgBean && "thumbnail".equals(type)) {
                        ((ImageMsgBean) msg).thumbPath = dest.getPath();
                    } else if (msg instanceof ImageMsgBean) {
                        ((ImageMsgBean) msg).imgPath = dest.getPath();
                    }
                    if (msg != null) {
                        ChatMessageDaoImpl.update(msg);
                    }
                    l.onComplete(msgId, dest.getPath(), type);
                });
            } catch (IOException | RuntimeException e) {
                core().post(() -> l.onFailure(msgId, String.valueOf(e)));
            }
        }).start();
    }
}
