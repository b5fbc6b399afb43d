/*
 * Success callback for showInterstitialAd that receives the loaded InterstitialAd with its
 * AdEventListener and binds it into the caller's layout. It holds every caller callback and both
 * position ids, so it can build the InterstitialAdListener once the ad arrives.
 */
package org.brilaria.module.utils;

import android.util.Log;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.brilaria.hulkx.ads.AdEventListener;

final class InterstitialShowCallback extends Lambda<Unit> implements Function2<InterstitialAd, AdEventListener, Unit> {
    final ViewGroup adLayout;
    final String adPositionId;
    final String appPositionId;
    final Function0<Unit> onAdClicked;
    final Function0<Unit> onAdDismissed;
    final Function0<Unit> onAdImpressed;
    final Function0<Unit> onLoadSuccess;

    @Override
    public Unit invoke(InterstitialAd interstitialAd, AdEventListener adEventListener) {
        handleInterstitialLoadSuccess(interstitialAd, adEventListener);
        return Unit.INSTANCE;
    }

    InterstitialShowCallback(Function0<Unit> onLoadSuccess, ViewGroup adLayout, Function0<Unit> onAdImpressed, String appPositionId, String adPositionId, Function0<Unit> onAdClicked, Function0<Unit> onAdDismissed) {
        // Arity 2 matches invoke(InterstitialAd, AdEventListener).
        super(2);
        this.onLoadSuccess = onLoadSuccess;
        this.adLayout = adLayout;
        this.onAdImpressed = onAdImpressed;
        this.appPositionId = appPositionId;
        this.adPositionId = adPositionId;
        this.onAdClicked = onAdClicked;
        this.onAdDismissed = onAdDismissed;
    }

    /**
     * Runs in this order: onLoadSuccess, then the event listener is attached, then the ad is
     * prepared into adLayout, and only then is onAdShown sent to the reporter. The listener is
     * therefore in place before the ad is bound.
     */
    public final void handleInterstitialLoadSuccess(InterstitialAd interstitialAd, AdEventListener adEventListener) {
        Intrinsics.checkNotNullParameter(interstitialAd, "ad");
        Intrinsics.checkNotNullParameter(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showInterstitialAd onLoadSuccess");
        }
        this.onLoadSuccess.invoke();
        // The reporter passed in here is the same AdEventListener object that the new listener
        // calls back on the shown event.
        interstitialAd.setEventListener(new InterstitialAdListener(adEventListener, this.onAdImpressed, this.appPositionId, this.adPositionId, this.onAdClicked, this.onAdDismissed));
        AdUtil.INSTANCE.updateInterstitialAdView(interstitialAd, this.adLayout);
        adEventListener.onAdShown();
    }
}
