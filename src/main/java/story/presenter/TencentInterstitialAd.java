/*
 * Loads a Tencent unified interstitial ad in regular interstitial mode and hands it to the caller
 * as a SplashAdData. loadAd releases any previous SDK ad that was never delivered, then creates a
 * new one with a listener, stores it in interstitialAd and starts the load. Success is reported
 * only after rendering succeeds: the listener then wraps the stored ad in an InterstitialAdHolder,
 * clears the field and calls notifyLoaded. Both a load failure and a render failure go to
 * notifyError. Once the holder exists, the open, exposure, click and close events are forwarded to
 * the AdEventListener bound on it.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.MediationAd;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

/**
 * 腾讯广告源－插屏视频广告
 * 
 */

public final class TencentInterstitialAd extends SplashAdFactory {
  /**
   * The SDK ad created by the latest loadAd, until a holder takes it over. The listener reads it
   * back through getAd.
   */
  private UnifiedInterstitialAD interstitialAd;

  /**
   * Returns the SDK ad that no holder owns yet. It is null before the first load and after
   * rendering succeeds.
   */
  public static final UnifiedInterstitialAD getAd(TencentInterstitialAd owner) {
    return owner.interstitialAd;
  }

  /**
   * Lets the anonymous listener report success through the inherited notifyLoaded.
   */
  public static final void dispatchLoaded(TencentInterstitialAd owner, AdLoadCallback callback,
      SplashAdData adData) {
    owner.notifyLoaded(callback, (MediationAd) adData);
  }

  /**
   * Lets the anonymous listener report load or render failures through the inherited notifyError.
   */
  public static final void dispatchError(TencentInterstitialAd owner, AdLoadCallback callback,
      AdError2 error) {
    owner.notifyError(callback, error);
  }

