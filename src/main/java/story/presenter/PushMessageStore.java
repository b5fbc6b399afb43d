/*
 * Static helpers for push registration and the local push_messages table. Both register methods
 * check the registration id, remember a non-empty URL in preferences under separate keys, and
 * queue a RegisterTask on TaskExecutor; the JPush variant passes an extra true flag. saveMessage
 * and saveMessages move msg_status from -1 to 1, and loadPendingMessages reads back rows still at
 * -1 that have not expired. Database access is synchronized on the class.
 */
package story.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.wasp.sdk.push.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageStore {

    private PushMessageStore() {
    }

    /**
     * 注册普通版
     */
    public static void registerDevice(
            Context context,
            String url,
            String registerId,
            RegisterCallback2 callback) {
        // Null, empty, or ids of 512 characters or more are rejected; the callback, if given, gets
        // a RegisterError and no task is queued.
        if (TextUtils.isEmpty(registerId) || registerId.length() >= 512) {
            if (callback != null) {
                callback.onError(new RegisterError("Registration id is invalid : " + registerId));
            }
            return;
        }
        // A null callback yields a task with null listener and options.
        RegisterResult listener = callback == null ? null : callback.getListener();
        RegisterParams.Options options = callback == null ? null : callback.getOptions();
        if (!TextUtils.isEmpty(url)) {
            PreferenceStore.putString("_client_id", url);
        }

        TaskExecutor.execute(new RegisterTask(context, url, registerId, listener, options));
    }

    /**
     * 注册JPush版
     */
    public static void registerJPush(
            Context context,
            String url,
            String registerId,
            RegisterCallback2 callback) {
        // Same checks as registerDevice; only the preference key and the final RegisterTask flag
        // differ.
        if (TextUtils.isEmpty(registerId) || registerId.length() >= 512) {
            if (callback != null) {
                callback.onError(new RegisterError("Registration id is invalid : " + registerId));
            }
            return;
        }
        RegisterResult listener = callback == null ? null : callback.getListener();
        RegisterParams.Options options = callback == null ? null : callback.getOptions();
        if (!TextUtils.isEmpty(url)) {
            PreferenceStore.putString("_client_id_jpush", url);
        }

        TaskExecutor.execute(new RegisterTask(context, url, registerId, listener, options, true));
    }

    public static boolean saveMessage(Context context, PushMessage message) {
        if (message == null) {
            return false;
        }
        // Wrapped in a one-element list to reuse the batch path.
        List<PushMessage> list = new ArrayList<>(1);
        list.add(message);
        return saveMessages(context, list);
    }

    public static boolean saveMessages(Context context, List<PushMessage> messages) {
        if (messages == null) {
            return false;
        }
        for (PushMessage message : messages) {
            // Negative ids are skipped, and true is returned regardless of whether any row
            // changed.
            if (message.id < 0) {
                continue;
            }
            markMessageSent(context, message);
        }
        return true;
    }

    /**
     * Only rows still pending (status -1) move to 1, so repeating the call for the same message
     * changes nothing; update errors are printed and swallowed.
     */
    private static synchronized void markMessageSent(Context context, PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("msg_status", Integer.valueOf(1));
        SQLiteDatabase db = MessageDatabase.getWritableDatabase(context);
        if (db != null) {
            // The id is joined into the clause, e.g. id 42 gives "_id=42 and msg_status=-1".
            final String arg = "_id=" + message.id + " and msg_status=-1";
            try {
                db.update("push_messages", values, arg, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取状态为 -1 且本地未过期的消息，按服务器时间倒序
     */
    public static synchronized List<PushMessage> loadPendingMessages(Context context) {
        List<PushMessage> list = new ArrayList<>();
        // The expiry is compared in seconds: at 5000 ms the clause requires msg_localexpire
        // greater than 5.
        final String arg = "msg_status=-1 AND msg_localexpire > " + (System.currentTimeMillis() / 1000L);
        SQLiteDatabase db = MessageDatabase.getReadableDatabase(context);
        if (db != null) {
            Cursor c = db.query("push_messages", null, arg, null, null, null,
                    "msg_servertime desc");
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Rows that fromCursor turns into null are skipped.
                        PushMessage pm = PushMessage.fromCursor(c);
                        if (pm != null) {
                            list.add(pm);
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        return list;
    }
}
