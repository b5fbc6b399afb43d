/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.view.ViewGroup;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.e;

import story.presenter.AdDetailCallback;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdType;
import story.presenter.BaseSplashAd;
import story.presenter.SAdLayeredCallback;

/**
 * The splash ad of one position: made to load it (the callback hears this object, now holding the
 * ad, or the error), then shown in a container.
 */
public class AdObject extends e {
    private final Waterfall waterfall;
    private SAdLayeredCallback callback;
    private BaseSplashAd<?> ad;
    private AdDetailCallback adListener;

    public AdObject(Context context, String adPositionId, String strategy, u options) {
        waterfall = new Waterfall(context, adPositionId, strategy, AdType.TYPE_SPLASH, options.adSize, 1, true);
    }

    public void a(SAdLayeredCallback callback) {
        this.callback = callback;
    }

    /** starts the load */
    public void e() {
        waterfall.start(new Waterfall.Listener() {
            @Override
            public void onLoaded(BaseAd<?> loaded) {
                if (loaded instanceof BaseSplashAd) {
                    ad = (BaseSplashAd<?>) loaded;
                    ad.setEventListener(adListener);
                    callback.a(AdObject.this, false);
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

    /** Events: onShown for the impression, onCompleted when its time is over, onDismissed when skipped, onClosed after either. */
    public void setAdListener(AdDetailCallback listener) {
        adListener = listener;
        if (ad != null) {
            ad.setEventListener(listener);
        }
    }

    public void show(ViewGroup container) {
        if (ad != null && !ad.isDestroyed()) {
            ad.show(container);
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
