/*
 * Wraps one loaded ad of four possible kinds and presents a single ad interface over it by
 * forwarding each query to whichever ad field is set. Most queries check interstitial, then
 * reward, then native, then splash, so if several are set only the first non-null one counts.
 * Incoming listeners are wrapped in dynamic proxies backed by handlers that report dismissal back
 * to this holder, and adapters convert them into each ad's own listener type. On dismissal the
 * holder fires a final reward or video-end callback, releases the handlers and destroys the ad.
 */
package story.presenter;

import android.util.Log;
import android.view.ViewGroup;

import com.google.common.base.Optional;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.lorvaria.mediation.core.base.BaseAd;

public class AdHolder extends BaseAd implements Bidder, BiddingResults, AdDismissListener {
  public PlayableAd nativeAd;
  public VideoAd interstitialAd;
  public BaseRewardAd rewardAd;
  public BaseSplashAd splashAd;

  /**
   * These hold the listeners as last installed: the proxies, or the raw listener when proxy
   * creation failed.
   */
  private AdRewardCallback nativeListener;
  private AdVideoCallback interstitialListener;
  private TrackingReporter downloadListener;
  /**
   * These handlers sit behind the proxies, hold the caller's listener and are given this holder as
   * their dismiss listener.
   */
  private AdRewardCallbackHandler nativeListenerProxy;
  private AdVideoCallbackHandler interstitialListenerProxy;

  /**
   * The setters only store the ad, so listeners set earlier are not moved onto it.
   */
  public void setNativeAd(PlayableAd mNativeAd) {
    this.nativeAd = mNativeAd;
  }

  public void setRewardAd(BaseRewardAd mRewardAd) {
    this.rewardAd = mRewardAd;
  }

  public void setInterstitialAd(VideoAd mInterstitialAd) {
    this.interstitialAd = mInterstitialAd;
  }

  public void setSplashAd(BaseSplashAd mSplashAd) {
    this.splashAd = mSplashAd;
  }

  @Override
  public String getPlacementId() {
    // Returns an empty string when no ad is set.
    if (interstitialAd != null) {
      return interstitialAd.getPlacementId();
    }
    if (rewardAd != null) {
      return rewardAd.getPlacementId();
    }
    if (nativeAd != null) {
      return nativeAd.getPlacementId();
    }
    if (splashAd != null) {
      return splashAd.getPlacementId();
    }
    return "";
  }

