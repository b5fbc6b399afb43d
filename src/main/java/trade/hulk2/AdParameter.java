/*
 * Immutable value carrying everything one ad load needs. It holds the session and position ids,
 * the third-party position id, a timeout callback, the strategy node to load from, a timeout, the
 * strategy identity and this attempt's serial and parallel index and size. The constructor rejects
 * null for each of its seven reference arguments, which lets hashCode call hashCode on them
 * without guards. equals, hashCode and toString all cover all twelve fields, so two parameters are
 * equal only when every field matches.
 */
package trade.hulk2;

import kotlin.jvm.internal.Intrinsics;

public final class AdParameter {
    private final String sessionId;
    private final String adPosId;
    private final String thirdPartyAdPosId;
    /**
     * Passed through to loaders. It takes part in equality, so parameters built with different
     * callback objects compare unequal unless the callback's own equals says otherwise.
     */
    private final SuspendAdCallback waterfallTimeoutCallback;
    /**
     * Read by MediationAd.getSerialIndex and sent with every stats event from AdEventReporter.
     */
    private final int serialIndex;
    private final int serialSize;
    private final int parallelIndex;
    private final int parallelSize;
    /**
     * The node's runtime type decides both which adapter table entry is used and whether getEcpm
     * can return a value.
     */
    private final trade.hulk2.strategy.ParallelAdn adn;
    private final long timeout;
    private final String strategyId;
    private final String strategyVersionCode;

    /**
     * Only the reference arguments are null-checked; the four ints and the timeout are stored as
     * given, with no range check, so negative indices or sizes pass through unchanged.
     */
    public AdParameter(String sessionId2, String adPosId2, String thirdPartyAdPosId2, final SuspendAdCallback waterfallTimeoutCallback2, int serialIndex2, int serialSize2, int parallelIndex2, int parallelSize2, trade.hulk2.strategy.ParallelAdn adn2, long timeout2, String strategyId2, String strategyVersionCode2) {
        Intrinsics.checkNotNullParameter(sessionId2, "sessionId");
        Intrinsics.checkNotNullParameter(adPosId2, "adPosId");
        Intrinsics.checkNotNullParameter(thirdPartyAdPosId2, "thirdPartyAdPosId");
        Intrinsics.checkNotNullParameter(waterfallTimeoutCallback2, "waterfallTimeoutCallback");
        Intrinsics.checkNotNullParameter(adn2, "adn");
        Intrinsics.checkNotNullParameter(strategyId2, "strategyId");
        Intrinsics.checkNotNullParameter(strategyVersionCode2, "strategyVersionCode");
        this.sessionId = sessionId2;
        this.adPosId = adPosId2;
        this.thirdPartyAdPosId = thirdPartyAdPosId2;
        this.waterfallTimeoutCallback = waterfallTimeoutCallback2;
        this.serialIndex = serialIndex2;
        this.serialSize = serialSize2;
        this.parallelIndex = parallelIndex2;
        this.parallelSize = parallelSize2;
        this.adn = adn2;
        this.timeout = timeout2;
        this.strategyId = strategyId2;
        this.strategyVersionCode = strategyVersionCode2;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getAdPosId() {
        return this.adPosId;
    }

    public final String getThirdPartyAdPosId() {
        return this.thirdPartyAdPosId;
    }

    public final SuspendAdCallback getWaterfallTimeoutCallback() {
        return this.waterfallTimeoutCallback;
    }

    public final int getSerialIndex() {
        return this.serialIndex;
    }

    public final trade.hulk2.strategy.ParallelAdn getAdn() {
        return this.adn;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final String getStrategyId() {
        return this.strategyId;
    }

    public final String getStrategyVersionCode() {
        return this.strategyVersionCode;
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuit, which avoids comparing all twelve fields when an object is
        // compared with itself.
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdParameter)) {
            return false;
        }
        AdParameter adParameter = (AdParameter) other;
        // Fields are compared in declaration order, using Intrinsics.areEqual for references and
        // == for primitives; the first mismatch returns false.
        if (!Intrinsics.areEqual(this.sessionId, adParameter.sessionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adPosId, adParameter.adPosId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thirdPartyAdPosId, adParameter.thirdPartyAdPosId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.waterfallTimeoutCallback, adParameter.waterfallTimeoutCallback)) {
            return false;
        }
        if (this.serialIndex != adParameter.serialIndex) {
            return false;
        }
        if (this.serialSize != adParameter.serialSize) {
            return false;
        }
        if (this.parallelIndex != adParameter.parallelIndex) {
            return false;
        }
        if (this.parallelSize != adParameter.parallelSize) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adn, adParameter.adn)) {
            return false;
        }
        if (this.timeout != adParameter.timeout) {
            return false;
        }
        if (!Intrinsics.areEqual(this.strategyId, adParameter.strategyId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.strategyVersionCode, adParameter.strategyVersionCode)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over all twelve fields in declaration order. For example, if
        // sessionId hashes to 1 and adPosId to 2, the first two steps give 1*31+2 = 33, which is
        // then multiplied by 31 before the third field's hash is added. Overflow wraps silently.
        return (((((((((((((((((((((this.sessionId.hashCode() * 31) + this.adPosId.hashCode()) * 31) + this.thirdPartyAdPosId.hashCode()) * 31) + this.waterfallTimeoutCallback.hashCode()) * 31) + Integer.hashCode(this.serialIndex)) * 31) + Integer.hashCode(this.serialSize)) * 31) + Integer.hashCode(this.parallelIndex)) * 31) + Integer.hashCode(this.parallelSize)) * 31) + this.adn.hashCode()) * 31) + Long.hashCode(this.timeout)) * 31) + this.strategyId.hashCode()) * 31) + this.strategyVersionCode.hashCode();
    }

    @Override
    public String toString() {
        // The text begins with "Parameter(" rather than the class name, so log searches for
        // "AdParameter(" will not match it.
        return "Parameter(sessionId=" + this.sessionId + ", adPosId=" + this.adPosId + ", thirdPartyAdPosId=" + this.thirdPartyAdPosId + ", waterfallTimeoutCallback=" + this.waterfallTimeoutCallback + ", serialIndex=" + this.serialIndex + ", serialSize=" + this.serialSize + ", parallelIndex=" + this.parallelIndex + ", parallelSize=" + this.parallelSize + ", adn=" + this.adn + ", timeout=" + this.timeout + ", strategyId=" + this.strategyId + ", strategyVersionCode=" + this.strategyVersionCode + ')';
    }
}
