/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;

import org.lorvaria.mediation.core.base.BaseAd;

import story.presenter.AdErrorInfo;
import story.presenter.AdType;
import story.presenter.JAdLayeredCallback;
import story.presenter.PlayableAd;

/** Loads the native ad of one position; the callback hears the NativeAd or the error. */
public final class l {
    private final Waterfall waterfall;
    private JAdLayeredCallback callback;

    public l(Context context, String adPositionId, String strategy, m options) {
        waterfall = new Waterfall(context, adPositionId, strategy, AdType.TYPE_NATIVE, options.adSize, options.adCount, options.muted);
    }

    public void a(JAdLayeredCallback callback) {
        this.callback = callback;
    }

    public void a() {
        waterfall.start(new Waterfall.Listener() {
            @Override
            public void onLoaded(BaseAd<?> ad) {
                if (ad instanceof PlayableAd) {
                    callback.a(new NativeAd((PlayableAd<?>) ad, waterfall), false);
                } else {
                    ad.destroy();
                    callback.onLayerStart(new AdErrorInfo(story.presenter.AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code,
                            story.presenter.AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message));
                }
            }

            @Override
            public void onFailed(AdErrorInfo error) {
                callback.onLayerStart(error);
            }

            @Override
            public void onUnitFailed(AdErrorInfo error) {
                callback.onAdFailed(error, null);
            }
        });
    }
}
