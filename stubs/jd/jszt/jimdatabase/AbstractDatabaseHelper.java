/* Stand-in for the vendor IM core's database helper base (JSZT): one SQLite file per helper, opened through
   android.database.sqlite, created and upgraded by the subclass. */
package jd.jszt.jimdatabase;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class AbstractDatabaseHelper {
    private final Context context;
    private final File file;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public AbstractDatabaseHelper(Context context, String name, String path, int version) {
        this.context = context;
        this.file = path == null ? context.getDatabasePath(name) : new File(path, name);
        file.getParentFile().mkdirs();
        helper = new SQLiteOpenHelper(context, file.getPath(), null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                AbstractDatabaseHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                AbstractDatabaseHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            database = new SQLiteDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }

    /** Copies the database file next to itself, as "<file>.bak". */
    public static void copyDb(AbstractDatabaseHelper h) {
        if (h == null) {
            return;
        }
        try {
            Files.copy(h.file.toPath(), new File(h.file.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteDb(AbstractDatabaseHelper h) {
        h.close();
        h.context.deleteDatabase(h.file.getPath());
    }

    public static class Builder {
        private final Context context;
        private final Class<? extends AbstractDatabaseHelper> clazz;
        private final int version;
        private final Configuration configuration;

        public Builder(Context context, Class<? extends AbstractDatabaseHelper> clazz, int version, Configuration configuration) {
            this.context = context;
            this.clazz = clazz;
            this.version = version;
            this.configuration = configuration;
        }

        /** Builds the helper through its (Context, name, path, version) constructor; the name is its DATABASE_NAME. */
        public AbstractDatabaseHelper create() {
            try {
                String name = (String) clazz.getField("DATABASE_NAME").get(null);
                return clazz.getConstructor(Context.class, String.class, String.class, int.class)
                        .newInstance(context, name, configuration == null ? null : configuration.path, version);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public static class Configuration {
            /** Folder of the database file; null for the app's database folder. */
            public final String path;

            public Configuration(String path) {
                this.path = path;
            }
        }
    }
}
