/*
 * Stand-in for the maker's Hulk mediation core (org.lorvaria.mediation.core.base, not served):
 * the few base types the app's adapters and the openapi stand-in build on.
 */
package org.lorvaria.mediation.core.base;

import com.google.common.base.Optional;

import story.presenter.Bidder;
import story.presenter.BiddingResults;
import story.presenter.TrackingReporter;

/**
 * Base of every ad the mediation hands around: a network ad (content type T) or the app-facing
 * wrapper. It knows when it was made, whether it was shown or destroyed, and when it expires.
 */
public abstract class BaseAd<T> implements Bidder, BiddingResults {
    /** the adapter class that made this ad */
    public String sampleClassName;
    public boolean isFromCache;
    protected final long createdAt = System.currentTimeMillis();
    private boolean destroyed;
    private boolean displayed;

    /** hears the download events of an app-download ad */
    protected TrackingReporter downloadEventListener;

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    protected final void markDisplayed() {
        displayed = true;
    }

    /** how long a loaded ad may wait to be shown, 30 minutes unless a network says otherwise */
    public long getExpiredTime() {
        return 30 * 60 * 1000L;
    }

    public boolean isExpired() {
        long expiredTime = getExpiredTime();
        return expiredTime > 0 && System.currentTimeMillis() - createdAt > expiredTime;
    }

    public boolean isValidAd() {
        return !isDestroyed() && !isExpired();
    }

    /** the network's unit id the ad was loaded for */
    public String getPlacementId() {
        return null;
    }

    /** the network tag ("gm", "kw", ...) of the ad, or null when unknown */
    public String getSource() {
        return null;
    }

    public String getUnitId() {
        return getPlacementId();
    }

    public void setDownloadEventListener(TrackingReporter downloadEventListener) {
        this.downloadEventListener = downloadEventListener;
    }

    public String getSampleClassName() {
        return sampleClassName;
    }

    /** the price the network reported for this ad, -1 when unknown */
    public int getCost() {
        Optional<Integer> ecpm = getBiddingECPM();
        return ecpm.isPresent() ? ecpm.get() : -1;
    }

    @Override
    public boolean isBiddingSupported() {
        return false;
    }

    @Override
    public Optional<Integer> getBiddingECPM() {
        return Optional.absent();
    }

    /** the eCPM the strategy gave the ad's unit, absent when unknown */
    public Optional<Integer> eCPM() {
        return Optional.absent();
    }

    /** a network that takes part in bidding is told whether it won here; others have nothing to report */
    @Override
    public void onReceive(BiddingResults.ResultSet result) {
    }

    public final void destroy() {
        if (!destroyed) {
            destroyed = true;
            release();
        }
    }

    /** frees what the ad holds; called once, by destroy() */
    protected void release() {
    }
}
