/*
 * Load-failure callback for showNativeAd. It accepts the error message to fit the Function1 shape
 * but ignores it. After an optional debug log, it calls the caller's zero-argument onLoadFail,
 * which may be null.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NativeLoadFailHandler extends Lambda<Unit> implements Function1<String, Unit> {
    final Function0<Unit> onLoadFail;

    @Override
    public Unit invoke(String message) {
        handleNativeLoadFail(message);
        return Unit.INSTANCE;
    }

    NativeLoadFailHandler(Function0<Unit> onLoadFail) {
        super(1);
        this.onLoadFail = onLoadFail;
    }

    public final void handleNativeLoadFail(String message) {
        // The message must still be non-null even though nothing reads it.
        Intrinsics.checkNotNullParameter(message, "it");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showNativeAd onLoadFail");
        }
        Function0<Unit> callback = this.onLoadFail;
        if (callback != null) {
            callback.invoke();
        }
    }
}
