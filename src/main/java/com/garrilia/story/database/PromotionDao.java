/*
 * Maps PromotionInfo objects to the promotion_db_data table through Room's low-level statement
 * helpers. The constructor builds four helpers against the shared RoomDatabase: one insert
 * adapter, one delete-by-id adapter and two reusable delete statements. Every write method wraps
 * its statement in a transaction that commits only if setTransactionSuccessful is reached.
 * findByType runs a pooled query and rebuilds each row into a PromotionInfo by reading columns by
 * name. The bind order in the insert adapter and the constructor argument order in findByType both
 * follow the column list, so adding a column means editing both.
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

import com.garrilia.story.bean.PromotionInfo;

import java.util.Collections;
import java.util.List;

/**
 * Implements PromotionInfoDao directly on Room's low-level APIs. Apart from the database, its only
 * state is the statement wrappers created once in the constructor.
 */
public final class PromotionDao implements PromotionInfoDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<PromotionInfo> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<PromotionInfo> deletionAdapter;
    /**
     * Deletes every row of one type. It is reused across calls, so each acquire must be matched by
     * a release.
     */
    private final SharedSQLiteStatement deleteByTypeStatement;
    /**
     * Deletes rows that match both type and activityId; updateTime uses it.
     */
    private final SharedSQLiteStatement deleteByTypeAndActivityStatement;

    public PromotionDao(RoomDatabase __db) {
        this.db = __db;
        // The column order in the query fixes the placeholder numbers used in bind: placeholder 1
        // is id, 2 is activityId, and so on through 18 for lastDisplayTime.
        this.insertionAdapter = new EntityInsertionAdapter<PromotionInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity that has not been given an
                // id is inserted without one rather than as 0. OR REPLACE makes a row that
                // conflicts with an existing key overwrite it instead of failing.
                return "INSERT OR REPLACE INTO `promotion_db_data` (`id`,`activityId`,`title`,`url`,`icon`,`language`,`type`,`operationType`,`des`,`link`,`buttonText`,`publishStart`,`publishEnd`,`ratio`,`intervalTime`,`maxShowCount`,`hasShowNum`,`lastDisplayTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PromotionInfo value) {
                // Each String field is checked for null and bound with bindNull in that case, so
                // missing text is stored as SQL NULL. Numeric fields have no null case.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getBannerActivityId());
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }

                if (value.getBannerUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBannerUrl());
                }

                if (value.getIcon() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIcon());
                }

                if (value.getLanguage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLanguage());
                }

                stmt.bindLong(7, value.getBannerType());
                stmt.bindLong(8, value.getOperationType());
                if (value.getDes() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDes());
                }

                if (value.getLink() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLink());
                }

                if (value.getButtonText() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getButtonText());
                }

                stmt.bindLong(12, value.getPublishStart());
                stmt.bindLong(13, value.getPublishEnd());
                // ratio is written as a double; findByType reads it back with getFloat.
                stmt.bindDouble(14, value.getRatio());
                stmt.bindLong(15, value.getIntervalTime());
                stmt.bindLong(16, value.getMaxShowCount());
                stmt.bindLong(17, value.getHasShowNum());
                stmt.bindLong(18, value.getLastDisplayTime());
            }
        };
        // Deletes by primary key alone, so only the id of the passed PromotionInfo matters; its
        // other fields may differ from the stored row.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PromotionInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `promotion_db_data` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PromotionInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String query = "delete from promotion_db_data where type=?";
                return query;
            }
        };
        this.deleteByTypeAndActivityStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String query = "delete from promotion_db_data where type=? and activityId=?";
                return query;
            }
        };
    }

    @Override
    public long insert(PromotionInfo data) {
        // Room throws here if a suspending Room transaction is active, so this blocking
        // transaction never mixes with one.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        long rowId;
        try {
            // insertAndReturnId yields the row id SQLite reports for the inserted row, or -1 if
            // the insert did not happen.
            rowId = this.insertionAdapter.insertAndReturnId(data);
            this.db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits only if setTransactionSuccessful ran. An exception
            // from the adapter skips that call, so the change is rolled back.
            this.db.endTransaction();
        }
        return rowId;
    }

    @Override
    public void delete(PromotionInfo data) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.deletionAdapter.handle(data);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(List<PromotionInfo> data) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();

        try {
            this.deletionAdapter.handleMultiple(data);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteByType(int type) {
        this.db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts. Releasing it
        // in finally returns it for reuse even if the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByTypeStatement.acquire();
        _stmt.bindLong(1, type);

        this.db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByTypeStatement.release(_stmt);
        }
    }

    /**
     * Removes every row whose type and activityId both equal the arguments; no column is updated.
     * For example, (2, 15) deletes all type-2 rows for activity 15.
     */
    @Override
    public void updateTime(int type, long activityId) {
        this.db.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByTypeAndActivityStatement.acquire();
        _stmt.bindLong(1, type);
        _stmt.bindLong(2, activityId);

        this.db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByTypeAndActivityStatement.release(_stmt);
        }
    }

    @Override
    public PromotionInfo[] findByType(int type) {
        // Takes a query with one placeholder from Room's pool; release in finally hands it back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from promotion_db_data where type=?", 1);
        _statement.bindLong(1, type);

        this.db.assertNotSuspendingTransaction();

        // Passing false means the cursor is read directly rather than copied into memory first.
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        PromotionInfo[] _result;

        try {
            // Column indexes are looked up by name once before the loop, so the select * column
            // order does not matter. A missing column throws IllegalArgumentException.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            int _cursorIndexOfBannerType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operationType");
            int _cursorIndexOfDes = CursorUtil.getColumnIndexOrThrow(_cursor, "des");
            int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonText");
            int _cursorIndexOfPublishStart = CursorUtil.getColumnIndexOrThrow(_cursor, "publishStart");
            int _cursorIndexOfPublishEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "publishEnd");
            int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
            int _cursorIndexOfIntervalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalTime");
            int _cursorIndexOfMaxShowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowCount");
            int _cursorIndexOfHasShowNum = CursorUtil.getColumnIndexOrThrow(_cursor, "hasShowNum");
            int _cursorIndexOfLastDisplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDisplayTime");
            // The array is sized from the cursor's row count, so no matching rows gives an empty
            // array, never null. For example, three rows of type 1 fill indices 0, 1 and 2.
            _result = new PromotionInfo[_cursor.getCount()];

            for(int _index = 0; _cursor.moveToNext(); ++_index) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                long _tmpActivityId = _cursor.getLong(_cursorIndexOfActivityId);
                String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }

                String _tmpBannerUrl;
                if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
                    _tmpBannerUrl = null;
                } else {
                    _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                }

                String _tmpIcon;
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _tmpIcon = null;
                } else {
                    _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                }

                String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }

                int _tmpBannerType = _cursor.getInt(_cursorIndexOfBannerType);
                int _tmpOperationType = _cursor.getInt(_cursorIndexOfOperationType);
                String _tmpDes;
                if (_cursor.isNull(_cursorIndexOfDes)) {
                    _tmpDes = null;
                } else {
                    _tmpDes = _cursor.getString(_cursorIndexOfDes);
                }

                String _tmpLink;
                if (_cursor.isNull(_cursorIndexOfLink)) {
                    _tmpLink = null;
                } else {
                    _tmpLink = _cursor.getString(_cursorIndexOfLink);
                }

                String _tmpButtonText;
                if (_cursor.isNull(_cursorIndexOfButtonText)) {
                    _tmpButtonText = null;
                } else {
                    _tmpButtonText = _cursor.getString(_cursorIndexOfButtonText);
                }

                long _tmpPublishStart = _cursor.getLong(_cursorIndexOfPublishStart);
                long _tmpPublishEnd = _cursor.getLong(_cursorIndexOfPublishEnd);
                float _tmpRatio = _cursor.getFloat(_cursorIndexOfRatio);
                long _tmpIntervalTime = _cursor.getLong(_cursorIndexOfIntervalTime);
                int _tmpMaxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
                int _tmpHasShowNum = _cursor.getInt(_cursorIndexOfHasShowNum);
                long _tmpLastDisplayTime = _cursor.getLong(_cursorIndexOfLastDisplayTime);
                // The constructor arguments follow the table's column order, the same order the
                // insert adapter binds.
                _result[_index] = new PromotionInfo(_tmpId, _tmpActivityId, _tmpTitle, _tmpBannerUrl, _tmpIcon, _tmpLanguage, _tmpBannerType, _tmpOperationType, _tmpDes, _tmpLink, _tmpButtonText, _tmpPublishStart, _tmpPublishEnd, _tmpRatio, _tmpIntervalTime, _tmpMaxShowCount, _tmpHasShowNum, _tmpLastDisplayTime);
            }
        } finally {
            // The cursor and the pooled query are freed even when reading a column throws.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * Returns an empty list: no type converters are needed, because every field is bound as a
     * plain integer, real or text value.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
