package org.brilaria.module.utils;

import android.util.Log;

import story.presenter.AdPlainCallback;
import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.ces;

/**
 * Only onShown reaches the caller. onClosed and onClicked only log, and only when debugging is on.
 */
public final class NativeAdListener implements AdPlainCallback {
    final String adPositionId;
    final String appPositionId;
    final cdj<bzz> onAdImpressed;

    NativeAdListener(String adPositionId, cdj<bzz> onAdImpressed, String appPositionId) {
        this.adPositionId = adPositionId;
        this.onAdImpressed = onAdImpressed;
        this.appPositionId = appPositionId;
    }

    @Override
    public void onShown() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("showNativeAd onAdImpressed ", this.adPositionId));
        }
        this.onAdImpressed.invoke();
        // Refills the cache after each impression for the next showNativeAd on this position.
        AdUtil.INSTANCE.preloadNativeAd(this.appPositionId, this.adPositionId);
    }

    @Override
    public void onClosed() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("showNativeAd onAdClicked ", this.adPositionId));
        }
    }

    @Override
    public void onClicked() {
        if (AdUtil.INSTANCE.isDebug()) {
            Log.i("AdUtil", ces.a("showNativeAd onAdDismissed ", this.adPositionId));
        }
    }
}
