/*
 * Adapts GroMore interstitial ads to the mediation layer. loadAd casts its arguments and passes
 * them to startLoad, which creates an InterstitialAd wrapper and calls load on it. The wrapper's
 * onHulkAdLoad checks the SDK config, the placement id and the tracked Activity, then loads from a
 * slot with a fixed image size and volume. Readiness is read directly from the SDK's isReady
 * rather than from a flag of its own, and success is reported as soon as the load callback fires.
 * show re-checks readiness and block rules, attaches a listener that forwards display, click and
 * close events, then displays the ad on the current Activity.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.AdNetworkListener;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import java.lang.ref.WeakReference;

import story.presenter.AdConfigChecker;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.ActivityTracker;
import story.presenter.AdBlocker;
import story.presenter.AdInfo;
import story.presenter.AdLoadListener;
import story.presenter.AdType;
import story.presenter.AppContext;
import story.presenter.ErrorMessageBuilder;
import story.presenter.GromoreBiddingHelper;
import story.presenter.VideoAd;

import story.presenter.AdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class GroMoreInterstitialAd extends BaseCustomNetWork {
    private InterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, BaseAdRequest adParameter, AdNetworkListener baseAdLoadListener) {
        // The casts require AdParameter and AdLoadListener instances; any other type throws
        // ClassCastException.
        startLoad(context, (AdParameter) adParameter, (AdLoadListener) baseAdLoadListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        GroMoreInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws when the SDK class is absent, and catching Throwable also
            // covers linkage errors, so a missing SDK yields false instead of crashing.
            if (Class.forName("com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void startLoad(Context context, AdParameter parameter, AdLoadListener listener){
        interstitialAd = new InterstitialAd(context, parameter, listener);
        interstitialAd.load();
    }

    @Override
    public String getSourceParseTag(){
        // "gm1" separates this adapter from the full-screen one ("gmfv"); both share the source
        // tag "gm".
        return "gm1";
    }

    @Override
    public String getSourceTag() {
        return "gm";
    }

    static class InterstitialAd extends VideoAd implements EcpmInfoProvider {
        /**
         * loadInterstitial and setAd set this and onHulkAdDestroy clears it; isAdLoaded, show,
         * getPlacementId and getShowEcpm2 all read it.
         */
        private GMInterstitialAd interstitialAdInstance;

        public InterstitialAd(Context context, AdParameter parameter, AdLoadListener listener) {
            super(context, parameter, listener);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
        }

        @Override
        public AdInfo getResolveAdData() {
            return mResolveAdData;
        }

        @Override
        public void onHulkAdLoad() {

            // Without loaded SDK config this request always fails with AD_SDK_NOT_INIT; starting
            // init here only prepares later requests.
            if (!GMMediationAdSdk.configLoadSuccess()) {
                if (!GroMoreInitHelper.isInitialized()) {
                    GroMoreInitHelper.init(mContext);
                }
                AdErrorInfo err = new AdErrorInfo(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(err, err.code);
                return;
            }

            // TextUtils.isEmpty treats null and "" alike, so both fail before any SDK object is
            // created.
            if (TextUtils.isEmpty(mPlacementId)) {
                final AdErrorInfo error = new AdErrorInfo(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(error, error.code);
                return;
            }

            loadInterstitial(mPlacementId);
        }

        private void loadInterstitial(String adUnitId) {
            // The SDK ad needs a live Activity; a missing reference or an Activity that has been
            // collected fails the load with ACTIVITY_EMPTY.
            WeakReference<Activity> hashCodeInstance = ActivityTracker.getInstance().getActivity();
            if (hashCodeInstance == null || hashCodeInstance.get() == null) {
                AdErrorInfo err = new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(err, err.code);
                return;
            }

            interstitialAdInstance = new GMInterstitialAd(hashCodeInstance.get(), adUnitId);

            // The slot asks for a 600 x 600 image and a volume of 0.5, plus default option blocks
            // for two other networks.
            GMAdSlotInterstitial.Builder adSlotBuilder = new GMAdSlotInterstitial.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(600, 600)
                    .setVolume(0.5f);

            // The download type is 1 when the config enables the download popup for "gm",
            // otherwise 0; the rest of the slot is identical.
            GMAdSlotInterstitial build = AdConfigChecker.getInstance(mContext).isDownloadPopupEnabled("gm") ?
                    adSlotBuilder.setDownloadType(1).build() :
                    adSlotBuilder.setDownloadType(0).build();
            interstitialAdInstance.loadAd(build, new GMInterstitialAdLoadCallback() {
                @Override
                public void onInterstitialLoad() {
                    // Success is reported on the single load callback with the GMInterstitialAd
                    // itself, the type that onHulkAdSucceed casts to.
                    succeed(interstitialAdInstance);
                }

                @Override
                public void onInterstitialLoadFail(final AdError error) {
                    // A null SDK error gets the generic AD_LOAD_FAIL with an empty message;
                    // otherwise SDK code 3 with message "x" yields the detail "gmi:3" and the text
                    // "(3,x)" for ErrorMessageBuilder.
                    if (error == null) {
                        fail(new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message), "");
                        return;
                    }
                    AdErrorInfo mAdError = new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message, "gmi:" + error.code, error.message);
                    fail(mAdError, ErrorMessageBuilder.build(sourceTypeTag , "(" + error.code + "," + error.message + ")"));
                }
            });
        }

        @Override
        public VideoAd onHulkAdSucceed(Object ad) {
            return setAd((GMInterstitialAd) ad);
        }

        @Override
        public void setContentAd(Object object) {
            applyContentAd((GMInterstitialAd) object);
        }

        public void applyContentAd(GMInterstitialAd ad) {
        }

        @Override
        public boolean onHulkAdError(AdErrorInfo err) {
            return false;
        }

        public VideoAd<GMInterstitialAd> setAd(GMInterstitialAd interstitialAd) {
            this.interstitialAdInstance = interstitialAd;
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            // Unlike the full-screen adapter there is no load flag: the ad counts as loaded only
            // while the SDK object exists and reports ready.
            return interstitialAdInstance != null ? interstitialAdInstance.isReady() : false;
        }

        @Override
        public String getPlacementId() {
            // Returns the serving network's rit id from the show eCPM info, not mPlacementId;
            // returns null when there is no ad or no eCPM info.
            if (interstitialAdInstance != null) {
                GMAdEcpmInfo showEcpm = interstitialAdInstance.getShowEcpm();
                if (showEcpm != null) {
                    return showEcpm.getAdNetworkRitId();
                }
            }
            return null;
        }

        @Override
        public boolean isVideoType() {
            return false;
        }

        @Override
        public void show() {
            // Only the SDK's readiness gates showing; no flag is cleared here, so whether a
            // repeated call shows again depends on isReady.
            if (interstitialAdInstance == null || !interstitialAdInstance.isReady()) {
                return;
            }

            String realKey = GroMoreInitHelper.platformCodeOf(interstitialAdInstance).orNull();
            // realKey may be null; the ad shows only when neither AdBlocker nor the config checker
            // blocks it, and the string names this call site.
            if(!AdBlocker.getInstance().isBlocked(realKey) && !AdConfigChecker.getInstance(AppContext.getContext()).shouldBlockShow(realKey, "GroMoreInterstitialAd#show")) {
                WeakReference<Activity> hashCodeInstance = ActivityTracker.getInstance().getActivity();
                // Without a live Activity the call returns before notifyCallShowAd, leaving the ad
                // in place for a later show.
                if (hashCodeInstance == null || hashCodeInstance.get() == null) {
                    return;
                }

                notifyCallShowAd();

                // The listener is attached just before showAd so its events reach this wrapper;
                // show failure, open and left-application events are ignored.
                interstitialAdInstance.setAdInterstitialListener(new GMInterstitialAdListener(){
                    @Override
                    public void onInterstitialShow() {
                        // The eCPM details go into mBaseAdParameter before notifyAdDisplayed, so
                        // they are present when the display is reported.
                        GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter, InterstitialAd.this);
                        notifyAdDisplayed();
                    }

                    @Override
                    public void onInterstitialShowFail(AdError adError) {
                    }

                    @Override
                    public void onInterstitialAdClick() {
                        notifyAdClicked();
                    }

                    @Override
                    public void onInterstitialClosed() {
                        notifyAdDismissed();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                });

                interstitialAdInstance.showAd(hashCodeInstance.get());
            }
        }

        @Override
        public GMAdEcpmInfo getShowEcpm2() {
            return interstitialAdInstance != null ? interstitialAdInstance.getShowEcpm() : null;
        }

        @Override
        public void onHulkAdDestroy() {
            // Nulling the field makes later calls to show, isAdLoaded and getPlacementId see no
            // ad, and makes a second destroy a no-op.
            if (interstitialAdInstance != null) {
                interstitialAdInstance.destroy();
                interstitialAdInstance = null;
            }
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        @Override
        public boolean isShowReady() {
            // Checks only that the wrapper is not destroyed; SDK readiness is checked inside show.
            return !isDestroyed();
        }

        @Override
        public long getExpiredTime() {
            // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
            return 30 * 60 * 1000L;
        }
    }
}
