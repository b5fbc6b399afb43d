/*
 * Contract for storing, deleting and finding ResourceData rows by name and type; ResourceDaoImpl
 * implements it.
 */
package com.garrilia.story.database;

import com.garrilia.story.bean.ResourceData;

import java.util.List;

public interface ResourceDao {
    long insert(ResourceData event);

    void delete(ResourceData event);

    void delete(List<ResourceData> event);

    ResourceData getByNameAndType(String name, long type);
}
