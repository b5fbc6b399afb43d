/*
 * Derives an ad's reporting attributes from its adapter table entry. Each function casts the
 * AdInfo to MediationAd, looks up the adapter for the ad's strategy node and returns one field of
 * that entry, or null when the table has no match.
 */
package trade.hulk2;

import kotlin.jvm.internal.Intrinsics;

public final class AdapterLookupKt {
    public static final String getSourceType(trade.hulk2.AdInfo $this$sourceType) {
        String sourceType;
        Intrinsics.checkNotNullParameter($this$sourceType, "<this>");
        // The cast throws ClassCastException for an AdInfo that is not a MediationAd, and each
        // call rebuilds the adapter table.
        trade.hulk2.AdapterInfo findByAdn = trade.hulk2.AdapterInfo.Companion.findByAdn(((trade.hulk2.MediationAd) $this$sourceType).getParameter().getAdn());
        // Null means that the node's class name is not in the table; AdEventReporter turns that
        // case into an empty string.
        if (findByAdn == null) {
            sourceType = null;
        } else {
            sourceType = findByAdn.getSourceType();
        }
        return sourceType;
    }

    /**
     * Same lookup as getSourceType, returning the coarser shared source code.
     */
    public static final String getSource(trade.hulk2.AdInfo $this$source) {
        String source;
        Intrinsics.checkNotNullParameter($this$source, "<this>");
        trade.hulk2.AdapterInfo findByAdn = trade.hulk2.AdapterInfo.Companion.findByAdn(((trade.hulk2.MediationAd) $this$source).getParameter().getAdn());
        if (findByAdn == null) {
            source = null;
        } else {
            source = findByAdn.getSource();
        }
        return source;
    }

    /**
     * Same lookup again, returning the ad type of the matched entry.
     */
    public static final story.presenter.AdType getAdType(trade.hulk2.AdInfo $this$adType) {
        story.presenter.AdType adType;
        Intrinsics.checkNotNullParameter($this$adType, "<this>");
        trade.hulk2.AdapterInfo findByAdn = trade.hulk2.AdapterInfo.Companion.findByAdn(((trade.hulk2.MediationAd) $this$adType).getParameter().getAdn());
        if (findByAdn == null) {
            adType = null;
        } else {
            adType = findByAdn.getAdType();
        }
        return adType;
    }
}
