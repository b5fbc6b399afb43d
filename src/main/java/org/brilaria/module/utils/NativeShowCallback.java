/*
 * Success callback for showNativeAd that receives the loaded NativeAd and its AdEventListener. It
 * attaches a NativeAdListener and passes the ad to AdUtil.updateNativeAdView. Along with the ad go
 * the target layout, the clickable views and a NativeImpressionAction wrapping the dismiss
 * callback.
 */
package org.brilaria.module.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.lorvaria.mediation.openapi.NativeAd;
import org.brilaria.hulkx.ads.AdEventListener;

final class NativeShowCallback extends Lambda<Unit> implements Function2<NativeAd, AdEventListener, Unit> {
    final ViewGroup adLayout;
    final String adPositionId;
    final String appPositionId;
    final List<View> clickViews;
    final Function0<Unit> onAdDismissed;
    final Function0<Unit> onAdImpressed;
    final Function0<Unit> onAdLoadSuccess;

    @Override
    public Unit invoke(NativeAd nativeAd, AdEventListener adEventListener) {
        handleNativeLoadSuccess(nativeAd, adEventListener);
        return Unit.INSTANCE;
    }

    NativeShowCallback(Function0<Unit> onAdLoadSuccess, ViewGroup adLayout, List<? extends View> clickViews, String adPositionId, Function0<Unit> onAdImpressed, String appPositionId, Function0<Unit> onAdDismissed) {
        super(2);
        this.onAdLoadSuccess = onAdLoadSuccess;
        this.adLayout = adLayout;
        // Unchecked cast that stores the wildcard list as List<View>; the field holds the caller's
        // list reference itself.
        this.clickViews = (List<View>) clickViews;
        this.adPositionId = adPositionId;
        this.onAdImpressed = onAdImpressed;
        this.appPositionId = appPositionId;
        this.onAdDismissed = onAdDismissed;
    }

    /**
     * onAdLoadSuccess runs before the view is bound. updateNativeAdView returns without binding
     * when the layout lacks either container, yet both reporter calls below still run in that
     * case.
     */
    public final void handleNativeLoadSuccess(NativeAd nativeAd, AdEventListener adEventListener) {
        Intrinsics.checkNotNullParameter(nativeAd, "ad");
        Intrinsics.checkNotNullParameter(adEventListener, "reporter");
        if (AdUtil.INSTANCE.isDebug()) {
            Log.d("AdUtil", "showNativeAd onLoadSuccess");
        }
        this.onAdLoadSuccess.invoke();
        nativeAd.setEventListener(new NativeAdListener(this.adPositionId, this.onAdImpressed, this.appPositionId));
        AdUtil.INSTANCE.updateNativeAdView(nativeAd, this.adLayout, this.clickViews, new NativeImpressionAction(this.onAdDismissed));
        // The reporter receives onAdShown followed by onAdClosed in the same call.
        adEventListener.onAdShown();
        adEventListener.onAdClosed();
    }
}
