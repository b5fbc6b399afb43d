/*
 * Declares Room queries for story_record rows; Room builds the implementation from the
 * annotations. Single-row queries return null when nothing matches.
 */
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
     * REPLACE means a record that conflicts on a key overwrites the stored row; the returned long
     * is its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(StoryRecord event);

    /**
     * 删除事件
     */
    @Delete
    void delete(StoryRecord event);
    /**
     * 删除事件
     */
    @Delete
    void delete(List<StoryRecord> event);

    @Query("select * from story_record ORDER BY time DESC limit 1")
    StoryRecord getLatest();

    /**
     * Matches on templateId and type, not time, and returns any one such row.
     */
    @Query("select * from story_record where templateId=:templateId AND type=:type limit 1")
    StoryRecord getByTimeAndType(long templateId,int type);

    @Query("select * from story_record where type=:type ORDER BY time DESC")
    StoryRecord[] getAllByType(int type);

    /**
     * Both time bounds are exclusive: with 100 and 200, rows at time 100 or 200 are left out.
     */
    @Query("select * from story_record where time >:startTime AND time<:endTime AND type=:type ORDER BY time DESC")
    StoryRecord[] getByTimeRange(long startTime, long endTime, int type);

    @Query("select * from story_record where type=:type ORDER BY time ASC limit 1")
    StoryRecord getFirstByType(int type);

}
