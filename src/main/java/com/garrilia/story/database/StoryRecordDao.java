package com.garrilia.story.database;

import com.garrilia.story.bean.StoryRecord;

import java.util.List;

public interface StoryRecordDao {
    long insert(StoryRecord event);

    /**
     * 删除事件
     */
    void delete(StoryRecord event);
    /**
     * 删除事件
     */
    void delete(List<StoryRecord> event);

    StoryRecord getLatest();

    StoryRecord getByTimeAndType(long time,int type);

    StoryRecord[] getAllByType(int type);

    /**
     * Arguments run start time, end time, then type, and callers must keep this order.
     */
    StoryRecord[] getByTimeRange(long startTime, long endTime, int type);

    StoryRecord getFirstByType(int type);

}
