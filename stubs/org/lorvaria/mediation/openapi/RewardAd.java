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
import story.presenter.AdVideoCallback;
import story.presenter.AdType;
import story.presenter.QAdLayeredCallback;
import story.presenter.BaseRewardAd;

/**
 * The rewarded video of one position: made to load it (the callback hears this object, now holding
 * the ad, or the error), then shown by show().
 */
public class RewardAd extends e {
    private final Waterfall waterfall;
    private QAdLayeredCallback callback;
    private BaseRewardAd<?> ad;
    private AdLifecycleCallback eventListener;

    public RewardAd(Context context, String adPositionId, String strategy, o options) {
        waterfall = new Waterfall(context, adPositionId, strategy, AdType.TYPE_REWARD, options.adSize, 1, options.muted);
    }

    public void a(QAdLayeredCallback callback) {
        this.callback = callback;
    }

    /** starts the load */
    public void e() {
        waterfall.start(new Waterfall.Listener() {
            @Override
            public void onLoaded(BaseAd<?> loaded) {
                if (loaded instanceof BaseRewardAd) {
                    ad = (BaseRewardAd<?>) loaded;
                    setEventListener(eventListener);
                    callback.a(RewardAd.this, false);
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
     * Events: onShown for the impression, onClosed for a click and, on an AdVideoCallback,
     * onRewardVerified for the reward and onVideoEnd when the ad is closed.
     */
    public void setEventListener(AdLifecycleCallback listener) {
        eventListener = listener;
        if (ad == null) {
            return;
        }
        if (listener == null || listener instanceof AdVideoCallback) {
            ad.setEventListener((AdVideoCallback) listener);
        } else {
            ad.setEventListener(new AdVideoCallback() {
                @Override
                public void onShown() {
                    listener.onShown();
                }

                @Override
                public void onClosed() {
                    listener.onClosed();
                }

                @Override
                public void onRewardVerified(RewardItem reward) {
                }

                @Override
                public void onVideoEnd() {
                }
            });
        }
    }

    /** Shows the video full screen over the app. */
    public void show() {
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
