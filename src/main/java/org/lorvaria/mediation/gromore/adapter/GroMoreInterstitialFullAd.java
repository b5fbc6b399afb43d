/*
 * Adapts GroMore interstitial-full ads to the mediation network base class. loadAd casts the
 * generic request and listener and hands them to startLoad, which builds a fresh Interstitial and
 * calls load on it. Interstitial checks the SDK config and placement id, builds an ad slot, and
 * reports success only once the video material is cached. show consumes that loaded state, routes
 * display, click, close and completion callbacks to the base notifications, and then shows the ad
 * on the tracked activity.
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
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import java.lang.ref.WeakReference;

import story.presenter.AdBlocker;
import story.presenter.AdConfigChecker;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdType;
import story.presenter.ActivityTracker;
import story.presenter.AppContext;
import story.presenter.AdLoadListener;
import story.presenter.ErrorMessageBuilder;
import story.presenter.GromoreBiddingHelper;
import story.presenter.ShowEventBuilder;
import story.presenter.VideoAd;

import story.presenter.AdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class GroMoreInterstitialFullAd extends BaseCustomNetWork {

    /**
     * Holds only the most recent Interstitial, so destroy reaches that one alone.
     */
    private Interstitial interstitialAd;

    @Override
    public void loadAd(Context context, BaseAdRequest adExtrasBundle,
                       AdNetworkListener customAdDataSource) {
        // Callers must pass an AdParameter and an AdLoadListener; other types throw
        // ClassCastException.
        startLoad(context, (AdParameter) adExtrasBundle, (AdLoadListener) customAdDataSource);
    }


    @Override
    public void init(Context context) {
        super.init(context);
        // Runs GroMore initialization after the base init; onHulkAdLoad also starts it when the
        // SDK config is not yet loaded.
        GroMoreInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName never returns null, so a found class yields true, and any Throwable,
            // such as ClassNotFoundException or a linkage error, falls through to false.
            return Class.forName("com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd") != null;
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null)
            interstitialAd.destroy();
    }

    public void startLoad(Context context, AdParameter adExtrasBundle,
                          AdLoadListener customAdDataSource) {
        // Replaces any previous Interstitial without destroying it.
        interstitialAd = new Interstitial(context, adExtrasBundle, customAdDataSource);
        interstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "gm1f";
    }

    @Override
    public String getSourceTag() {
        return "gm";
    }

    static class Interstitial extends VideoAd implements EcpmInfoProvider {

        private GMInterstitialFullAd gmAd;
        /**
         * Set to true only in onInterstitialFullCached and cleared in show just before showing, so
         * one successful load permits one show.
         */
        private boolean loaded;//本地的加载标记

        public Interstitial(Context context, AdParameter adExtrasBundle,
                            AdLoadListener customAdDataSource) {
            super(context, adExtrasBundle, customAdDataSource);
        }

        @Override
        public AdType onHulkAdStyle() {
            return AdType.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {

            // When the config is not loaded, this starts init if needed but still fails the
            // current request with AD_SDK_NOT_INIT, so the caller has to load again later.
            if (!GMMediationAdSdk.configLoadSuccess()) {
                if (!GroMoreInitHelper.isInitialized()) {
                    GroMoreInitHelper.init(mContext);
                }
                AdErrorInfo config = new AdErrorInfo(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
                fail(config, config.code);
                return;
            }

            String ritId = mPlacementId;
            // A null or empty placement id fails with PLACEMENTID_EMPTY before any SDK object is
            // created.
            if (TextUtils.isEmpty(ritId)) {
                AdErrorInfo config = new AdErrorInfo(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(config, config.code);
                return;
            }

            loadGmAd(ritId);
        }

        private void loadGmAd(String posId) {
            WeakReference<Activity> weakReference = ActivityTracker.getInstance().getActivity();
            // The SDK ad is bound to the currently tracked activity; if none is alive, loading
            // fails with ACTIVITY_EMPTY.
            if (weakReference == null || weakReference.get() == null) {
                AdErrorInfo config = new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(config, config.code);
                return;
            }

            gmAd = new GMInterstitialFullAd(weakReference.get(), posId);
            // Slot settings: a 600x600 image size, half volume, orientation 1, bid notification
            // on, and the user id from the init helper.
            GMAdSlotInterstitialFull.Builder builder = new GMAdSlotInterstitialFull.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(600, 600)
                    .setVolume(0.5f)
                    .setUserID(GroMoreInitHelper.getUserId())
                    .setOrientation(1)// portrait
                    .setBidNotify(true);
            // If download confirmation is required for the "gm" source, download type 1 is used;
            // otherwise type 0.
            GMAdSlotInterstitialFull adSlot = AdConfigChecker.getInstance(mContext).needsDownloadConfirm("gm")
                    ? builder.setDownloadType(1).build()
                    : builder.setDownloadType(0).build();

            gmAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void onInterstitialFullLoadFail(AdError error) {
                    // A null error fails with an empty message; otherwise the SDK code is kept as
                    // "gmif:"+code, and for code 20001 with message "no fill" the text "(20001,no
                    // fill)" goes to ErrorMessageBuilder with sourceTypeTag.
                    if (error == null) {
                        fail(new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message), "");
                    } else {
                        AdErrorInfo custom = new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message, "gmif:" + error.code, error.message);
                        fail(custom, ErrorMessageBuilder.build(sourceTypeTag, "(" + error.code + "," + error.message + ")"));
                    }
                }

                // Not treated as success; the request completes only when the material is cached.
                @Override
                public void onInterstitialFullAdLoad() {
                }

                @Override
                public void onInterstitialFullCached() {//视频素材加载成功后回调
                    // The flag is set before succeed so isAdLoaded is already true for anything
                    // that succeed triggers.
                    loaded = true;
                    succeed(gmAd);
                }
            });
        }

        /**
         * Stores the ad that arrives through onHulkAdSucceed, which replaces gmAd with the SDK
         * object passed to succeed.
         */
        public VideoAd<GMInterstitialFullAd> withAd(GMInterstitialFullAd gmInterstitialFullAd) {
            this.gmAd = gmInterstitialFullAd;
            return this;
        }

        @Override
        public boolean onHulkAdError(AdErrorInfo errorInfo) {
            return false;
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        @Override
        public String getPlacementId() {
            // Returns the network rit id from the show eCPM info; null if the ad is destroyed or
            // no show info exists yet.
            if (gmAd != null) {
                GMAdEcpmInfo showEcpm = gmAd.getShowEcpm();
                if (showEcpm != null) {
                    return showEcpm.getAdNetworkRitId();
                }
            }
            return null;
        }

        @Override
        public void show() {

            // Shows only when the ad exists, the local flag is set, and the SDK reports it ready;
            // the else branch logs which check failed.
            if (gmAd != null && loaded && gmAd.isReady()) {

                String platformCode = (String) GroMoreInitHelper.platformCodeOf(gmAd).orNull();
                // Blocked or show-limited platforms return silently with loaded still true, so a
                // later show call can try again.
                if (AdBlocker.getInstance().isBlocked(platformCode)) {
                    return;
                }
                if (AdConfigChecker.getInstance(AppContext.getContext()).isShowLimited(platformCode, "GroMoreInterstitialFullAd#show")) {
                    return;
                }
                // With no live activity, show returns silently and loaded is unchanged.
                WeakReference<Activity> weakReference = ActivityTracker.getInstance().getActivity();
                if (weakReference == null || weakReference.get() == null) {
                    return;
                }
                notifyCallShowAd();
                // Cleared before showing, so a second show call goes to the failure branch with
                // the flag "isAdLoaded:false".
                loaded = false;
                gmAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                    @Override
                    public void onInterstitialFullShow() {
                        // eCPM data is filled in before notifyAdDisplayed so display handlers can
                        // already read it.
                        GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter, Interstitial.this);
                        notifyAdDisplayed();
                    }

                    // A show failure is not passed to any listener; loaded was already cleared
                    // above.
                    @Override
                    public void onInterstitialFullShowFail(AdError error) {
                    }

                    @Override
                    public void onInterstitialFullClick() {
                        notifyAdClicked();
                    }

                    @Override
                    public void onInterstitialFullClosed() {
                        Interstitial.this.notifyAdDismissed();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onRewardVerify(RewardItem item) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoComplete() {
                        doOnVideoCompletion();
                    }

                    @Override
                    public void onVideoError() {

                    }
                });
                gmAd.showAd(weakReference.get());

            } else {
                // Checks run in order: a missing ad first, then loaded still true (which means
                // isReady was false), and otherwise the ad was never loaded or was already shown.
                if (gmAd == null) {
                    new ShowEventBuilder().setName("GroMoreInterstitialFullAd").setType("FailedToShow").setFlag("mGMInterstitialFullAd:null").build().send();
                    return;
                }
                if (loaded) {
                    new ShowEventBuilder().setName("GroMoreInterstitialFullAd").setType("FailedToShow").setFlag("isReady:false").build().send();
                    return;
                }
                new ShowEventBuilder().setName("GroMoreInterstitialFullAd").setType("FailedToShow").setFlag("isAdLoaded:false").build().send();
            }
        }

        @Override
        public void onHulkAdDestroy() {
            if (gmAd != null) {
                gmAd.destroy();
                // Cleared so that show, getPlacementId and getShowEcpm2 treat the ad as absent
                // afterwards.
                gmAd = null;
            }
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        @Override
        public boolean isVideoType() {
            return true;
        }

        @Override
        public void setContentAd(Object o) {
            // Any object that is not a GMInterstitialFullAd throws ClassCastException here.
            bindAd((GMInterstitialFullAd) o);
        }

        public void bindAd(GMInterstitialFullAd gmInterstitialFullAd) {
        }

        @Override
        public VideoAd onHulkAdSucceed(Object o) {
            return withAd((GMInterstitialFullAd) o);
        }

        @Override
        public long getExpiredTime() {
            // 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
            return 1000 * 60 * 30;
        }

        @Override
        public GMAdEcpmInfo getShowEcpm2() {
            // Returns null once the ad is destroyed or before it is set.
            return gmAd != null ? gmAd.getShowEcpm() : null;
        }

        @Override
        public boolean isShowReady() {
            // Readiness here depends only on not being destroyed, not on the loaded flag or the
            // SDK's isReady.
            return !this.isDestroyed();
        }
    }
}
