/*
 * Adapts GroMore full-screen video ads to the mediation layer as interstitials. loadAd casts its
 * arguments and passes them to startLoad, which creates a FullScreenAd wrapper and calls load on
 * it. The wrapper's onHulkAdLoad checks the SDK config, the placement id and the tracked Activity,
 * then requests an ad using a slot it builds. The load callbacks set the adLoaded flag and report
 * success once the video is cached. show re-checks readiness and block rules, attaches a listener
 * that forwards display, click, completion and close events, then displays the ad.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.AdNetworkListener;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.lang.ref.WeakReference;

import story.presenter.AdConfigChecker;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.ActivityTracker;
import story.presenter.AdBlocker;
import story.presenter.AdLoadListener;
import story.presenter.AdType;
import story.presenter.AppContext;
import story.presenter.ErrorMessageBuilder;
import story.presenter.GromoreBiddingHelper;
import story.presenter.VideoAd;

import story.presenter.AdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class GroMoreFullScreenInterstitialAd extends BaseCustomNetWork {
    private FullScreenAd fullScreenAd;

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
            if (Class.forName("com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void destroy() {
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
        }
    }

    public void startLoad(Context context, AdParameter parameter, AdLoadListener listener){
        fullScreenAd = new FullScreenAd(context, parameter, listener);
        fullScreenAd.load();
    }

    @Override
    public String getSourceParseTag(){
        // The parse tag is "gmfv" here and "gm1" in GroMoreInterstitialAd, while getSourceTag
        // returns "gm" for both.
        return "gmfv";
    }

    @Override
    public String getSourceTag() {
        return "gm";
    }

    static class FullScreenAd extends VideoAd implements EcpmInfoProvider {
        private GMFullVideoAd fullVideoAd;
        /**
         * Either load callback sets this and show clears it; isAdLoaded returns it, and show
         * refuses to run while it is false.
         */
        private boolean adLoaded = false;

        public FullScreenAd(Context context, AdParameter parameter, AdLoadListener listener) {
            super(context, parameter, listener);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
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

            loadFullVideo(mPlacementId);
        }

        private void loadFullVideo(String adUnitId) {
            // The SDK ad needs a live Activity; a missing reference or an Activity that has been
            // collected fails the load with ACTIVITY_EMPTY.
            WeakReference<Activity> hashCodeInstance = ActivityTracker.getInstance().getActivity();
            if (hashCodeInstance == null || hashCodeInstance.get() == null) {
                final AdErrorInfo error = new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(error, error.code);
                return;
            }

            fullVideoAd = new GMFullVideoAd(hashCodeInstance.get(), adUnitId);

            GMAdSlotFullVideo.Builder adSlotBuilder = new GMAdSlotFullVideo.Builder()
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setUserID(GroMoreInitHelper.getUserId())
                    .setOrientation(1);

            // The download type is 1 when the config enables the download popup for "gm",
            // otherwise 0; the rest of the slot is identical.
            GMAdSlotFullVideo build = AdConfigChecker.getInstance(mContext).isDownloadPopupEnabled("gm") ?
                    adSlotBuilder.setDownloadType(1).build() :
                    adSlotBuilder.setDownloadType(0).build();
            fullVideoAd.loadAd(build, new GMFullVideoAdLoadCallback() {
                @Override
                public void onFullVideoLoadFail(final AdError error) {
                    // A null SDK error gets the generic AD_LOAD_FAIL with an empty message;
                    // otherwise SDK code 3 with message "x" yields the detail "gmfl:3" and the
                    // text "(3,x)" for ErrorMessageBuilder.
                    if (error == null) {
                        fail(new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message), "");
                        return;
                    }
                    AdErrorInfo mAdError = new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message, "gmfl:" + error.code, error.message);
                    fail(mAdError, ErrorMessageBuilder.build(sourceTypeTag , "(" + error.code + "," + error.message + ")"));
                }

                @Override
                public void onFullVideoAdLoad() {
                    // Marks the ad as loaded without reporting anything; success is reported only
                    // from onFullVideoCached.
                    adLoaded = true;
                }

                @Override
                public void onFullVideoCached() {
                    adLoaded = true;
                    succeed(fullVideoAd);
                }
            });
        }

        @Override
        public VideoAd onHulkAdSucceed(Object ad) {
            // Expects the GMFullVideoAd that is passed to succeed once the video is cached; it
            // stores the ad and returns this wrapper.
            return setAd((GMFullVideoAd) ad);
        }

        @Override
        public boolean onHulkAdError(AdErrorInfo err) {
            return false;
        }

        @Override
        public void setContentAd(Object object) {
            applyContentAd((GMFullVideoAd) object);
        }

        public void applyContentAd(GMFullVideoAd ad) {
        }

        public VideoAd<GMFullVideoAd> setAd(GMFullVideoAd fullVideoAd) {
            this.fullVideoAd = fullVideoAd;
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return adLoaded;
        }

        @Override
        public String getPlacementId() {
            // Returns the serving network's rit id from the show eCPM info, not mPlacementId;
            // returns null when there is no ad or no eCPM info.
            if (fullVideoAd != null) {
                GMAdEcpmInfo showEcpm = fullVideoAd.getShowEcpm();
                if (showEcpm != null) {
                        String sdkAdPlacementId = showEcpm.getAdNetworkRitId();
                        return sdkAdPlacementId;
                }
            }
            return null;
        }

        @Override
        public boolean isVideoType() {
            return true;
        }

        @Override
        public void show() {
            // Returns silently when there is no ad, when an earlier show has already cleared
            // adLoaded, or when the SDK reports the ad is not ready.
            if (fullVideoAd == null || !adLoaded || !fullVideoAd.isReady()) {
                return;
            }

            String realKey = GroMoreInitHelper.platformCodeOf(fullVideoAd).orNull();
            // realKey may be null; the ad shows only when neither AdBlocker nor the config checker
            // blocks it, and the string names this call site.
            if(!AdBlocker.getInstance().isBlocked(realKey) && !AdConfigChecker.getInstance(AppContext.getContext()).shouldBlockShow(realKey, "GroMoreFullScreenInterstitialAd#show")) {
                WeakReference<Activity> hashCodeInstance = ActivityTracker.getInstance().getActivity();
                // Returning here leaves adLoaded true, so a later show can retry.
                if (hashCodeInstance == null || hashCodeInstance.get() == null) {
                    return;
                }

                notifyCallShowAd();
                // This is cleared before the ad is shown, so a repeated show stops at the first
                // guard and each load gives one display.
                adLoaded = false;

                // The listener is attached just before showFullAd so its events reach this
                // wrapper; show failure, video error, skip and reward events are ignored.
                fullVideoAd.setFullVideoAdListener(new GMFullVideoAdListener() {
                    @Override
                    public void onFullVideoAdShow() {
                        // The eCPM details go into mBaseAdParameter before notifyAdDisplayed, so
                        // they are present when the display is reported.
                        GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter, FullScreenAd.this);
                        notifyAdDisplayed();
                    }

                    @Override
                    public void onFullVideoAdShowFail(AdError adError) {
                    }

                    @Override
                    public void onFullVideoAdClick() {
                        notifyAdClicked();
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onVideoComplete() {
                        doOnVideoCompletion();
                    }

                    @Override
                    public void onFullVideoAdClosed() {
                        notifyAdDismissed();
                    }

                    @Override
                    public void onRewardVerify(RewardItem rewardItem) {
                    }
                });

                fullVideoAd.showFullAd(hashCodeInstance.get());
            }
        }

        @Override
        public GMAdEcpmInfo getShowEcpm2() {
            // Supplies the show eCPM info for EcpmInfoProvider; this wrapper is what fillEcpmInfo
            // receives when the ad shows.
            return fullVideoAd != null ? fullVideoAd.getShowEcpm() : null;
        }

        @Override
        public void onHulkAdDestroy() {
            // Nulling the field makes later calls to show, getPlacementId and getShowEcpm2 see no
            // ad, and makes a second destroy a no-op.
            if (fullVideoAd != null) {
                fullVideoAd.destroy();
                fullVideoAd = null;
            }
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        @Override
        public boolean isShowReady() {
            // Checks only that the wrapper is not destroyed; the load state and SDK readiness are
            // checked inside show.
            return !isDestroyed();
        }

        @Override
        public long getExpiredTime() {
            // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
            return 30 * 60 * 1000L;
        }
    }
}
