/* Stand-in for WCDB's database (no registry serves WCDB and its native library can't load here): the members the
   IM store calls, over android.database.sqlite. */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

public final class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    /**
     * Wraps an open Android database; WCDB's own class has no public constructor and opens
     * databases through static methods.
     */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new WcdbCursor(db.rawQuery(sql, selectionArgs));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    private static final class WcdbCursor extends CursorWrapper implements Cursor {
        WcdbCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