  @Override
  public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super SplashAdData> callback) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(parameter, "parameter");
    Intrinsics.checkNotNullParameter(callback, "callback");
    // A closed loader starts no request and never calls the callback.
    if (isClosed()) {
      return;
    }
    // A previous SDK ad not yet handed to a holder is closed and destroyed before a new one
    // replaces it, so at most one undelivered ad stays live per loader.
    UnifiedInterstitialAD previous = this.interstitialAd;
    if (previous != null) {
      previous.close();
      previous.destroy();
    }
    UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {
      // Assigned only in onRenderSuccess, so events that arrive before rendering succeeds find no
      // holder and are dropped.
      private InterstitialAdHolder holder;

      @Override
      public void onADReceive() {
        TencentInterstitialAd.this.isClosed();
      }

      @Override
      public void onVideoCached() {
        TencentInterstitialAd.this.isClosed();
      }

      @Override
      public void onNoAD(AdError error) {
        // Load failures are reported only while the loader is open. The SDK code and message are
        // wrapped as a ThirdPartyError, and the code becomes the text "null" when the error is
        // null.
        if (!TencentInterstitialAd.this.isClosed()) {
          AdError2 loadError = new AdError2(
              AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(error == null ? null : error.getErrorCode()), error == null ? null : error.getErrorMsg())
          );
          dispatchError(TencentInterstitialAd.this, callback, loadError);
        }

      }

      @Override
      public void onADOpened() {
        // Each forwarding callback relies on applyListener, which skips the call when no listener
        // has been bound yet.
        InterstitialAdHolder currentHolder = this.holder;
        if (currentHolder != null) {
          currentHolder.applyListener((Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
              this.invoke((AdEventListener)arg);
              return Unit.INSTANCE;
            }

            public final void invoke(AdEventListener eventListener) {
              Intrinsics.checkNotNullParameter(eventListener, "p0");
              eventListener.onAdShowed();
            }
          }));
        }

      }

      @Override
      public void onADExposure() {
        InterstitialAdHolder currentHolder = this.holder;
        if (currentHolder != null) {
          currentHolder.applyListener((Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
              this.invoke((AdEventListener)arg);
              return Unit.INSTANCE;
            }

            public final void invoke(AdEventListener eventListener) {
              Intrinsics.checkNotNullParameter(eventListener, "p0");
              eventListener.onAdImpression();
            }
          }));
        }

      }

      @Override
      public void onADClicked() {
        InterstitialAdHolder currentHolder = this.holder;
        if (currentHolder != null) {
          currentHolder.applyListener((Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
              this.invoke((AdEventListener)arg);
              return Unit.INSTANCE;
            }

            public final void invoke(AdEventListener eventListener) {
              Intrinsics.checkNotNullParameter(eventListener, "p0");
              eventListener.onAdClicked();
            }
          }));
        }

      }

      @Override
      public void onADClosed() {
        InterstitialAdHolder currentHolder = this.holder;
        if (currentHolder != null) {
          currentHolder.applyListener((Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
              this.invoke((AdEventListener)arg);
              return Unit.INSTANCE;
            }

            public final void invoke(AdEventListener eventListener) {
              Intrinsics.checkNotNullParameter(eventListener, "p0");
              eventListener.onAdDismissed();
            }
          }));
        }

      }

      @Override
      public void onADLeftApplication() {
      }

      @Override
      public void onRenderSuccess() {
        try {
          // The field must still hold the ad from this load; if it has been cleared, the null
          // check throws.
          if (!TencentInterstitialAd.this.isClosed()) {
            UnifiedInterstitialAD loaded = TencentInterstitialAd.getAd(TencentInterstitialAd.this);
            if (loaded == null) throw new IllegalArgumentException("Required value was null.".toString());
            InterstitialAdHolder newHolder = new InterstitialAdHolder(loaded, parameter);
            TencentInterstitialAd owner = TencentInterstitialAd.this;
            AdLoadCallback loadCallback = callback;
            this.holder = newHolder;
            // The holder now owns the SDK ad, so a later load leaves it alone.
            TencentInterstitialAd.this.interstitialAd = null;
            dispatchLoaded(owner, loadCallback, (SplashAdData)newHolder);
          } else {
            // If the loader has closed since the load began, the rendered ad is destroyed instead
            // of being delivered, and no callback runs.
            UnifiedInterstitialAD stale = TencentInterstitialAd.getAd(TencentInterstitialAd.this);
            if (stale != null) {
              stale.destroy();
              TencentInterstitialAd.this.interstitialAd = null;
            }
          }

        } catch (Throwable thrown) {
          throw thrown;
        }
      }

      @Override
      public void onRenderFail() {
        // A render failure is reported as FAILED_TO_RENDER_AD with no third-party detail, and only
        // while the loader is open.
        if (!TencentInterstitialAd.this.isClosed()) {
          AdError2 error = new AdError2(AdErrorCode.FAILED_TO_RENDER_AD, (ThirdPartyError)null);
          dispatchError(TencentInterstitialAd.this, callback, error);
        }

      }
    };
    // The listener is attached when the ad is constructed; the field assigned next is what getAd
    // returns to the listener later on.
    UnifiedInterstitialAD ad = new UnifiedInterstitialAD(activity, parameter.getThirdPartyAdPosId(),
        (UnifiedInterstitialADListener)listener);
    this.interstitialAd = ad;
    // Auto-play video starts muted, while the detail page plays with sound.
    VideoOption.Builder optionBuilder = new VideoOption.Builder();
    VideoOption.Builder mutedBuilder = optionBuilder.setAutoPlayMuted(true).setAutoPlayPolicy(1);
    VideoOption.Builder detailBuilder = mutedBuilder.setDetailPageMuted(false);
    ad.setVideoOption(detailBuilder.build());
    // Starts the regular interstitial load; success or failure arrives only through the listener.
    ad.loadAD();
  }

  @Override
  public Source getSource() {
    return Source.TENCENT;
  }

  /**
   * The ad handed to the caller. It holds the SDK ad and the bound listener until destroy releases
   * them.
   */
  private static final class InterstitialAdHolder extends SplashAdData {
    /**
     * Becomes null after destroy, so isReady reports false.
     */
    private UnifiedInterstitialAD ad;
    private AdEventListener listener;

    public InterstitialAdHolder(UnifiedInterstitialAD ad, AdParameter parameter) {
      super(parameter);
      Intrinsics.checkNotNullParameter(parameter, "parameter");
      this.ad = ad;
    }

    @Override
    public void bindListener(AdEventListener callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.listener = callback;
    }

    /**
     * Applies the given action to the bound listener and returns that listener. When none is
     * bound, it returns null without calling the action.
     */
    public final AdEventListener applyListener(Function1<? super AdEventListener, Unit> apply) {
      Intrinsics.checkNotNullParameter(apply, "apply");
      AdEventListener current = this.listener;
      if (current != null) {
        apply.invoke(current);
      }
      return current;
    }

    @Override
    public boolean isReady() {
      UnifiedInterstitialAD currentAd = this.ad;
      if (currentAd == null) {
        return false;
      } else {
        return !currentAd.isValid() ? false : this.getState() == AdState.NONE;
      }
    }

    @Override
    public void destroy() {
      // Marking the holder DESTROYED first makes isReady false even before the SDK ad is closed
      // and destroyed.
      this.setState(AdState.DESTROYED);
      UnifiedInterstitialAD currentAd = this.ad;
      if (currentAd != null) {
        currentAd.close();
        currentAd.destroy();
      }

      this.ad = null;
      this.listener = (AdEventListener)null;
    }
  }
}
