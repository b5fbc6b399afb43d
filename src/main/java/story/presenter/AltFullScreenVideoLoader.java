/*
 * Loads one full-screen video through TTAdSdk and wraps it as a RewardVideoAdData. loadAd builds
 * an AdSlot from the parameter's third-party position id. The SDK listener then hands either an
 * AdError2 or a LoadedAltFullScreenVideo to the callback through deliverError or deliverAd. Every
 * entry point checks isClosed first, so a closed loader delivers nothing. The wrapped ad counts as
 * ready only before its expiration timestamp and while its state is still NONE; destroy marks it
 * DESTROYED and drops the SDK listener and references.
 */
package story.presenter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Calendar;

import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.IndexListener;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class AltFullScreenVideoLoader extends RewardVideoAdFactory {
	
	@Override
	public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super RewardVideoAdData> callback) {
		if(isClosed()) return;

		// The position id is passed as a string and is not parsed to a long, so no parse error can
		// occur here. Orientation 1 and a 500 by 500 express size are fixed.
		AdSlot slot = new AdSlot.Builder()
			.setCodeId(parameter.getThirdPartyAdPosId())
			.setAdLoadType(TTAdLoadType.LOAD)
			.setOrientation(1)
			.setSupportDeepLink(true)
			.setExpressViewAcceptedSize(500.0f, 500.0f)
			.build();

		TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener(){
				@Override
				public void onError(int code, String message) {
					// Closure is checked again because the loader may have been closed while the
					// request was pending. The SDK's int code is stored as a string inside
					// ThirdPartyError.
					if(isClosed()) return;
					AdError2 altError = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(code), message));
					deliverError(callback, altError);
				}

				@Override
				public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
					if(isClosed()) return;

					LoadedAltFullScreenVideo loaded = new LoadedAltFullScreenVideo(ad, parameter);
					deliverAd(callback, loaded);
				}

				@Override
				public void onFullScreenVideoCached() {}

				@Override
				public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {}

			});
	}

	@Override
	public Source getSource() {
		return Source.PANGOLIN;
	}
	
	private static final class LoadedAltFullScreenVideo extends RewardVideoAdData {

		private TTFullScreenVideoAd ad;

		private IndexListener holder;

		private AdEventListener callback;

		public LoadedAltFullScreenVideo(TTFullScreenVideoAd ad, AdParameter parameter) {
			super(parameter);
			this.ad = ad;
		}

		@Override
		public void bindListener(AdEventListener callback) {
			this.callback = callback;
		}

		@Override
		public void destroy() {
			// Setting DESTROYED first makes isReady false through its state check alone, before
			// the references are cleared.
			setState(AdState.DESTROYED);

			TTFullScreenVideoAd ttAd = ad;
			if(ttAd != null) {
				ttAd.setFullScreenVideoAdInteractionListener(null);
			}

			this.ad = null;
			this.callback = null;
			this.holder = null;
		}

		@Override
		public boolean isReady() {
			TTFullScreenVideoAd ttAd = ad;
			if(ttAd == null) return false;

			// Ready only while the ad has not yet expired.
			Calendar now = Calendar.getInstance();
			Calendar expirationTime = Calendar.getInstance();

			// setTimeInMillis reads the timestamp as epoch milliseconds. A timestamp one minute
			// ahead gives true, and one already passed gives false.
			expirationTime.setTimeInMillis(ttAd.getExpirationTimestamp());

			return now.before(expirationTime) && getState() == AdState.NONE;
		}
	}
	
}
