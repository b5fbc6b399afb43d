/*
 * Orders clips by ascending in point. Each item is cast to MeicamVideoClip and the in points are
 * compared with Kotlin's compareValues, which ranks null first.
 */
package story.presenter;

import com.veltatix.engine.bean.MeicamVideoClip;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ClipInPointComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues((Comparable)(((MeicamVideoClip)first).getInPoint()), (Comparable)(((MeicamVideoClip)second).getInPoint()));
    }
}
