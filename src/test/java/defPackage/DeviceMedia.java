/*
 * Registers itself under the media store authority, so content resolver calls on MediaStore Uris
 * reach one in-memory SQLite table named files. Tests call install first, then addImage or
 * addVideo. Each of these writes a small file under the app's external files folder and inserts a
 * row whose timestamps advance by one second per item. Queries, file opens and type lookups all
 * parse the Uri path into a media type and a row id, then filter the table by them.
 */
package defPackage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The device's media store in the host: the "media" provider answers the app's queries (files,
 * images, video and audio collections, single rows, file reads) with SQL over one files table, and
 * a test puts photos and videos into it as tiny files on disk.
 */
public final class DeviceMedia extends ContentProvider {
    /**
     * The store's media_type codes. They tag inserted rows by the collection they went into, and
     * they filter queries by collection.
     */
    private static final int IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    private static final int AUDIO = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
    /**
     * Static and never reset, so it keeps counting across installs in the same process. Each add
     * moves it forward 1000 ms. The first item gets date_added 1_700_000_001 and the next one
     * 1_700_000_002, so the newest item sorts first by date descending.
     */
    private static long clock = 1_700_000_000_000L;
    /**
     * An in-memory database made in onCreate. Each new provider instance starts with an empty
     * table.
     */
    private SQLiteDatabase db;

    /** registers an empty media store for the running test */
    public static void install() {
        // Builds and registers a new provider instance, which means a new empty database.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** a photo (a small PNG) in the given album; the newest one comes first in the store */
    public static Uri addImage(Context context, String album, String name) {
        return addImage(context, album, name, 8, 8);
    }

    /** a photo (a PNG) of the given size in the given album */
    public static Uri addImage(Context context, String album, String name, int width, int height) {
        File file = file(context, album, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The red channel depends on the name's length. For "a.png", 5 * 20 % 255 gives 100, so
        // names of different lengths give different colours.
        bitmap.eraseColor(Color.rgb(name.length() * 20 % 255, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return add(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, album, "image/png", 0, width, height);
    }

    /** a video of the given duration in the given album (a few bytes: nothing decodes it) */
    public static Uri addVideo(Context context, String album, String name, long durationMs) {
        File file = file(context, album, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The file only has to exist with a non-zero length, which add records as _size. The width
        // and height are fixed at 8.
        return add(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, album, "video/mp4", durationMs, 8, 8);
    }

    private static File file(Context context, String album, String name) {
        // Files go under DCIM/<album> in the app's external files folder. mkdirs does nothing
        // harmful when the album folder already exists.
        File dir = new File(context.getExternalFilesDir(null), "DCIM/" + album);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static Uri add(Context context, Uri collection, File file, String album, String mime, long duration, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DURATION, duration);
        // The album name's hashCode becomes the bucket id. Items in the same album share it, so
        // they group together by album.
        values.put(MediaStore.MediaColumns.BUCKET_ID, album.hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        // The clock moves before it is read, so no two items share a timestamp. DATE_ADDED is in
        // seconds and DATE_TAKEN is in milliseconds.
        clock += 1000;
        values.put(MediaStore.MediaColumns.DATE_ADDED, clock / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, clock);
        // Goes through the resolver, so the row reaches insert, which sets media_type from this
        // collection Uri.
        return context.getContentResolver().insert(collection, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Column names follow MediaStore's, so the app's projections, selections and sort orders
        // resolve against this table.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, orientation INTEGER DEFAULT 0, artist TEXT, album TEXT)");
        // the thumbnails that Glide and the like ask for: each item's own file
        db.execSQL("CREATE VIEW thumbnails AS SELECT _id, _id AS image_id, _id AS video_id, 1 AS kind, _data, media_type, width, height FROM files");
        return true;
    }

    /** the media type a collection Uri names (-1: all files), and the row id it ends with (-1: none) */
    private static long[] parse(Uri uri) {
        List<String> s = uri.getPathSegments();
        int type = s.size() > 1 && s.get(1).equals("images") ? IMAGE
                : s.size() > 1 && s.get(1).equals("video") ? VIDEO
                : s.size() > 1 && s.get(1).equals("audio") ? AUDIO : -1;
        int idAt = type == -1 ? 2 : 3;
        long id = s.size() > idAt ? Long.parseLong(s.get(idAt)) : -1;
        return new long[]{type, id};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        long[] p = parse(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Any Uri with a thumbnails segment reads the view, where each item serves as its own
        // thumbnail under the same _id.
        qb.setTables(uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "files");
        if (p[0] != -1) qb.appendWhere("media_type=" + p[0]);
        // appendWhere joins the pieces as plain text, so the AND is added only when a type filter
        // comes before the id filter.
        if (p[1] != -1) qb.appendWhere((p[0] != -1 ? " AND " : "") + "_id=" + p[1]);
        // The caller's selection, arguments and sort order apply on top of the filters taken from
        // the Uri.
        return qb.query(db, projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long[] p = parse(uri);
        // The type comes from the collection Uri. An insert into the images collection stores
        // IMAGE, and one into the plain files collection stores -1.
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, p[0]);
        // Returns the collection Uri with the new row id appended, which parse reads back in later
        // queries and file opens.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Finds the row's _data path through query. A Uri without an id opens the first matching
        // row's file. The mode argument is not used, and the file always opens read-only.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // Returns null when no row matches the Uri.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
