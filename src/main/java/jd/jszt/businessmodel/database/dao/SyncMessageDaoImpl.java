/*
 * Keeps a queue of sync messages in the sync_message_cache table. A batch is written in one
 * transaction, the whole table can be read back, and rows are removed one at a time by id or all
 * at once. All methods reach the database through ConversationDatabaseHelper, so create() must
 * have run. The batch save logs its failures, and the other methods drop theirs without a trace.
 */
package jd.jszt.businessmodel.database.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jd.jszt.businessmodel.database.ConversationDatabaseHelper;
import jd.jszt.businessmodel.database.table.DbSyncMsg;
import jd.jszt.jimcommonsdk.log.LogProxy;

public class SyncMessageDaoImpl {

    /**
     * 批量保存同步消息
     */
    public static void saveSyncMsgs(ArrayList<DbSyncMsg> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Stays null until beginTransaction has returned, so the finally block only ends a
        // transaction that was actually begun.
        SQLiteDatabase transactionDb = null;
        try {
            // getInstance() is null before create(), which makes this line throw; the catch logs
            // it and nothing is written.
            SQLiteDatabase writableDb = ConversationDatabaseHelper.getInstance().getWritableDatabase();
            writableDb.beginTransaction();
            transactionDb = writableDb;
            for (DbSyncMsg perchat : list) {

                ContentValues value = new ContentValues();
                // The caller's id goes into the AUTOINCREMENT column, and a null id lets SQLite
                // assign one. If the id already exists, insert returns -1 instead of throwing, so
                // that row is skipped and the rest of the batch still commits.
                value.put("id", perchat.id);
                value.put("seqId", perchat.seqId);
                value.put("type", perchat.type);
                value.put("msg", perchat.msg);
                ConversationDatabaseHelper.getDatabase().insert("sync_message_cache", null, value);

            }
            // Reached only if the loop finished without an exception; otherwise endTransaction
            // discards every row of the batch.
            transactionDb.setTransactionSuccessful();
        } catch (Exception e) {
            LogProxy.e("SyncMessageDaoImpl", e.toString());
        } finally {
            if (transactionDb != null) {
                try {
                    transactionDb.endTransaction();
                } catch (Exception e) {
                    LogProxy.e("SyncMessageDaoImpl", e.toString());
                }
            }
        }
    }

    public static List<DbSyncMsg> getSyncMsgs() {
        Cursor cursor = null;
        // SELECT * returns the columns in table order (id, seqId, type, msg), which the reads by
        // index below depend on.
        String sql = String.format("SELECT * FROM %s ", "sync_message_cache");
        List<DbSyncMsg> tempList = null;
        try {
            SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
            cursor = db.rawQuery(sql, null);
            // Returns null, not an empty list, when the table is empty or the query fails.
            if (cursor != null && cursor.getCount() > 0) {
                tempList = new ArrayList<DbSyncMsg>();
                while (cursor.moveToNext()) {
                    DbSyncMsg data = new DbSyncMsg();
                    // The integer id is read as a string, the same form that delele(id) takes to
                    // remove the row later.
                    data.id = cursor.getString(0);
                    data.seqId = cursor.getString(1);
                    data.type = cursor.getString(2);
                    data.msg = cursor.getString(3);
                    tempList.add(data);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tempList;
    }

    public static void delele(String id) {
        String sql = String.format("DELETE FROM %s where id = ? ", "sync_message_cache");
        try {
            SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
            db.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
        }
    }

    /**
     * Called without an id, this overload empties the whole table.
     */
    public static void delele() {
        String sql = String.format("DELETE FROM %s ", "sync_message_cache");
        try {
            SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

}
