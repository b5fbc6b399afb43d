/*
 * Starts an ad load for one request. It makes an empty holder, picks a network listener that
 * matches the request's ad type, tells the caller that a request began, and hands the request to
 * the loader. Each listener stores the loaded ad in the shared holder and passes that holder to
 * the caller, so every success for one request returns the same holder object. Failures are passed
 * on with null load info and a false frequency flag, whatever the network reported.
 */
package story.presenter;

import android.content.Context;

import org.lorvaria.mediation.core.base.AdNetworkListener;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class NetworkFactory {
  
  public static BaseCustomNetWork create(final Context context,
      final BaseAdRequest baseAdRequest,
      final AdLoadCallback adListener) {
    BaseCustomNetWork network = null;

    AdType adType = (baseAdRequest).adType;

    // There is one holder per call, and the listener closures below capture and fill it.
    final AdHolder adHolder = new AdHolder();

    AdNetworkListener adNetworkListener = null;
    
    // The three native-style types, including both banner sizes, share the native listener and
    // fill the holder's native field.
    switch (adType) {
      case TYPE_NATIVE:
      case TYPE_BANNER_300X250:
      case TYPE_BANNER_320X50:
        adNetworkListener = new PlayableAdListener() {
          @Override
          public void onAdLoaded(PlayableAd ad, boolean isFromCache) {
            adHolder.setNativeAd(ad);
            if (adListener != null) {
              adListener.onAdLoaded(adHolder, isFromCache);
            }
          }

          @Override
          public void onAdFailed(AdErrorInfo errorInfo, AdLoadInfo t,
              boolean isFrequencyFailure) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }

          @Override
          public void onAdLoadFailed(AdErrorInfo errorInfo, AdLoadInfo t) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }
        };
        break;
      // Reward ads fill the holder's reward field.
      case TYPE_REWARD:
        adNetworkListener = new RewardAdListener() {
          @Override
          public void onAdLoaded(BaseRewardAd ad, boolean isFromCache) {
            adHolder.setRewardAd(ad);
            if (adListener != null) {
              adListener.onAdLoaded(adHolder, isFromCache);
            }
          }

          @Override
          public void onAdFailed(AdErrorInfo errorInfo, AdLoadInfo t,
              boolean isFrequencyFailure) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }

          @Override
          public void onAdLoadFailed(AdErrorInfo errorInfo, AdLoadInfo t) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }
        };
        break;
      // Interstitials fill the holder's interstitial field.
      case TYPE_INTERSTITIAL:
        adNetworkListener = new VideoAdListener() {
          @Override
          public void onAdLoaded(VideoAd ad, boolean isFromCache) {
            adHolder.setInterstitialAd(ad);
            if (adListener != null) {
              adListener.onAdLoaded(adHolder, isFromCache);
            }
          }

          @Override
          public void onAdLoadFailed(AdErrorInfo errorInfo, AdLoadInfo t) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }

          @Override
          public void onAdFailed(AdErrorInfo errorInfo, AdLoadInfo t,
              boolean isFrequencyFailure) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }
        };
        break;
      // Splash ads fill the holder's splash field.
      case TYPE_SPLASH:
        adNetworkListener = new SplashAdListener() {
          @Override
          public void onAdLoaded(BaseSplashAd ad, boolean isFromCache) {
            adHolder.setSplashAd(ad);
            if (adListener != null) {
              adListener.onAdLoaded(adHolder, isFromCache);
            }
          }

          @Override
          public void onAdLoadFailed(AdErrorInfo errorInfo, AdLoadInfo t) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }

          @Override
          public void onAdFailed(AdErrorInfo errorInfo, AdLoadInfo t,
              boolean isFrequencyFailure) {
            if (adListener != null) {
              adListener.onAdFailed(errorInfo, null, false);
            }
          }
        };
        break;
      // Any other type leaves the listener null, and it is passed to the loader as null.
      default:
        break;
    }
    // The request notice goes out before loading starts, with no load info, so it precedes any
    // load result.
    if (adListener != null) {
      adListener.onAdRequest(null);
    }

    // Returns null when the loader fails, and in that case the failure has already been reported
    // through the listener.
    network = NetworkLoader.load(context, baseAdRequest, adNetworkListener);

    return network;
  }
}
