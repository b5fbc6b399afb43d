/*
 * Queries MediaStore files whose media_type equals either of two values and whose size is
 * positive. It reshapes the result into one row per bucket, preceded by a synthetic "All" row.
 * Below Android Q the query itself groups by bucket_id and counts with COUNT(*). From Q on the
 * query returns every item, and loadInBackground counts each bucket in a map and keeps the first
 * row seen for each bucket. In both cases the rows are rebuilt in PROJECTION_LEGACY, which adds
 * the uri and count columns that Album reads, and the "All" row is merged in front.
 */
package com.garrilia.story.album.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.garrilia.story.utils.ViekaUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AlbumLoader extends CursorLoader {
    private static final String[] MEDIA_ARGS = {String.valueOf(1), String.valueOf(3)};
    private static final String[] PROJECTION_BASIC = {"_id", "bucket_id", "bucket_display_name", "mime_type"};
    private static final String[] PROJECTION_LEGACY = {"_id", "bucket_id", "bucket_display_name", "mime_type", "uri", "count"};
    /**
     * COUNT(*) works only because the selection built in create appends a GROUP BY clause for this
     * path.
     */
    private static final String[] PROJECTION_Q = {"_id", "bucket_id", "bucket_display_name", "mime_type", "COUNT(*) AS count"};
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * Left empty, so media changes do not restart the load on their own.
     */
    @Override
    public void onContentChanged() {
    }

    private AlbumLoader(Context context, String str, String[] strArr) {
        // Sorting by datetaken descending makes each bucket's first row its newest item, which
        // becomes its cover. The first row overall supplies the "All" cover.
        super(context, FILES_URI, isBelowQ() ? PROJECTION_Q : PROJECTION_BASIC, str, strArr, "datetaken DESC");
    }

    public static CursorLoader create(Context context) {
        // Below Q the selection closes early so that a GROUP BY clause can be appended.
        return new AlbumLoader(context, isBelowQ() ? "(media_type=? OR media_type=?) AND _size>0) GROUP BY (bucket_id" : "(media_type=? OR media_type=?) AND _size>0", MEDIA_ARGS);
    }

    public Cursor loadInBackground() {
        Uri uri;
        int allCount;
        Cursor cursor = null;
        // A failed query is swallowed and cursor stays null. The result is then just the "All"
        // row, with a null uri and a count of 0.
        try {
            cursor = super.loadInBackground();
        } catch (Exception unused) {
        }
        MatrixCursor matrixCursor = new MatrixCursor(PROJECTION_LEGACY);
        if (isBelowQ()) {
            MatrixCursor matrixCursor2 = new MatrixCursor(PROJECTION_LEGACY);
            int totalCount = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    long bucketId = cursor.getLong(cursor.getColumnIndex("bucket_id"));
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                    Uri uriFromCursor = getUriFromCursor(cursor);
                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                    matrixCursor2.addRow(new String[]{Long.toString(id), Long.toString(bucketId), bucketName, mimeType, uriFromCursor.toString(), String.valueOf(count)});
                    // totalCount sums the per-bucket counts, so the "All" row's count equals the
                    // total across buckets.
                    totalCount += count;
                }
                // Rewinds after the loop so the newest item's uri can serve as the "All" cover.
                if (cursor.moveToFirst()) {
                    uri = getUriFromCursor(cursor);
                    matrixCursor.addRow(new String[]{Album.ALL_BUCKET_ID, Album.ALL_BUCKET_ID, "All", null, uri == null ? null : uri.toString(), String.valueOf(totalCount)});
                    ViekaUtil.closeQuietly(cursor);
                    return new MergeCursor(new Cursor[]{matrixCursor, matrixCursor2});
                }
            }
            // Reached when the cursor is null or empty, which produces the "All" row with a null
            // uri and a count of 0 and nothing else.
            uri = null;
            matrixCursor.addRow(new String[]{Album.ALL_BUCKET_ID, Album.ALL_BUCKET_ID, "All", null, uri == null ? null : uri.toString(), String.valueOf(totalCount)});
            ViekaUtil.closeQuietly(cursor);
            return new MergeCursor(new Cursor[]{matrixCursor, matrixCursor2});
        }
        HashMap hashMap = new HashMap();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(cursor.getColumnIndex("bucket_id"));
                // For rows in buckets A, A, B the map ends as A→2 and B→1.
                Long count = (Long) hashMap.get(Long.valueOf(bucketId));
                Long newCount = count == null ? 1L : Long.valueOf(count.longValue() + 1);
                hashMap.put(Long.valueOf(bucketId), newCount);
            }
        }
        MatrixCursor matrixCursor3 = new MatrixCursor(PROJECTION_LEGACY);
        if (cursor == null || !cursor.moveToFirst()) {
            uri = null;
            allCount = 0;
        } else {
            uri = getUriFromCursor(cursor);
            HashSet hashSet = new HashSet();
            allCount = 0;
            do {
                long bucketId = cursor.getLong(cursor.getColumnIndex("bucket_id"));
                // Only the first, newest row of each bucket is written. With A, A, B this gives
                // rows A (count 2) and B (count 1), and allCount becomes 3.
                if (!hashSet.contains(Long.valueOf(bucketId))) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                    Uri coverUri = getUriFromCursor(cursor);
                    long count = ((Long) hashMap.get(Long.valueOf(bucketId))).longValue();
                    matrixCursor3.addRow(new String[]{Long.toString(id), Long.toString(bucketId), bucketName, mimeType, coverUri.toString(), String.valueOf(count)});
                    hashSet.add(Long.valueOf(bucketId));
                    allCount += (int) count;
                }
            } while (cursor.moveToNext());

        }
        matrixCursor.addRow(new String[]{Album.ALL_BUCKET_ID, Album.ALL_BUCKET_ID, "All", null, uri == null ? null : uri.toString(), String.valueOf(allCount)});
        ViekaUtil.closeQuietly(cursor);
        return new MergeCursor(new Cursor[]{matrixCursor, matrixCursor3});
    }

    /**
     * Picks the Images, Video or generic Files collection from the mime type, then appends the
     * row's _id to form a content uri.
     */
    private static Uri getUriFromCursor(Cursor cursor) {
        Uri uri;
        long j = cursor.getLong(cursor.getColumnIndex("_id"));
        String string = cursor.getString(cursor.getColumnIndex("mime_type"));
        if (StoryScanDao.isImage(string)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (!StoryScanDao.isVideo(string)) {
            uri = MediaStore.Files.getContentUri("external");
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        return ContentUris.withAppendedId(uri, j);
    }

    private static boolean isBelowQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
