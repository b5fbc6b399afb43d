/*
 * Sorts AlbumEditBean elements by ascending in-point time. Each argument is cast to AlbumEditBean,
 * and the boxed float in-points are compared with Kotlin's compareValues, giving the same order as
 * InPointTimeComparator.
 */
package com.garrilia.story.vieka.util;

import com.garrilia.story.bean.AlbumEditBean;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class InPointTimeSortComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues((Comparable) Float.valueOf(((AlbumEditBean) t).getInPointTime()), (Comparable) Float.valueOf(((AlbumEditBean) t2).getInPointTime()));
    }
}
