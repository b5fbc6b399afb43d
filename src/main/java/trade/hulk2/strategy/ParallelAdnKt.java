/*
 * Reduces a Parallel to one WaterfallAdn for waterfall loading: a WaterfallAdn returns itself, a
 * Group yields a random member and a BiddingAdn throws IllegalStateException.
 */
package trade.hulk2.strategy;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

/**
 * Parallel 扩展函数.
 *
 */
public final class ParallelAdnKt {
    public static final WaterfallAdn asWaterfall(Parallel parallel) {
        Intrinsics.checkNotNullParameter(parallel, "<this>");
        if (parallel instanceof BiddingAdn) {
            throw new IllegalStateException(("Failed to asByWaterfall, expect `Group` or `WaterfallAdn` but `BiddingAdn` was found.").toString());
        } else if (parallel instanceof Group) {
            // The pick is uniform across the list; an empty adn list makes random throw
            // NoSuchElementException.
            return CollectionsKt.random(((Group) parallel).getAdnList(), Random.Default);
        } else if (parallel instanceof WaterfallAdn) {
            return (WaterfallAdn) parallel;
        } else {
            // Reached by any Parallel that is none of the three checked types.
            throw new NoWhenBranchMatchedException();
        }
    }
}
