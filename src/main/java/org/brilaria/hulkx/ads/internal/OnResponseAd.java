/*
 * Event recording that a loader's request produced an ad; it pairs the loader with that ad.
 * destroy tears the ad down by clearing its listener and calling destroy through whichever of four
 * ad types it matches. isValid reports validity through AdUtils.isValid. Equality, hash and string
 * form use both the loader and the ad.
 */
package org.brilaria.hulkx.ads.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.AdDetailCallback;
import story.presenter.AdLifecycleCallback;

import org.lorvaria.mediation.openapi.AdObject;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.RewardAd;

public final class OnResponseAd extends AdEvent {
    public final org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adRequester;

    public final org.lorvaria.mediation.core.base.BaseAd ad;

    public OnResponseAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, org.lorvaria.mediation.core.base.BaseAd ad) {
        // The base constructor stores the loader before these null checks run, so this field and
        // the inherited one both end up holding the same loader.
        super(adLoader, null);
        Intrinsics.checkParameterIsNotNull(adLoader, "adRequester");
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        this.adRequester = adLoader;
        this.ad = ad;
    }

    // Detaches all listeners and releases the ad; any failure is swallowed.
    public void destroy() {
        Object result;
        try {
            // Types are tested in this order and the first match wins; an ad that matches none of
            // the four is neither detached nor destroyed.
            if (this.ad instanceof InterstitialAd) {
                ((InterstitialAd) this.ad).setEventListener((AdLifecycleCallback) null);
                ((InterstitialAd) this.ad).destroy();
            } else if (this.ad instanceof NativeAd) {
                ((NativeAd) this.ad).setEventListener((AdLifecycleCallback) null);
                ((NativeAd) this.ad).destroy();
            } else if (this.ad instanceof RewardAd) {
                ((RewardAd) this.ad).setEventListener((AdLifecycleCallback) null);
                ((RewardAd) this.ad).destroy();
            } else if (this.ad instanceof AdObject) {
                ((AdObject) this.ad).setAdListener((AdDetailCallback) null);
                ((AdObject) this.ad).destroy();
            }
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            // Catches any Throwable, errors included, thrown by the casts or the ad calls.
            result = ResultKt.createFailure(error);
        }
    }

    public boolean isValid() {
        // Delegates to AdUtils.isValid, so an ad that was already displayed counts as invalid even
        // if it has not expired.
        return AdUtils.isValid(this.ad);
    }

    @Override
    public org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> getAdRequester() {
        return this.adRequester;
    }

    public final org.lorvaria.mediation.core.base.BaseAd getAd() {
        return this.ad;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OnResponseAd) {
                OnResponseAd onResponseAd = (OnResponseAd) obj;
                // Equal only when both the loader and the ad match by their own equals, through a
                // null-tolerant comparison.
                if (!Intrinsics.areEqual(getAdRequester(), onResponseAd.getAdRequester()) || !Intrinsics.areEqual(this.ad, onResponseAd.ad)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adRequester = getAdRequester();
        int i = 0;
        // Computes loaderHash * 31 + adHash, so hashes 2 and 5 give 67; a null field contributes
        // 0.
        int hashCode = (adRequester != null ? adRequester.hashCode() : 0) * 31;
        org.lorvaria.mediation.core.base.BaseAd baseAd = this.ad;
        if (baseAd != null) {
            i = baseAd.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "OnResponseAd(adRequester=" + getAdRequester() + ", ad=" + this.ad + ")";
    }
}
