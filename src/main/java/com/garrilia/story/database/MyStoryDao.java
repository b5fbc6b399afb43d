/*
 * Declares reading MyStoryData rows (all, sorted or by id), inserting, bulk deleting and updating
 * them, and writing or reading one int value by id.
 */
package com.garrilia.story.database;

import com.garrilia.story.bean.MyStoryData;

import java.util.List;

public interface MyStoryDao {
    MyStoryData[] getAll();

    MyStoryData[] getAllSorted();

    MyStoryData getById(long id);

    long insert(MyStoryData myStoryData);

    void delete(List< MyStoryData > myStoryData);

    int update(MyStoryData myStoryData);

    void updateIntField(long id
            ,int duration);

    int getIntById(long id);
}
