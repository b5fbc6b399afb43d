/*
 * Stand-in for the push SDK's message database (not served): the local push_messages table that
 * PushMessageStore reads and updates. Null when the database cannot be opened.
 */
package story.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageDatabase extends SQLiteOpenHelper {
    private static MessageDatabase instance;

    private MessageDatabase(Context context) {
        super(context, "push_messages.db", null, 1);
    }

    private static synchronized MessageDatabase get(Context context) {
        if (instance == null) {
            instance = new MessageDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE push_messages (_id INTEGER PRIMARY KEY, msg_body TEXT,"
                + " msg_status INTEGER DEFAULT -1, msg_servertime INTEGER, msg_localexpire INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static SQLiteDatabase getWritableDatabase(Context context) {
        try {
            return get(context).getWritableDatabase();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static SQLiteDatabase getReadableDatabase(Context context) {
        try {
            return get(context).getReadableDatabase();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
