/*
 * Builds and holds one shared helper for the chat database and defines its schema. create() must
 * run first, because getDatabase() and getInstance() return null until it has, and the DAO classes
 * get their connection through getDatabase(). onCreate lays out the message, session, contact,
 * protocol-cache, emoji and sync-cache tables with their indexes on a new database. onUpgrade
 * reapplies the later additions to an existing one. closeDb() and deleteDb() drop the held helper
 * so that a later create() builds a new one.
 */
package jd.jszt.businessmodel.database;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;

import jd.jszt.jimcommonsdk.log.LogProxy;
import jd.jszt.jimdatabase.AbstractDatabaseHelper;

public class ConversationDatabaseHelper extends AbstractDatabaseHelper {
    private static final String TAG = "ConversationDatabaseHelper";
    /**
     * 数据库最大版本号,每次修改表结构,增加版本号
     */
    private final static int DATABASE_VERSION = 4;
    public final static String DATABASE_NAME = "chat";

    /**
     * Set by create() and cleared by closeDb() and deleteDb(); every static accessor reads it, so
     * null here means no database is open.
     */
    private static ConversationDatabaseHelper sInstance;

    /**
     * Returns a writable handle from the held helper, or null before create() or after a close or
     * delete; the DAOs call methods on the result without checking it, so a null ends up as an
     * exception inside their catch blocks.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sInstance != null) {
            return sInstance.getWritableDatabase();
        } else {
            return null;
        }
    }

    /**
     * Only the first call builds the helper through the Builder with this class and
     * DATABASE_VERSION; later calls return that same instance and do not use their context or
     * configuration, until closeDb() or deleteDb() clears it.
     */
    public static ConversationDatabaseHelper create(Context context, Builder.Configuration configuration) {
        synchronized (ConversationDatabaseHelper.class) {
            if (sInstance == null) {
                synchronized (ConversationDatabaseHelper.class) {
                    if (sInstance == null) {
                        Builder builder = new Builder(context, ConversationDatabaseHelper.class, DATABASE_VERSION, configuration);
                        // The cast relies on the Builder producing an instance of the class it was
                        // handed.
                        sInstance = (ConversationDatabaseHelper) builder.create();
                    }
                }
            }
            return sInstance;
        }
    }

    public static synchronized ConversationDatabaseHelper getInstance() {
        return sInstance;
    }