  /**
   * Wraps the listener and attaches it to the ad, so the ad field must be set first; with no ad
   * set, only the handler and the stored field change.
   */
  public void setNativeListener(AdRewardCallback mNativeListener) {
    // Null releases and drops the handler only, and the nativeListener field keeps its previous
    // value.
    if (mNativeListener == null) {
      if (nativeListenerProxy != null) {
        nativeListenerProxy.release();
      }

      nativeListenerProxy = null;

      return;
    }

    // The listener is wrapped in a proxy so that dismissal can be intercepted
    nativeListenerProxy = new AdRewardCallbackHandler(mNativeListener);
    // Registering this holder lets the handler's dismissal reach onAdDismissed.
    nativeListenerProxy.setDismissListener(this);

    // Video-reward listeners are proxied through their own narrower interface, because a proxy
    // built only for AdRewardCallback would not be an AdVideoRewardCallback, and native and reward
    // ads then need video adapters.
    if (mNativeListener instanceof AdVideoRewardCallback) {
      AdVideoRewardCallback listener = (AdVideoRewardCallback) mNativeListener;

      // If proxy creation throws, the unwrapped listener is used instead, and dismissal is then
      // not intercepted.
      try {
        listener = (AdVideoRewardCallback) Proxy.newProxyInstance(mNativeListener.getClass().getClassLoader(),
            new Class[] {
                AdVideoRewardCallback.class
            },
            nativeListenerProxy);
      } catch (Exception e) {
      }

      // Only the first set ad among native, interstitial and reward receives the listener, and a
      // splash ad gets none.
      if (nativeAd != null) {
        nativeAd.setNativeEventListener(CallbackAdapter.playableAdVideoAdapter.convert(nativeAd, listener));
      } else if (interstitialAd != null) {
        // Without stopping, this warns that a video-completion listener is being set on an
        // interstitial that is not a video type.
        if (!interstitialAd.isVideoType()) {
          Log.w("", "[Warning] 监测到你想在'非插屏视频'的广"
              + "告上使用 {@code org.lorvaria.mediation.listener"
              + ".InterstitialVideoStatusEventListener} "
              + "去监听视频播放完成回调，这是不正确的，你应该在广告填充后率先使用"
              + " {@link " + "org.lorvaria.mediation.openapi.InterstitialAd"
              + "#isVideoTypeAndVideoCompletionCallbackSupported()} "
              + "去判断该插屏广告是否是视频类型并且支持视频播放完成回调");
        }

        // Interstitials accept this listener directly, with no adapter.
        interstitialAd.setEventListener(listener);
      } else if (rewardAd != null) {
        // Likewise, this warns when the reward ad cannot report video completion.
        if (!rewardAd.isVideoCompletionCallbackSupported()) {
          Log.w("", "[Warning] 监测到你想在'激励视频(不支持视"
              + "频播放完成回调)拼插屏'的广告上使用 {@code org" + ".hulk.mediation" + ".listener"
              + ".InterstitialVideoStatusEventListener} "
              + "去监听视频播放完成回调，这是不正确的，"
              + "你应该在广告填充后率先使用 {@link org.lorvaria.mediation"
              + ".openapi.InterstitialAd#"
              + "isVideoTypeAndVideoCompletionCallbackSupported()} "
              + "去判断该插屏广告是否是视频类型并且支持视频播放完成回调");
        }

        rewardAd.setEventListener(CallbackAdapter.rewardAdVideoAdapter.convert(rewardAd, listener));
      }

      // The stored listener is the proxy itself, as it was before any adapter.
      nativeListener = listener;

      return;
    }

    // Other listeners are proxied as the base interface and routed the same way, using the plain
    // reward adapters.
    try {
      mNativeListener = (AdRewardCallback) Proxy.newProxyInstance(
          mNativeListener.getClass().getClassLoader(), new Class[] {
              AdRewardCallback.class
          }, nativeListenerProxy);
    } catch (Exception e) {
    }

    if (nativeAd != null) {
      nativeAd.setNativeEventListener(CallbackAdapter.playableAdRewardAdapter.convert(nativeAd, mNativeListener));
    } else if (interstitialAd != null) {
      interstitialAd.setEventListener(mNativeListener);
    } else if (rewardAd != null) {
      rewardAd.setEventListener(CallbackAdapter.rewardAdRewardAdapter.convert(rewardAd, mNativeListener));
    }

    nativeListener = mNativeListener;
  }

