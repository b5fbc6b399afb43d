/*
 * Stores and reads MarkStoryData rows in the mark_story table through a RoomDatabase. The
 * constructor builds one insertion adapter whose statement replaces any row with the same id.
 * insert runs that adapter inside a transaction and returns the row id. getById binds the id into
 * a one-row select, maps the columns by name back into a MarkStoryData, and returns null when no
 * row matches. Both methods call assertNotSuspendingTransaction before they touch the database.
 */
package com.garrilia.story.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilia.story.bean.MarkStoryData;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MarkStoryDaoImpl implements MarkStoryDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call; it supplies the SQL and copies
  // each MarkStoryData field into the statement.
  private final EntityInsertionAdapter<MarkStoryData> __insertionAdapterOfMarkStoryData;

  public MarkStoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMarkStoryData = new EntityInsertionAdapter<MarkStoryData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes inserting an existing id overwrite that whole row instead of failing.
        // The eleven placeholders must stay in the same order as the bind indexes 1 to 11 below.
        return "INSERT OR REPLACE INTO `mark_story` (`id`,`name`,`staticUrl`,`dynamicUrl`,`templateUrl`,`fileSize`,`m3u8Url`,`isPayed`,`payType`,`ratio`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkStoryData value) {
        // The id is bound exactly as given, with no nullif, so an id of 0 is stored as 0 rather
        // than replaced by a generated one.
        stmt.bindLong(1, value.getId());
        // Each nullable text field binds SQL NULL explicitly, because bindString does not accept a
        // null value.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStaticUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStaticUrl());
        }
        if (value.getDynamicUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDynamicUrl());
        }
        if (value.getTemplateUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTemplateUrl());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileSize());
        }
        if (value.getM3u8Url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getM3u8Url());
        }
        // isPayed is bound as an integer, so the column holds a number rather than a boolean.
        stmt.bindLong(8, value.isPayed());
        stmt.bindLong(9, value.getPayType());
        // The ratio is written as a double but getById reads it back with getFloat, so only float
        // precision survives a round trip.
        stmt.bindDouble(10, value.getRatio());
        stmt.bindLong(11, value.getUpdateTime());
      }
    };
  }

  @Override
  public long insert(MarkStoryData MarkStoryData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For a replaced row, the returned row id is the existing id.
      long _result = __insertionAdapterOfMarkStoryData.insertAndReturnId(MarkStoryData);
      // Without this call, endTransaction in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MarkStoryData getById(long id) {
    final String _sql = "select * from mark_story where id = ? limit 1";
    // The statement comes from a shared pool with one argument slot and must be released in the
    // finally block, or the pool entry is not returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks for no copied cursor, and null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read. A missing column throws
      // here rather than returning wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStaticUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "staticUrl");
      final int _cursorIndexOfDynamicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicUrl");
      final int _cursorIndexOfTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "templateUrl");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfM3u8Url = CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8Url");
      final int _cursorIndexOfIsPayed = CursorUtil.getColumnIndexOrThrow(_cursor, "isPayed");
      final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
      final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final MarkStoryData _result;
      // limit 1 means at most one row, and moveToFirst is false when no row has this id, which
      // leads to a null result.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpStaticUrl;
        if (_cursor.isNull(_cursorIndexOfStaticUrl)) {
          _tmpStaticUrl = null;
        } else {
          _tmpStaticUrl = _cursor.getString(_cursorIndexOfStaticUrl);
        }
        final String _tmpDynamicUrl;
        if (_cursor.isNull(_cursorIndexOfDynamicUrl)) {
          _tmpDynamicUrl = null;
        } else {
          _tmpDynamicUrl = _cursor.getString(_cursorIndexOfDynamicUrl);
        }
        final String _tmpTemplateUrl;
        if (_cursor.isNull(_cursorIndexOfTemplateUrl)) {
          _tmpTemplateUrl = null;
        } else {
          _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        }
        final String _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
        }
        final String _tmpM3u8Url;
        if (_cursor.isNull(_cursorIndexOfM3u8Url)) {
          _tmpM3u8Url = null;
        } else {
          _tmpM3u8Url = _cursor.getString(_cursorIndexOfM3u8Url);
        }
        final int _tmpIsPayed;
        // isPayed and payType are read with getInt without a null check, which relies on the table
        // declaring these columns NOT NULL.
        _tmpIsPayed = _cursor.getInt(_cursorIndexOfIsPayed);
        final int _tmpPayType;
        _tmpPayType = _cursor.getInt(_cursorIndexOfPayType);
        final float _tmpRatio;
        _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // The constructor arguments follow the table's column order, so adding a column means
        // changing the bind indexes, this call and the column lookups together.
        _result = new MarkStoryData(_tmpId,_tmpName,_tmpStaticUrl,_tmpDynamicUrl,_tmpTemplateUrl,_tmpFileSize,_tmpM3u8Url,_tmpIsPayed,_tmpPayType,_tmpRatio,_tmpUpdateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every mapped field is a primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
