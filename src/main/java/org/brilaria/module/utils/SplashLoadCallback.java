package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.cdv;
import story.presenter.ces;

import org.lorvaria.mediation.openapi.AdObject;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

/**
 * Forwards loader results for a splash position straight to the functions given to loadSplashAd,
 * with no wrapper in between.
 */
public final class SplashLoadCallback implements AdLoadListener<AdObject> {
    final String positionId;
    final cdv<AdObject, AdEventListener, bzz> onLoadSuccess;
    final cdk<String, bzz> onLoadFail;

    SplashLoadCallback(String positionId, cdv<? super AdObject, ? super AdEventListener, bzz> onLoadSuccess, cdk<? super String, bzz> onLoadFail) {
        this.positionId = positionId;
        // These are unchecked casts from the wildcard types; invoke is only ever passed an
        // AdObject, an AdEventListener and a String.
        this.onLoadSuccess = (cdv<AdObject, AdEventListener, bzz>) onLoadSuccess;
        this.onLoadFail = (cdk<String, bzz>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<AdObject> adLoader, AdObject adObject, AdEventListener adEventListener) {
        ces.d(adLoader, "requester");
        ces.d(adObject, "ad");
        ces.d(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("loadSplashAdWithCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(adObject, adEventListener);
    }

    @Override
    public void onError(AdLoader<AdObject> adLoader, Throwable error) {
        ces.d(adLoader, "requester");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("loadSplashAdWithCache onFailure ", this.positionId));
        }
        // A null error or a null getMessage() becomes an empty string, so onLoadFail never
        // receives null.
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
