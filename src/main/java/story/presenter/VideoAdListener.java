/*
 * Receives the SDK callbacks for one full-screen video load started by BaiduVideoAdapter and turns
 * them into a load result and later ad events. On a successful load it wraps the adapter's current
 * ad in a LoadedVideo and keeps it. Display, click, close and playback callbacks then update that
 * object's state and forward to its event or playback listener. A load failure is delivered as an
 * error instead, and neither result is delivered once the adapter is closed.
 */
package story.presenter;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;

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
import trade.hulk2.MediationAd;
import trade.hulk2.ThirdPartyError;

public final class VideoAdListener implements FullScreenVideoAd.FullScreenVideoAdListener {
   final AdParameter parameter;
   /**
    * Null until onAdLoaded and cleared by onAdClose, so click, show, close and playback events
    * outside that window are ignored.
    */
   private BaiduVideoAdapter.LoadedVideo loadedVideo;
   final BaiduVideoAdapter adapter;
   final AdLoadCallback<? super RewardVideoAdData> callback;

   VideoAdListener(AdParameter parameter, BaiduVideoAdapter adapter, AdLoadCallback<? super RewardVideoAdData> callback) {
      this.parameter = parameter;
      this.adapter = adapter;
      this.callback = callback;
   }

   public void onAdClick() {
      BaiduVideoAdapter.LoadedVideo loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.setState(AdState.CLICKED);
      }

      loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.withCallback((Function1)ClickedCallback.INSTANCE);
      }

   }

   public void onAdClose(float close) {
      BaiduVideoAdapter.LoadedVideo loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.setState(AdState.CLOSED);
      }

      loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.withCallback((Function1)DismissedCallback.INSTANCE);
      }

      this.loadedVideo = null;
   }

   /**
    * The SDK supplies only a message, so the message fills the ThirdPartyError code slot and the
    * message slot stays null.
    */
   public void onAdFailed(String message) {
      if (!this.adapter.isClosed()) {
         AdError2 error = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(message, (String)null));
         this.adapter.deliverError(this.callback, error);
      }

   }

   public void onAdLoaded() {
      if (!this.adapter.isClosed()) {
         FullScreenVideoAd ad = BaiduVideoAdapter.getAd(this.adapter);
         // A load reported while the adapter holds no ad is treated as a broken precondition and
         // throws instead of delivering anything.
         if (ad == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
         }

         BaiduVideoAdapter.LoadedVideo loaded = new BaiduVideoAdapter.LoadedVideo(ad, this.parameter);
         this.loadedVideo = loaded;
         this.adapter.deliverSuccess(this.callback, (MediationAd)loaded);
      }

   }

   /**
    * The playback listener receives 1 first; then the state becomes DISPLAYED before the showed
    * and impression events go out.
    */
   public void onAdShow() {
      BaiduVideoAdapter.LoadedVideo loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.withVideoCallback((Function1)VideoStatePlayingAction.INSTANCE);
      }

      loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.setState(AdState.DISPLAYED);
      }

      loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.withCallback((Function1)ShowedCallback.INSTANCE);
      }

      loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.withCallback((Function1)ImpressionCallback.INSTANCE);
      }
   }

   public void onAdSkip(float progress) {
      this.adapter.isClosed();
   }

   /**
    * Passes -1 to the playback listener through VideoStateErrorAction.
    */
   public void onVideoDownloadFailed() {
      this.adapter.isClosed();
      BaiduVideoAdapter.LoadedVideo loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.withVideoCallback((Function1)VideoStateErrorAction.INSTANCE);
      }

   }

   public void onVideoDownloadSuccess() {
      this.adapter.isClosed();
   }

   /**
    * Passes 2 to the playback listener through VideoStateCompletedAction.
    */
   public void playCompletion() {
      this.adapter.isClosed();
      BaiduVideoAdapter.LoadedVideo loaded = this.loadedVideo;
      if (loaded != null) {
         loaded.withVideoCallback((Function1)VideoStateCompletedAction.INSTANCE);
      }

   }
}
