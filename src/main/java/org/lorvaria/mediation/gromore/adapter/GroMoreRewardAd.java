/*
 * Loads and shows a GroMore rewarded video for the mediation framework. loadAd hands the request
 * to a new RewardAd, which checks the SDK config, the placement id, the ad size and for a live
 * foreground Activity before asking the SDK to load. Success is reported only after the video is
 * cached. show passes two block checks and the ready flag before attaching one shared listener,
 * which forwards display, close, completion, reward and click events. The adLoaded flag ties these
 * steps together: a load clears it, caching sets it, and a show clears it again.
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
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import story.presenter.ActivityTracker;
import story.presenter.AdBlocker;
import story.presenter.AdConfigChecker;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdType;
import story.presenter.AppContext;
import story.presenter.BaseRewardAd;
import story.presenter.ErrorMessageBuilder;
import story.presenter.GromoreBiddingHelper;
import story.presenter.AdLoadListener;

import story.presenter.AdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.openapi.RewardInfo;

public class GroMoreRewardAd extends BaseCustomNetWork {
  private RewardAd ad;

  /**
   * Besides the base setup, asks the init helper to initialize the SDK with this context;
   * onHulkAdLoad makes the same call again if the SDK config is still not loaded.
   */
  @Override public void init(Context context) {
    super.init(context);
    GroMoreInitHelper.init(context);
  }

  /**
   * Class.forName returns a class or throws, so in practice the result is true when the SDK reward
   * class is on the classpath; any Throwable from the lookup gives false instead of propagating.
   */
  @Override public boolean isSupport() {
    try {
      Class factoryClass = Class.forName("com.bytedance.msdk.api.v2.ad.reward.GMRewardAd");
      if (factoryClass != null) {
        return true;
      }
    } catch (Throwable e) {
    }
    return false;
  }

  /**
   * The casts are unchecked, so the request must be an AdParameter and the listener an
   * AdLoadListener, or a ClassCastException is thrown.
   */
  @Override public void loadAd(Context context, BaseAdRequest jsonObject, AdNetworkListener baseAdListener) {
    startLoad(context, (AdParameter) jsonObject, (AdLoadListener) baseAdListener);
  }

  /**
   * Each call replaces the field, so destroy() only reaches the most recently started RewardAd.
   */
  public void startLoad(Context context, AdParameter baseAdParameter, AdLoadListener myAdListener) {
    ad = new RewardAd(context, baseAdParameter, myAdListener);
    ad.load();
  }

  @Override public void destroy() {
    if (ad != null) {
      ad.destroy();
    }
  }

  /**
   * Matches the "gmr:" prefix put on SDK error codes when a load fails.
   */
  @Override public String getSourceParseTag() {
    return "gmr";
  }

  @Override public String getSourceTag() {
    return "gm";
  }

  /**
   * Wraps one GMRewardAd for the base reward lifecycle and exposes its eCPM info through
   * EcpmInfoProvider, which the bidding helper reads when the ad is displayed.
   */
  static class RewardAd extends BaseRewardAd
      implements EcpmInfoProvider {

    private GMRewardAd gmRewardAd;
    /**
     * True only from the SDK's cache callback until the next load or show; isAdLoaded and show
     * both read it.
     */
    private boolean adLoaded = false;

    @Override
    public BaseRewardAd onHulkAdSucceed(Object ad) {
      return setGmRewardAd((GMRewardAd) ad);
    }

    @Override public void setContentAd(Object o) {
      bindRewardAd((GMRewardAd) o);
    }

    public RewardAd(Context context, AdParameter baseAdParameter,
        AdLoadListener myAdListener) {
      super(context, baseAdParameter, myAdListener);
    }

    @Override public AdType onHulkAdStyle() {
      return AdType.TYPE_REWARD;
    }

    @Override public boolean onHulkAdError(AdErrorInfo error) {
      return false;
    }

    @Override public AdInfo getResolveAdData() {
      return mResolveAdData;
    }

    /**
     * The checks run in order, and each failure reports through fail with its error code and
     * stops. The first is that the SDK config must be loaded; it starts init when needed, so a
     * later attempt may pass. The second is that the placement id must not be empty. Only after
     * both pass is the ready flag cleared and the request built.
     */
    @Override public void onHulkAdLoad() {
      if (!GMMediationAdSdk.configLoadSuccess()) {
        if (!GroMoreInitHelper.isInitialized()) {
          GroMoreInitHelper.init(mContext);
        }
        AdErrorInfo adErrorInfo =
            new AdErrorInfo(AdErrorCode.AD_SDK_NOT_INIT.code, AdErrorCode.AD_SDK_NOT_INIT.message);
        fail(adErrorInfo, adErrorInfo.code);
        return;
      }

      if (TextUtils.isEmpty(mPlacementId)) {
        AdErrorInfo adErrorInfo =
            new AdErrorInfo(AdErrorCode.PLACEMENTID_EMPTY.code,
                AdErrorCode.PLACEMENTID_EMPTY.message);
        fail(adErrorInfo, adErrorInfo.code);
        return;
      }

      adLoaded = false;
      loadRewardAd(mPlacementId);
    }

    private void loadRewardAd(String placementId) {
      // The ad size is not passed into the reward slot, but a null size still fails the load with
      // ADSIZE_EMPTY.
      if (mAdSize == null) {
        AdErrorInfo adErrorInfo =
            new AdErrorInfo(AdErrorCode.ADSIZE_EMPTY.code, AdErrorCode.ADSIZE_EMPTY.message);
        fail(adErrorInfo, adErrorInfo.code);
        return;
      }

      // The SDK ad is built on the tracked foreground Activity. If no Activity is tracked or it
      // has been collected, loading fails with ACTIVITY_EMPTY.
      WeakReference<Activity> top = ActivityTracker.getInstance().getActivity();
      if (top == null || top.get() == null) {
        AdErrorInfo adErrorInfo =
            new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
        fail(adErrorInfo, adErrorInfo.code);
        return;
      }

      gmRewardAd = new GMRewardAd(top.get(), placementId);

      // Fixed custom-data strings keyed by network name, passed through with the slot.
      Map<String, String> datas = new HashMap<>();
      datas.put("pangle", "pangle media_extra");
      datas.put("gdt", "gdt custom data");
      datas.put("ks", "ks custom data");

      String userId = GroMoreInitHelper.getUserId();

      GMAdSlotRewardVideo.Builder builder;
      int orientation = 1;
      // Every request uses the same settings: the video starts muted, and the reward name, the
      // reward amount of 3 and the orientation are fixed. The user id comes from the init helper.
      builder = new GMAdSlotRewardVideo.Builder()
          .setMuted(true)
          .setVolume(0.5f)
          .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
          .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
          .setCustomData(datas)//用户透传信息
          .setRewardName("金币") //奖励的名称
          .setRewardAmount(3)  //奖励的数量
          .setUserID(userId)//用户id
          .setOrientation(orientation);//期望视频的播放方向

      GMAdSlotRewardVideo gmAdSlotRewardVideo;

      // The download type is 1 when config allows downloads for this position id and 0 otherwise;
      // every other slot setting is the same in both branches.
      if (AdConfigChecker.getInstance(mContext).isDownloadAllowed(mBaseAdParameter.adPositionId)) {
        gmAdSlotRewardVideo = builder.setDownloadType(1).build();
      } else {
        gmAdSlotRewardVideo = builder.setDownloadType(0).build();
      }

      //load广告
      gmRewardAd.loadAd(gmAdSlotRewardVideo, new GMRewardedAdLoadCallback() {
        // A load without a cached video is not reported; success waits for onRewardVideoCached, so
        // show never starts a video that is still downloading.
        @Override public void onRewardVideoAdLoad() {

        }

        // The flag is set before succeed, so anything reacting to success already sees
        // isAdLoaded() as true.
        @Override public void onRewardVideoCached() {
          adLoaded = true;
          succeed(gmRewardAd);
        }

        @Override public void onRewardVideoLoadFail(AdError loadAdError) {
          // A null error still fails the load, with the generic AD_LOAD_FAIL info and an empty
          // message.
          if (loadAdError == null) {
            AdErrorInfo error =
                new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code,
                    AdErrorCode.AD_LOAD_FAIL.message);
            fail(error, "");
            return;
          }
          // Example: SDK code 40001 with message "x" gives the detail code "gmr:40001" and a
          // message built from sourceTypeTag and "(40001,x)".
          AdErrorInfo error =
              new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code,
                  AdErrorCode.AD_LOAD_FAIL.message,
                  "gmr:" + loadAdError.code,
                  loadAdError.message);
          fail(error, ErrorMessageBuilder.build(sourceTypeTag,
              "(" + loadAdError.code + "," + loadAdError.message + ")"));
        }
      });
    }

    /**
     * Stores the given ad and returns this, so the success path replaces gmRewardAd with the
     * object passed to onHulkAdSucceed.
     */
    public BaseRewardAd<GMRewardAd> setGmRewardAd(GMRewardAd gmRewardAd) {
      this.gmRewardAd = gmRewardAd;
      return this;
    }

    @Override public boolean isAdLoaded() {
      return adLoaded;
    }

    /**
     * Nulling the reference after destroy makes show return early and makes getPlacementId and
     * getShowEcpm2 return null.
     */
    @Override public void onHulkAdDestroy() {
      if (null != gmRewardAd) {
        gmRewardAd.destroy();
        gmRewardAd = null;
      }
    }

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    @Override public long getExpiredTime() {
      return 60 * 60 * 1000; //60 min
    }

    /**
     * Returns the network-level placement id of the ad the SDK reports as shown. It returns null
     * before load, after destroy, or when the SDK has no eCPM info.
     */
    @Override public String getPlacementId() {
      if (gmRewardAd != null) {
        GMAdEcpmInfo bestEcpm = gmRewardAd.getShowEcpm();
        if (bestEcpm != null) {
          return bestEcpm.getAdNetworkRitId();
        }
      }
      return null;
    }

    @Override public boolean isVideoCompletionCallbackSupported() {
      return true;
    }



    /**
     * The platform code may be null and is passed as it is to both block checks. Each gate returns
     * silently with no callback: a blocked platform, a config block, a missing ad, an ad that is
     * not loaded, or no Activity.
     */
    @Override public void show() {

      String platform = (String) GroMoreInitHelper.platformCodeOf(gmRewardAd).orNull();

      if (AdBlocker.getInstance().isBlocked(platform)) {
        return;
      }

      if (AdConfigChecker.getInstance(AppContext.getContext()).isAdBlocked(platform,
          "GroMoreRewardAd#show")) {
        return;
      }

      if (gmRewardAd != null) {
        if (adLoaded) {
          WeakReference<Activity> top = ActivityTracker.getInstance().getActivity();
          if (top == null || top.get() == null) {
            return;
          }

          // The show attempt is announced first. The listener is attached just before
          // showRewardAd, so the events of this show reach this instance.
          notifyCallShowAd();

          gmRewardAd.setRewardAdListener(rewardListener);
          gmRewardAd.showRewardAd(top.get());
          // Cleared after one show, so a second show call does nothing until another load caches a
          // video.
          adLoaded = false;
        }
      }
    }

    public void bindRewardAd(GMRewardAd ad) {
    }

    /**
     * One listener serves every show of this instance; video errors, show failures and skips
     * report nothing.
     */
    private GMRewardedAdListener rewardListener = new GMRewardedAdListener() {
      @Override public void onRewardedAdShow() {
        //展示成功回调
        GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter, RewardAd.this);
        notifyAdDisplayed();
      }

      @Override public void onRewardedAdClosed() {
        //广告关闭回调
        notifyAdDismissed();
      }

      @Override public void onVideoComplete() {
        //视频播放完毕回调
        doOnVideoCompletion();
      }

      @Override public void onVideoError() {
      }

      // The SDK reward item is not forwarded; an empty RewardInfo is sent instead.
      @Override public void onRewardVerify(RewardItem rewardItem) {
        //奖励验证回调
        notifyRewarded(new RewardInfo());
      }

      @Override public void onRewardedAdShowFail(AdError adError) {
      }

      @Override public void onRewardClick() {
        //视频广告点击回调
        notifyAdClicked();
      }

      @Override public void onSkippedVideo() {
      }
    };

    @Override public GMAdEcpmInfo getShowEcpm2() {
      if (gmRewardAd != null) {
        return gmRewardAd.getShowEcpm();
      } else {
        return null;
      }
    }

    /**
     * Ready whenever the ad is not destroyed, whatever adLoaded holds; show checks the flag
     * itself.
     */
    @Override public boolean isShowReady() {
      return !isDestroyed();
    }
  }
}
