/*
 * Success callback for showRewardAd. It stores the caller's callbacks and both position ids. When
 * invoked with a loaded RewardAd, it attaches a RewardAdListener and shows the ad immediately.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.lorvaria.mediation.openapi.RewardAd;
import org.brilaria.hulkx.ads.AdEventListener;

final class RewardShowCallback extends Lambda<Unit> implements Function2<RewardAd, AdEventListener, Unit> {
    final String adPositionId;
    final String appPositionId;
    final Function0<Unit> onAdClicked;
    final Function0<Unit> onAdDismissed;
    final Function0<Unit> onAdImpressed;
    final Function0<Unit> onAdLoadSuccess;
    final Function0<Unit> onRewarded;

    @Override
    public Unit invoke(RewardAd rewardAd, AdEventListener adEventListener) {
        handleRewardLoadSuccess(rewardAd, adEventListener);
        return Unit.INSTANCE;
    }

    RewardShowCallback(Function0<Unit> onAdLoadSuccess, String adPositionId, Function0<Unit> onAdImpressed, Function0<Unit> onAdClicked, Function0<Unit> onRewarded, Function0<Unit> onAdDismissed, String appPositionId) {
        // Arity 2 matches invoke(RewardAd, AdEventListener).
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
     * Runs in this order: onAdLoadSuccess, then the listener is set so that it is registered
     * before show() is called, then show(), then the reporter's onAdShown.
     */
    public final void handleRewardLoadSuccess(RewardAd rewardAd, AdEventListener adEventListener) {
        Intrinsics.checkNotNullParameter(rewardAd, "ad");
        Intrinsics.checkNotNullParameter(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showRewardAd onLoadSuccess");
        }
        this.onAdLoadSuccess.invoke();
        rewardAd.setEventListener(new RewardAdListener(this.adPositionId, adEventListener, this.onAdImpressed, this.onAdClicked, this.onRewarded, this.onAdDismissed, this.appPositionId));
        rewardAd.show();
        adEventListener.onAdShown();
    }
}
