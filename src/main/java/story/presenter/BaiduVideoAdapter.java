/*
 * Starts a Baidu full-screen video load for a reward video request, with a VideoAdListener
 * receiving the SDK's callbacks. The ad is kept in this adapter's field because the listener
 * fetches it through getAd when loading succeeds. The listener wraps it in a LoadedVideo, which
 * carries the state and listeners that later playback events update.
 */
package story.presenter;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.IndexListener;
import trade.hulk2.Source;

public final class BaiduVideoAdapter extends RewardVideoAdFactory {
   /**
    * Replaced on every loadAd call. VideoAdListener reads whatever ad is stored here at the moment
    * the load result arrives.
    */
   private FullScreenVideoAd ad;

   // Lets the load listener read the ad that is being loaded.
   public static final FullScreenVideoAd getAd(BaiduVideoAdapter adapter) {
      return adapter.ad;
   }

   @Override
   public Source getSource() {
      return Source.BAIDU;
   }

   /**
    * Does nothing if the adapter is closed. Otherwise the ad is created with the listener passed
    * in and stored before load is called, so the listener can find it.
    */
   @Override
   public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super RewardVideoAdData> callback) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(parameter, "parameter");
      Intrinsics.checkNotNullParameter(callback, "callback");
      if (!this.isClosed()) {
         VideoAdListener listener = new VideoAdListener(parameter, this, callback);
         this.ad = new FullScreenVideoAd(activity, parameter.getThirdPartyAdPosId(), listener, true);
         FullScreenVideoAd createdAd = this.ad;
         if (createdAd != null) {
            createdAd.load();
         }
      }

   }

   /**
    * Holds one loaded video ad and two optional listeners: an AdEventListener for display, click
    * and close events, and an IndexListener for playback state changes.
    */
   static final class LoadedVideo extends RewardVideoAdData {
      private FullScreenVideoAd ad;
      private AdEventListener callback;
      private IndexListener videoCallback;

      public LoadedVideo(FullScreenVideoAd ad, AdParameter parameter) {
         super(parameter);
         Intrinsics.checkNotNullParameter(parameter, "parameter");
         this.ad = ad;
      }

      @Override
      public void bindListener(AdEventListener callback) {
         Intrinsics.checkNotNullParameter(callback, "callback");
         this.callback = callback;
      }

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

      /**
       * Works like withCallback, but for the playback listener. The action runs only when a
       * listener is held; otherwise null is returned.
       */
      public final IndexListener withVideoCallback(Function1<? super IndexListener, Unit> apply) {
         Intrinsics.checkNotNullParameter(apply, "apply");
         IndexListener listener = this.videoCallback;
         if (listener != null) {
            apply.invoke(listener);
         } else {
            listener = null;
         }

         return listener;
      }

      @Override
      public boolean isReady() {
         FullScreenVideoAd currentAd = this.ad;
         if (currentAd == null) {
            return false;
         } else {
            // Both the SDK's readiness result and the state decide.
            return currentAd.isReady() && this.getState() == AdState.NONE;
         }
      }

      /**
       * Unlike the interstitial wrapper, this only marks the ad DESTROYED and drops the
       * references; it makes no call into the SDK.
       */
      @Override
      public void destroy() {
         this.setState(AdState.DESTROYED);
         this.ad = null;
         this.callback = null;
      }
   }
}
