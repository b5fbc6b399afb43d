/*
 * Event listener that InterstitialShowCallback attaches to a loaded interstitial. It passes the
 * ad's shown, closed and rewarded events on to the caller's callbacks and to the AdEventListener
 * reporter. When the ad reports being shown, it also asks AdUtil to preload another interstitial
 * for the same app and ad positions.
 */
package org.brilaria.module.utils;

import story.presenter.AdRewardCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.brilaria.hulkx.ads.AdEventListener;

public final class InterstitialAdListener implements AdRewardCallback {
    final AdEventListener reporter;
    final String appPositionId;
    final String adPositionId;
    final Function0<Unit> onAdClicked;
    final Function0<Unit> onAdDismissed;
    final Function0<Unit> onAdImpressed;

    InterstitialAdListener(AdEventListener reporter, Function0<Unit> onAdImpressed, String appPositionId, String adPositionId, Function0<Unit> onAdClicked, Function0<Unit> onAdDismissed) {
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
        // Uses the same two position ids the ad was loaded for.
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
