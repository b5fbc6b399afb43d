/*
 * Inserts and deletes MemoryRecord rows in the memory_record table through a RoomDatabase. The
 * constructor builds one insertion adapter and one deletion adapter. Each public method checks for
 * a suspending transaction, opens a transaction, runs its adapter and marks the transaction
 * successful only if the adapter returns without throwing.
 */
package com.garrilia.story.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilia.story.bean.MemoryRecord;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MemoryRecordDaoImpl implements MemoryRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MemoryRecord> __insertionAdapterOfMemoryRecord;

  private final EntityDeletionOrUpdateAdapter<MemoryRecord> __deletionAdapterOfMemoryRecord;

  public MemoryRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemoryRecord = new EntityInsertionAdapter<MemoryRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite generates a new id. For example, a
        // record with id 0 becomes a new row, while a record with id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `memory_record` (`id`,`type`,`style`,`time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MemoryRecord value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getStyle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStyle());
        }
        stmt.bindLong(4, value.getTime());
      }
    };
    this.__deletionAdapterOfMemoryRecord = new EntityDeletionOrUpdateAdapter<MemoryRecord>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the record's other fields do not affect which row is
        // deleted.
        return "DELETE FROM `memory_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MemoryRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(MemoryRecord memoryRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For a record whose id was 0, this is the id SQLite generated, not the 0 held by the
      // record.
      long _result = __insertionAdapterOfMemoryRecord.insertAndReturnId(memoryRecord);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MemoryRecord memoryRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMemoryRecord.handle(memoryRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<MemoryRecord> memoryRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element of the list is deleted within this single transaction, so either all the
      // deletes take effect or none do.
      __deletionAdapterOfMemoryRecord.handleMultiple(memoryRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
