package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.cdv;
import story.presenter.ces;

import org.lorvaria.mediation.openapi.NativeAd;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

/**
 * Forwards loader results for a native position to the functions from loadNativeAdWithCache.
 */
public final class NativeLoadCallback implements AdLoadListener<NativeAd> {
    final String positionId;
    final cdv<NativeAd, AdEventListener, bzz> onLoadSuccess;
    final cdk<String, bzz> onLoadFail;

    NativeLoadCallback(String positionId, cdv<? super NativeAd, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        this.positionId = positionId;
        // These are unchecked casts from the wildcard types; invoke is only ever passed a
        // NativeAd, an AdEventListener and a String.
        this.onLoadSuccess = (cdv<NativeAd, AdEventListener, bzz>) onLoadSuccess;
        this.onLoadFail = (cdk<String, bzz>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<NativeAd> adLoader, NativeAd nativeAd, AdEventListener adEventListener) {
        ces.d(adLoader, "requester");
        ces.d(nativeAd, "ad");
        ces.d(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("loadNativeAdWithCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(nativeAd, adEventListener);
    }

    @Override
    public void onError(AdLoader<NativeAd> adLoader, Throwable error) {
        ces.d(adLoader, "requester");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("loadNativeAdWithCache onResponse ", this.positionId));
        }
        // The message comes from getMessage(). A null error or null message becomes an empty
        // string, so the callback never receives null. NativeLoadFailHandler discards the message
        // in any case.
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
