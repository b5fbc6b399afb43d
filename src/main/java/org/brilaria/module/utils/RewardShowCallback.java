package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.cdv;
import story.presenter.ces;
import story.presenter.cet;

import org.lorvaria.mediation.openapi.RewardAd;
import org.brilaria.hulkx.ads.AdEventListener;

/**
 * The success half of showRewardAd. There is no view binding; the ad is shown directly.
 */
final class RewardShowCallback extends cet implements cdv<RewardAd, AdEventListener, bzz> {
    final String adPositionId;
    final String appPositionId;
    final cdj<bzz> onAdClicked;
    final cdj<bzz> onAdDismissed;
    final cdj<bzz> onAdImpressed;
    final cdj<bzz> onAdLoadSuccess;
    final cdj<bzz> onRewarded;

    @Override
    public bzz invoke(RewardAd rewardAd, AdEventListener adEventListener) {
        handleRewardLoadSuccess(rewardAd, adEventListener);
        return bzz.a;
    }

    RewardShowCallback(cdj<bzz> onAdLoadSuccess, String adPositionId, cdj<bzz> onAdImpressed, cdj<bzz> onAdClicked, cdj<bzz> onRewarded, cdj<bzz> onAdDismissed, String appPositionId) {
        super(2);
        this.onAdLoadSuccess = onAdLoadSuccess;
        this.adPositionId = adPositionId;
        this.onAdImpressed = onAdImpressed;
        this.onAdClicked = onAdClicked;
        this.onRewarded = onRewarded;
        this.onAdDismissed = onAdDismissed;
        this.appPositionId = appPositionId;
    }

    /**
     * Order is notify the caller, attach the listener, show, then report. The listener goes on
     * before show() so every playback event reaches it.
     */
    public final void handleRewardLoadSuccess(RewardAd rewardAd, AdEventListener adEventListener) {
        ces.d(rewardAd, "ad");
        ces.d(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showRewardAd onLoadSuccess");
        }
        this.onAdLoadSuccess.invoke();
        rewardAd.setEventListener(new RewardAdListener(this.adPositionId, adEventListener, this.onAdImpressed, this.onAdClicked, this.onRewarded, this.onAdDismissed, this.appPositionId));
        rewardAd.show();
        adEventListener.onAdShown();
    }
}
