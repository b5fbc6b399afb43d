/*
 * Base for every loaded ad. It keeps the AdParameter it was loaded with and derives the
 * third-party position id, serial index and eCPM from it. It also tracks a lifecycle AdState that
 * starts at NONE. Subclasses supply listener binding, destruction and readiness. Reads and writes
 * of the state go through one ReentrantLock, and the field is also volatile.
 */
package trade.hulk2;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import trade.hulk2.strategy.BiddingAdn;
import trade.hulk2.strategy.WaterfallAdn;

public abstract class MediationAd implements AdInfo {
    private final AdParameter parameter;
    /**
     * The lock makes each single read or write atomic, but a check followed by a set, through
     * getState and then setState, is not atomic as a whole.
     */
    private volatile AdState state;
    private final ReentrantLock lock;

    public abstract void bindListener(AdEventListener adEventListener);

    public abstract void destroy();

    /** whether the ad is loaded, unexpired and not yet shown */
    public abstract boolean isReady();

    public MediationAd(AdParameter parameter2) {
        Intrinsics.checkNotNullParameter(parameter2, "parameter");
        this.parameter = parameter2;
        this.state = AdState.NONE;
        this.lock = new ReentrantLock();
    }

    public final AdParameter getParameter() {
        return this.parameter;
    }

    protected final AdState getState() {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            return this.state;
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void setState(AdState newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.state = newState;
            Unit unit = Unit.INSTANCE;
        } finally {
            reentrantLock.unlock();
        }
    }

    public final int getSerialIndex() {
        return this.parameter.getSerialIndex();
    }

    @Override
    public final String getThirdPartyAdPosId() {
        return this.parameter.getThirdPartyAdPosId();
    }

    /**
     * Bidding nodes give null, which AdEventReporter sends on as a null eCPM. Waterfall nodes give
     * the node's configured value; for example, a WaterfallAdn whose ECPM is 120 yields 120.
     */
    public Integer getEcpm() {
        Integer integer;
        trade.hulk2.strategy.ParallelAdn adn = this.parameter.getAdn();
        if (adn instanceof BiddingAdn) {
            integer = null;
        } else if (adn instanceof WaterfallAdn) {
            integer = ((WaterfallAdn) adn).getECPM();
        } else {
            // Any other node subtype throws rather than returning null.
            throw new NoWhenBranchMatchedException();
        }
        return integer;
    }
}
