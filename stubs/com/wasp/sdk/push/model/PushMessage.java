/*
 * Stand-in for the maker's push SDK (com.wasp.sdk.push, not served): a received push message as
 * stored in the local push_messages table.
 */
package com.wasp.sdk.push.model;

import android.database.Cursor;

public class PushMessage {
    public long id = -1;
    public String body;

    public static PushMessage fromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        if (idIndex < 0) {
            return null;
        }
        PushMessage message = new PushMessage();
        message.id = cursor.getLong(idIndex);
        int bodyIndex = cursor.getColumnIndex("msg_body");
        message.body = bodyIndex < 0 ? null : cursor.getString(bodyIndex);
        return message;
    }
}
