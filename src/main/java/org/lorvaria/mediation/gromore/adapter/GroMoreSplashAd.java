/*
 * Loads and shows a GroMore splash ad for the mediation framework. While loading, an empty
 * FrameLayout placeholder sits on the foreground Activity's decor view, and the SDK gets a
 * full-screen slot with a 3000 ms timeout; the success, failure and timeout callbacks all take the
 * placeholder back off the decor view. show later moves the placeholder into the caller's
 * container. Only when the placeholder is attached to a window does it set the splash listener and
 * let the SDK render into that container. Destroy removes the placeholder from wherever it sits
 * and destroys the SDK ad; parentView, adContainer, splashAd and adLoaded are the state these
 * steps share.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.AdNetworkListener;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.lang.ref.WeakReference;

import story.presenter.ActivityTracker;
import story.presenter.AdBlocker;
import story.presenter.AdConfigChecker;
import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdInfo;
import story.presenter.AdType;
import story.presenter.AppContext;
import story.presenter.BaseSplashAd;
import story.presenter.ErrorMessageBuilder;
import story.presenter.GromoreBiddingHelper;
import story.presenter.AdLoadListener;
import story.presenter.AdParameter;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class GroMoreSplashAd extends BaseCustomNetWork {
  private SplashAd2 ad;

  @Override public void init(Context context) {
    super.init(context);
    GroMoreInitHelper.init(context);
  }

  /**
   * The result is true when the SDK splash class loads by name; any Throwable from the lookup
   * gives false.
   */
  @Override public boolean isSupport() {
    try {
      Class factoryClass = Class.forName("com.bytedance.msdk.api.v2.ad.splash.GMSplashAd");
      if (factoryClass != null) {
        return true;
      }
    } catch (Throwable e) {
    }
    return false;
  }

  /**
   * The casts are unchecked, so the request must be an AdParameter and the listener an
   * AdLoadListener.
   */
  @Override public void loadAd(Context context, BaseAdRequest jsonObject, AdNetworkListener baseAdListener) {
    startLoad(context, (AdParameter) jsonObject, (AdLoadListener) baseAdListener);
  }

  @Override public void destroy() {
    if (ad != null) {
      ad.destroy();
    }
  }

  /**
   * Each call replaces the field, so destroy() only reaches the latest SplashAd2.
   */
  public void startLoad(Context context, AdParameter baseAdParameter,
      AdLoadListener myAdListener) {
    ad = new SplashAd2(context, baseAdParameter, myAdListener);
    ad.load();
  }

  /**
   * Matches the "gms:" prefix put on SDK error codes when a load fails.
   */
  @Override public String getSourceParseTag() {
    return "gms";
  }

  @Override public String getSourceTag() {
    return "gm";
  }

  static class SplashAd2 extends BaseSplashAd
      implements EcpmInfoProvider {

    private GMSplashAd splashAd;
    /**
     * Set only by the load-success callback; nothing in this class resets it.
     */
    private boolean adLoaded = false;

    /**
     * The caller's container from the last show, kept so destroy can remove the placeholder from
     * it.
     */
    private ViewGroup parentView;

    /**
     * A new placeholder is made on each load. It sits on the decor view while loading and inside
     * the caller's container after show.
     */
    private FrameLayout adContainer;

    @Override public BaseSplashAd onHulkAdSucceed(Object ad) {
      return setGmSplashAd((GMSplashAd) ad);
    }

    @Override public void setContentAd(Object o) {
      bindSplashAd((GMSplashAd) o);
    }

    public SplashAd2(Context context, AdParameter baseAdParameter,
        AdLoadListener myAdListener) {
      super(context, baseAdParameter, myAdListener);
    }

    @Override public AdType onHulkAdStyle() {
      return AdType.TYPE_SPLASH;
    }

    @Override public AdInfo getResolveAdData() {
      return mResolveAdData;
    }

    /**
     * Answers false so this ad is not added to the cache.
     */
    @Override public boolean isAllowAddCache() {
      return false;
    }

    @Override public boolean onHulkAdError(AdErrorInfo error) {
      return false;
    }

    /**
     * Only the SDK config is checked here; the placement id goes to the SDK as it is, with no
     * emptiness check.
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

      loadSplashAd(mPlacementId);
    }

    private void loadSplashAd(String placementId) {
      adContainer = new FrameLayout(mContext);

      WeakReference<Activity> top = ActivityTracker.getInstance().getActivity();
      if (top == null || top.get() == null) {
        AdErrorInfo adErrorInfo =
            new AdErrorInfo(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
        fail(adErrorInfo, adErrorInfo.code);
        return;
      }

      // The placeholder is attached to the decor view for the length of the load; every load
      // callback removes it again.
      ViewGroup insertView = (ViewGroup) top.get().getWindow().getDecorView();
      insertView.addView(adContainer);

      splashAd = new GMSplashAd(top.get(), placementId);

      // The image size is the screen width and height from the SDK util, and the load times out
      // after 3000 ms. Preload, sound, volume and the button type are fixed for every request.
      GMAdSlotSplash.Builder builder = new GMAdSlotSplash.Builder()
          .setImageAdSize(UIUtils.getScreenWidth(top.get()),
              UIUtils.getScreenHeight(top.get()))
          .setSplashPreLoad(true)
          .setMuted(false)
          .setVolume(1f)
          .setTimeOut(3000)
          .setSplashButtonType(1);

      GMAdSlotSplash gmAdSlotSplash;

      // The download type is 1 when config allows downloads for this position id and 0 otherwise.
      if (AdConfigChecker.getInstance(mContext).isDownloadAllowed(mBaseAdParameter.adPositionId)) {
        gmAdSlotSplash = builder.setDownloadType(1).build();
      } else {
        gmAdSlotSplash = builder.setDownloadType(0).build();
      }

      splashAd.loadAd(gmAdSlotSplash, null, new GMSplashAdLoadCallback() {

        // The placeholder is detached on success so show can add it to the caller's container,
        // because a View may have only one parent.
        @Override public void onSplashAdLoadSuccess() {
          adLoaded = true;
          if (adContainer != null && adContainer.getParent() != null && adContainer.getParent()
              instanceof ViewGroup) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
          }

          succeed(splashAd);
        }

        @Override public void onSplashAdLoadFail(AdError loadAdError) {
          // Failure and timeout detach the placeholder first, so the decor view is not left
          // holding an empty FrameLayout.
          detachPlaceholder();
          if (loadAdError == null) {
            AdErrorInfo error = new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code,
                AdErrorCode.AD_LOAD_FAIL.message);
            fail(error, "");
            return;
          }

          AdErrorInfo error =
              new AdErrorInfo(AdErrorCode.AD_LOAD_FAIL.code, AdErrorCode.AD_LOAD_FAIL.message,
                  "gms:" + loadAdError.code,
                  loadAdError.message);
          // Example: SDK code 40001 with message "x" gives the detail code "gms:40001" and a
          // message built from sourceTypeTag and "(40001,x)".
          fail(error, ErrorMessageBuilder.build(sourceTypeTag,
              "(" + loadAdError.code + "," + loadAdError.message + ")"));
        }

        @Override public void onAdLoadTimeout() {
          detachPlaceholder();
          // The timeout uses NETWORK_TIMEOUT's own code and message, both for the error info and
          // inside the "(code,message)" text.
          AdErrorInfo error =
              new AdErrorInfo(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message);
          fail(error,
              ErrorMessageBuilder.build(sourceTypeTag, "(" + error.code + "," + error.message
                  + ")"));
        }
      });
    }

    private void detachPlaceholder() {
      // Does nothing when the placeholder is null or already detached, since instanceof on a null
      // parent is false.
      if (adContainer != null && adContainer.getParent() instanceof ViewGroup) {
        ((ViewGroup) adContainer.getParent()).removeView(adContainer);
      }
    }

    @Override public boolean isAdLoaded() {
      return adLoaded;
    }

    /**
     * Returns the network placement id of the shown ad, or null before load, after destroy, or
     * when there is no eCPM info.
     */
    @Override public String getPlacementId() {
      if (splashAd != null) {
        GMAdEcpmInfo bestEcpm = splashAd.getShowEcpm();
        if (bestEcpm != null) {
          return bestEcpm.getAdNetworkRitId();
        }
      }
      return null;
    }

    /**
     * The gates run in order and each returns silently: a blocked platform, a config block, a null
     * container, no placeholder, or an ad not yet loaded. adLoaded is not cleared here, so a later
     * call passes the gates again.
     */
    @Override public void show(ViewGroup container) {

      String platform = (String) GroMoreInitHelper.platformCodeOf(splashAd).orNull();

      if (AdBlocker.getInstance().isBlocked(platform)) {
        return;
      }

      if (AdConfigChecker.getInstance(AppContext.getContext()).isAdBlocked(
          platform,
          "GroMoreSplashAd#show")) {
        return;
      }

      if (container == null) {
        return;
      }


      if (adContainer == null) {
        return;
      }

      if (!adLoaded) {
        return;
      }

      notifyCallShowAd();

      // The container is remembered for destroy and emptied, so only the placeholder and the SDK's
      // content end up in it.
      parentView = container;
      container.removeAllViews();

      // The splash ad is shown once the placeholder container is attached to the window
      adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        // The listener is set and showAd called only once the placeholder reaches a window, which
        // happens at the addView below when the container is already attached. The SDK renders
        // into the caller's container, not into the placeholder.
        @Override public void onViewAttachedToWindow(View v) {
          if (splashAd != null) {
            splashAd.setAdSplashListener(new GMSplashAdListener() {
              @Override public void onAdShow() {
                //展示成功回调
                GromoreBiddingHelper.fillEcpmInfo(mBaseAdParameter, SplashAd2.this);
                notifyAdDisplayed();
              }

              @Override public void onAdShowFail(AdError adError) {
                // A failed show is reported as a dismissal, so listeners close the splash as they
                // would after it ends.
                notifyAdDismissed();
              }

              @Override public void onAdClicked() {
                //开屏广告点击回调
                notifyAdClicked();
              }

              @Override public void onAdSkip() {

                notifyAdSkip();
              }

              //广告关闭回调
              @Override public void onAdDismiss() {
                // The SDK's dismiss maps to notifyAdTimeOver, while a skip has its own
                // notifyAdSkip.
                notifyAdTimeOver();
              }
            });

            splashAd.showAd(container);
          }
        }

        @Override public void onViewDetachedFromWindow(View v) {
        }
      });

      // The placeholder is removed from any current parent first, because addView throws when the
      // view already has one.
      if (adContainer.getParent() != null && adContainer.getParent()
          instanceof ViewGroup) {
        ((ViewGroup) adContainer.getParent()).removeView(adContainer);
      }

      container.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Removes the placeholder from the remembered container and from any other parent, then
     * destroys the SDK ad; any Exception in these steps is caught and ignored.
     */
    @Override public void onHulkAdDestroy() {
      try {
        if (parentView != null && adContainer != null) {
          parentView.removeView(adContainer);
          parentView = null;
        }
        detachPlaceholder();

        if (null != splashAd) {
          splashAd.destroy();
          splashAd = null;
        }
      } catch (Exception e) {
      }
    }

    @Override public boolean isExpired() {
      return super.isExpired();
    }

    @Override public long getExpiredTime() {
      // 30 × 60 × 1000 = 1,800,000 ms, thirty minutes.
      return 30 * 60 * 1000; //30 min
    }

    @Override public GMAdEcpmInfo getShowEcpm2() {
      if (splashAd != null) {
        return splashAd.getShowEcpm();
      }
      return null;
    }

    /**
     * Ready whenever the ad is not destroyed, whatever adLoaded holds; show checks the flag
     * itself.
     */
    @Override public boolean isShowReady() {
      return !isDestroyed();
    }

    /**
     * Returns this without storing the argument; splashAd keeps the instance created in
     * loadSplashAd.
     */
    public BaseSplashAd<GMSplashAd> setGmSplashAd(
        GMSplashAd gmSplashAd) {
      return this;
    }

    public void bindSplashAd(GMSplashAd ad) {
    }
  }
}
