package com.garrilia.story.database;

import com.garrilia.story.bean.MarkStoryData;

/**
 * Templates the user has unlocked (table mark_story); an unlocked template stays free.
 */
public interface MarkStoryDao {
    long insert(MarkStoryData data);

    MarkStoryData getById(long id);
}
