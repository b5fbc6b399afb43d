/*
 * Creates the my_story and mark_story tables and fills my_story from story directories on disk.
 * Each subdirectory of the story directory whose name parses as a number, an underscore and a name
 * becomes one row. The row points to the directory's config.json and thumb.png and gets a ratio
 * from the thumbnail's width over its height. createStoryTable seeds the table only when it has no
 * rows. ensureMyStoryTable seeds an empty, existing table only when some subdirectory holds a
 * config.json, and it swallows any exception. Callers reach these methods through INSTANCE, since
 * the constructor is private.
 */
package com.garrilia.story.database;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.garrilia.story.vieka.data.StoryMediaFile;
import com.garrilia.story.vieka.util.StoryUtil;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import story.presenter.BuildConfig;
import story.presenter.VideoPathsKt;

public final class MigrationUtil {
    private MigrationUtil() {
    }

    /**
     * Every log call in this class is gated on this flag, so builds where BuildConfig.DEBUG is
     * false log nothing from here.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;

    public void createStoryTable(SupportSQLiteDatabase database) {
            // Fails at once with an exception naming the parameter if database is null.
            Intrinsics.checkNotNullParameter(database,"database");
            // IF NOT EXISTS leaves an existing table and its rows untouched on repeat calls. Every
            // column is NOT NULL, so each insert must supply all seven non-id values.
            database.execSQL("CREATE TABLE IF NOT EXISTS my_story ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "name TEXT NOT NULL,"
                    + "thumb TEXT NOT NULL,"
                    + "time INTEGER NOT NULL,"
                    + "absolutePath TEXT NOT NULL,"
                    + "jsonFilePath TEXT NOT NULL,"
                    + "duration INTEGER NOT NULL,"
                    + "ratio REAL NOT NULL"
                    + ")");
        // The seeding runs only while the table is empty, whether or not it was just created.
        Cursor cursor = database.query("SELECT COUNT(*) FROM my_story");
        try {
            // COUNT(*) always yields one row. Returning when it is above 0 keeps a second call
            // from adding duplicate seeded rows.
            if (cursor.moveToFirst() && cursor.getLong(0) > 0) {
                return;
            }
        } finally {
            cursor.close();
        }
        initMyStoryData(database);
    }

    public void createMarkStoryTable(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database,"database");
        // The id here has no AUTOINCREMENT, because the mark_story DAO always supplies the id
        // itself. No seeding is done for this table.
        database.execSQL("CREATE TABLE IF NOT EXISTS mark_story ("
                + "id INTEGER PRIMARY KEY NOT NULL,"
                + "name TEXT,"
                + "staticUrl TEXT,"
                + "dynamicUrl TEXT,"
                + "templateUrl TEXT,"
                + "fileSize TEXT,"
                + "m3u8Url TEXT,"
                + "isPayed INTEGER NOT NULL,"
                + "payType INTEGER NOT NULL,"
                + "ratio REAL NOT NULL,"
                + "updateTime INTEGER NOT NULL"
                + ")");
        if (DEBUG) {
            Log.d("MigrationUtil","migrationMarkStoryData");
        }
    }

    public void ensureMyStoryTable(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database,"database");
        if (DEBUG) {
            Log.d("MigrationUtil","initCreateTable");
        }
        Cursor cursor = null;
        try {
            // If my_story does not exist, this query throws and the catch below swallows it, so
            // this method never creates the table.
            cursor = database.query("SELECT * FROM my_story");
            if (DEBUG) {
                Log.d("MigrationUtil","initCreateTable cursor?.count:"+(cursor != null ? Integer.valueOf(cursor.getCount()) : null));
            }
            // Seeding happens only when the table is empty and the disk actually has story data.
            if (cursor != null && (cursor.getCount() <= 0)) {
                if (hasStoryData()) {
                    initMyStoryData(database);
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true as soon as any one subdirectory of the story directory contains config.json.
     * Plain files directly in the story directory are ignored.
     */
    private boolean hasStoryData() {
        String templateRootPath = VideoPathsKt.getMyStoryDirectory();
        if (TextUtils.isEmpty(templateRootPath)) {
            return false;
        }
        File root = new File(templateRootPath);
        if (DEBUG) {
            Log.d("MigrationUtil","hasStoryData templateRootPath:"+templateRootPath);
            Log.d("MigrationUtil","hasStoryData rootFile exists:"+root.exists());
        }
        if (TextUtils.isEmpty(templateRootPath) || !root.exists()) {
            return false;
        }
        // listFiles returns null when the path is not a directory or cannot be read, and both
        // cases are treated as having no data.
        File[] files = root.listFiles();
        if (DEBUG) {
            Log.d("MigrationUtil","hasStoryData files.size:"+(files != null ? Integer.valueOf(files.length) : null));
        }
        if (files == null || files.length == 0) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                String configPath = file.getAbsolutePath()+ File.separator+"config.json";
                File configFile = new File(configPath);
                if (configFile.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one my_story row per qualifying subdirectory. Unlike hasStoryData, it does not check
     * that config.json or thumb.png actually exist.
     */
    private void initMyStoryData(SupportSQLiteDatabase database) {
        long time1 = System.currentTimeMillis();
        if (DEBUG) {
            Log.d("MigrationUtil","initMyStoryData");
            Log.d("MigrationUtil","initMyStoryData Thread.currentThread():"+Thread.currentThread());
        }
        String templateRootPath = VideoPathsKt.getMyStoryDirectory();
        if (TextUtils.isEmpty(templateRootPath)) {
            return;
        }
        File root = new File(templateRootPath);
        if (DEBUG) {
            Log.d("MigrationUtil","templateRootPath:"+templateRootPath);
            Log.d("MigrationUtil","rootFile exists:"+root.exists());
        }
        if (!TextUtils.isEmpty(templateRootPath) && root.exists()) {
            File[] files = root.listFiles();
            if (DEBUG) {
                Log.d("MigrationUtil","files.size:"+(files != null ? Integer.valueOf(files.length) : null));
            }
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                if (DEBUG) {
                    Log.d("MigrationUtil","for (file in files):"+file.getAbsolutePath());
                }
                // Only entries that are not plain files are considered, and each one yields at
                // most one row.
                if (!file.isFile()) {
                    StoryMediaFile storyMediaFile = null;
                    String temp = file.getName();
                    Intrinsics.checkNotNullExpressionValue(temp,"file.name");
                    // directory names have the form "<time>_<name>"
                    List<String> split = StringsKt.split(temp,new String[]{"_"},false,2);
                    // A name whose first part is not a number, or a name without "_", is skipped.
                    long time;
                    String name;
                    try {
                        // The split has a limit of 2, so the name keeps any later underscores. For
                        // example, a directory named "1700_my_trip" gives time 1700 and name
                        // "my_trip".
                        time = Long.parseLong(split.get(0));
                        name = split.get(1);
                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        continue;
                    }
                    String absolutePath = file.getAbsolutePath();
                    String jsonFilePath = file.getAbsolutePath()+ File.separator+"config.json";
                    String thumbPath = file.getAbsolutePath()+ File.separator+"thumb.png";
                    // When no media file is returned, the ratio stays 1. For a 1080 by 1920
                    // thumbnail, the ratio becomes 0.5625, and the float cast stops integer
                    // division from truncating it to 0.
                    storyMediaFile = StoryUtil.INSTANCE.getMediaFile(thumbPath);
                    float ratio = 1f;
                    if (storyMediaFile != null) {
                        ratio = (float) storyMediaFile.getWidth() / storyMediaFile.getHeight();
                    }
                    try {
                        // Seeded rows always get a duration of 0. A failed insert is swallowed, so
                        // one bad directory does not stop the remaining ones.
                        database.execSQL("INSERT INTO my_story (name,thumb,time,absolutePath,jsonFilePath,duration,ratio) VALUES (?,?,?,?,?,?,?)",new Object[]{name,thumbPath,time,absolutePath,jsonFilePath,0,ratio});
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
            if (DEBUG) {
                Log.d("MigrationUtil","time:"+(System.currentTimeMillis()-time1));
            }
        }
    }

    /**
     * The single shared instance. The class keeps no mutable state, so callers can share it.
     */
    public static final MigrationUtil INSTANCE = new MigrationUtil();
}
