package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.AdVideoCallback;
import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.ces;

import org.lorvaria.mediation.openapi.RewardItem;
import org.brilaria.hulkx.ads.AdEventListener;

/**
 * Maps video ad events to the caller's callbacks. The next reward ad is preloaded only after the
 * video ends, not on impression.
 */
public final class RewardAdListener implements AdVideoCallback {
    final String adPositionId;
    final String appPositionId;
    final cdj<bzz> onAdClicked;
    final cdj<bzz> onAdDismissed;
    final cdj<bzz> onAdImpressed;
    final cdj<bzz> onRewarded;
    final AdEventListener reporter;

    RewardAdListener(String adPositionId, AdEventListener reporter, cdj<bzz> onAdImpressed, cdj<bzz> onAdClicked, cdj<bzz> onRewarded, cdj<bzz> onAdDismissed, String appPositionId) {
        this.adPositionId = adPositionId;
        this.reporter = reporter;
        this.onAdImpressed = onAdImpressed;
        this.onAdClicked = onAdClicked;
        this.onRewarded = onRewarded;
        this.onAdDismissed = onAdDismissed;
        this.appPositionId = appPositionId;
    }

    @Override
    public void onShown() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("showRewardAd onAdImpressed ", this.adPositionId));
        }
        // On impression, the reporter's onAdClosed runs before the caller's onAdImpressed.
        this.reporter.onAdClosed();
        this.onAdImpressed.invoke();
    }

    @Override
    public void onClicked() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("showRewardAd onAdClicked ", this.adPositionId));
        }
        this.onAdClicked.invoke();
    }

    /**
     * rewardItem is ignored; the caller only learns that a reward was verified.
     */
    @Override
    public void onRewardVerified(RewardItem rewardItem) {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("showRewardAd onRewarded ", this.adPositionId));
        }
        this.onRewarded.invoke();
    }

    @Override
    public void onVideoEnd() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("showRewardAd onAdDismissed ", this.adPositionId));
        }
        this.onAdDismissed.invoke();
        // Preloads only after the caller's onAdDismissed has run, so the next reward request for
        // this position can be served from the cache.
        AdUtil.INSTANCE.preloadRewardAd(this.appPositionId, this.adPositionId);
    }
}
