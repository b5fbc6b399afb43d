package com.garrilia.story.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.garrilia.story.bean.MemoryRecord;

import java.util.Collections;
import java.util.List;

/**
 * Each delete runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MemoryRecordDaoImpl implements MemoryRecordDao {
  private RoomDatabase __db;

  private EntityDeletionOrUpdateAdapter<MemoryRecord> __deletionAdapterOfMemoryRecord;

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
      // All records in the list are removed together or not at all. If any row fails, the whole
      // batch rolls back.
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