  /**
   * Mirrors setNativeListener for video listeners, except that only interstitial and reward ads
   * receive them; null releases and drops the handler without clearing interstitialListener.
   */
  public void setInterstitialListener(AdVideoCallback mInterstitialListener) {
    if (mInterstitialListener == null) {
      if (interstitialListenerProxy != null) {
        interstitialListenerProxy.release();
      }

      interstitialListenerProxy = null;

      return;
    }

    // The listener is wrapped in a proxy so that dismissal can be intercepted
    interstitialListenerProxy = new AdVideoCallbackHandler(mInterstitialListener);
    interstitialListenerProxy.setDismissListener(this);

    // Full-video listeners are proxied through their own interface, and then both ad kinds need
    // the matching full adapter.
    if (mInterstitialListener instanceof AdVideoFullCallback) {
      AdVideoFullCallback listener = (AdVideoFullCallback) mInterstitialListener;

      try {
        listener = (AdVideoFullCallback) Proxy.newProxyInstance(mInterstitialListener.getClass().getClassLoader(),
            new Class[] {
                AdVideoFullCallback.class
            },
            interstitialListenerProxy);
      } catch (Exception e) {
      }

      if (interstitialAd != null) {
        interstitialAd.setEventListener(CallbackAdapter.videoAdFullAdapter.convert(interstitialAd, listener));
      } else if (rewardAd != null) {
        rewardAd.setEventListener(CallbackAdapter.rewardAdFullAdapter.convert(rewardAd, listener));
      }

      interstitialListener = listener;

      return;
    }

    // In this path the reward ad takes the proxy directly, while the interstitial needs an
    // adapter.
    try {
      mInterstitialListener = (AdVideoCallback) Proxy.newProxyInstance(
          mInterstitialListener.getClass().getClassLoader(), new Class[] {
              AdVideoCallback.class
          }, interstitialListenerProxy);
    } catch (Exception e) {
    }

    if (interstitialAd != null) {
      interstitialAd.setEventListener(CallbackAdapter.videoAdRewardAdapter.convert(interstitialAd, mInterstitialListener));
    } else if (rewardAd != null) {
      rewardAd.setEventListener(mInterstitialListener);
    }

    interstitialListener = mInterstitialListener;
  }

  /**
   * The listener is stored even when no ad is set, but only the first of native, interstitial and
   * reward receives it.
   */
  public void setDownloadListener(TrackingReporter mDownloadListener) {
    this.downloadListener = mDownloadListener;
    if (nativeAd != null) {
      nativeAd.setDownloadEventListener(mDownloadListener);
    } else if (interstitialAd != null) {
      interstitialAd.setDownloadEventListener(mDownloadListener);
    } else if (rewardAd != null) {
      rewardAd.setDownloadEventListener(mDownloadListener);
    }
  }

  public AdRewardCallback getNativeListener() {
    return nativeListener;
  }

  public AdVideoCallback getInterstitialListener() {
    return interstitialListener;
  }

  @Override
  public boolean isExpired() {
    if (interstitialAd != null) {
      return interstitialAd.isExpired();
    }
    if (rewardAd != null) {
      return rewardAd.isExpired();
    }
    if (nativeAd != null) {
      return nativeAd.isExpired();
    }
    if (splashAd != null) {
      return splashAd.isExpired();
    }

    return false;
  }

  @Override
  public boolean isValidAd() {
    // A holder is valid only while it is loaded, unexpired and not destroyed; with no ad set,
    // isAdLoaded is false, so the holder is invalid.
    return isAdLoaded() && !isExpired() && !isAdDestroyed();
  }

  public boolean isAdDestroyed() {
    if (interstitialAd != null) {
      return interstitialAd.isDestroyed();
    }
    if (rewardAd != null) {
      return rewardAd.isDestroyed();
    }
    if (nativeAd != null) {
      return nativeAd.isDestroyed();
    }
    if (splashAd != null) {
      return splashAd.isDestroyed();
    }

    return false;
  }

  /**
   * Destroys only the first set ad by precedence and clears the three listener fields, leaving the
   * ad fields and the handlers as they are.
   */
  public void destroyAd() {
    if (interstitialAd != null) {
      interstitialAd.destroy();
    } else if (rewardAd != null) {
      rewardAd.destroy();
    } else if (nativeAd != null) {
      nativeAd.destroy();
    } else if (splashAd != null) {
      splashAd.destroy();
    }

    nativeListener = null;
    interstitialListener = null;
    downloadListener = null;
  }

  /**
   * Native and splash ads count as loaded as soon as they are set, while interstitial and reward
   * ads are asked.
   */
  public boolean isAdLoaded() {
    if (interstitialAd != null) {
      return interstitialAd.isAdLoaded();
    }

    if (rewardAd != null) {
      return rewardAd.isAdLoaded();
    }

    if (nativeAd != null) {
      return true;
    }

    if (splashAd != null) {
      return true;
    }

    return false;
  }

