/*
 * Describes one database operation: the table, a WHERE clause with its arguments, the values to
 * write, and the related strategy config.
 */
package org.lorvaria.mediation.am.db;

import android.content.ContentValues;

import story.presenter.StrategyConfig;

public interface Specification {

    StrategyConfig getAdStrategyEvent();

    String getTableName();

    String whereClause();

    String[] whereArgs();

    ContentValues getContentValues();
}
