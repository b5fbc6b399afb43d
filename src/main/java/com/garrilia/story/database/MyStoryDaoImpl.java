/*
 * Maps rows of the my_story table to MyStoryData objects and back, using Room. The constructor
 * builds one adapter or shared statement for each write query, all tied to the same RoomDatabase.
 * Each write method runs its statement between beginTransaction and endTransaction, so a thrown
 * exception rolls the write back. Reads acquire a pooled query, look up column indices once by
 * name, and build one object per cursor row. Every method releases its cursor and pooled statement
 * in a finally block, so they are freed even when a query throws.
 */
package com.garrilia.story.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilia.story.bean.MyStoryData;

import java.util.Collections;
import java.util.List;

/**
 * Suppresses unchecked and deprecation warnings for the whole class, including the Room utility
 * calls below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyStoryDaoImpl implements MyStoryDao {
  // Shared by every adapter, statement and query below. It supplies the transactions and the
  // suspending-transaction check.
  private final RoomDatabase __db;

  // Writes a full MyStoryData row with INSERT OR REPLACE. insert uses it to return the new row id.
  private final EntityInsertionAdapter<MyStoryData> __insertionAdapterOfMyStoryData;

  // Deletes by the id column only. The other fields of the passed object are ignored.
  private final EntityDeletionOrUpdateAdapter<MyStoryData> __deletionAdapterOfMyStoryData;

  // Rewrites every column of the row whose id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<MyStoryData> __updateAdapterOfMyStoryData;

  // A compiled statement reused across calls. It changes duration for rows matched on the time
  // column, not on id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDuration;

  // A reused compiled statement that deletes every row whose time column matches.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

  // Builds only the query text and binders here. Each compiled statement is created later, when
  // the adapter or shared statement first needs it.
  public MyStoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyStoryData = new EntityInsertionAdapter<MyStoryData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an object that has not been saved does not
        // write 0 as its key. OR REPLACE makes a row that conflicts on a unique key get
        // overwritten instead of failing.
        return "INSERT OR REPLACE INTO `my_story` (`id`,`name`,`thumb`,`time`,`absolutePath`,`jsonFilePath`,`duration`,`ratio`,`notCopyRes`,`linkOldDir`,`flag`,`category`,`templateId`,`storyIsPayed`,`storyPayType`,`exportVideoPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyStoryData value) {
        // Placeholder indices follow the column order in the INSERT text. Adding or moving a
        // column means renumbering every bind call after it.
        stmt.bindLong(1, value.getId());
        // Nullable text fields are bound as SQL NULL when absent, because bindString does not
        // accept null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getThumb() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumb());
        }
        stmt.bindLong(4, value.getTime());
        if (value.getAbsolutePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAbsolutePath());
        }
        if (value.getJsonFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJsonFilePath());
        }
        stmt.bindLong(7, value.getDuration());
        // ratio goes through bindDouble because the statement has no float binder. getById reads
        // it back with getFloat.
        stmt.bindDouble(8, value.getRatio());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers map any
        // non-zero value back to true.
        _tmp = value.getNotCopyRes() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getLinkOldDir() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLinkOldDir());
        }
        stmt.bindLong(11, value.getFlag());
        stmt.bindLong(12, value.getCategory());
        stmt.bindLong(13, value.getTemplateId());
        stmt.bindLong(14, value.getStoryIsPayed());
        stmt.bindLong(15, value.getStoryPayType());
        if (value.getExportVideoPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getExportVideoPath());
        }
      }
    };
    this.__deletionAdapterOfMyStoryData = new EntityDeletionOrUpdateAdapter<MyStoryData>(__db) {
      @Override
      public String createQuery() {
        // Only the id is needed, so bind fills a single placeholder.
        return "DELETE FROM `my_story` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyStoryData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Binds the same sixteen values as the insert adapter, plus the id a second time for the WHERE
    // clause.
    this.__updateAdapterOfMyStoryData = new EntityDeletionOrUpdateAdapter<MyStoryData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement instead of replacing a row.
        // When no row has the given id, the update changes nothing.
        return "UPDATE OR ABORT `my_story` SET `id` = ?,`name` = ?,`thumb` = ?,`time` = ?,`absolutePath` = ?,`jsonFilePath` = ?,`duration` = ?,`ratio` = ?,`notCopyRes` = ?,`linkOldDir` = ?,`flag` = ?,`category` = ?,`templateId` = ?,`storyIsPayed` = ?,`storyPayType` = ?,`exportVideoPath` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyStoryData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getThumb() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumb());
        }
        stmt.bindLong(4, value.getTime());
        if (value.getAbsolutePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAbsolutePath());
        }
        if (value.getJsonFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJsonFilePath());
        }
        stmt.bindLong(7, value.getDuration());
        stmt.bindDouble(8, value.getRatio());
        final int _tmp;
        _tmp = value.getNotCopyRes() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getLinkOldDir() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLinkOldDir());
        }
        stmt.bindLong(11, value.getFlag());
        stmt.bindLong(12, value.getCategory());
        stmt.bindLong(13, value.getTemplateId());
        stmt.bindLong(14, value.getStoryIsPayed());
        stmt.bindLong(15, value.getStoryPayType());
        if (value.getExportVideoPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getExportVideoPath());
        }
        // Placeholder 17 is the WHERE id = ? value. Because it is the same id bound at 1, the key
        // column is set to its own value.
        stmt.bindLong(17, value.getId());
      }
    };
    this.__preparedStmtOfUpdateDuration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new duration and the second is the time value used to find
        // rows. Every row with that time is changed.
        final String _query = "update my_story set duration=? where time = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given time, not just one.
        final String _query = "delete from my_story where time = ?";
        return _query;
      }
    };
  }

  // Returns the row id that insertAndReturnId gives for the inserted or replaced row.
  @Override
  public long insert(MyStoryData myStory) {
    // Room throws here if the current thread is inside a suspending transaction. Each method in
    // this class starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMyStoryData.insertAndReturnId(myStory);
      // Marks the transaction as successful. Without this call, endTransaction in the finally
      // block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All deletions run in one transaction, so either the whole list is removed or none of it is. An
  // empty list deletes nothing.
  @Override
  public void delete(List<MyStoryData> myStoryList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per element. Objects whose id matches no row are skipped without
      // error.
      __deletionAdapterOfMyStoryData.handleMultiple(myStoryList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows changed. Example: an object whose id is absent from the table gives 0,
  // and a stored one gives 1.
  @Override
  public int update(MyStoryData data) {
    __db.assertNotSuspendingTransaction();
    // Starts at 0 and is added to once, so the result equals the count from the single handle
    // call.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMyStoryData.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // The long parameter is matched against the time column, and the int is written to duration.
  // Example: (1700, 30) sets duration to 30 on every row whose time is 1700.
  @Override
  public void updateIntField(long id, int value) {
    __db.assertNotSuspendingTransaction();
    // The values are bound before the transaction opens. Binding does not touch the database.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDuration.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction lets the shared statement be reused by the next caller.
      // Skipping the release would force a new statement to be compiled each time.
      __preparedStmtOfUpdateDuration.release(_stmt);
    }
  }

  // Deletes every row whose time equals the argument. It returns the number of rows removed, which
  // is 0 when none match.
  @Override
  public int getIntById(long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, and that count is the method's
      // result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released even when the delete throws, so later calls can reuse the shared statement.
      __preparedStmtOfDeleteByTime.release(_stmt);
    }
  }

  // Finds a row by its time column and returns null when none matches. If several rows share that
  // time, limit 1 returns one of them, with no ORDER BY to decide which.
  @Override
  public MyStoryData getById(long time) {
    final String _sql = "select * from my_story where time = ? limit 1";
    // Takes a pooled query with one argument slot. It must be released and not used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    // The false argument reads the cursor without copying it, and the null argument means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once by column name, so the select * column order does not matter. A
      // missing column throws instead of reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
      final int _cursorIndexOfJsonFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonFilePath");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
      final int _cursorIndexOfNotCopyRes = CursorUtil.getColumnIndexOrThrow(_cursor, "notCopyRes");
      final int _cursorIndexOfLinkOldDir = CursorUtil.getColumnIndexOrThrow(_cursor, "linkOldDir");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfStoryIsPayed = CursorUtil.getColumnIndexOrThrow(_cursor, "storyIsPayed");
      final int _cursorIndexOfStoryPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "storyPayType");
      final int _cursorIndexOfExportVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exportVideoPath");
      final MyStoryData _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpThumb;
        if (_cursor.isNull(_cursorIndexOfThumb)) {
          _tmpThumb = null;
        } else {
          _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
        }
        final String _tmpJsonFilePath;
        if (_cursor.isNull(_cursorIndexOfJsonFilePath)) {
          _tmpJsonFilePath = null;
        } else {
          _tmpJsonFilePath = _cursor.getString(_cursorIndexOfJsonFilePath);
        }
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final float _tmpRatio;
        // The column is read as a float, matching the float the MyStoryData constructor receives.
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        final boolean _tmpNotCopyRes;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotCopyRes);
        // Any non-zero stored value becomes true. Example: 1 gives true and 0 gives false.
        _tmpNotCopyRes = _tmp != 0;
        final String _tmpLinkOldDir;
        if (_cursor.isNull(_cursorIndexOfLinkOldDir)) {
          _tmpLinkOldDir = null;
        } else {
          _tmpLinkOldDir = _cursor.getString(_cursorIndexOfLinkOldDir);
        }
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final int _tmpStoryIsPayed;
        _tmpStoryIsPayed = _cursor.getInt(_cursorIndexOfStoryIsPayed);
        final int _tmpStoryPayType;
        _tmpStoryPayType = _cursor.getInt(_cursorIndexOfStoryPayType);
        final String _tmpExportVideoPath;
        if (_cursor.isNull(_cursorIndexOfExportVideoPath)) {
          _tmpExportVideoPath = null;
        } else {
          _tmpExportVideoPath = _cursor.getString(_cursorIndexOfExportVideoPath);
        }
        // The arguments follow the constructor's parameter order, which is the same order as the
        // column list used by the insert.
        _result = new MyStoryData(_tmpId,_tmpName,_tmpThumb,_tmpTime,_tmpAbsolutePath,_tmpJsonFilePath,_tmpDuration,_tmpRatio,_tmpNotCopyRes,_tmpLinkOldDir,_tmpFlag,_tmpCategory,_tmpTemplateId,_tmpStoryIsPayed,_tmpStoryPayType,_tmpExportVideoPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, which also happens when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose category is 0, newest time first. An empty table gives a zero-length array,
  // never null.
  @Override
  public MyStoryData[] getAll() {
    // There are no placeholders, so the query is acquired with zero argument slots.
    final String _sql = "select * from my_story where category='0' ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
      final int _cursorIndexOfJsonFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonFilePath");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
      final int _cursorIndexOfNotCopyRes = CursorUtil.getColumnIndexOrThrow(_cursor, "notCopyRes");
      final int _cursorIndexOfLinkOldDir = CursorUtil.getColumnIndexOrThrow(_cursor, "linkOldDir");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfStoryIsPayed = CursorUtil.getColumnIndexOrThrow(_cursor, "storyIsPayed");
      final int _cursorIndexOfStoryPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "storyPayType");
      final int _cursorIndexOfExportVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exportVideoPath");
      // The array is sized from the row count before iteration. Since each row fills one slot in
      // order, no slot stays null.
      final MyStoryData[] _result = new MyStoryData[_cursor.getCount()];
      int _index = 0;
      // moveToNext starts before the first row, so the loop also handles the first row and ends
      // after the last.
      while(_cursor.moveToNext()) {
        final MyStoryData _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpThumb;
        if (_cursor.isNull(_cursorIndexOfThumb)) {
          _tmpThumb = null;
        } else {
          _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
        }
        final String _tmpJsonFilePath;
        if (_cursor.isNull(_cursorIndexOfJsonFilePath)) {
          _tmpJsonFilePath = null;
        } else {
          _tmpJsonFilePath = _cursor.getString(_cursorIndexOfJsonFilePath);
        }
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        final boolean _tmpNotCopyRes;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotCopyRes);
        _tmpNotCopyRes = _tmp != 0;
        final String _tmpLinkOldDir;
        if (_cursor.isNull(_cursorIndexOfLinkOldDir)) {
          _tmpLinkOldDir = null;
        } else {
          _tmpLinkOldDir = _cursor.getString(_cursorIndexOfLinkOldDir);
        }
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final int _tmpStoryIsPayed;
        _tmpStoryIsPayed = _cursor.getInt(_cursorIndexOfStoryIsPayed);
        final int _tmpStoryPayType;
        _tmpStoryPayType = _cursor.getInt(_cursorIndexOfStoryPayType);
        final String _tmpExportVideoPath;
        if (_cursor.isNull(_cursorIndexOfExportVideoPath)) {
          _tmpExportVideoPath = null;
        } else {
          _tmpExportVideoPath = _cursor.getString(_cursorIndexOfExportVideoPath);
        }
        _item = new MyStoryData(_tmpId,_tmpName,_tmpThumb,_tmpTime,_tmpAbsolutePath,_tmpJsonFilePath,_tmpDuration,_tmpRatio,_tmpNotCopyRes,_tmpLinkOldDir,_tmpFlag,_tmpCategory,_tmpTemplateId,_tmpStoryIsPayed,_tmpStoryPayType,_tmpExportVideoPath);
        _result[_index] = _item;
        _index++;
      }
      // Element order matches the ORDER BY time DESC of the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Identical to getAll except that it selects category 1. The result is ordered by time, newest
  // first.
  @Override
  public MyStoryData[] getAllSorted() {
    // Only the category value differs from getAll's query, so a change to the mapping must be made
    // in both methods.
    final String _sql = "select * from my_story where category='1' ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
      final int _cursorIndexOfJsonFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonFilePath");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
      final int _cursorIndexOfNotCopyRes = CursorUtil.getColumnIndexOrThrow(_cursor, "notCopyRes");
      final int _cursorIndexOfLinkOldDir = CursorUtil.getColumnIndexOrThrow(_cursor, "linkOldDir");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfStoryIsPayed = CursorUtil.getColumnIndexOrThrow(_cursor, "storyIsPayed");
      final int _cursorIndexOfStoryPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "storyPayType");
      final int _cursorIndexOfExportVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exportVideoPath");
      final MyStoryData[] _result = new MyStoryData[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final MyStoryData _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpThumb;
        if (_cursor.isNull(_cursorIndexOfThumb)) {
          _tmpThumb = null;
        } else {
          _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
        }
        final String _tmpJsonFilePath;
        if (_cursor.isNull(_cursorIndexOfJsonFilePath)) {
          _tmpJsonFilePath = null;
        } else {
          _tmpJsonFilePath = _cursor.getString(_cursorIndexOfJsonFilePath);
        }
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        final boolean _tmpNotCopyRes;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotCopyRes);
        _tmpNotCopyRes = _tmp != 0;
        final String _tmpLinkOldDir;
        if (_cursor.isNull(_cursorIndexOfLinkOldDir)) {
          _tmpLinkOldDir = null;
        } else {
          _tmpLinkOldDir = _cursor.getString(_cursorIndexOfLinkOldDir);
        }
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final int _tmpStoryIsPayed;
        _tmpStoryIsPayed = _cursor.getInt(_cursorIndexOfStoryIsPayed);
        final int _tmpStoryPayType;
        _tmpStoryPayType = _cursor.getInt(_cursorIndexOfStoryPayType);
        final String _tmpExportVideoPath;
        if (_cursor.isNull(_cursorIndexOfExportVideoPath)) {
          _tmpExportVideoPath = null;
        } else {
          _tmpExportVideoPath = _cursor.getString(_cursorIndexOfExportVideoPath);
        }
        _item = new MyStoryData(_tmpId,_tmpName,_tmpThumb,_tmpTime,_tmpAbsolutePath,_tmpJsonFilePath,_tmpDuration,_tmpRatio,_tmpNotCopyRes,_tmpLinkOldDir,_tmpFlag,_tmpCategory,_tmpTemplateId,_tmpStoryIsPayed,_tmpStoryPayType,_tmpExportVideoPath);
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an immutable empty list on each call.
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
