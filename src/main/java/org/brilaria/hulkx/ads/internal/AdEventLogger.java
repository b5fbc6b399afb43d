/*
 * Turns each AdStatusListener callback into one SecurityAnalytics.logAdEvent record. Each callback
 * null-checks its parameters and reads the loader's position, ad type label and ad id, which fill
 * the name, category and ad unit fields. The callback name becomes the action, and the caller's
 * type passes through unchanged. The container slot holds extra detail: the error text for
 * failures, the ad source when an ad starts showing or is displayed, and null otherwise.
 * AdListeners registers an instance first, so each dispatch logs before later listeners run.
 */
package org.brilaria.hulkx.ads.internal;

import kotlin.jvm.internal.Intrinsics;

public final class AdEventLogger implements AdStatusListener {

    @Override
    public void onStartRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        // A null requester or type throws before anything is logged. Inside AdListeners.dispatch,
        // that throw also keeps later listeners from getting the event.
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        // getPosition is not null-checked; its value goes straight into the name_s field.
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        // If getAdType returns null, this fails with the expression text as the message instead of
        // logging a record with a null category.
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // Passes null as the container; only the failure, show and display callbacks fill that
        // slot.
        securityAnalytics.logAdEvent(position, null, "onStartRequest", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onRequestFailure(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, Throwable error, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        // The error is not null-checked. String.valueOf turns a null error into the text "null"
        // and otherwise uses the throwable's toString, which is usually its class name followed by
        // its message.
        String valueOf = String.valueOf(error);
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        securityAnalytics.logAdEvent(position, valueOf, "onRequestFailure", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onRequestResponse(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        // The ad is null-checked but not read, so this record matches the onStartRequest one
        // except for the action.
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        securityAnalytics.logAdEvent(position, null, "onRequestResponse", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onCachedAdTypeMismatch(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> cachedAdRequester, org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> expectedAdRequester, String type) {
        Intrinsics.checkParameterIsNotNull(cachedAdRequester, "cachedAdRequester");
        Intrinsics.checkParameterIsNotNull(expectedAdRequester, "expectedAdRequester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // Unlike the other callbacks, this one builds every field from both loaders and never
        // null-checks the ad types, which are concatenated by toString rather than getLabel. For
        // positions home and feed, the name becomes "cachedPosition: home, expectedPosition:
        // feed". The action string also differs from the method name.
        SecurityAnalytics.INSTANCE.logAdEvent("cachedPosition: " + cachedAdRequester.getPosition() + ", expectedPosition: " + expectedAdRequester.getPosition(), null, "onCachedAdTypeNotMatchExpectedAdType", "cachedAdType: " + cachedAdRequester.getAdType() + ", expectedAdType: " + expectedAdRequester.getAdType(), "cachedAdPositionId: " + cachedAdRequester.getAdId() + ", expectedAdPositionId: " + expectedAdRequester.getAdId(), type);
    }

    @Override
    public void onStartGetCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // Same record shape as onStartRequest; only the action string tells them apart.
        securityAnalytics.logAdEvent(position, null, "onStartGetCachedAd", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onAdStartShow(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        // The source is read from the ad rather than the loader and goes in the container slot;
        // onAdDisplayed does the same.
        String source = ad.getSource();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        securityAnalytics.logAdEvent(position, source, "onAdStartShow", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onStartQueryCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // Null checks and fields as in onStartGetCachedAd; only the action text differs.
        securityAnalytics.logAdEvent(position, null, "onStartQueryCachedAd", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onAdDisplayed(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, org.lorvaria.mediation.core.base.BaseAd ad, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        // As in onAdStartShow, the ad's source fills the container, so the two records differ only
        // in their action.
        String source = ad.getSource();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        securityAnalytics.logAdEvent(position, source, "onAdDisplayed", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onStartSubmitAdRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // Here the action text matches the method name, unlike in onCachedAdTypeMismatch.
        securityAnalytics.logAdEvent(position, null, "onStartSubmitAdRequest", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onCachedAdAbsent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // Logged with a null container, so this record and a start-request record for the same
        // loader share every field except the action.
        securityAnalytics.logAdEvent(position, null, "onCachedAdAbsent", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onCachedOnStartAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // No ad object is passed, so position, type label and ad id all come from the loader.
        securityAnalytics.logAdEvent(position, null, "onCachedOnStartAdPresent", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onCachedOnResponseAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // Takes no ad argument even though it reports a cached ad as present, so the record cannot
        // carry an ad source.
        securityAnalytics.logAdEvent(position, null, "onCachedOnResponseAdPresent", adType.getLabel(), requester.getAdId(), type);
    }

    @Override
    public void onCachedOnResponseAdInvalid(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> requester, String type) {
        Intrinsics.checkParameterIsNotNull(requester, "requester");
        Intrinsics.checkParameterIsNotNull(type, "type");
        SecurityAnalytics securityAnalytics = SecurityAnalytics.INSTANCE;
        String position = requester.getPosition();
        org.brilaria.hulkx.ads.AdType adType = requester.getAdType();
        Intrinsics.checkNotNullExpressionValue(adType, "requester.adType");
        // Mirrors onCachedOnResponseAdPresent except for the action text; nothing about the ad
        // itself is recorded.
        securityAnalytics.logAdEvent(position, null, "onCachedOnResponseAdInvalid", adType.getLabel(), requester.getAdId(), type);
    }
}