  public boolean isAdDisplayed() {
    if (interstitialAd != null) {
      return interstitialAd.isDisplayed();
    }

    if (rewardAd != null) {
      return rewardAd.isDisplayed();
    }

    // For native ads, displayed means an impression has been recorded.
    if (nativeAd != null) {
      return nativeAd.isRecordedImpression();
    }
    if (splashAd != null) {
      return splashAd.isDisplayed();
    }

    return false;
  }

  /**
   * Native ads are not shown here, and only splash ads use the view group.
   */
  public void showAd(ViewGroup viewGroup) {
    if (interstitialAd != null) {
      interstitialAd.show();
    } else if (rewardAd != null) {
      rewardAd.show();
    } else if (splashAd != null) {
      splashAd.show(viewGroup);
    }
  }

  /**
   * Source tags are read straight from the first set ad's fields, and the result is empty when
   * none is set.
   */
  public String getSourceTypeTag() {
    if (interstitialAd != null) {
      return interstitialAd.sourceTypeTag;
    } else if (rewardAd != null) {
      return rewardAd.sourceTypeTag;
    } else if (nativeAd != null) {
      return nativeAd.sourceTypeTag;
    } else if (splashAd != null) {
      return splashAd.sourceTypeTag;
    }
    return "";
  }

  public String getSourceTag() {
    if (interstitialAd != null) {
      return interstitialAd.sourceTag;
    } else if (rewardAd != null) {
      return rewardAd.sourceTag;
    } else if (nativeAd != null) {
      return nativeAd.sourceTag;
    } else if (splashAd != null) {
      return splashAd.sourceTag;
    }
    return "";
  }

  @Override
  public String getSampleClassName() {
    if (interstitialAd != null) {
      return interstitialAd.sampleClassName;

    } else if (rewardAd != null) {
      return rewardAd.sampleClassName;

    } else if (nativeAd != null) {
      return nativeAd.sampleClassName;

    } else if (splashAd != null) {
      return splashAd.sampleClassName;
    }
    return "";
  }

  /**
   * Applies the parameter to the first set ad's parameter object if it has one, and always returns
   * an empty string.
   */
  public String applyParameter(String parameter) {
    if (interstitialAd != null) {
      if (interstitialAd.mBaseAdParameter != null) {
        interstitialAd.mBaseAdParameter.apply(parameter);
      }
    } else if (rewardAd != null) {
      if (rewardAd.mBaseAdParameter != null) {
        rewardAd.mBaseAdParameter.apply(parameter);
      }
    } else if (nativeAd != null) {
      if (nativeAd.mBaseAdParameter != null) {
        nativeAd.mBaseAdParameter.apply(parameter);
      }
    } else if (splashAd != null) {
      if (splashAd.mBaseAdParameter != null) {
        splashAd.mBaseAdParameter.apply(parameter);
      }
    }
    return "";
  }

  /**
   * Returns an empty string when no ad is set.
   */
  public String getUnitId() {
    if (interstitialAd != null) {
      return interstitialAd.getUnitId();

    } else if (rewardAd != null) {
      return rewardAd.getUnitId();

    } else if (nativeAd != null) {
      return nativeAd.getUnitId();

    } else if (splashAd != null) {
      return splashAd.getUnitId();
    }
    return "";
  }

  @Override
  public void onAdDismissed(Method method) {
    if (nativeListenerProxy != null) {
      AdRewardCallback listenerInner = nativeListenerProxy.getCallback();

      if (listenerInner != null) {
        listenerInner.onRewarded();
      }
      nativeListenerProxy.release();
    }

    if (interstitialListenerProxy != null) {
      AdVideoCallback listenerInner = interstitialListenerProxy.getCallback();

      if (listenerInner != null) {
        listenerInner.onVideoEnd();
      }
      interstitialListenerProxy.release();
    }

    // The ad is destroyed only after both final callbacks have run.
    destroyAd();
  }

