/*
 * Loads a Baidu express interstitial ad for one request and reports the result through the
 * SplashAdFactory delivery methods. Once the SDK reports a load, the anonymous listener wraps the
 * ad in a LoadedInterstitial, keeps it in its own field and hands it to the load callback. Later
 * exposure, click and close events update that object's AdState and are forwarded to whichever
 * AdEventListener was bound to it, using shared callback functions. The adapter's isClosed flag is
 * checked before a load starts and again before any success or error is delivered.
 */
package story.presenter;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class BaiduInterstitialAdapter extends SplashAdFactory {
   /**
    * Rejects null arguments, then returns without ever calling the callback if the adapter is
    * closed. Otherwise it builds the SDK ad from the application context and the request's
    * third-party position id, attaches the listener and starts the load.
    */
   @Override
   public void loadAd(Activity activity, AdParameter parameter, final AdLoadCallback<? super SplashAdData> callback) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(parameter, "parameter");
      Intrinsics.checkNotNullParameter(callback, "callback");
      if (!this.isClosed()) {
         final ExpressInterstitialAd ad = new ExpressInterstitialAd(activity.getApplicationContext(), parameter.getThirdPartyAdPosId());
         ad.setLoadListener((ExpressInterstitialListener)(new ExpressInterstitialListener() {
            // Null until onADLoaded and cleared by onAdClose, so exposure, click and close events
            // that arrive before a load or after a close are ignored.
            private LoadedInterstitial loadedAd;

            public void onADLoaded() {
               // If the adapter closed while loading, the loaded ad is dropped and the callback is
               // never told.
               if (!BaiduInterstitialAdapter.this.isClosed()) {
                  LoadedInterstitial loaded = new LoadedInterstitial(ad, parameter);
                  this.loadedAd = loaded;
                  BaiduInterstitialAdapter.this.deliverSuccess(callback, loaded);
               }

            }

            // Marks the ad displayed before sending the showed event and then the impression
            // event. Each step re-reads the field, so when no ad is held, all three steps are
            // skipped.
            public void onADExposed() {
               LoadedInterstitial loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.setState(AdState.DISPLAYED);
               }

               loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.withCallback((Function1)ShowedCallback.INSTANCE);
               }

               loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.withCallback((Function1)ImpressionCallback.INSTANCE);
               }

            }

            // DisplayFailedAction reports the failure to the bound listener with one fixed Reason,
            // whatever the SDK's cause was.
            public void onADExposureFailed() {
               LoadedInterstitial loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.setState(AdState.DISPLAY_FAILED);
               }

               loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.withCallback((Function1)DisplayFailedAction.INSTANCE);
               }

            }

            public void onAdClose() {
               LoadedInterstitial loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.setState(AdState.CLOSED);
               }

               loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.withCallback((Function1)DismissedCallback.INSTANCE);
               }

               // Cleared after the dismissed event so that no later SDK event reaches the
               // listener.
               this.loadedAd = null;
            }

            public void onAdCacheFailed() {
            }

            public void onAdCacheSuccess() {
            }

            public void onAdClick() {
               LoadedInterstitial loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.setState(AdState.CLICKED);
               }

               loaded = this.loadedAd;
               if (loaded != null) {
                  loaded.withCallback((Function1)ClickedCallback.INSTANCE);
               }

            }

            // The numeric SDK code is turned into text for ThirdPartyError. For example, code 3
            // with message "timeout" becomes ("3", "timeout") under FAILED_TO_LOAD_AD.
            public void onAdFailed(int error, String message) {
               Intrinsics.checkNotNullParameter(message, "message");
               if (!BaiduInterstitialAdapter.this.isClosed()) {
                  AdError2 adError = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(error), message));
                  BaiduInterstitialAdapter.this.deliverError(callback, adError);
               }

            }

            public void onLpClosed() {
            }

            // Uses the same conversion as onAdFailed, but reports NO_AD_AVAILABLE.
            public void onNoAd(int error, String message) {
               Intrinsics.checkNotNullParameter(message, "message");
               if (!BaiduInterstitialAdapter.this.isClosed()) {
                  AdError2 adError = new AdError2(AdErrorCode.NO_AD_AVAILABLE, new ThirdPartyError(String.valueOf(error), message));
                  BaiduInterstitialAdapter.this.deliverError(callback, adError);
               }

            }

            public void onVideoDownloadFailed() {
            }

            public void onVideoDownloadSuccess() {
            }
         }));
         ad.setDialogFrame(true);
         // Called only after the listener is attached, so every load result reaches it.
         ad.load();
      }

   }

   @Override
   public Source getSource() {
      return Source.BAIDU;
   }

   /**
    * Pairs one loaded SDK ad with the AdEventListener the caller binds. Events are forwarded only
    * after bindListener has been called.
    */
   private static final class LoadedInterstitial extends SplashAdData {
      private AdEventListener callback;
      private ExpressInterstitialAd ad;

      public LoadedInterstitial(ExpressInterstitialAd ad, AdParameter parameter) {
         super(parameter);
         Intrinsics.checkNotNullParameter(parameter, "parameter");
         this.ad = ad;
      }

      @Override
      public void bindListener(AdEventListener callback) {
         Intrinsics.checkNotNullParameter(callback, "callback");
         this.callback = callback;
      }

      /**
       * Runs the action on the bound listener and returns that listener. If no listener is bound,
       * or after destroy, it does nothing and returns null.
       */
      public final AdEventListener withCallback(Function1<? super AdEventListener, Unit> apply) {
         Intrinsics.checkNotNullParameter(apply, "apply");
         AdEventListener listener = this.callback;
         if (listener != null) {
            apply.invoke(listener);
         } else {
            listener = null;
         }

         return listener;
      }

      @Override
      public boolean isReady() {
         ExpressInterstitialAd currentAd = this.ad;
         if (currentAd == null) {
            return false;
         } else {
            // Both the SDK's readiness result and the state decide.
            return currentAd.isReady() && this.getState() == AdState.NONE;
         }
      }

      /**
       * Sets DESTROYED first, then detaches the SDK listeners and destroys the SDK ad. It then
       * drops both references, so isReady returns false and withCallback does nothing afterwards.
       */
      @Override
      public void destroy() {
         this.setState(AdState.DESTROYED);
         ExpressInterstitialAd currentAd = this.ad;
         if (currentAd != null) {
            currentAd.setAdDislikeListener(null);
            currentAd.setDownloadListener(null);
            currentAd.setLoadListener((ExpressInterstitialListener)null);
            currentAd.destroy();
         }

         this.ad = null;
         this.callback = null;
      }
   }
}
