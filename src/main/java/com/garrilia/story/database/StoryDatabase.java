/*
 * Provides one shared Room database holding seven entity tables at schema version 10, with one
 * abstract DAO getter per table for Room to implement. Callers get the database through the static
 * getDatabase, which hands off to Companion; Companion builds it lazily under a lock and caches it
 * in two volatile fields. On upgrade Room runs the registered migrations in order from the stored
 * version up to 10, and drops and recreates the tables when no path exists.
 */
package com.garrilia.story.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.garrilia.story.bean.MarkStoryData;
import com.garrilia.story.bean.MemoryRecord;
import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.bean.PromotionInfo;
import com.garrilia.story.bean.ResourceData;
import com.garrilia.story.bean.StoryRecord;
import com.garrilia.story.bean.StoryScan;

/**
 * The version here must equal the end of the last migration; raising it without adding a matching
 * Migration sends existing users through the destructive fallback, losing their data.
 */
@Database(
        entities = {
            ResourceData.class,
            MyStoryData.class,
            StoryRecord.class,
            StoryScan.class,
            PromotionInfo.class,
            MemoryRecord.class,
            MarkStoryData.class
        },
        version = 10
)
public abstract class StoryDatabase extends RoomDatabase {
    public abstract ResourceDao getStoryDao();
    public abstract MyStoryDao getMyStoryDao();
    // Despite its name this returns the MarkStoryDao; the StoryRecordDao comes from getRecordDao.
    public abstract MarkStoryDao getStoryRecordDao();
    public abstract StoryScanDao getStoryScanDao();
    public abstract PromotionDao getPromotionDao();
    public abstract MemoryRecordDao getMemoryRecordDao();
    public abstract StoryRecordDao getRecordDao();

    // A second name for the scan DAO; it simply delegates to the Room-generated getStoryScanDao.
    public StoryScanDao getBrokenTemplateDao() {
        return getStoryScanDao();
    }

    // Static entry point, so Java callers can write StoryDatabase.getDatabase(context) instead of
    // going through Companion.
    public static StoryDatabase getDatabase(Context context) {
        return Companion.getDatabase(context);
    }

    public static final Companion Companion = new Companion();

