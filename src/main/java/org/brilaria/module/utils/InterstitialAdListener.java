package org.brilaria.module.utils;

import story.presenter.AdRewardCallback;
import story.presenter.bzz;
import story.presenter.cdj;

import org.brilaria.hulkx.ads.AdEventListener;

/**
 * Maps ad events to caller callbacks as written. onShown reports onAdClosed, fires onAdImpressed
 * and preloads. onClosed fires onAdClicked. onRewarded fires onAdDismissed.
 */
public final class InterstitialAdListener implements AdRewardCallback {
    final AdEventListener reporter;
    final String appPositionId;
    final String adPositionId;
    final cdj<bzz> onAdClicked;
    final cdj<bzz> onAdDismissed;
    final cdj<bzz> onAdImpressed;

    InterstitialAdListener(AdEventListener reporter, cdj<bzz> onAdImpressed, String appPositionId, String adPositionId, cdj<bzz> onAdClicked, cdj<bzz> onAdDismissed) {
        this.reporter = reporter;
        this.onAdImpressed = onAdImpressed;
        this.appPositionId = appPositionId;
        this.adPositionId = adPositionId;
        this.onAdClicked = onAdClicked;
        this.onAdDismissed = onAdDismissed;
    }

    @Override
    public void onShown() {
        this.reporter.onAdClosed();
        this.onAdImpressed.invoke();
        // Refills the cache after each impression so the next showInterstitialAd for this position
        // can be served from it.
        AdUtil.INSTANCE.preloadInterstitialAd(this.appPositionId, this.adPositionId);
    }

    @Override
    public void onClosed() {
        this.onAdClicked.invoke();
    }

    @Override
    public void onRewarded() {
        this.onAdDismissed.invoke();
    }
}
