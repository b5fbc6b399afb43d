package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.cdv;
import story.presenter.ces;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

/**
 * Forwards loader results for an interstitial position to the success and failure functions from
 * loadInterstitialAdWithCache.
 */
public final class InterstitialLoadCallback implements AdLoadListener<InterstitialAd> {
    final String positionId;
    final cdv<InterstitialAd, AdEventListener, bzz> onLoadSuccess;
    final cdk<String, bzz> onLoadFail;

    InterstitialLoadCallback(String positionId, cdv<? super InterstitialAd, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        this.positionId = positionId;
        // These are unchecked casts from the wildcard types. They are only ever invoked with an
        // InterstitialAd, an AdEventListener and a String.
        this.onLoadSuccess = (cdv<InterstitialAd, AdEventListener, bzz>) onLoadSuccess;
        this.onLoadFail = (cdk<String, bzz>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<InterstitialAd> adLoader, InterstitialAd interstitialAd, AdEventListener adEventListener) {
        ces.d(adLoader, "requester");
        ces.d(interstitialAd, "ad");
        ces.d(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("loadInterstitialAdWitchCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(interstitialAd, adEventListener);
    }

    @Override
    public void onError(AdLoader<InterstitialAd> adLoader, Throwable error) {
        ces.d(adLoader, "requester");
        // Unlike the other load callbacks, this uses toString(), so the message includes the
        // exception class name. A null error gives an empty message rather than null.
        cdk<String, bzz> callback = this.onLoadFail;
        String message = "";
        if (error != null) {
            String text = error.toString();
            if (text != null) {
                message = text;
            }
        }
        callback.invoke(message);
    }
}