    // The 1→2 schema change is done by MigrationUtil.createStoryTable on the database Room passes
    // in during the upgrade.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            MigrationUtil.INSTANCE.createStoryTable(database);
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            MigrationUtil.INSTANCE.createMarkStoryTable(database);
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // After migrating, Room validates this table against the PromotionInfo entity and
            // throws on any mismatch in columns, types or nullability, so this statement must
            // track that entity exactly.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `promotion_db_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`activityId` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `icon` TEXT, `language` TEXT, " +
                        "`type` INTEGER NOT NULL, `operationType` INTEGER NOT NULL, `des` TEXT, " +
                        "`link` TEXT, `buttonText` TEXT, `publishStart` INTEGER NOT NULL, `publishEnd` INTEGER NOT NULL, " +
                        "`ratio` REAL NOT NULL, `intervalTime` INTEGER NOT NULL, `maxShowCount` INTEGER NOT NULL, " +
                        "`hasShowNum` INTEGER NOT NULL, `lastDisplayTime` INTEGER NOT NULL)"
            );
            // Allows at most one row per (activityId, type) pair; inserting a duplicate pair
            // raises a conflict.
            database.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_promotion_db_data_activityId_type` ON " +
                        "`promotion_db_data` (`activityId`, `type`)"
            );
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite refuses to add a NOT NULL column without a default, and the DEFAULT 0 also
            // fills every existing row; linkOldDir is nullable, so old rows get NULL.
            database.execSQL("ALTER TABLE my_story ADD COLUMN notCopyRes INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE my_story ADD COLUMN linkOldDir TEXT");

            // memory_record table
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `memory_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `type` INTEGER NOT NULL, `style` TEXT, `time` INTEGER NOT NULL)"
            );
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A single version step creates both tables, so a database at version 5 gets both or
            // fails the whole migration.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `story_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `templateId` INTEGER NOT NULL, `classifyId` INTEGER NOT NULL, `scenes` TEXT, `tags` TEXT, " +
                        "`time` INTEGER NOT NULL)"
            );
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `story_scan` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `templateId` INTEGER NOT NULL, `time` INTEGER NOT NULL)"
            );
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing records receive type 0.
            database.execSQL(
                "ALTER TABLE story_record ADD COLUMN type INTEGER NOT NULL DEFAULT 0"
            );
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Four nullable tag columns; rows written before version 8 hold NULL in each.
            database.execSQL("ALTER TABLE story_record ADD COLUMN `stylesTags` TEXT");
            database.execSQL("ALTER TABLE story_record ADD COLUMN `dynamicTags` TEXT");
            database.execSQL("ALTER TABLE story_record ADD COLUMN `materialTags` TEXT");
            database.execSQL("ALTER TABLE story_record ADD COLUMN `feelingTags` TEXT");
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Stories saved before version 9 get flag 0.
            database.execSQL(
                "ALTER TABLE my_story ADD COLUMN flag INTEGER NOT NULL DEFAULT 0"
            );
        }
    };

    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing stories get 0 in the four integer columns and NULL in exportVideoPath.
            database.execSQL(
                "ALTER TABLE my_story ADD COLUMN category INTEGER NOT NULL DEFAULT 0"
            );
            database.execSQL(
                "ALTER TABLE my_story ADD COLUMN templateId INTEGER NOT NULL DEFAULT 0"
            );
            database.execSQL(
                "ALTER TABLE my_story ADD COLUMN storyPayType INTEGER NOT NULL DEFAULT 0"
            );
            database.execSQL(
                "ALTER TABLE my_story ADD COLUMN storyIsPayed INTEGER NOT NULL DEFAULT 0"
            );
            database.execSQL("ALTER TABLE my_story ADD COLUMN exportVideoPath TEXT");
        }
    };

    // Volatile so the unlocked read in getDatabase sees a fully published instance written by
    // another thread.
    private static volatile StoryDatabase INSTANCE;

    // A new Application is a new process: it opens the database afresh.
    private static volatile Context instanceContext;

    public static final class Companion {

        private Companion() {}

        public final StoryDatabase getDatabase(Context context) {
            StoryDatabase database = INSTANCE;
            // Fast path without locking: a cached instance is returned only when it exists and was
            // built for the same application context. For example, the first call finds INSTANCE
            // null and builds, and a later call from the same process with the same application
            // context returns the cached object.
            if (database == null || instanceContext != context.getApplicationContext()) {
                synchronized (this) {
                    database = INSTANCE;
                    // Checked again under the lock so two threads racing past the first check do
                    // not both build a database.
                    if (database == null || instanceContext != context.getApplicationContext()) {
                        // Opens the file named "vieka_android" with the application context, so
                        // the cached singleton never holds an Activity or other short-lived
                        // context.
                        database = Room.databaseBuilder(
                            context.getApplicationContext(),
                            StoryDatabase.class,
                            "vieka_android"
                        ).addCallback(new RoomDatabase.Callback() {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                // Runs only when the database file is first created, not on
                                // upgrade, so fresh installs get the my_story table set up here.
                                MigrationUtil.INSTANCE.ensureMyStoryTable(db);
                            }
                        }).fallbackToDestructiveMigration().addMigrations(
                            MIGRATION_1_2,
                            MIGRATION_2_3,
                            MIGRATION_3_4,
                            MIGRATION_4_5,
                            MIGRATION_5_6,
                            MIGRATION_6_7,
                            MIGRATION_7_8,
                            MIGRATION_8_9,
                            MIGRATION_9_10
                        ).build();
                        // Both fields are assigned while still holding the lock, pairing the new
                        // instance with the context it was built from.
                        INSTANCE = database;
                        instanceContext = context.getApplicationContext();
                    }
                }
            }
            // Returns the local copy rather than re-reading the volatile field.
            return database;
        }
    }
}
