/*
 * Loads interstitial ads for one position through the mediation InterstitialAd and reports the
 * outcome to the registered AdLoadListener instances. load must run on the main thread. It
 * registers the caller's listener, builds a request with createRequest, then creates the ad,
 * attaches a callback and starts it. The callback's a override passes the ad to the listeners, and
 * onLayerStart passes an AdsException built from the error info. Both then drop all listeners and
 * the held ad and clear the loading flag, so another load can start.
 */
package org.brilaria.hulkx.ads;

import android.content.Context;

import com.google.common.base.MoreObjects;

import org.brilaria.hulkx.ads.internal.AdUtils;

import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdSize;
import story.presenter.GAdLayeredCallback;

public class InterstitialLoader extends AdLoader.AdLoaderBase<org.lorvaria.mediation.openapi.InterstitialAd> {
    public final Context appContext;
    public final String position;
    public final String adPositionId;
    public final String defaultStrategy;

    public org.lorvaria.mediation.openapi.InterstitialAd ad;
    /**
     * When true, load returns without requesting and the callbacks skip notifying listeners.
     */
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
        return AdType.INTERSTITIAL;
    }

    @Override
    public AdLoader<org.lorvaria.mediation.openapi.InterstitialAd> copy() {
        return new InterstitialLoader(appContext, position, adPositionId, defaultStrategy);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void load(final AdLoadListener<org.lorvaria.mediation.openapi.InterstitialAd> listener) {
        AdUtils.checkMainThread();

        // While a load is in progress, later calls return here before registering their listener,
        // so that listener never hears this result.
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
        org.lorvaria.mediation.openapi.i adConfig = createRequest();
        GAdLayeredCallback layeredCallback = new GAdLayeredCallback() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void a(org.lorvaria.mediation.openapi.InterstitialAd ad, boolean ready) {
                // The callback's parameter named ready shadows the field, so the field is read
                // through InterstitialLoader.this and the parameter is not used.
                if (!InterstitialLoader.this.ready) {
                    forEachListener(l -> notifyLoaded(ad, l));
                }
                // Listeners are dropped after each result, so a later load needs its listener
                // passed or added again.
                clearListeners();
                // Releases the loader's reference once the result is delivered; the listeners keep
                // the ad they were given.
                InterstitialLoader.this.ad = null;
                InterstitialLoader.this.loading = false;
            }

            @Override
            public void onLayerStart(AdErrorInfo info) {
                if (!InterstitialLoader.this.ready) {
                    forEachListener(l -> notifyError(info, l));
                }
                clearListeners();
                ad = null;
                InterstitialLoader.this.loading = false;
            }

            @Override
            public void onAdFailed(AdErrorInfo info, AdInfo adInfo) {
            }

            private void notifyError(AdErrorInfo errorInfo, AdLoadListener<org.lorvaria.mediation.openapi.InterstitialAd> listener) {
                listener.onError(InterstitialLoader.this, AdsException.fromResponse(errorInfo));
            }

            private void notifyLoaded(org.lorvaria.mediation.openapi.InterstitialAd ad,
                                      AdLoadListener<org.lorvaria.mediation.openapi.InterstitialAd> listener) {
                listener.onLoaded(InterstitialLoader.this, ad, AdEventListener.NO_OP);
            }
        };

        ad = new org.lorvaria.mediation.openapi.InterstitialAd(appContext, adPositionId, defaultStrategy, adConfig);
        ad.a(layeredCallback);
        ad.h();

    }

    /**
     * Builds the request with size INTERSTITIAL_TYPE_2_3 and a true flag; load passes it to the
     * InterstitialAd constructor.
     */
    public org.lorvaria.mediation.openapi.i createRequest() {
        return new org.lorvaria.mediation.openapi.i.a(AdSize.INTERSTITIAL_TYPE_2_3)
                .a(true).a();
    }

    public InterstitialLoader(Context applicationContext, String position, String adPositionId,
                              String adDefaultStrategy) {
        // Only the application context is kept, so the loader does not hold on to an Activity
        // passed in.
        this.appContext = applicationContext.getApplicationContext();
        this.position = position;
        this.adPositionId = adPositionId;
        this.defaultStrategy = adDefaultStrategy;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(InterstitialLoader.class)
                .add("applicationContext", appContext)
                .add("position", position)
                .add("adPositionId", adPositionId)
                .add("adDefaultStrategy", defaultStrategy).toString();
    }
}
