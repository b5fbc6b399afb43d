/*
 * Function1 wrapper that AdUtil.showInterstitialAd passes as the load-failure callback. When
 * invoked, it logs under the debug flag, forwards the message unchanged to the caller's onLoadFail
 * and returns Unit.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InterstitialLoadFailHandler extends Lambda<Unit> implements Function1<String, Unit> {
    final Function1<String, Unit> onLoadFail;

    @Override
    public Unit invoke(String message) {
        handleInterstitialLoadFail(message);
        return Unit.INSTANCE;
    }

    InterstitialLoadFailHandler(Function1<? super String, Unit> onLoadFail) {
        // Arity 1 for the Kotlin Lambda base, matching the single String parameter of invoke.
        super(1);
        this.onLoadFail = (Function1<String, Unit>) onLoadFail;
    }

    public final void handleInterstitialLoadFail(String message) {
        Intrinsics.checkNotNullParameter(message, "it");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showInterstitialAd onLoadFail");
        }
        this.onLoadFail.invoke(message);
    }
}
