/*
 * Declares inserting a MemoryRecord with a long result, and deleting either one record or a list
 * of them.
 */
package com.garrilia.story.database;

import com.garrilia.story.bean.MemoryRecord;

import java.util.List;

public interface MemoryRecordDao {
    long insert(MemoryRecord memoryRecord);

    void delete(MemoryRecord memoryRecord);
    void delete(List<MemoryRecord> memoryRecords);
}
