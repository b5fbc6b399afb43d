/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.e;

import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdLifecycleCallback;
import story.presenter.AdRewardCallback;
import story.presenter.AdType;
import story.presenter.GAdLayeredCallback;
import story.presenter.VideoAd;

/**
 * The interstitial of one position: made to load it (the callback hears this object, now holding
 * the ad, or the error), then shown by prepare.
 */
public class InterstitialAd extends e {
    private final Waterfall waterfall;
    private GAdLayeredCallback callback;
    private VideoAd<?> ad;
    private AdLifecycleCallback eventListener;

    public InterstitialAd(Context context, String adPositionId, String strategy, i options) {
        waterfall = new Waterfall(context, adPositionId, strategy, AdType.TYPE_INTERSTITIAL, options.adSize, 1, options.muted);
    }

    public void a(GAdLayeredCallback callback) {
        this.callback = callback;
    }

    /** starts the load */
    public void h() {
        waterfall.start(new Waterfall.Listener() {
            @Override
            public void onLoaded(BaseAd<?> loaded) {
                if (loaded instanceof VideoAd) {
                    ad = (VideoAd<?>) loaded;
                    setEventListener(eventListener);
                    callback.a(InterstitialAd.this, false);
                } else {
                    loaded.destroy();
                    callback.onLayerStart(new AdErrorInfo(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code, AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message));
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

    /**
     * Events: onShown for the impression, onClosed for a click and, on an AdRewardCallback,
     * onRewarded when the ad is closed.
     */
    public void setEventListener(AdLifecycleCallback listener) {
        eventListener = listener;
        if (ad == null) {
            return;
        }
        if (listener == null || listener instanceof AdRewardCallback) {
            ad.setEventListener((AdRewardCallback) listener);
        } else {
            ad.setEventListener(new AdRewardCallback() {
                @Override
                public void onShown() {
                    listener.onShown();
                }

                @Override
                public void onClosed() {
                    listener.onClosed();
                }

                @Override
                public void onRewarded() {
                }
            });
        }
    }

    /** Shows the ad; a network interstitial shows full screen over the app rather than in the binder's layout. */
    public void prepare(InterstitialViewBinder binder) {
        if (ad != null && !ad.isDestroyed()) {
            ad.show();
        }
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed() || (ad != null && ad.isDestroyed());
    }

    @Override
    public boolean isExpired() {
        return ad != null && ad.isExpired();
    }

    @Override
    public boolean isDisplayed() {
        return ad != null && ad.isDisplayed();
    }

    @Override
    public String getSource() {
        return ad == null ? null : ad.getSource();
    }

    @Override
    public String getPlacementId() {
        return ad == null ? null : ad.getPlacementId();
    }

    @Override
    protected void release() {
        if (ad != null) {
            ad.destroy();
        }
        waterfall.destroy();
    }
}
