package com.garrilia.story.vieka.util;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import story.presenter.TextLayoutInfo;

/**
 * Orders the remaining {@link TextLayoutInfo} objects by their start time after a text clip is deleted.
 *
 * @param <T> The element type of the collection being compared.
 */
public final class DeleteOrderComparator<T> implements Comparator<T> {

    /**
     * Same ordering as StartTimeComparator: ascending offsetX. Both elements are cast to
     * TextLayoutInfo.
     */
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues((Comparable) Float.valueOf(((TextLayoutInfo) first).getOffsetX()), (Comparable) Float.valueOf(((TextLayoutInfo) second).getOffsetX()));
    }
}