  @Override
  public int getCost() {
    if (interstitialAd != null) {
      return interstitialAd.getCost();
    } else if (rewardAd != null) {
      return rewardAd.getCost();
    } else if (nativeAd != null) {
      return nativeAd.getCost();
    } else if (splashAd != null) {
      return splashAd.getCost();
    }
    return -1;
  }

  @Override
  public long getExpiredTime() {
    // Always zero, because expiry is decided by the wrapped ad through isExpired.
    return 0;
  }

  /**
   * Marks only the first set ad, by the usual precedence.
   */
  public void setFromCache(boolean isFromCache) {
    if (interstitialAd != null) {
      interstitialAd.isFromCache = isFromCache;
    } else if (rewardAd != null) {
      rewardAd.isFromCache = isFromCache;
    } else if (nativeAd != null) {
      nativeAd.isFromCache = isFromCache;
    } else if (splashAd != null) {
      splashAd.isFromCache = isFromCache;
    }
  }

  @Override
  public Optional<Integer> getBiddingECPM() {
    Bidder interstitial = interstitialAd;
    Bidder reward = rewardAd;
    Bidder native_ = nativeAd;
    Bidder splash = splashAd;
    if (interstitial != null) {
      return interstitial.getBiddingECPM();
    }
    if (reward != null) {
      return reward.getBiddingECPM();
    }
    if (native_ != null) {
      return native_.getBiddingECPM();
    }
    if (splash != null) {
      return splash.getBiddingECPM();
    }
    return Optional.absent();
  }

  @Override
  public boolean isBiddingSupported() {
    Bidder interstitial = interstitialAd;
    Bidder reward = rewardAd;
    Bidder native_ = nativeAd;
    Bidder splash = splashAd;
    if (interstitial != null) {
      return interstitial.isBiddingSupported();
    }
    if (reward != null) {
      return reward.isBiddingSupported();
    }
    if (native_ != null) {
      return native_.isBiddingSupported();
    }
    if (splash != null) {
      return splash.isBiddingSupported();
    }
    return false;
  }

  @Override
  public void onReceive(ResultSet result) {
    BiddingResults interstitial = interstitialAd;
    BiddingResults reward = rewardAd;
    BiddingResults native_ = nativeAd;
    BiddingResults splash = splashAd;
    if (interstitial != null) {
      interstitial.onReceive(result);
      return;
    }
    if (reward != null) {
      reward.onReceive(result);
      return;
    }
    if (native_ != null) {
      native_.onReceive(result);
      return;
    }
    if (splash != null) {
      splash.onReceive(result);
    }
  }

  @Override
  public Optional<Integer> eCPM() {
    VideoAd interstitial = interstitialAd;
    BaseRewardAd reward = rewardAd;
    PlayableAd native_ = nativeAd;
    BaseSplashAd splash = splashAd;
    if (interstitial != null) {
      return interstitial.eCPM();
    }
    if (reward != null) {
      return reward.eCPM();
    }
    if (native_ != null) {
      return native_.eCPM();
    }
    if (splash != null) {
      return splash.eCPM();
    }

    return Optional.absent();
  }

  /**
   * Returns the first set ad by precedence, or absent when none is set.
   */
  public Optional<BaseAd<?>> getAd() {
    VideoAd interstitial = interstitialAd;
    BaseRewardAd reward = rewardAd;
    PlayableAd native_ = nativeAd;
    BaseSplashAd splash = splashAd;
    if (interstitial != null) {
      return Optional.<BaseAd<?>>of(interstitial);
    }
    if (reward != null) {
      return Optional.<BaseAd<?>>of(reward);
    }
    if (native_ != null) {
      return Optional.<BaseAd<?>>of(native_);
    }
    if (splash != null) {
      return Optional.<BaseAd<?>>of(splash);
    }

    return Optional.absent();
  }
}
