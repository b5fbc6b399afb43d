/*
 * Contract for story_scan persistence, implemented by StoryScanDaoImpl: insert, delete, delete
 * older rows and look up template ids.
 */
package com.garrilia.story.database;

import com.garrilia.story.bean.StoryScan;

import java.util.List;

public interface StoryScanDao {
    long insert(StoryScan event);

    /**
     * 删除
     */
    void delete(StoryScan event);
    /**
     * 删除
     */
    void delete(List<StoryScan> event);

    int deleteBefore(long time);

    Long[] getAllTemplateIds();

    StoryScan getByTemplateId(long templateId);

}
