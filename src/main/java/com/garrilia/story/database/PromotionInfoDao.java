/*
 * Declares the operations on PromotionInfo records, keyed by an int type and carrying a time value
 * that can be updated.
 */
package com.garrilia.story.database;

import com.garrilia.story.bean.PromotionInfo;

import java.util.List;

public interface PromotionInfoDao {

    long insert(PromotionInfo promotionInfo);

    void deleteByType(int type);

    /**
     * Takes both a type and a time, so one call can change the time stored for the records of that
     * type.
     */
    void updateTime(int type, long currentTime);

    PromotionInfo[] findByType(int type);

    void delete(PromotionInfo promotionInfo);

    /**
     * Overloads the single-record delete so that a whole list can be removed in one call.
     */
    void delete(List<PromotionInfo> infoList);
}
