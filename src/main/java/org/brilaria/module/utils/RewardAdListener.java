/*
 * Event listener that RewardShowCallback attaches to a reward ad before showing it. Each of the
 * four ad events (shown, closed, reward verified and video end) runs one of the caller's
 * functions, with a debug log tagged by the ad position. Only the video-end event also asks AdUtil
 * to preload another reward ad for the same positions.
 */
package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.AdVideoCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.lorvaria.mediation.openapi.RewardItem;
import org.brilaria.hulkx.ads.AdEventListener;

public final class RewardAdListener implements AdVideoCallback {
    final String adPositionId;
    final String appPositionId;
    final Function0<Unit> onAdClicked;
    final Function0<Unit> onAdDismissed;
    final Function0<Unit> onAdImpressed;
    final Function0<Unit> onRewarded;
    /**
     * The AdEventListener that came with the loaded ad; this listener keeps it to report back when
     * the ad is shown.
     */
    final AdEventListener reporter;

    RewardAdListener(String adPositionId, AdEventListener reporter, Function0<Unit> onAdImpressed, Function0<Unit> onAdClicked, Function0<Unit> onRewarded, Function0<Unit> onAdDismissed, String appPositionId) {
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
            Log.i("AdUtil", Intrinsics.stringPlus("showRewardAd onAdImpressed ", this.adPositionId));
        }
        this.reporter.onAdClosed();
        this.onAdImpressed.invoke();
    }

    @Override
    public void onClosed() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("showRewardAd onAdClicked ", this.adPositionId));
        }
        this.onAdClicked.invoke();
    }

    /**
     * The RewardItem is not read, so onRewarded receives no amount or type.
     */
    @Override
    public void onRewardVerified(RewardItem rewardItem) {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("showRewardAd onRewarded ", this.adPositionId));
        }
        this.onRewarded.invoke();
    }

    /**
     * A new reward ad is requested each time the video ends, after the caller's dismiss callback
     * has run.
     */
    @Override
    public void onVideoEnd() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("showRewardAd onAdDismissed ", this.adPositionId));
        }
        this.onAdDismissed.invoke();
        AdUtil.INSTANCE.preloadRewardAd(this.appPositionId, this.adPositionId);
    }
}
