/*
 * Stores, removes and looks up StoryRecord rows in the story_record table through a Room database
 * passed to the constructor. The constructor builds two reusable statement adapters, one for
 * insert-or-replace and one for delete by _id. The write methods run those adapters inside a
 * transaction that commits only when the adapter returns without throwing. Each read method binds
 * its arguments into a pooled query, copies the cursor column by column into new StoryRecord
 * objects, and closes the cursor and releases the query in a finally block. Single-row reads
 * return null when nothing matches, and array reads return an empty array.
 */
package com.garrilia.story.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilia.story.bean.StoryRecord;

import java.util.Collections;
import java.util.List;

/**
 * Every method here runs synchronously on the calling thread and blocks until SQLite finishes, so
 * callers decide which thread does database work.
 */
public final class StoryRecordDaoImpl implements StoryRecordDao {
    /**
     * The one database that every adapter, transaction and query in this class goes through; all
     * reads and writes share its connection handling and transaction state.
     */
    private final RoomDatabase __db;

    /**
     * Holds the prepared insert-or-replace statement so that repeated insert calls reuse it
     * instead of compiling the SQL each time.
     */
    private final EntityInsertionAdapter<StoryRecord> __insertionAdapterOfStoryRecord;

    /**
     * Holds the prepared delete-by-_id statement shared by both delete overloads, for both single
     * and batch removal.
     */
    private final EntityDeletionOrUpdateAdapter<StoryRecord> __deletionAdapterOfStoryRecord;

