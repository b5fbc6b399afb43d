/*
 * Persists StoryScan entries, each a template id with a time, in the story_scan table. Writes go
 * through adapters or a reusable delete statement built once in the constructor. Each write is
 * wrapped in a transaction that commits only if it reaches setTransactionSuccessful. Reads use
 * pooled queries that are released in finally after their cursor is closed. deleteBefore drops
 * rows older than a cutoff, and getAllTemplateIds lists template ids newest first.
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

import com.garrilia.story.bean.StoryScan;

import java.util.Collections;
import java.util.List;

public final class StoryScanDaoImpl implements StoryScanDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<StoryScan> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<StoryScan> deletionAdapter;
    private final SharedSQLiteStatement deleteBeforeStatement;

    public StoryScanDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<StoryScan>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, StoryScan value) {
                // An _id of 0 becomes NULL through nullif in the insert, so a new scan is stored
                // without a fixed key. A nonzero _id overwrites any conflicting row.
                stmt.bindLong(1, value.get_id());
                stmt.bindLong(2, value.getTemplateId());
                stmt.bindLong(3, value.getTime());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `story_scan` (`_id`,`templateId`,`time`) VALUES (nullif(?, 0),?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StoryScan>(__db) {
            @Override
            public String createQuery() {
                // Deletes by _id alone; the templateId and time of the passed object are ignored.
                return "DELETE FROM `story_scan` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StoryScan value) {
                stmt.bindLong(1, value.get_id());
            }
        };
        this.deleteBeforeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strictly less than, so a row whose time equals the argument
                // stays.
                String query = "delete from story_scan WHERE time <?";
                return query;
            }
        };
    }

    @Override
    public long insert(StoryScan event) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        long rowId;
        try {
            rowId = this.insertionAdapter.insertAndReturnId(event);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

        return rowId;
    }

    @Override
    public void delete(StoryScan event) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.deletionAdapter.handle(event);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    @Override
    public void delete(List<StoryScan> event) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.deletionAdapter.handleMultiple(event);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    @Override
    public int deleteBefore(long time) {
        this.db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction. Releasing it in finally
        // returns it for reuse even if the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteBeforeStatement.acquire();
        _stmt.bindLong(1, time);

        this.db.beginTransaction();

        int deletedRows;
        try {
            // executeUpdateDelete reports how many rows were removed. For example, a cutoff of
            // 1000 with rows at 500, 999 and 1000 removes two and returns 2.
            deletedRows = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteBeforeStatement.release(_stmt);
        }

        return deletedRows;
    }

    @Override
    public Long[] getAllTemplateIds() {
        // The query has no placeholders, so it is acquired with 0 arguments. It has no DISTINCT,
        // so a templateId stored in several rows appears once per row.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select templateId from story_scan order by time desc", 0);
        this.db.assertNotSuspendingTransaction();

        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        Long[] _result;
        try {
            // The array is sized from the row count, so an empty table returns a zero-length
            // array, not null.
            _result = new Long[_cursor.getCount()];

            for(int _index = 0; _cursor.moveToNext(); ++_index) {
                Long _item;
                // The result has a single column, so index 0 is templateId. A NULL value yields a
                // null element rather than 0.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result[_index] = _item;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public StoryScan getByTemplateId(long templateId) {
        // The query uses limit 1 without ORDER BY, so when several rows share the template id, the
        // query does not fix which row is returned.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from story_scan where templateId=? limit 1", 1);
        _statement.bindLong(1, templateId);

        this.db.assertNotSuspendingTransaction();

        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        StoryScan _result = null;
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // With no row, _result stays null, so callers must handle a missing template.
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                long _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
                long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result = new StoryScan(_tmpId, _tmpTemplateId, _tmpTime);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * No type converters are needed: all three fields are bound as plain integers.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
