/* Stand-in for the vendor IM core's chat message store (JSZT): message beans as JSON rows of the chatMessage table
   of the local database, with the columns that history, read state and @-me queries use. */
package jd.jszt.businessmodel.database.dao;

import android.content.ContentValues;

import com.google.gson.JsonElement;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jd.jszt.businessmodel.database.ConversationDatabaseHelper;
import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.EmojiMsgBean;
import jd.jszt.chatmodel.bean.FileMsgBean;
import jd.jszt.chatmodel.bean.ImageMsgBean;
import jd.jszt.chatmodel.bean.SystemMsgBean;
import jd.jszt.chatmodel.bean.TemplateCardBean;
import jd.jszt.chatmodel.bean.TextMsgBean;
import jd.jszt.chatmodel.bean.VideoMsgBean;
import jd.jszt.chatmodel.bean.VoiceMsgBean;
import jd.jszt.jimcommonsdk.json.JsonProxy;

public class ChatMessageDaoImpl {
    /** Message kinds: the packet body type and the stored type column is the index. */
    public static final String[] KINDS = {"text", "image", "voice", "video", "file", "emoji", "sys", "template", "base"};
    private static final Class<?>[] CLASSES = {TextMsgBean.class, ImageMsgBean.class, VoiceMsgBean.class,
            VideoMsgBean.class, FileMsgBean.class, EmojiMsgBean.class, SystemMsgBean.class, TemplateCardBean.class,
            BaseMsgBean.class};
    private static final String COLUMNS = "msg, type FROM chatMessage";

    public static int kindOf(BaseMsgBean bean) {
        for (int i = 0; i < CLASSES.length; i++) {
            if (CLASSES[i] == bean.getClass()) {
                return i;
            }
        }
        return CLASSES.length - 1;
    }

    public static BaseMsgBean fromJson(String kind, JsonElement json) {
        int i = java.util.Arrays.asList(KINDS).indexOf(kind);
        return (BaseMsgBean) JsonProxy.instance().gson().fromJson(json, CLASSES[i < 0 ? CLASSES.length - 1 : i]);
    }

    /** Stores a new row; false when there is no database or the row is rejected. */
    public static boolean save(BaseMsgBean bean, boolean atMe) {
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db == null) {
            return false;
        }
        ContentValues v = values(bean);
        v.put("msgId", bean.msgParam.msgId);
        v.put("sessionId", bean.msgParam.sessionId);
        v.put("sender", bean.msgParam.sender);
        v.put("senderApp", bean.msgParam.senderApp);
        v.put("receiver", bean.msgParam.receiver);
        v.put("receiverApp", bean.msgParam.receiverApp);
        v.put("gid", bean.msgParam.gid);
        v.put("msgType", kindOf(bean));
        v.put("type", kindOf(bean));
        v.put("flag", atMe ? 1 : 0);
        for (String c : new String[]{"reserve3", "sentTimestamp", "expire", "readTime", "tState"}) {
            v.put(c, 0);
        }
        return db.insert("chatMessage", null, v) != -1;
    }

    /** Rewrites a stored message after a change of state, mid, read state or paths. */
    public static void update(BaseMsgBean bean) {
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            ContentValues v = values(bean);
            db.execSQL("UPDATE chatMessage SET msg = ?, mid = ?, timestamp = ?, state = ?, readState = ?, failureBody = ? WHERE msgId = ?",
                    new Object[]{v.get("msg"), v.get("mid"), v.get("timestamp"), v.get("state"), v.get("readState"),
                            bean.failureBody, bean.msgParam.msgId});
        }
    }

    private static ContentValues values(BaseMsgBean bean) {
        ContentValues v = new ContentValues();
        v.put("msg", JsonProxy.instance().toJson(bean));
        v.put("mid", bean.msgParam.mid);
        v.put("timestamp", bean.msgParam.timestamp);
        v.put("state", bean.msgParam.state);
        v.put("readState", bean.msgParam.readState);
        v.put("failureBody", bean.failureBody);
        return v;
    }

    public static void delete(String msgId) {
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            db.execSQL("DELETE FROM chatMessage WHERE msgId = ?", new Object[]{msgId});
        }
    }

    public static BaseMsgBean find(String msgId) {
        List<BaseMsgBean> list = query("SELECT " + COLUMNS + " WHERE msgId = ?", msgId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Up to limit messages of the session older than the one with beforeMsgId (all when null), newest first. */
    public static ArrayList<BaseMsgBean> page(String sessionId, String beforeMsgId, int limit) {
        String sql = "SELECT " + COLUMNS + " WHERE sessionId = ? AND id < COALESCE((SELECT id FROM chatMessage WHERE msgId = ?), "
                + Long.MAX_VALUE + ") ORDER BY id DESC LIMIT " + limit;
        return query(sql, sessionId, beforeMsgId == null ? "" : beforeMsgId);
    }

    /** Messages of the session older than timestamp down to mid minMid, newest first. */
    public static ArrayList<BaseMsgBean> pageDownTo(String sessionId, long timestamp, long minMid) {
        return query("SELECT " + COLUMNS + " WHERE sessionId = ? AND timestamp < ? AND mid >= ? ORDER BY id DESC",
                sessionId, String.valueOf(timestamp <= 0 ? Long.MAX_VALUE : timestamp), String.valueOf(minMid));
    }

    public static ArrayList<BaseMsgBean> images(String sessionId) {
        return query("SELECT " + COLUMNS + " WHERE sessionId = ? AND type = 1 AND state != 2 ORDER BY id", sessionId);
    }

    /** Count and oldest mid of the unread messages of the session that @ the user. */
    public static long[] unreadAtMe(String sessionId) {
        long[] r = new long[2];
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            Cursor c = db.rawQuery("SELECT COUNT(*), MIN(mid) FROM chatMessage WHERE sessionId = ? AND flag = 1 AND readState = 0",
                    new String[]{sessionId});
            if (c.moveToNext()) {
                r[0] = c.getLong(0);
                r[1] = c.getLong(1);
            }
            c.close();
        }
        return r;
    }

    /** Marks the received messages of the session as read: their beans and the readState column. */
    public static void markRead(String sessionId) {
        for (BaseMsgBean b : query("SELECT " + COLUMNS + " WHERE sessionId = ? AND readState = 0", sessionId)) {
            b.msgParam.readState = 1;
            b.msgParam.readTime = System.currentTimeMillis();
            update(b);
        }
    }

    private static ArrayList<BaseMsgBean> query(String sql, String... args) {
        ArrayList<BaseMsgBean> list = new ArrayList<>();
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            Cursor c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                list.add((BaseMsgBean) JsonProxy.instance().gson().fromJson(c.getString(0), CLASSES[c.getInt(1)]));
            }
            c.close();
        }
        return list;
    }
}
