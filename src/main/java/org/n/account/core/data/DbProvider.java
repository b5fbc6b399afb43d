/*
 * Content provider over a SQLite database with two tables. Each URI names its table by its first
 * path segment. insert on account works as an upsert keyed by ac_supa_no. query, delete and update
 * pass the caller's selection straight to SQLite.
 */
package org.n.account.core.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The account SDK's store: table account (one row per supa number; inserting an account that is
 * there already updates it) and table user_state.
 */
public class DbProvider extends ContentProvider {

    public static volatile boolean accountSaved;

    private SQLiteOpenHelper helper;

    public static Uri getAccountUri(Context context) {
        // The authority is the package name plus ".njord.account", so each app that embeds the SDK
        // gets its own provider.
        return Uri.parse("content://" + context.getPackageName() + ".njord.account/account");
    }

    public static Uri getUserStateUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".njord.account/user_state");
    }

    @Override
    public boolean onCreate() {
        // The schema is version 1 and onUpgrade does nothing, so any later change to the columns
        // must raise the version and fill in onUpgrade.
        helper = new SQLiteOpenHelper(getContext(), "njord_account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT, ac_supa_no TEXT,"
                        + " ac_uid TEXT, ac_login_type INTEGER, ac_nickname TEXT, ac_picture_url TEXT,"
                        + " ac_bg_picture_url TEXT, ac_accesstoken TEXT, ac_status INTEGER,"
                        + " ac_session_status INTEGER, ac_sid TEXT, ac_identity TEXT, ac_servertime INTEGER,"
                        + " ac_random TEXT, ac_source_app TEXT, ac_vtoken TEXT)");
                db.execSQL("CREATE TABLE user_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_states INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!"account".equals(table) && !"user_state".equals(table)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Null values, a missing ac_supa_no, or the user_state table all skip the lookup and go to
        // a plain insert.
        String supaNo = values == null ? null : values.getAsString("ac_supa_no");
        if ("account".equals(table) && supaNo != null) {
            Cursor cursor = db.query(table, new String[]{"_id"}, "ac_supa_no=?", new String[]{supaNo}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    // For example, if supa number "42" already sits in row 7, its columns are
                    // overwritten and the URI ending in /7 is returned, so no second row is
                    // created.
                    db.update(table, values, "_id=" + id, null);
                    return ContentUris.withAppendedId(uri, id);
                }
            } finally {
                cursor.close();
            }
        }
        long id = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, and that case comes back to the caller as a
        // null URI.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
