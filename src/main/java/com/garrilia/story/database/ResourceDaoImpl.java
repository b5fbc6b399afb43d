/*
 * Stores ResourceData rows in the resource_data table and finds one by name and type. Adapters and
 * statements are built once in the constructor against the shared RoomDatabase. Writes run inside
 * a transaction that rolls back unless it is marked successful. The lookup uses a pooled query
 * that is released after its cursor is read. Rows are keyed by autoId, a column separate from id.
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

import com.garrilia.story.bean.ResourceData;

import java.util.Collections;
import java.util.List;

public final class ResourceDaoImpl implements ResourceDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ResourceData> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ResourceData> deletionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public ResourceDaoImpl(RoomDatabase __db) {
        this.db = __db;
        // Binds the seven columns in the insert's column order: autoId, id, name, type,
        // resourceUrl, path, fileSize. Null strings become SQL NULL.
        this.insertionAdapter = new EntityInsertionAdapter<ResourceData>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceData value) {
                // autoId is the key. An autoId of 0 becomes NULL through nullif in the query, so a
                // fresh object is inserted without a fixed key.
                stmt.bindLong(1, value.getAutoId());
                stmt.bindLong(2, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }

                stmt.bindLong(4, value.getResourceType());
                if (value.getResourceUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getResourceUrl());
                }

                if (value.getPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPath());
                }

                if (value.getFileSize() == null) {
                    stmt.bindNull(7);
                } else {
                    // fileSize is held and stored as text, not as a number.
                    stmt.bindString(7, value.getFileSize());
                }

            }

            @Override
            public String createQuery() {
                // OR REPLACE overwrites any row that conflicts with the new one on a key or unique
                // constraint instead of failing.
                return "INSERT OR REPLACE INTO `resource_data` (`autoId`,`id`,`name`,`type`,`resourceUrl`,`path`,`fileSize`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ResourceData>(__db) {
            @Override
            public String createQuery() {
                // Deletes by autoId only; the id field plays no part in deletion.
                return "DELETE FROM `resource_data` WHERE `autoId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceData value) {
                stmt.bindLong(1, value.getAutoId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String query = "delete from resource_data ";
                return query;
            }
        };
    }

    @Override
    public long insert(ResourceData event) {
        // This is a blocking write. Room throws here if a suspending transaction is active;
        // otherwise begin, commit and end wrap the single insert.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        long rowId;
        try {
            // Returns the row id SQLite reports for the inserted row, or -1 if the insert did not
            // happen.
            rowId = this.insertionAdapter.insertAndReturnId(event);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        return rowId;

    }

    @Override
    public void delete(ResourceData event) {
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
    public void delete(List<ResourceData> event) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Each element is deleted inside the same transaction, so the list is removed all at
            // once or not at all.
            this.deletionAdapter.handleMultiple(event);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

    }

    @Override
    public ResourceData getByNameAndType(String name, long type) {
        // The query uses limit 1 with no ORDER BY, so if several rows share a name and type, the
        // query does not fix which one comes back.
        final String _sql = "select * from resource_data where name = ? and type=? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null name is bound as NULL, but name = NULL is never true in SQL, so a null name
        // always yields a null result.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);

        this.db.assertNotSuspendingTransaction();
        // Passing false means the cursor is read directly instead of being copied into memory.
        Cursor _cursor = DBUtil.query(db, _statement, false, null);
        ResourceData _result = null;
        try {
            final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfResourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUrl");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            // With no matching row, _result stays null and callers receive null. For example, name
            // "bg" with type 3 absent from the table returns null.
            if (_cursor.moveToFirst()) {
                final long _tmpAutoId = _cursor.getLong(_cursorIndexOfAutoId);
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                // type is read as a long, matching the long parameter used to query it.
                final long _tmpResourceType = _cursor.getLong(_cursorIndexOfResourceType);
                final String _tmpResourceUrl;
                if (_cursor.isNull(_cursorIndexOfResourceUrl)) {
                    _tmpResourceUrl = null;
                } else {
                    _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                    _tmpFileSize = null;
                } else {
                    _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                }
                _result = new ResourceData(_tmpAutoId, _tmpId, _tmpName, _tmpResourceType, _tmpResourceUrl, _tmpPath, _tmpFileSize);
            }
        } finally {
            // The cursor and the pooled query are freed even if reading a column throws.
            _cursor.close();
            _statement.release();
        }
        return _result;

    }

    /**
     * No converters are needed: every ResourceData field is bound directly as an integer or text
     * value.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
