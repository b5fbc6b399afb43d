package com.garrilia.story.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garrilia.story.bean.StoryRecord;

import java.util.List;

@Dao
public interface StoryRecordDao {

    /**
     * REPLACE deletes any row that clashes on a unique key, such as the same _id, and then
     * inserts. The returned value is the row id that was written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(StoryRecord record);

    @Delete
    void delete(StoryRecord record);

    @Delete
    void delete(List<StoryRecord> list);

    /**
     * 按照templateId和类型查询一条记录。
     *
     * @param templateId 模版ID
     * @param type       类型
     */
    @Query("select * from story_record where templateId=:templateId AND type=:type limit 1")
    StoryRecord getByTimeAndType(long templateId, int type);

    /**
     * 获取时间范围内的数据，按时间倒序
     *
     * @param start 开始时间
     * @param end   结束时间
     * @param type  类型
     */
    @Query("select * from story_record where time >:start AND time<:end AND type=:type ORDER BY time DESC")
    StoryRecord[] getByTimeRange(long start, long end, int type);

    @Query("select * from story_record where type=:type ORDER BY time DESC")
    StoryRecord[] getAllByType(int type);

    /**
     * Newest row across every type. Returns null when the table is empty.
     */
    @Query("select * from story_record ORDER BY time DESC limit 1")
    StoryRecord getLatest();

    /**
     * Oldest row of the given type, or null if that type has no rows.
     */
    @Query("select * from story_record where type=:type ORDER BY time ASC limit 1")
    StoryRecord getFirstByType(int type);
}
