/*
 * Loads splash ads for one position as AdObject instances and passes the result to the registered
 * AdLoadListener callbacks. load runs on the main thread, allows one load at a time through the
 * loading flag and adds the caller's listener. It then builds a full-screen request and creates an
 * AdObject, kept in splashAd, with an SAdLayeredCallback attached before e is called on it. The
 * callback's a override sends the AdObject to each listener with a no-op event listener, and
 * onLayerStart sends an AdsException. Both then clear the listeners, splashAd and loading.
 */
package org.brilaria.hulkx.ads;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import org.lorvaria.mediation.openapi.AdObject;
import org.lorvaria.mediation.openapi.u;

import org.brilaria.hulkx.ads.internal.AdUtils;

import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdSize;
import story.presenter.SAdLayeredCallback;

public class SplashLoader extends AdLoader.AdLoaderBase<AdObject> {
    public final Context appContext;
    public final String position;
    public final String adPositionId;
    public final String defaultStrategy;

    public AdObject splashAd;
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
        return AdType.SPLASH;
    }

    @Override
    public AdLoader<AdObject> copy() {
        return new SplashLoader(appContext, position, adPositionId, defaultStrategy);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void load(final AdLoadListener<AdObject> listener) {
        AdUtils.checkMainThread();

        // Overlapping calls return here before their listener is added, so they get no result from
        // the running load.
        if (loading) {
            return;
        }

        loading = true;
        if (listener != null) {
            addListener(listener);
        }
        // A ready loader makes no request, and the listener just added is kept in the list.
        if (ready) {
            return;
        }
        u adConfig = createRequest();
        Preconditions.checkNotNull(adConfig);

        SAdLayeredCallback layeredCallback = new SAdLayeredCallback() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void a(AdObject ad, boolean ready) {
                // Reads the field through SplashLoader.this because the parameter ready of this
                // override shadows it.
                if (!SplashLoader.this.ready) {
                    forEachListener(l -> notifyLoaded(ad, l));
                }
                clearListeners();
                // Clearing splashAd drops the loader's reference after the outcome; listeners
                // still hold the ad they received.
                splashAd = null;
                loading = false;
            }

            @Override
            public void onLayerStart(AdErrorInfo info) {
                if (!SplashLoader.this.ready) {
                    forEachListener(l -> notifyError(info, l));
                }
                clearListeners();
                splashAd = null;
                loading = false;
            }

            @Override
            public void onAdFailed(AdErrorInfo info, AdInfo adInfo) {
            }

            private void notifyError(AdErrorInfo errorInfo, AdLoadListener<AdObject> listener) {
                listener.onError(SplashLoader.this, AdsException.fromResponse(errorInfo));
            }

            private void notifyLoaded(AdObject ad,
                                      AdLoadListener<AdObject> listener) {
                listener.onLoaded(SplashLoader.this, ad, AdEventListener.NO_OP);
            }
        };

        splashAd = new AdObject(appContext, adPositionId, defaultStrategy, adConfig);
        splashAd.a(layeredCallback);
        splashAd.e();

    }

    public u createRequest() {
        // Only the size TYPE_FULL_SCREEN is passed before the builder's a is called.
        return new u.a(AdSize.TYPE_FULL_SCREEN).a();
    }

    public SplashLoader(Context applicationContext, String position, String adPositionId,
                        String adDefaultStrategy) {
        // Holds only the application context, which copy passes on to the new loader.
        this.appContext = applicationContext.getApplicationContext();
        this.position = position;
        this.adPositionId = adPositionId;
        this.defaultStrategy = adDefaultStrategy;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(SplashLoader.class)
                .add("applicationContext", appContext)
                .add("position", position)
                .add("adPositionId", adPositionId)
                .add("adDefaultStrategy", defaultStrategy).toString();
    }
}
