/*
 * Implements every AdStatusListener callback with parameter null checks and nothing else, so an
 * event that reaches it has no further effect. Through AdListeners.dispatch it only sees arguments
 * that already passed AdEventLogger's checks, because a throw there ends the loop before this
 * listener runs.
 */
package org.brilaria.hulkx.ads.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Overrides every callback with no effect beyond calling Intrinsics.c on its parameters. It is registered
 * second in AdListeners, so each dispatch reaches it after AdEventLogger.
 */
public final class NoOpAdStatusListener implements AdStatusListener {
    /**
     * Companion has no state or methods; its marker constructor just delegates to the no-argument
     * one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onStartRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        // A null requester or type throws, which would abort the rest of a dispatch; non-null
        // arguments return at once.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onRequestFailure(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, Throwable error, String type) {
        // The error is left unchecked, as in AdEventLogger, so a null error passes.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onRequestResponse(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        // The ad is checked for null but otherwise unused.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onCachedAdTypeMismatch(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> cachedAdRequester, org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> expectedAdRequester, String type) {
        // Both loaders go through Intrinsics.c, the same as in AdEventLogger.
        Intrinsics.checkParameterIsNotNull(cachedAdRequester, "cachedAdRequester");
        Intrinsics.checkParameterIsNotNull(expectedAdRequester, "expectedAdRequester");
        // type is checked last, so a null loader throws before a null type is noticed.
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onStartGetCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        // Unlike AdEventLogger, this never calls getAdType, so a loader with a null ad type passes
        // here.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onAdStartShow(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        // Three checks in parameter order; the first null found names that parameter in the thrown
        // exception.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onStartQueryCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onAdDisplayed(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        // Same checks as onAdStartShow; the ad's source, which AdEventLogger records at this
        // point, is never read.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onStartSubmitAdRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onCachedAdAbsent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        // Any non-null type string is accepted, and its value never changes the outcome.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onCachedOnStartAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onCachedOnResponseAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }

    @Override
    public void onCachedOnResponseAdInvalid(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        // Like every callback here, it neither stores nor returns anything, so the listener holds
        // no state between events.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
    }
}
