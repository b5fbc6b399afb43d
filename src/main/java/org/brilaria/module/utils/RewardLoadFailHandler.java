/*
 * Load-failure callback for showRewardAd. It logs under the debug flag and passes the message on
 * unchanged to the caller's onLoadFail; RewardLoadCallback has already made that message non-null.
 */
package org.brilaria.module.utils;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RewardLoadFailHandler extends Lambda<Unit> implements Function1<String, Unit> {
    final Function1<String, Unit> onLoadFail;

    @Override
    public Unit invoke(String message) {
        handleRewardLoadFail(message);
        return Unit.INSTANCE;
    }

    RewardLoadFailHandler(Function1<? super String, Unit> onLoadFail) {
        // Arity 1 for the Kotlin Lambda base, matching the single String parameter of invoke.
        super(1);
        this.onLoadFail = (Function1<String, Unit>) onLoadFail;
    }

    public final void handleRewardLoadFail(String message) {
        Intrinsics.checkNotNullParameter(message, "it");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showRewardAd onLoadFail");
        }
        this.onLoadFail.invoke(message);
    }
}
