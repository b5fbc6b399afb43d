/*
 * Loads reward video ads for one position and passes the outcome to the registered AdLoadListener
 * instances. A main-thread load call registers its listener and sets loading, so overlapping calls
 * return early. It then builds the request from createRequest and starts a new RewardAd with a
 * QAdLayeredCallback attached. The callback's a override delivers the RewardAd with
 * AdEventListener.NO_OP, and onLayerStart delivers an AdsException made from the error info.
 * Afterwards the callback empties the listener list and clears loading and rewardAd.
 */
package org.brilaria.hulkx.ads;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import org.lorvaria.mediation.openapi.o;
import org.lorvaria.mediation.openapi.RewardAd;

import org.brilaria.hulkx.ads.internal.AdUtils;

import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdSize;
import story.presenter.QAdLayeredCallback;

public class RewardVideoLoader extends AdLoader.AdLoaderBase<RewardAd> {
    public final Context appContext;
    public final String position;
    public final String adPositionId;
    public final String defaultStrategy;

    public RewardAd rewardAd;
    public volatile boolean ready;
    public volatile boolean loading;

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public String getAdId() {
        return adPositionId;
    }


    @Override
    public AdType getAdType() {
        return AdType.REWARD_VIDEO;
    }

    @Override
    public AdLoader<RewardAd> copy() {
        return new RewardVideoLoader(appContext, position, adPositionId, defaultStrategy);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void load(final AdLoadListener<RewardAd> listener) {
        AdUtils.checkMainThread();

        // Only the first of two overlapping calls registers its listener; the second returns
        // before addListener.
        if (loading) {
            return;
        }

        loading = true;
        if (listener != null) {
            addListener(listener);
        }
        if (ready) {
            return;
        }
        o adConfig = createRequest();
        // Stops with NullPointerException when createRequest returns null, so no RewardAd is built
        // from a null request.
        Preconditions.checkNotNull(adConfig);

        QAdLayeredCallback layeredCallback = new QAdLayeredCallback() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void a(RewardAd ad, boolean ready) {
                // The outer field is named explicitly because the ready parameter of a hides it.
                if (!RewardVideoLoader.this.ready) {
                    forEachListener(l -> notifyLoaded(ad, l));
                }
                // The list is emptied after each result, so callers must register again for the
                // next load.
                clearListeners();
                loading = false;
                rewardAd = null;
            }

            @Override
            public void onLayerStart(AdErrorInfo info) {
                if (!RewardVideoLoader.this.ready) {
                    forEachListener(l -> notifyError(info, l));
                }
                clearListeners();
                loading = false;
                rewardAd = null;
            }

            @Override
            public void onAdFailed(AdErrorInfo info, AdInfo adInfo) {
            }

            // Null error info becomes an AdsException with a null code and message, through
            // AdsException.fromResponse.
            private void notifyError(AdErrorInfo errorInfo, AdLoadListener<RewardAd> listener) {
                listener.onError(RewardVideoLoader.this, AdsException.fromResponse(errorInfo));
            }

            private void notifyLoaded(RewardAd ad,
                                      AdLoadListener<RewardAd> listener) {
                listener.onLoaded(RewardVideoLoader.this, ad, AdEventListener.NO_OP);
            }
        };

        RewardAd rewardVideo = new RewardAd(appContext, adPositionId, defaultStrategy, adConfig);
        rewardVideo.a(layeredCallback);
        rewardVideo.e();

    }

    public o createRequest() {
        // Full-screen request with one true flag. Subclasses may override createRequest to change
        // it, since load calls it each time it builds a request.
        return new o.a(AdSize.TYPE_FULL_SCREEN)
                .a(true)
                .a();
    }

    public RewardVideoLoader(Context applicationContext, String position, String adPositionId,
                             String adDefaultStrategy) {
        // Keeps the result of getApplicationContext, so copies share the application context
        // rather than the caller's context.
        this.appContext = applicationContext.getApplicationContext();
        this.position = position;
        this.adPositionId = adPositionId;
        this.defaultStrategy = adDefaultStrategy;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(RewardVideoLoader.class)
                .add("applicationContext", appContext)
                .add("position", position)
                .add("adPositionId", adPositionId)
                .add("adDefaultStrategy", defaultStrategy).toString();
    }
}
