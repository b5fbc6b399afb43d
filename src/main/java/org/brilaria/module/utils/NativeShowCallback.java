package org.brilaria.module.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.cdv;
import story.presenter.ces;
import story.presenter.cet;

import org.lorvaria.mediation.openapi.NativeAd;
import org.brilaria.hulkx.ads.AdEventListener;

/**
 * The success half of showNativeAd. It holds the layout, click views and callbacks until an ad
 * arrives.
 */
final class NativeShowCallback extends cet implements cdv<NativeAd, AdEventListener, bzz> {
    final ViewGroup adLayout;
    final String adPositionId;
    final String appPositionId;
    final List<View> clickViews;
    final cdj<bzz> onAdDismissed;
    final cdj<bzz> onAdImpressed;
    final cdj<bzz> onAdLoadSuccess;

    @Override
    public bzz invoke(NativeAd nativeAd, AdEventListener adEventListener) {
        handleNativeLoadSuccess(nativeAd, adEventListener);
        return bzz.a;
    }

    NativeShowCallback(cdj<bzz> onAdLoadSuccess, ViewGroup adLayout, List<? extends View> clickViews, String adPositionId, cdj<bzz> onAdImpressed, String appPositionId, cdj<bzz> onAdDismissed) {
        super(2);
        this.onAdLoadSuccess = onAdLoadSuccess;
        this.adLayout = adLayout;
        this.clickViews = (List<View>) clickViews;
        this.adPositionId = adPositionId;
        this.onAdImpressed = onAdImpressed;
        this.appPositionId = appPositionId;
        this.onAdDismissed = onAdDismissed;
    }

    /**
     * The listener is attached before updateNativeAdView so events raised while binding reach it.
     * The caller is notified first, before any view changes.
     */
    public final void handleNativeLoadSuccess(NativeAd nativeAd, AdEventListener adEventListener) {
        ces.d(nativeAd, "ad");
        ces.d(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showNativeAd onLoadSuccess");
        }
        this.onAdLoadSuccess.invoke();
        nativeAd.setEventListener(new NativeAdListener(this.adPositionId, this.onAdImpressed, this.appPositionId));
        // The wrapper is never null, so updateNativeAdView always gets a close callback. The null
        // check on onAdDismissed happens inside the wrapper.
        AdUtil.INSTANCE.updateNativeAdView(nativeAd, this.adLayout, this.clickViews, new NativeImpressionAction(this.onAdDismissed));
        // Both reporter calls run immediately after binding, once per delivered ad.
        adEventListener.onAdShown();
        adEventListener.onAdClosed();
    }
}
