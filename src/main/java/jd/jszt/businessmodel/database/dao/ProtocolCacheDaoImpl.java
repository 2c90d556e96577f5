/*
 * Saves, lists, checks and removes cached protocol packets in the protocol_cache table, keyed by
 * msgId and grouped by a type string. Every method gets its handle from
 * ConversationDatabaseHelper.getDatabase(), so the helper must already exist. Any exception,
 * including the one from a null handle before creation, is swallowed and becomes -1, null, false
 * or no action.
 */
package jd.jszt.businessmodel.database.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jd.jszt.businessmodel.database.ConversationDatabaseHelper;
import jd.jszt.businessmodel.database.table.DbProtocolCache;

public class ProtocolCacheDaoImpl {

    /**
     * 保存协议缓存
     */
    public static long saveProtoCache(DbProtocolCache data) {
        try {
            ContentValues value = new ContentValues();
            value.put("msgId", data.msgId);
            value.put("type", data.type);
            value.put("packet", data.packet);

            value.put("reserve1", data.reserve1);
            value.put("reserve2", data.reserve2);
            value.put("reserve3", data.reserve3);

            SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
            // Returns the new row id, or -1 either from insert itself or from the catch below.
            return db.insert("protocol_cache", null, value);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 根据协议类型查询协议缓存
     */
    public static List<DbProtocolCache> getCacheListByType(String type) {
        // Only three columns are selected, so the reserve fields of the returned objects keep
        // their defaults.
        String sql = String.format("SELECT msgId, type, packet FROM %s WHERE type = ?", "protocol_cache");

        Cursor cursor = null;
        List<DbProtocolCache> tempList = null;
        try {
            SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
            cursor = db.rawQuery(sql, new String[]{type});
            // With no matching rows the method returns null rather than an empty list, so callers
            // must check for null.
            if (cursor != null && cursor.getCount() > 0) {
                tempList = new ArrayList<DbProtocolCache>();
                while (cursor.moveToNext()) {
                    DbProtocolCache data = new DbProtocolCache();
                    data.msgId = cursor.getString(0);
                    data.type = cursor.getString(1);
                    data.packet = cursor.getString(2);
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

    /**
     * 删除协议缓存
     */
    public static void delCacheProtocol(String msgId) {
        try {
            // Removes every row with this msgId, since msgId has no unique index in this table.
            String sql = String.format("DELETE FROM %s WHERE msgId = ?", "protocol_cache");

            SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
            db.execSQL(sql, new Object[]{msgId});
        } catch (Exception e) {
        }
    }

    public static boolean existCache(String msgId) {
        boolean state = false;
        Cursor cursor = null;
        String sql = String.format("SELECT id FROM %s WHERE msgId = ?", "protocol_cache");

        try {
            SQLiteDatabase db = ConversationDatabaseHelper.getDatabase();
            cursor = db.rawQuery(sql, new String[]{msgId});
            if (cursor != null && cursor.getCount() > 0) {
                // AUTOINCREMENT ids start at 1, so any row found passes the > 0 check; with no
                // row, or on an error, the result stays false.
                if (cursor.moveToNext() && cursor.getLong(0) > 0) {
                    state = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return state;
    }

}
