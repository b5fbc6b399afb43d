package com.garrilia.story.database;

import com.garrilia.story.bean.MemoryRecord;

import java.util.List;

/**
 * The list overload removes several records in a single call.
 */
public interface MemoryRecordDao {
    void delete(MemoryRecord memoryRecord);
    void delete(List<MemoryRecord> memoryRecords);
}
