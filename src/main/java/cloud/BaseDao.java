package cloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A table of the cloud-config database. Table "a" holds the config values: key k, value v (a
 * blob), encoded module name m_n, value count v_c and the config's update time ut.
 */
public abstract class BaseDao {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    protected final SQLiteDatabase db;

    protected BaseDao(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized SQLiteDatabase openDatabase(Context context) {
        if (helper == null || helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "cloud_config.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE a (k TEXT, v BLOB, m_n TEXT, v_c INTEGER DEFAULT 0, ut INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    protected void endTransaction() {
        try {
            db.endTransaction();
        } catch (Exception ignored) {
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
