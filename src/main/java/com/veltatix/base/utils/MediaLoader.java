/*
 * Each loadMedia call starts its own worker thread, which queries videos, pictures or both into
 * one list, sorts it by date added, newest first, and posts it to the callback on the main thread.
 * A source whose query throws adds nothing but does not stop the other source, and the callback
 * still gets the list, possibly empty.
 */
package com.veltatix.base.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.garrilia.story.BaseApplication;
import com.veltatix.base.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the local pictures and videos from the media store, newest first, off the main thread,
 * and hands them over on the main thread. Type 1 is videos only, 2 pictures only, anything else
 * both.
 */
public final class MediaLoader {

    private MediaLoader() {
    }

    public static void loadMedia(int type, Callback callback) {
        // Bound to the main looper whichever thread calls loadMedia, so onLoaded always runs on
        // the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<MediaData> list = new ArrayList<>();
            if (type != 2) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, list);
            }
            if (type != 1) {
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2, list);
            }
            // Comparing b to a puts larger dates, the newer items, first, across videos and
            // pictures together.
            list.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
            main.post(() -> callback.onLoaded(list));
        }, "media-loader").start();
    }

    private static void query(Uri uri, int mediaType, List<MediaData> out) {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DURATION};
        // Try-with-resources closes the cursor; a null cursor ends the loop at once and is not
        // closed.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                MediaData data = new MediaData();
                // Column indexes follow the projection order: 0 id, 1 data, 2 size, 3 date added,
                // 4 duration.
                data.setId(cursor.getInt(0));
                data.setPath(cursor.getString(1));
                data.setSize(cursor.getLong(2));
                // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, so 1700
                // becomes 1700000.
                data.setDate(cursor.getLong(3) * 1000L);
                // Only videos keep a duration; pictures get 0.
                data.setDuration(mediaType == 1 ? cursor.getLong(4) : 0);
                data.setType(mediaType);
                out.add(data);
            }
        } catch (RuntimeException ignored) {
            // No permission or no media store: nothing is listed.
        }
    }

    public interface Callback {
        void onLoaded(List<MediaData> mediaLocalList);
    }
}