    /**
     * Both adapters are built against the same database as the field so that their statements run
     * inside the transactions the write methods open on it.
     */
    public StoryRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStoryRecord = new EntityInsertionAdapter<StoryRecord>(__db) {
            @Override
            public String createQuery() {
                // The eleven placeholders follow the column list in order, and bind below fills
                // them by the same positions, so adding or reordering a column means changing both
                // together. nullif(?, 0) turns an _id of 0 into NULL, so a record with _id 0 is
                // written without an id and the database supplies one. A nonzero _id is written as
                // given, and under OR REPLACE it replaces any row that already holds that key.
                return "INSERT OR REPLACE INTO `story_record` (`_id`,`templateId`,`classifyId`,`scenes`,`tags`,`stylesTags`,`dynamicTags`,`materialTags`,`feelingTags`,`type`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryRecord value) {
                // Position 1 is the _id that nullif inspects; binding 0 here is what asks for a
                // new id.
                stmt.bindLong(1, value.get_id());
                stmt.bindLong(2, value.getTemplateId());
                stmt.bindLong(3, value.getClassifyId());
                // Each text column is checked for null first so that a missing value is stored as
                // SQL NULL rather than being passed to bindString; the same pattern repeats for
                // positions 5 through 9.
                if (value.getScenes() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getScenes());
                }
                if (value.getTags() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTags());
                }
                if (value.getStylesTags() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStylesTags());
                }
                if (value.getDynamicTags() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDynamicTags());
                }
                if (value.getMaterialTags() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMaterialTags());
                }
                if (value.getFeelingTags() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFeelingTags());
                }
                // The int type is widened to long for binding; reads convert it back with getInt.
                stmt.bindLong(10, value.getType());
                stmt.bindLong(11, value.getTime());
            }
        };
        this.__deletionAdapterOfStoryRecord = new EntityDeletionOrUpdateAdapter<StoryRecord>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched only on _id, so a record's other fields play no part in
                // deciding what gets deleted.
                return "DELETE FROM `story_record` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryRecord value) {
                // A record whose _id is 0 matches no stored row under this statement unless a row
                // really holds id 0.
                stmt.bindLong(1, value.get_id());
            }
        };
    }

    @Override
    public long insert(StoryRecord record) {
        // Room throws here if this blocking call is made from inside a suspending transaction,
        // where it could not join that transaction.
        __db.assertNotSuspendingTransaction();
        // The insert runs inside its own transaction so that a throw from the adapter leaves no
        // partial write behind.
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the written row; when _id was 0 this is the
            // freshly assigned id, which callers can store back on the record.
            long _result = __insertionAdapterOfStoryRecord.insertAndReturnId(record);
            // Marks the work for commit; if insertAndReturnId throws, this line is skipped and
            // endTransaction in the finally block rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Always runs, committing when the transaction was marked successful and rolling back
            // otherwise, so every begin is matched by an end even when an exception escapes.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(StoryRecord record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Executes the shared DELETE once for this record, keyed on its _id; a record whose id
            // is not stored removes nothing and does not throw.
            __deletionAdapterOfStoryRecord.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<StoryRecord> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the DELETE once per list element inside the single transaction opened above, so
            // either every deletion commits or, if one throws, none do; an empty list commits with
            // no rows changed.
            __deletionAdapterOfStoryRecord.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public StoryRecord getByTimeAndType(long templateId, int type) {
        // Despite the method name, the filter is on templateId and type, not on time. Without an
        // ORDER BY, when several rows match, the one returned is whichever SQLite produces first.
        final String _sql = "select * from story_record where templateId=? AND type=? limit 1";
        // Takes a query object from Room's pool with room for two arguments; it must be released
        // when done, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, templateId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        // Runs the query outside any transaction opened here, with no cancellation signal, and
        // returns a cursor that must be closed, which the finally block does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read; the lookup
            // throws if the table lacks a column, which shows up as a schema mismatch rather than
            // as wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfClassifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyId");
            final int _cursorIndexOfScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "scenes");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfStylesTags = CursorUtil.getColumnIndexOrThrow(_cursor, "stylesTags");
            final int _cursorIndexOfDynamicTags = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTags");
            final int _cursorIndexOfMaterialTags = CursorUtil.getColumnIndexOrThrow(_cursor, "materialTags");
            final int _cursorIndexOfFeelingTags = CursorUtil.getColumnIndexOrThrow(_cursor, "feelingTags");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final StoryRecord _result;
            // moveToFirst returns false on an empty result, which is how the no-match case reaches
            // the null branch below.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTemplateId;
                _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final long _tmpClassifyId;
                _tmpClassifyId = _cursor.getLong(_cursorIndexOfClassifyId);
                final String _tmpScenes;
                // The text columns are read through isNull so that a stored NULL comes back as
                // Java null instead of some other value, keeping the round trip with the null
                // checks in bind exact.
                if (_cursor.isNull(_cursorIndexOfScenes)) {
                    _tmpScenes = null;
                } else {
                    _tmpScenes = _cursor.getString(_cursorIndexOfScenes);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpStylesTags;
                if (_cursor.isNull(_cursorIndexOfStylesTags)) {
                    _tmpStylesTags = null;
                } else {
                    _tmpStylesTags = _cursor.getString(_cursorIndexOfStylesTags);
                }
                final String _tmpDynamicTags;
                if (_cursor.isNull(_cursorIndexOfDynamicTags)) {
                    _tmpDynamicTags = null;
                } else {
                    _tmpDynamicTags = _cursor.getString(_cursorIndexOfDynamicTags);
                }
                final String _tmpMaterialTags;
                if (_cursor.isNull(_cursorIndexOfMaterialTags)) {
                    _tmpMaterialTags = null;
                } else {
                    _tmpMaterialTags = _cursor.getString(_cursorIndexOfMaterialTags);
                }
                final String _tmpFeelingTags;
                if (_cursor.isNull(_cursorIndexOfFeelingTags)) {
                    _tmpFeelingTags = null;
                } else {
                    _tmpFeelingTags = _cursor.getString(_cursorIndexOfFeelingTags);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                // Constructor arguments follow the same eleven-column order as the insert
                // statement, so a column added to the table must be added in matching position
                // here too.
                _result = new StoryRecord(_tmpId,_tmpTemplateId,_tmpClassifyId,_tmpScenes,_tmpTags,_tmpStylesTags,_tmpDynamicTags,_tmpMaterialTags,_tmpFeelingTags,_tmpType,_tmpTime);
            } else {
                // No matching row yields null rather than an exception, so callers must check the
                // result before using it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both happen even if reading a
            // column throws.
            _cursor.close();
            // Returns the query object to Room's pool for reuse; it must not be touched after this
            // point.
            _statement.release();
        }
    }

    @Override
    public StoryRecord[] getByTimeRange(long start, long end, int type) {
        // Both time bounds are strict, so for start=100 and end=200 a row at time 100 or 200 is
        // left out and rows from 101 to 199 are returned. Rows come back newest first.
        final String _sql = "select * from story_record where time >? AND time<? AND type=? ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // Arguments are bound by position in the order the placeholders appear in the SQL: start,
        // then end, then type.
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        _argIndex = 3;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfClassifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyId");
            final int _cursorIndexOfScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "scenes");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfStylesTags = CursorUtil.getColumnIndexOrThrow(_cursor, "stylesTags");
            final int _cursorIndexOfDynamicTags = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTags");
            final int _cursorIndexOfMaterialTags = CursorUtil.getColumnIndexOrThrow(_cursor, "materialTags");
            final int _cursorIndexOfFeelingTags = CursorUtil.getColumnIndexOrThrow(_cursor, "feelingTags");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // The array is sized from the row count before any row is read, so each slot is filled
            // exactly once by the loop below; an empty result gives a zero-length array, never
            // null.
            final StoryRecord[] _result = new StoryRecord[_cursor.getCount()];
            int _index = 0;
            // A fresh cursor sits before the first row, so the first moveToNext lands on row 0 and
            // the loop visits each row once.
            while (_cursor.moveToNext()) {
                final StoryRecord _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTemplateId;
                _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final long _tmpClassifyId;
                _tmpClassifyId = _cursor.getLong(_cursorIndexOfClassifyId);
                final String _tmpScenes;
                if (_cursor.isNull(_cursorIndexOfScenes)) {
                    _tmpScenes = null;
                } else {
                    _tmpScenes = _cursor.getString(_cursorIndexOfScenes);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpStylesTags;
                if (_cursor.isNull(_cursorIndexOfStylesTags)) {
                    _tmpStylesTags = null;
                } else {
                    _tmpStylesTags = _cursor.getString(_cursorIndexOfStylesTags);
                }
                final String _tmpDynamicTags;
                if (_cursor.isNull(_cursorIndexOfDynamicTags)) {
                    _tmpDynamicTags = null;
                } else {
                    _tmpDynamicTags = _cursor.getString(_cursorIndexOfDynamicTags);
                }
                final String _tmpMaterialTags;
                if (_cursor.isNull(_cursorIndexOfMaterialTags)) {
                    _tmpMaterialTags = null;
                } else {
                    _tmpMaterialTags = _cursor.getString(_cursorIndexOfMaterialTags);
                }
                final String _tmpFeelingTags;
                if (_cursor.isNull(_cursorIndexOfFeelingTags)) {
                    _tmpFeelingTags = null;
                } else {
                    _tmpFeelingTags = _cursor.getString(_cursorIndexOfFeelingTags);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item = new StoryRecord(_tmpId,_tmpTemplateId,_tmpClassifyId,_tmpScenes,_tmpTags,_tmpStylesTags,_tmpDynamicTags,_tmpMaterialTags,_tmpFeelingTags,_tmpType,_tmpTime);
                // _index counts up in step with the cursor, so for three rows the records land at
                // positions 0, 1 and 2 in time-descending order.
                _result[_index] = _item;
                _index ++;
            }
            // The array keeps the query's ordering, with the newest time at index 0.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public StoryRecord[] getAllByType(int type) {
        // Returns every row of the given type, newest first, with no limit, so the array grows
        // with the table.
        final String _sql = "select * from story_record where type=? ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfClassifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyId");
            final int _cursorIndexOfScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "scenes");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfStylesTags = CursorUtil.getColumnIndexOrThrow(_cursor, "stylesTags");
            final int _cursorIndexOfDynamicTags = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTags");
            final int _cursorIndexOfMaterialTags = CursorUtil.getColumnIndexOrThrow(_cursor, "materialTags");
            final int _cursorIndexOfFeelingTags = CursorUtil.getColumnIndexOrThrow(_cursor, "feelingTags");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // As in the range query, a type with no rows yields an empty array rather than null.
            final StoryRecord[] _result = new StoryRecord[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final StoryRecord _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTemplateId;
                _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final long _tmpClassifyId;
                _tmpClassifyId = _cursor.getLong(_cursorIndexOfClassifyId);
                final String _tmpScenes;
                if (_cursor.isNull(_cursorIndexOfScenes)) {
                    _tmpScenes = null;
                } else {
                    _tmpScenes = _cursor.getString(_cursorIndexOfScenes);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpStylesTags;
                if (_cursor.isNull(_cursorIndexOfStylesTags)) {
                    _tmpStylesTags = null;
                } else {
                    _tmpStylesTags = _cursor.getString(_cursorIndexOfStylesTags);
                }
                final String _tmpDynamicTags;
                if (_cursor.isNull(_cursorIndexOfDynamicTags)) {
                    _tmpDynamicTags = null;
                } else {
                    _tmpDynamicTags = _cursor.getString(_cursorIndexOfDynamicTags);
                }
                final String _tmpMaterialTags;
                if (_cursor.isNull(_cursorIndexOfMaterialTags)) {
                    _tmpMaterialTags = null;
                } else {
                    _tmpMaterialTags = _cursor.getString(_cursorIndexOfMaterialTags);
                }
                final String _tmpFeelingTags;
                if (_cursor.isNull(_cursorIndexOfFeelingTags)) {
                    _tmpFeelingTags = null;
                } else {
                    _tmpFeelingTags = _cursor.getString(_cursorIndexOfFeelingTags);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item = new StoryRecord(_tmpId,_tmpTemplateId,_tmpClassifyId,_tmpScenes,_tmpTags,_tmpStylesTags,_tmpDynamicTags,_tmpMaterialTags,_tmpFeelingTags,_tmpType,_tmpTime);
                _result[_index] = _item;
                _index ++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public StoryRecord getLatest() {
        // No type filter is applied, so this is the row with the greatest time across all types.
        // If several rows share that time, the one picked is whichever SQLite yields first.
        final String _sql = "select * from story_record ORDER BY time DESC limit 1";
        // The query takes no arguments, so none are bound before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfClassifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyId");
            final int _cursorIndexOfScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "scenes");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfStylesTags = CursorUtil.getColumnIndexOrThrow(_cursor, "stylesTags");
            final int _cursorIndexOfDynamicTags = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTags");
            final int _cursorIndexOfMaterialTags = CursorUtil.getColumnIndexOrThrow(_cursor, "materialTags");
            final int _cursorIndexOfFeelingTags = CursorUtil.getColumnIndexOrThrow(_cursor, "feelingTags");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final StoryRecord _result;
            // An empty table makes moveToFirst return false, giving a null result.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTemplateId;
                _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final long _tmpClassifyId;
                _tmpClassifyId = _cursor.getLong(_cursorIndexOfClassifyId);
                final String _tmpScenes;
                if (_cursor.isNull(_cursorIndexOfScenes)) {
                    _tmpScenes = null;
                } else {
                    _tmpScenes = _cursor.getString(_cursorIndexOfScenes);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpStylesTags;
                if (_cursor.isNull(_cursorIndexOfStylesTags)) {
                    _tmpStylesTags = null;
                } else {
                    _tmpStylesTags = _cursor.getString(_cursorIndexOfStylesTags);
                }
                final String _tmpDynamicTags;
                if (_cursor.isNull(_cursorIndexOfDynamicTags)) {
                    _tmpDynamicTags = null;
                } else {
                    _tmpDynamicTags = _cursor.getString(_cursorIndexOfDynamicTags);
                }
                final String _tmpMaterialTags;
                if (_cursor.isNull(_cursorIndexOfMaterialTags)) {
                    _tmpMaterialTags = null;
                } else {
                    _tmpMaterialTags = _cursor.getString(_cursorIndexOfMaterialTags);
                }
                final String _tmpFeelingTags;
                if (_cursor.isNull(_cursorIndexOfFeelingTags)) {
                    _tmpFeelingTags = null;
                } else {
                    _tmpFeelingTags = _cursor.getString(_cursorIndexOfFeelingTags);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result = new StoryRecord(_tmpId,_tmpTemplateId,_tmpClassifyId,_tmpScenes,_tmpTags,_tmpStylesTags,_tmpDynamicTags,_tmpMaterialTags,_tmpFeelingTags,_tmpType,_tmpTime);
            } else {
                // Null here means the table holds no rows at all.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public StoryRecord getFirstByType(int type) {
        // Ascending order with limit 1 picks the oldest row of this type, the counterpart to
        // taking index 0 of getAllByType, which is the newest.
        final String _sql = "select * from story_record where type=? ORDER BY time ASC limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfClassifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyId");
            final int _cursorIndexOfScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "scenes");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfStylesTags = CursorUtil.getColumnIndexOrThrow(_cursor, "stylesTags");
            final int _cursorIndexOfDynamicTags = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTags");
            final int _cursorIndexOfMaterialTags = CursorUtil.getColumnIndexOrThrow(_cursor, "materialTags");
            final int _cursorIndexOfFeelingTags = CursorUtil.getColumnIndexOrThrow(_cursor, "feelingTags");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final StoryRecord _result;
            // A type with no rows leaves the cursor empty, and the method then returns null.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTemplateId;
                _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final long _tmpClassifyId;
                _tmpClassifyId = _cursor.getLong(_cursorIndexOfClassifyId);
                final String _tmpScenes;
                if (_cursor.isNull(_cursorIndexOfScenes)) {
                    _tmpScenes = null;
                } else {
                    _tmpScenes = _cursor.getString(_cursorIndexOfScenes);
                }
                final String _tmpTags;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmpTags = null;
                } else {
                    _tmpTags = _cursor.getString(_cursorIndexOfTags);
                }
                final String _tmpStylesTags;
                if (_cursor.isNull(_cursorIndexOfStylesTags)) {
                    _tmpStylesTags = null;
                } else {
                    _tmpStylesTags = _cursor.getString(_cursorIndexOfStylesTags);
                }
                final String _tmpDynamicTags;
                if (_cursor.isNull(_cursorIndexOfDynamicTags)) {
                    _tmpDynamicTags = null;
                } else {
                    _tmpDynamicTags = _cursor.getString(_cursorIndexOfDynamicTags);
                }
                final String _tmpMaterialTags;
                if (_cursor.isNull(_cursorIndexOfMaterialTags)) {
                    _tmpMaterialTags = null;
                } else {
                    _tmpMaterialTags = _cursor.getString(_cursorIndexOfMaterialTags);
                }
                final String _tmpFeelingTags;
                if (_cursor.isNull(_cursorIndexOfFeelingTags)) {
                    _tmpFeelingTags = null;
                } else {
                    _tmpFeelingTags = _cursor.getString(_cursorIndexOfFeelingTags);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result = new StoryRecord(_tmpId,_tmpTemplateId,_tmpClassifyId,_tmpScenes,_tmpTags,_tmpStylesTags,_tmpDynamicTags,_tmpMaterialTags,_tmpFeelingTags,_tmpType,_tmpTime);
            } else {
                // Null means no row of this type exists.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the shared immutable empty list, so a caller cannot add entries to it, and every
     * call gets back the same empty result.
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }
}
