package com.garrilia.story.vieka.util;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import story.presenter.TextLayoutInfo;

/**
 * Orders {@link TextLayoutInfo} objects by their start time on the timeline.
 *
 * @param <T> The type of elements to compare, typically {@link TextLayoutInfo}.
 */
public final class StartTimeComparator<T> implements Comparator<T> {

    /**
     * Sorts by offsetX, the start time in seconds. Both elements are cast to TextLayoutInfo.
     */
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues((Comparable) Float.valueOf(((TextLayoutInfo) first).getOffsetX()), (Comparable) Float.valueOf(((TextLayoutInfo) second).getOffsetX()));
    }
}
