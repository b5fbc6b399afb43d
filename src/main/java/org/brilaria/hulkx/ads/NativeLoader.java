/*
 * Loads native ads for one position and reports the result to the registered AdLoadListener
 * instances. load runs on the main thread and allows one load at a time through the loading flag.
 * It builds the request with createRequest, then constructs an l object around it and attaches a
 * JAdLayeredCallback. That callback's a override hands each listener the NativeAd with a no-op
 * event listener, and onLayerStart hands each an AdsException. Both skip notifying while ready is
 * true, then clear the listeners, drop the held l object and reset loading.
 */
package org.brilaria.hulkx.ads;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import org.lorvaria.mediation.openapi.l;
import org.lorvaria.mediation.openapi.m;

import org.brilaria.hulkx.ads.internal.AdUtils;

import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdSize;
import story.presenter.JAdLayeredCallback;

public class NativeLoader extends AdLoader.AdLoaderBase<org.lorvaria.mediation.openapi.NativeAd> {
    public final Context appContext;
    public final String position;
    public final String adPositionId;
    public final String defaultStrategy;

    public l nativeAd;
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
        return AdType.NATIVE;
    }

    @Override
    public AdLoader<org.lorvaria.mediation.openapi.NativeAd> copy() {
        return new NativeLoader(appContext, position, adPositionId, defaultStrategy);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void load(final AdLoadListener<org.lorvaria.mediation.openapi.NativeAd> listener) {
        AdUtils.checkMainThread();

        // While a load runs, further calls return before adding their listener, so that listener
        // gets no callback from the running load.
        if (loading) {
            return;
        }

        loading = true;
        if (listener != null) {
            addListener(listener);
        }
        // When ready is set no request is made, and the listener just added stays in the list.
        if (ready) {
            return;
        }
        m adConfig = createRequest();
        // A null request fails here with NullPointerException before any l object is built.
        Preconditions.checkNotNull(adConfig);

        JAdLayeredCallback layeredCallback = new JAdLayeredCallback() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void a(org.lorvaria.mediation.openapi.NativeAd ad, boolean ready) {
                // Only the field is read; the ready parameter of this override shadows it and is
                // not used.
                if (!NativeLoader.this.ready) {
                    forEachListener(l -> notifyLoaded(ad, l));
                }
                // Every listener is removed after one result, so a listener hears one result per
                // registration.
                clearListeners();
                nativeAd = null;
                loading = false;
            }

            @Override
            public void onLayerStart(AdErrorInfo info) {
                if (!NativeLoader.this.ready) {
                    forEachListener(l -> notifyError(info, l));
                }
                clearListeners();
                nativeAd = null;
                loading = false;
            }

            @Override
            public void onAdFailed(AdErrorInfo info, AdInfo adInfo) {
            }

            private void notifyError(AdErrorInfo errorInfo, AdLoadListener<org.lorvaria.mediation.openapi.NativeAd> listener) {
                listener.onError(NativeLoader.this, AdsException.fromResponse(errorInfo));
            }

            private void notifyLoaded(org.lorvaria.mediation.openapi.NativeAd ad,
                                      AdLoadListener<org.lorvaria.mediation.openapi.NativeAd> listener) {
                listener.onLoaded(NativeLoader.this, ad, AdEventListener.NO_OP);
            }
        };

        this.nativeAd = new l(appContext, adPositionId, defaultStrategy, adConfig);
        this.nativeAd.a(layeredCallback);
        this.nativeAd.a();

    }

    public m createRequest() {
        // Builds the request for size NATIVE_TYPE_156_100, passing 1 and then true to the builder.
        return new m.a(AdSize.NATIVE_TYPE_156_100)
                .a(1)
                .a(true)
                .a();
    }

    public NativeLoader(Context applicationContext, String position, String adPositionId,
                        String adDefaultStrategy) {
        // Stores the application context, which copy passes on, so no loader holds a shorter-lived
        // context.
        this.appContext = applicationContext.getApplicationContext();
        this.position = position;
        this.adPositionId = adPositionId;
        this.defaultStrategy = adDefaultStrategy;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(NativeLoader.class)
                .add("applicationContext", appContext)
                .add("position", position)
                .add("adPositionId", adPositionId)
                .add("adDefaultStrategy", defaultStrategy).toString();
    }
}
