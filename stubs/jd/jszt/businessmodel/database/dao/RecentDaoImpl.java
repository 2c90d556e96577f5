/* Stand-in for the vendor IM core's conversation store (JSZT): one row of the recent table per session, with the
   last message, unread count and mute option. */
package jd.jszt.businessmodel.database.dao;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import jd.jszt.businessmodel.database.ConversationDatabaseHelper;
import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.TextMsgBean;
import jd.jszt.im.model.Conversation;

public class RecentDaoImpl {

    private static SQLiteDatabase ensure(String sessionId) {
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            db.execSQL("INSERT OR IGNORE INTO recent (reserve3, sessionId, type, mid, maxReadMid, lastMid, timestamp, sortTimestamp, opt, unreadCount, state, mediaState) "
                    + "VALUES (0, ?, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)", new Object[]{sessionId});
        }
        return db;
    }

    /** Makes msg the session's last message; a received unread message adds one to the unread count. */
    public static void touch(BaseMsgBean msg, String peer, boolean unread) {
        SQLiteDatabase db = ensure(msg.msgParam.sessionId);
        if (db != null) {
            String content = msg instanceof TextMsgBean ? ((TextMsgBean) msg).content
                    : "[" + ChatMessageDaoImpl.KINDS[ChatMessageDaoImpl.kindOf(msg)] + "]";
            db.execSQL("UPDATE recent SET tPin = ?, msgId = ?, mid = ?, lastMid = ?, timestamp = ?, sortTimestamp = ?, content = ?, state = ?, "
                            + "type = ?, unreadCount = unreadCount + ? WHERE sessionId = ?",
                    new Object[]{peer, msg.msgParam.msgId, msg.msgParam.mid, msg.msgParam.mid, msg.msgParam.timestamp,
                            msg.msgParam.timestamp, content, msg.msgParam.state, msg.requestData == null ? 0 : msg.requestData.sessionType,
                            unread ? 1 : 0, msg.msgParam.sessionId});
        }
    }

    /** Keeps the state of the session's last message up to date. */
    public static void setState(String msgId, int state) {
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            db.execSQL("UPDATE recent SET state = ? WHERE msgId = ?", new Object[]{state, msgId});
        }
    }

    public static void clearUnread(String sessionId) {
        SQLiteDatabase db = ensure(sessionId);
        if (db != null) {
            db.execSQL("UPDATE recent SET unreadCount = 0 WHERE sessionId = ?", new Object[]{sessionId});
        }
    }

    public static void setMuted(String sessionId, boolean muted) {
        SQLiteDatabase db = ensure(sessionId);
        if (db != null) {
            db.execSQL("UPDATE recent SET opt = ? WHERE sessionId = ?", new Object[]{muted ? 1 : 0, sessionId});
        }
    }

    public static boolean isMuted(String sessionId) {
        Conversation c = get(sessionId);
        return c != null && c.isMuted();
    }

    /** Sum of the unread counts of the sessions that are not muted. */
    public static int unreadTotal() {
        int total = 0;
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            Cursor c = db.rawQuery("SELECT SUM(unreadCount) FROM recent WHERE opt = 0", null);
            if (c.moveToNext()) {
                total = c.getInt(0);
            }
            c.close();
        }
        return total;
    }

    public static Conversation get(String sessionId) {
        Conversation conversation = null;
        SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
        if (db != null) {
            Cursor c = db.rawQuery("SELECT sessionId, avatar, tPin, content, timestamp, sortTimestamp, opt, draft, unreadCount, state, msgId "
                    + "FROM recent WHERE sessionId = ?", new String[]{sessionId});
            if (c.moveToNext()) {
                conversation = new Conversation(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4),
                        c.getLong(5), c.getInt(6) == 1, ChatMessageDaoImpl.unreadAtMe(sessionId)[0] > 0, c.getString(7) != null,
                        c.getInt(8), c.getInt(9), c.getString(10) == null ? null : ChatMessageDaoImpl.find(c.getString(10)));
            }
            c.close();
        }
        return conversation;
    }
}
