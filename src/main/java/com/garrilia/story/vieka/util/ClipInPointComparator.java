/*
 * Orders AlbumEditBean elements by ascending in-point time using Float comparison; any other
 * element type fails the cast with a ClassCastException.
 */
package com.garrilia.story.vieka.util;

import com.garrilia.story.bean.AlbumEditBean;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ClipInPointComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        AlbumEditBean localAlbumEditBean1 = (AlbumEditBean) t1;
        // A null element compares as in point 0.0, so it ties with beans that start at zero.
        Comparable localComparable1 = (localAlbumEditBean1 == null) ? 0.0F : Float.valueOf(localAlbumEditBean1.getInPointTime());

        AlbumEditBean localAlbumEditBean2 = (AlbumEditBean) t2;
        Comparable localComparable2 = (localAlbumEditBean2 == null) ? 0.0F : Float.valueOf(localAlbumEditBean2.getInPointTime());

        return ComparisonsKt.compareValues(localComparable1, localComparable2);
    }
}
