package org.brilaria.hulkx.ads.internal;

import story.presenter.cen;
import story.presenter.ces;

/**
 * Overrides every callback with no effect beyond calling ces.c on its parameters. It is registered
 * second in AdListeners, so each dispatch reaches it after AdEventLogger.
 */
public final class NoOpAdStatusListener implements AdStatusListener {
    /**
     * Companion holds no state. Its one-argument constructor ignores the argument and delegates to
     * the no-argument one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(cen marker) {
            this();
        }
    }

    @Override
    public void onStartRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onRequestFailure(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, Throwable error, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onRequestResponse(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        ces.c(requester, "requester");
        ces.c(ad, "ad");
        ces.c(type, "type");
    }

    @Override
    public void onCachedAdTypeMismatch(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> cachedAdRequester, org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> expectedAdRequester, String type) {
        // Both loaders go through ces.c, the same as in AdEventLogger.
        ces.c(cachedAdRequester, "cachedAdRequester");
        ces.c(expectedAdRequester, "expectedAdRequester");
        ces.c(type, "type");
    }

    @Override
    public void onStartGetCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onAdStartShow(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        ces.c(requester, "requester");
        ces.c(ad, "ad");
        ces.c(type, "type");
    }

    @Override
    public void onStartQueryCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onAdDisplayed(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        ces.c(requester, "requester");
        ces.c(ad, "ad");
        ces.c(type, "type");
    }

    @Override
    public void onStartSubmitAdRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onCachedAdAbsent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onCachedOnStartAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onCachedOnResponseAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }

    @Override
    public void onCachedOnResponseAdInvalid(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        ces.c(requester, "requester");
        ces.c(type, "type");
    }
}
