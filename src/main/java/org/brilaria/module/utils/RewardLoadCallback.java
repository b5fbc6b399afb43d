package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.cdv;
import story.presenter.ces;

import org.lorvaria.mediation.openapi.RewardAd;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

/**
 * Forwards loader results for a reward position to the functions from loadRewardAdWithCache.
 */
public final class RewardLoadCallback implements AdLoadListener<RewardAd> {
    final String positionId;
    final cdv<RewardAd, AdEventListener, bzz> onLoadSuccess;
    final cdk<String, bzz> onLoadFail;

    RewardLoadCallback(String positionId, cdv<? super RewardAd, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        this.positionId = positionId;
        // These are unchecked casts from the wildcard types; invoke is only ever passed a
        // RewardAd, an AdEventListener and a String.
        this.onLoadSuccess = (cdv<RewardAd, AdEventListener, bzz>) onLoadSuccess;
        this.onLoadFail = (cdk<String, bzz>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<RewardAd> adLoader, RewardAd rewardAd, AdEventListener adEventListener) {
        ces.d(adLoader, "requester");
        ces.d(rewardAd, "ad");
        ces.d(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("loadRewardAdWitchCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(rewardAd, adEventListener);
    }

    @Override
    public void onError(AdLoader<RewardAd> adLoader, Throwable error) {
        ces.d(adLoader, "requester");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("loadRewardAdWitchCache onFailure ", this.positionId));
        }
        // A null error or a null getMessage() becomes an empty string, so RewardLoadFailHandler
        // never passes null on to the caller.
        cdk<String, bzz> callback = this.onLoadFail;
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