    /**
     * Takes the name, path and version chosen outside this class and only forwards them to the
     * base helper.
     */
    public ConversationDatabaseHelper(Context context, String databaseName, String path, int databaseVersion) {
        super(context, databaseName, path, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // All statements share one try, so if one throws, the statements after it are skipped and
        // the failure is only logged, which leaves the tables created up to that point.
        try {
            //创建聊天记录表
            db.execSQL("CREATE TABLE IF NOT EXISTS `chatMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, `msgId` TEXT, `msgType` INTEGER NOT NULL, `mid` INTEGER NOT NULL, `sessionId` TEXT COLLATE NOCASE, `msg` TEXT, `timestamp` INTEGER NOT NULL, `sentTimestamp` INTEGER NOT NULL, `gid` TEXT, `sender` TEXT COLLATE NOCASE, `senderApp` TEXT COLLATE NOCASE, `receiver` TEXT COLLATE NOCASE, `receiverApp` TEXT COLLATE NOCASE, `ext` TEXT, `expire` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, `tState` INTEGER NOT NULL, `state` INTEGER NOT NULL, `readState` INTEGER NOT NULL, `search` TEXT COLLATE NOCASE, `type` INTEGER NOT NULL, `venderId` TEXT, `entry` TEXT, `groupId` TEXT, `param` TEXT, `chatinfo` TEXT, `keyWordPrompt` TEXT, `urlPromptMap` TEXT, `contentTranslate` TEXT, `actionCode` TEXT, `flag` INTEGER NOT NULL, `failureBody` TEXT)");
            // Unique on the (msgId, mid) pair, so SQLite rejects a second row with the same pair.
            db.execSQL("CREATE UNIQUE INDEX `ncm_idx01` ON `chatMessage` (`msgId`, `mid`)");
            db.execSQL("CREATE  INDEX `ncm_idx02` ON `chatMessage` (`sessionId`, `state`, `mid`)");
            db.execSQL("CREATE  INDEX `ncm_idx03` ON `chatMessage` (`sessionId`, `mid`)");
            db.execSQL("CREATE  INDEX `ncm_idx04` ON `chatMessage` (`sessionId`, `state`)");
            db.execSQL("CREATE  INDEX `ncm_idx06` ON `chatMessage` (`msgId`)");
            db.execSQL("CREATE  INDEX `ncm_idx07` ON `chatMessage` (`sessionId`, `mid`)");
            //创建聊天会话表
            db.execSQL("CREATE TABLE IF NOT EXISTS `recent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, `sessionId` TEXT COLLATE NOCASE, `tPin` TEXT COLLATE NOCASE, `tApp` TEXT COLLATE NOCASE, `type` INTEGER NOT NULL, `name` TEXT, `avatar` TEXT, `msgId` TEXT, `draft` TEXT, `mid` INTEGER NOT NULL, `maxReadMid` INTEGER NOT NULL, `lastMid` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `sortTimestamp` INTEGER NOT NULL, `opt` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `content` TEXT, `state` INTEGER NOT NULL, `mediaState` INTEGER NOT NULL, `venderId` TEXT)");
            // A unique sessionId keeps one recent-conversation row per session; with COLLATE
            // NOCASE, ids that differ only in letter case count as the same.
            db.execSQL("CREATE UNIQUE INDEX `rc_idx01` ON `recent` (`sessionId`)");
            //创建联系人信息表
            db.execSQL("CREATE TABLE IF NOT EXISTS `contactinfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, `uid` TEXT COLLATE NOCASE, `app` TEXT COLLATE NOCASE, `name` TEXT, `avatar` TEXT, 'contactType' INTEGER NOT NULL)");
            // One contact row per (uid, app) pair, compared without regard to letter case.
            db.execSQL("CREATE UNIQUE INDEX `ci_idx01` ON `contactinfo` (`uid`, `app`)");
            db.execSQL("CREATE  INDEX `ci_idx02` ON `contactinfo` (`uid`)");
            //创建协议缓存表
            db.execSQL("CREATE TABLE IF NOT EXISTS `protocol_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, `msgId` TEXT COLLATE NOCASE, `type` TEXT COLLATE NOCASE, `packet` TEXT)");
            //表情table
            db.execSQL("CREATE TABLE IF NOT EXISTS 'emojitab' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, 'tabId' INTEGER, 'version' TEXT, 'imgUrl' TEXT, 'tabUrl' TEXT, 'imgPath' TEXT, 'zipUrl' TEXT, 'name' TEXT, 'md5' TEXT, 'descr' TEXT)");
            //表情
            db.execSQL("CREATE TABLE IF NOT EXISTS 'emoji' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, 'tabId' INTEGER, 'url' TEXT, 'path' TEXT, 'name' TEXT, 'desc' TEXT, 'emojiId' TEXT)");
            // This table has no reserve columns, and SyncMessageDaoImpl reads its columns by
            // position in this order: id, seqId, type, msg.
            db.execSQL("CREATE TABLE IF NOT EXISTS 'sync_message_cache' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seqId` TEXT, `type` TEXT,'msg' TEXT)");
        } catch (Exception e) {
            LogProxy.e(TAG, "onCreate: ", e);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every step below runs whatever oldVersion is, and each sits in its own try so that one
        // failure does not stop the rest.
        super.onUpgrade(db, oldVersion, newVersion);

        try {
            // IF NOT EXISTS makes this a no-op when the table already exists, so running the
            // upgrade again does no harm.
            db.execSQL("CREATE TABLE IF NOT EXISTS 'emojitab' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, 'tabId' INTEGER, 'version' TEXT, 'imgUrl' TEXT, 'tabUrl' TEXT, 'imgPath' TEXT, 'zipUrl' TEXT, 'name' TEXT, 'md5' TEXT, 'descr' TEXT)");
        } catch (Exception e) {
            LogProxy.e(TAG, "update create emojitab err", e);
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS 'emoji' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reserve1` TEXT, `reserve2` TEXT, `reserve3` INTEGER NOT NULL, 'tabId' INTEGER, 'url' TEXT, 'path' TEXT, 'name' TEXT, 'desc' TEXT, 'emojiId' TEXT)");
        } catch (Exception e) {
            LogProxy.e(TAG, "update create emoji err", e);
        }

        try {
            LogProxy.d(TAG, " oldVersion: " + oldVersion + " newVersion: " + newVersion + "  add failureBody  ");
            // SQLite has no ADD COLUMN IF NOT EXISTS, so on a table that already has failureBody
            // this throws a duplicate-column error, which is logged below and ignored.
            String sql = "ALTER TABLE chatMessage ADD failureBody TEXT ";
            db.execSQL(sql);
        } catch (Exception e) {
            LogProxy.e(TAG, " oldVersion: " + oldVersion + " newVersion: " + newVersion + "  add failureBody failed  ");
        }

        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS 'sync_message_cache' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seqId` TEXT, `type` TEXT,'msg' TEXT)");
        } catch (Exception e) {
            LogProxy.e(TAG, " oldVersion: " + oldVersion + " newVersion: " + newVersion + "  add  sync_message_cache ");
        }

    }

    public static void copyDb() {
        // Passes the held helper, which is null if none has been created, to the inherited copyDb.
        copyDb(sInstance);
    }

    public static void closeDb() {
        if (sInstance != null) {
            sInstance.close();
            // Clearing the reference makes getDatabase() return null and lets a later create()
            // build a new helper.
            sInstance = null;
        }
    }

    public static void deleteDb() {
        if (sInstance != null) {
            // As in closeDb(), clearing the reference after deletion makes the next create() build
            // a new helper instead of returning the deleted one.
            deleteDb(sInstance);
            sInstance = null;
        }
    }
}
