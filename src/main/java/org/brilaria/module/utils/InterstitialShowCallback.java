package org.brilaria.module.utils;

import android.util.Log;
import android.view.ViewGroup;

import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.cdv;
import story.presenter.ces;
import story.presenter.cet;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.brilaria.hulkx.ads.AdEventListener;

/**
 * The success half of showInterstitialAd. It holds every caller callback until an ad arrives.
 */
final class InterstitialShowCallback extends cet implements cdv<InterstitialAd, AdEventListener, bzz> {
    final ViewGroup adLayout;
    final String adPositionId;
    final String appPositionId;
    final cdj<bzz> onAdClicked;
    final cdj<bzz> onAdDismissed;
    final cdj<bzz> onAdImpressed;
    final cdj<bzz> onLoadSuccess;

    @Override
    public bzz invoke(InterstitialAd interstitialAd, AdEventListener adEventListener) {
        handleInterstitialLoadSuccess(interstitialAd, adEventListener);
        return bzz.a;
    }

    InterstitialShowCallback(cdj<bzz> onLoadSuccess, ViewGroup adLayout, cdj<bzz> onAdImpressed, String appPositionId, String adPositionId, cdj<bzz> onAdClicked, cdj<bzz> onAdDismissed) {
        // The argument equals the number of parameters invoke takes.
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
     * Order is notify the caller, attach the listener, bind the view, then report the ad as shown.
     * The listener is in place before binding so events raised afterwards reach it.
     */
    public final void handleInterstitialLoadSuccess(InterstitialAd interstitialAd, AdEventListener adEventListener) {
        ces.d(interstitialAd, "ad");
        ces.d(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showInterstitialAd onLoadSuccess");
        }
        this.onLoadSuccess.invoke();
        interstitialAd.setEventListener(new InterstitialAdListener(adEventListener, this.onAdImpressed, this.appPositionId, this.adPositionId, this.onAdClicked, this.onAdDismissed));
        AdUtil.INSTANCE.updateInterstitialAdView(interstitialAd, this.adLayout);
        // Called once per delivered ad, right after binding.
        adEventListener.onAdShown();
    }
}
