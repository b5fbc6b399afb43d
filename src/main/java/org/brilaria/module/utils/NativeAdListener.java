/*
 * Event listener that NativeShowCallback attaches to each loaded native ad. On the shown event, it
 * runs the caller's onAdImpressed and then asks AdUtil to preload the next native ad for the same
 * positions. The closed and clicked events only write debug logs.
 */
package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.AdPlainCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdListener implements AdPlainCallback {
    final String adPositionId;
    final String appPositionId;
    final Function0<Unit> onAdImpressed;

    NativeAdListener(String adPositionId, Function0<Unit> onAdImpressed, String appPositionId) {
        this.adPositionId = adPositionId;
        this.onAdImpressed = onAdImpressed;
        this.appPositionId = appPositionId;
    }

    @Override
    public void onShown() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("showNativeAd onAdImpressed ", this.adPositionId));
        }
        // onAdImpressed runs before the preload request is made.
        this.onAdImpressed.invoke();
        AdUtil.INSTANCE.preloadNativeAd(this.appPositionId, this.adPositionId);
    }

    @Override
    public void onClosed() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("showNativeAd onAdClicked ", this.adPositionId));
        }
    }

    @Override
    public void onClicked() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", Intrinsics.stringPlus("showNativeAd onAdDismissed ", this.adPositionId));
        }
    }
}
