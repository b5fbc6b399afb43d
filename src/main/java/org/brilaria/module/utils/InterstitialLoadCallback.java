/*
 * Cache listener registered by AdUtil.loadInterstitialAdWithCache that turns the loader's success
 * or error into the two Kotlin function callbacks it was built with. On success, the ad and its
 * AdEventListener go straight to onLoadSuccess. On error, a String is built from the Throwable and
 * passed to onLoadFail.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

public final class InterstitialLoadCallback implements AdLoadListener<InterstitialAd> {
    final String positionId;
    final Function2<InterstitialAd, AdEventListener, Unit> onLoadSuccess;
    final Function1<String, Unit> onLoadFail;

    InterstitialLoadCallback(String positionId, Function2<? super InterstitialAd, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        this.positionId = positionId;
        // The casts narrow the wildcard function types for storage; calling them with an
        // InterstitialAd, an AdEventListener or a String is still type-correct.
        this.onLoadSuccess = (Function2<InterstitialAd, AdEventListener, Unit>) onLoadSuccess;
        this.onLoadFail = (Function1<String, Unit>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<InterstitialAd> adLoader, InterstitialAd interstitialAd, AdEventListener adEventListener) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        Intrinsics.checkNotNullParameter(interstitialAd, "ad");
        Intrinsics.checkNotNullParameter(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadInterstitialAdWitchCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(interstitialAd, adEventListener);
    }

    @Override
    public void onError(AdLoader<InterstitialAd> adLoader, Throwable error) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        Function1<String, Unit> callback = this.onLoadFail;
        // Starts empty so that a null error yields "" rather than null. Otherwise toString() gives
        // the Throwable's class name followed by its message, for example new
        // java.io.IOException("timeout") becomes "java.io.IOException: timeout".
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
