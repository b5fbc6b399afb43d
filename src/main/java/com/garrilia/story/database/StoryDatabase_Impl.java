/*
 * Room database implementation driven by one table list. Table creation, table dropping, schema
 * validation, the invalidation tracker and clearAllTables all loop over TABLES, so a table listed
 * there takes part in every one of them. createOpenHelper wraps these steps in a RoomOpenHelper
 * delegate and builds the SQLite helper from the caller's configuration. Each DAO getter creates
 * its DAO on first use and then returns that same instance.
 */
package com.garrilia.story.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What Room's compiler makes from StoryDatabase: the tables of version 10 (the same ones the
 * migrations build), the schema check after a migration and the DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StoryDatabase_Impl extends StoryDatabase {
  // Stored in room_master_table when the tables are created, and passed to RoomOpenHelper as both
  // the identity hash and the legacy hash. Room compares these with the stored value when it opens
  // an existing file.
  private static final String IDENTITY_HASH = "3f1c9a2e7b5d40e8a6c2f9b1d7e4a053";

  // Each row holds the table name, the CREATE statement and a comma-separated list of column
  // names. Index 0 feeds dropping, deleting and the tracker, index 1 feeds creation, and index 2
  // feeds validation. A column added to a CREATE statement must also be added to its list, or
  // validation fails.
  private static final String[][] TABLES = {
    {"resource_data", "CREATE TABLE IF NOT EXISTS `resource_data` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT, `type` INTEGER NOT NULL, `resourceUrl` TEXT, `path` TEXT, `fileSize` TEXT)",
        "autoId,id,name,type,resourceUrl,path,fileSize"},
    {"my_story", "CREATE TABLE IF NOT EXISTS `my_story` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `thumb` TEXT NOT NULL, `time` INTEGER NOT NULL, `absolutePath` TEXT NOT NULL, `jsonFilePath` TEXT NOT NULL, `duration` INTEGER NOT NULL, `ratio` REAL NOT NULL, `notCopyRes` INTEGER NOT NULL DEFAULT 0, `linkOldDir` TEXT, `flag` INTEGER NOT NULL DEFAULT 0, `category` INTEGER NOT NULL DEFAULT 0, `templateId` INTEGER NOT NULL DEFAULT 0, `storyPayType` INTEGER NOT NULL DEFAULT 0, `storyIsPayed` INTEGER NOT NULL DEFAULT 0, `exportVideoPath` TEXT)",
        "id,name,thumb,time,absolutePath,jsonFilePath,duration,ratio,notCopyRes,linkOldDir,flag,category,templateId,storyPayType,storyIsPayed,exportVideoPath"},
    {"mark_story", "CREATE TABLE IF NOT EXISTS `mark_story` (`id` INTEGER PRIMARY KEY NOT NULL, `name` TEXT, `staticUrl` TEXT, `dynamicUrl` TEXT, `templateUrl` TEXT, `fileSize` TEXT, `m3u8Url` TEXT, `isPayed` INTEGER NOT NULL, `payType` INTEGER NOT NULL, `ratio` REAL NOT NULL, `updateTime` INTEGER NOT NULL)",
        "id,name,staticUrl,dynamicUrl,templateUrl,fileSize,m3u8Url,isPayed,payType,ratio,updateTime"},
    {"promotion_db_data", "CREATE TABLE IF NOT EXISTS `promotion_db_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activityId` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `icon` TEXT, `language` TEXT, `type` INTEGER NOT NULL, `operationType` INTEGER NOT NULL, `des` TEXT, `link` TEXT, `buttonText` TEXT, `publishStart` INTEGER NOT NULL, `publishEnd` INTEGER NOT NULL, `ratio` REAL NOT NULL, `intervalTime` INTEGER NOT NULL, `maxShowCount` INTEGER NOT NULL, `hasShowNum` INTEGER NOT NULL, `lastDisplayTime` INTEGER NOT NULL)",
        "id,activityId,title,url,icon,language,type,operationType,des,link,buttonText,publishStart,publishEnd,ratio,intervalTime,maxShowCount,hasShowNum,lastDisplayTime"},
    {"memory_record", "CREATE TABLE IF NOT EXISTS `memory_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `style` TEXT, `time` INTEGER NOT NULL)",
        "id,type,style,time"},
    {"story_record", "CREATE TABLE IF NOT EXISTS `story_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `classifyId` INTEGER NOT NULL, `scenes` TEXT, `tags` TEXT, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL DEFAULT 0, `stylesTags` TEXT, `dynamicTags` TEXT, `materialTags` TEXT, `feelingTags` TEXT)",
        "_id,templateId,classifyId,scenes,tags,time,type,stylesTags,dynamicTags,materialTags,feelingTags"},
    {"story_scan", "CREATE TABLE IF NOT EXISTS `story_scan` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `time` INTEGER NOT NULL)",
        "_id,templateId,time"}
  };

  // The DAO fields are volatile so that the double-checked getters below hand other threads a
  // fully constructed DAO.
  private volatile ResourceDao _resourceDao;

  private volatile MyStoryDao _myStoryDao;

  private volatile MarkStoryDao _markStoryDao;

  private volatile StoryScanDao _storyScanDao;

  private volatile PromotionDao _promotionDao;

  private volatile MemoryRecordDao _memoryRecordDao;

  private volatile StoryRecordDao _storyRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares this version with the file's user version to decide whether to
    // create, migrate or just open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String[] table : TABLES) {
          _db.execSQL(table[1]);
        }
        // This unique index stops two promotion rows from sharing the same activityId and type.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_promotion_db_data_activityId_type` ON `promotion_db_data` (`activityId`, `type`)");
        // Room's bookkeeping table. INSERT OR REPLACE on the fixed id 42 keeps exactly one
        // identity row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping a table also drops its indexes in SQLite, so the promotion index needs no
        // separate statement.
        for (String[] table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added to the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and change tracking is set up before the user callbacks run.
        // Those callbacks therefore see a fully prepared database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's standard step that removes full-text-search sync triggers before the migration
        // statements run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration every table must hold exactly the columns that the DAOs read and write.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Only column names are compared, not types or defaults. If a migration left my_story
        // without exportVideoPath, 15 names are found against 16 expected, and the first
        // mismatching table ends the check with both sets in the message.
        for (String[] table : TABLES) {
          final Set<String> _expected = new HashSet<>(Arrays.asList(table[2].split(",")));
          final Set<String> _found = TableInfo.read(_db, table[0]).columns.keySet();
          if (!_expected.equals(_found)) {
            return new RoomOpenHelper.ValidationResult(false, table[0] + "\n Expected:\n" + _expected + "\n Found:\n" + _found);
          }
        }
        // Every table matched its column list.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Room passes a null name for an in-memory database, and the helper then keeps no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches every table in TABLES, so an observer of any table hears about writes to
    // it.
    final String[] _tables = new String[TABLES.length];
    for (int _i = 0; _i < TABLES.length; _i++) {
      _tables[_i] = TABLES[_i][0];
    }
    return new InvalidationTracker(this, _tables);
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread by throwing.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table empties or none does.
      super.beginTransaction();
      for (String[] table : TABLES) {
        _db.execSQL("DELETE FROM `" + table[0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file.
      // VACUUM then compacts the file, but only when no outer transaction is still open, because
      // SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ResourceDao getStoryDao() {
    // Double-checked locking. The unlocked read skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each building one.
    if (_resourceDao == null) {
      synchronized (this) {
        if (_resourceDao == null) {
          _resourceDao = new ResourceDaoImpl(this);
        }
      }
    }
    return _resourceDao;
  }

  @Override
  public MyStoryDao getMyStoryDao() {
    // Same once-only lazy creation as getStoryDao.
    if (_myStoryDao == null) {
      synchronized (this) {
        if (_myStoryDao == null) {
          _myStoryDao = new MyStoryDaoImpl(this);
        }
      }
    }
    return _myStoryDao;
  }

  @Override
  public MarkStoryDao getStoryRecordDao() {
    // Same once-only lazy creation as getStoryDao.
    if (_markStoryDao == null) {
      synchronized (this) {
        if (_markStoryDao == null) {
          _markStoryDao = new MarkStoryDaoImpl(this);
        }
      }
    }
    return _markStoryDao;
  }

  @Override
  public StoryScanDao getStoryScanDao() {
    // Same once-only lazy creation as getStoryDao.
    if (_storyScanDao == null) {
      synchronized (this) {
        if (_storyScanDao == null) {
          _storyScanDao = new StoryScanDaoImpl(this);
        }
      }
    }
    return _storyScanDao;
  }

  @Override
  public PromotionDao getPromotionDao() {
    // Same once-only lazy creation as getStoryDao.
    if (_promotionDao == null) {
      synchronized (this) {
        if (_promotionDao == null) {
          _promotionDao = new PromotionDao(this);
        }
      }
    }
    return _promotionDao;
  }

  @Override
  public MemoryRecordDao getMemoryRecordDao() {
    // Same once-only lazy creation as getStoryDao.
    if (_memoryRecordDao == null) {
      synchronized (this) {
        if (_memoryRecordDao == null) {
          _memoryRecordDao = new MemoryRecordDaoImpl(this);
        }
      }
    }
    return _memoryRecordDao;
  }

  @Override
  public StoryRecordDao getRecordDao() {
    // Same once-only lazy creation as getStoryDao.
    if (_storyRecordDao == null) {
      synchronized (this) {
        if (_storyRecordDao == null) {
          _storyRecordDao = new StoryRecordDaoImpl(this);
        }
      }
    }
    return _storyRecordDao;
  }
}
