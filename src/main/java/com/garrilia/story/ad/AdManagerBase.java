/*
 * Common state for ad managers: the current position key and unit id, plus loaded, showing and
 * filled flags. Every initAd and showAd call first runs resetState, so a subclass that calls super
 * before its own work starts each request with cleared flags. The static $default methods fill in
 * default arguments from a bit mask, then call the matching showAd overload on the target.
 * InterstitialAdManager sets the flags from its ad callbacks and reads them in destroyAd.
 */
package com.garrilia.story.ad;

import android.content.Context;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class AdManagerBase {
    /**
     * Unit id of the current request; it stays null until the first initAd or showAd.
     */
    private String adPositionId;
    /**
     * Position key of the current request. InterstitialAdManager clears it with setAdPosKey(null)
     * after its unshown check.
     */
    private String adPosKey;
    /**
     * resetState sets all three flags to false together; otherwise they change only through the
     * setters.
     */
    private boolean adLoaded;
    private boolean adShowing;
    private boolean adFilled;

    public final void setLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }
    public final boolean isLoaded() {
        return this.adLoaded;
    }
    public final void setShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }
    public final boolean isShowing() {
        return this.adShowing;
    }

    public final String getAdPositionId() {
        return this.adPositionId;
    }

    public final void setAdPosKey(String adPosKey) {
        this.adPosKey = adPosKey;
    }

    public final String getAdPosKey() {
        return this.adPosKey;
    }

    public final void setFilled(boolean adFilled) {
        this.adFilled = adFilled;
    }

    public final boolean isFilled() {
        return this.adFilled;
    }

    /**
     * Only records the position and clears the flags; loading is left to subclasses.
     */
    public void initAd(String adPosKey, String unitId) {
        Intrinsics.checkNotNullParameter(adPosKey, "adPosKey");
        Intrinsics.checkNotNullParameter(unitId, "adPositionId");
        this.resetState(adPosKey, unitId);
    }

    /**
     * A non-null marker is rejected with UnsupportedOperationException. Bits 8, 16, 32 and 64 of
     * mask null out onSuccess, onFail, onDisplay and onClose; for example, mask 24 drops
     * onSuccess and onFail.
     */
    public static void showAd$default(AdManagerBase target, String adPosKey, String adUnitId, ViewGroup container, Function0 onSuccess, Function0 onFail, Function0 onDisplay, Function0 onClose, int mask, Object marker) {
        // Mask bits below 8 are not checked here. Example: mask 72 nulls onSuccess and onClose and
        // keeps onFail and onDisplay.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryToShowAd");
        }

        if ((mask & 8) != 0) {
            onSuccess = null;
        }

        if ((mask & 16) != 0) {
            onFail = null;
        }

        if ((mask & 32) != 0) {
            onDisplay = null;
        }

        if ((mask & 64) != 0) {
            onClose = null;
        }

        // This is a virtual call, so a subclass override of the seven-argument showAd receives it.
        target.showAd(adPosKey, adUnitId, container, onSuccess, onFail, onDisplay, onClose);
    }

    /** the callbacks default to none */
    public final void showAd(String adPosKey, String adUnitId, ViewGroup container) {
        showAd(adPosKey, adUnitId, container, null, null, null, null);
    }

    /**
     * In the base class this only resets state; the container and callbacks are unused here and
     * matter only to overrides.
     */
    public void showAd(String adPosKey, String adUnitId, ViewGroup container, Function0<Unit> onSuccess, Function0<Unit> onFail, Function0<Unit> onDisplay, Function0<Unit> onClose) {
        Intrinsics.checkNotNullParameter(adPosKey, "adPosKey");
        Intrinsics.checkNotNullParameter(adUnitId, "adPositionId");
        this.resetState(adPosKey, adUnitId);
    }

    /**
     * A non-null marker throws here too; bit 8 of mask nulls out callback.
     */
    public static void showAd$default(AdManagerBase target, Context context, String key, String unitId, Function0 callback, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryToShowAd");
        }

        // Example: mask 8 calls showAd with a null callback, while mask 0 passes the callback
        // through.
        if ((mask & 8) != 0) {
            callback = null;
        }

        target.showAd(context, key, unitId, callback);
    }

    /** the callback defaults to none */
    public final void showAd(Context context, String key, String unitId) {
        showAd(context, key, unitId, null);
    }

    /**
     * Overrides such as InterstitialAdManager call this first, so the reset happens before their
     * checks and reports.
     */
    public void showAd(Context context, String key, String unitId, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(key, "adPosKey");
        Intrinsics.checkNotNullParameter(unitId, "adPositionId");
        this.resetState(key, unitId);
    }

    // Stores the new position and clears all state flags.
    private final void resetState(String adPosKey, String unitId) {
        this.adPositionId = unitId;
        this.adPosKey = adPosKey;
        this.adLoaded = false;
        this.adShowing = false;
        this.adFilled = false;
    }

    /**
     * Does nothing by default; InterstitialAdManager overrides it to report an ad that was
     * abandoned before it showed.
     */
    public void destroyAd() {
    }
}
