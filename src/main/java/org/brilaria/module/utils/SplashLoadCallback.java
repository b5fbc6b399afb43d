/*
 * Cache listener registered by AdUtil.loadSplashAd. Its success path goes straight to the caller's
 * function with the generic AdObject and its AdEventListener, with no show callback in between, so
 * displaying the ad and reporting its events is left to the caller. A failure is reduced to a
 * message string.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.lorvaria.mediation.openapi.AdObject;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

public final class SplashLoadCallback implements AdLoadListener<AdObject> {
    final String positionId;
    final Function2<AdObject, AdEventListener, Unit> onLoadSuccess;
    final Function1<String, Unit> onLoadFail;

    SplashLoadCallback(String positionId, Function2<? super AdObject, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        this.positionId = positionId;
        this.onLoadSuccess = (Function2<AdObject, AdEventListener, Unit>) onLoadSuccess;
        // The casts narrow the wildcard function types for storage; calling them with an AdObject,
        // an AdEventListener or a String is still type-correct.
        this.onLoadFail = (Function1<String, Unit>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<AdObject> adLoader, AdObject adObject, AdEventListener adEventListener) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        Intrinsics.checkNotNullParameter(adObject, "ad");
        Intrinsics.checkNotNullParameter(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadSplashAdWithCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(adObject, adEventListener);
    }

    @Override
    public void onError(AdLoader<AdObject> adLoader, Throwable error) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadSplashAdWithCache onFailure ", this.positionId));
        }
        Function1<String, Unit> callback = this.onLoadFail;
        // The empty default covers a null error and a null message. For example, new Exception("no
        // ad") yields "no ad", while new Exception() yields "".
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
