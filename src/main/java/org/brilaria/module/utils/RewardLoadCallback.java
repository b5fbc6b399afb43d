/*
 * Cache listener registered by AdUtil.loadRewardAdWithCache. A loaded RewardAd and its
 * AdEventListener go to onLoadSuccess, which in AdUtil's call is a RewardShowCallback that shows
 * the ad at once. An error is reduced to its message and passed to onLoadFail.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.lorvaria.mediation.openapi.RewardAd;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

public final class RewardLoadCallback implements AdLoadListener<RewardAd> {
    final String positionId;
    final Function2<RewardAd, AdEventListener, Unit> onLoadSuccess;
    final Function1<String, Unit> onLoadFail;

    RewardLoadCallback(String positionId, Function2<? super RewardAd, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        this.positionId = positionId;
        // The casts narrow the wildcard function types for storage; calling them with a RewardAd,
        // an AdEventListener or a String is still type-correct.
        this.onLoadSuccess = (Function2<RewardAd, AdEventListener, Unit>) onLoadSuccess;
        this.onLoadFail = (Function1<String, Unit>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<RewardAd> adLoader, RewardAd rewardAd, AdEventListener adEventListener) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        Intrinsics.checkNotNullParameter(rewardAd, "ad");
        Intrinsics.checkNotNullParameter(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadRewardAdWitchCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(rewardAd, adEventListener);
    }

    @Override
    public void onError(AdLoader<RewardAd> adLoader, Throwable error) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadRewardAdWitchCache onFailure ", this.positionId));
        }
        Function1<String, Unit> callback = this.onLoadFail;
        // The empty default handles a null error or a null message. For example, new
        // IllegalStateException("timeout") yields "timeout", and one built with no message yields
        // "".
        String message = "";
        if (error != null) {
            String errorMessage = error.getMessage();
            if (errorMessage != null) {
                message = errorMessage;
            }
        }
        callback.invoke(message);
    }
}
