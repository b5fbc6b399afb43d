/*
 * Cache listener registered by AdUtil.loadNativeAdWithCache. A loaded ad and its AdEventListener
 * go to onLoadSuccess, which in AdUtil's call is a NativeShowCallback. An error becomes a message
 * string for onLoadFail, which there is a NativeLoadFailHandler that discards the text.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.lorvaria.mediation.openapi.NativeAd;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.hulkx.ads.AdLoadListener;
import org.brilaria.hulkx.ads.AdLoader;

public final class NativeLoadCallback implements AdLoadListener<NativeAd> {
    final String positionId;
    final Function2<NativeAd, AdEventListener, Unit> onLoadSuccess;
    final Function1<String, Unit> onLoadFail;

    NativeLoadCallback(String positionId, Function2<? super NativeAd, ? super AdEventListener, Unit> onLoadSuccess, Function1<? super String, Unit> onLoadFail) {
        this.positionId = positionId;
        // The casts narrow the wildcard function types for storage; calling them with a NativeAd,
        // an AdEventListener or a String is still type-correct.
        this.onLoadSuccess = (Function2<NativeAd, AdEventListener, Unit>) onLoadSuccess;
        this.onLoadFail = (Function1<String, Unit>) onLoadFail;
    }

    @Override
    public void onLoaded(AdLoader<NativeAd> adLoader, NativeAd nativeAd, AdEventListener adEventListener) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        Intrinsics.checkNotNullParameter(nativeAd, "ad");
        Intrinsics.checkNotNullParameter(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadNativeAdWithCache onResponse ", this.positionId));
        }
        this.onLoadSuccess.invoke(nativeAd, adEventListener);
    }

    @Override
    public void onError(AdLoader<NativeAd> adLoader, Throwable error) {
        Intrinsics.checkNotNullParameter(adLoader, "requester");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("loadNativeAdWithCache onResponse ", this.positionId));
        }
        Function1<String, Unit> callback = this.onLoadFail;
        // The empty default covers both a null Throwable and one whose getMessage() is null. For
        // example, new RuntimeException() yields "" and new RuntimeException("no fill") yields "no
        // fill".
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
