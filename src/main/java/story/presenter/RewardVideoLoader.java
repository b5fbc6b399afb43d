/*
 * Loads a reward video through KsAdSDK and delivers the first non-null ad as a RewardAd. loadAd
 * parses the position id to a long and builds a KsScene whose screen orientation follows the
 * activity. Only after that does it get the load manager. Errors at each step go to the callback
 * with their own code. The listener reports load failures, an empty result as NO_AD_AVAILABLE, or
 * a LoadedRewardVideo, and stays silent once the loader is closed.
 */
package story.presenter;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.IndexListener;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class RewardVideoLoader extends RewardAdLoader {
	
	@Override
	public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super RewardAd> callback) {
		if(isClosed()) return;

		String thirdPartyAdPosId = parameter.getThirdPartyAdPosId();
		Long adPosId = StringsKt.toLongOrNull(thirdPartyAdPosId);
		if(adPosId == null) {
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_PARSE_THIRD_PARTY_AD_POS_ID_TO_LONG, new ThirdPartyError(null, "thirdPartyAdPosId:" + thirdPartyAdPosId)));
			return;
		}
		
		// The scene uses orientation 1 only when the activity requests portrait, otherwise 2.
		int orientation = activity.getRequestedOrientation();
		// Only an exact 1 matches. Landscape 0, unspecified -1 and sensor-portrait 7 all map to 2.
		KsScene.Builder builder = new KsScene.Builder(adPosId).screenOrientation(orientation == 1 ? 1 : 2);
		KsScene scene = builder.build();
		
		KsLoadManager loadManager = KsAdSDK.getLoadManager();
		// The missing-manager error uses its own code, separate from the parse failure above.
		if(loadManager == null) {
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_GET_KWAD_LOAD_MANAGER, null));
			return;
		}

		loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener(){
			@Override
			public void onError(int code, String msg) {
				if(isClosed()) return;
				AdError2 ksError = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(code), msg));
				deliverError(callback, ksError);
			}

			@Override
			public void onRewardVideoResult(List<? extends KsRewardVideoAd> ads) {
				// Nothing is delivered here; the ad arrives through onRewardVideoAdLoad.
				if(isClosed()) return;
			}

			@Override
			public void onRewardVideoAdLoad(List<? extends KsRewardVideoAd> ads) {
				boolean closed = isClosed();
				// A null list and a list of only nulls both leave ad null, so [null] ends in
				// NO_AD_AVAILABLE.
				KsRewardVideoAd ad = ads != null ? (KsRewardVideoAd)CollectionsKt.firstOrNull(CollectionsKt.filterNotNull(ads)): null;
				if(ad == null) {
					if(closed) return;
					AdError2 ksError = new AdError2(AdErrorCode.NO_AD_AVAILABLE, null);
					deliverError(callback, ksError);
					return;
				}

				if(closed) return;

				LoadedRewardVideo loaded = new LoadedRewardVideo(ad, parameter);
				deliverAd(callback, loaded);
			}
		});
	}

	@Override
	public Source getSource() {
		return Source.KWAD;
	}
	
	private static final class LoadedRewardVideo extends RewardAd {
		
		private KsRewardVideoAd ad;
		
		private IndexListener holder;
		
		private AdEventListener callback;

		public LoadedRewardVideo(KsRewardVideoAd ad, AdParameter parameter) {
			super(parameter);
			this.ad = ad;
		}
		
		@Override
		public void bindListener(AdEventListener listener) {
			this.callback = listener;
		}
		
		@Override
		public void destroy() {
			setState(AdState.DESTROYED);
			
			KsRewardVideoAd ksAd = ad;
			if(ksAd != null) {
				// All three interaction listener slots on the SDK ad are reset to null before the
				// reference is dropped.
				ksAd.setRewardAdInteractionListener(null);
				ksAd.setInnerAdInteractionListener(null);
				ksAd.setRewardPlayAgainInteractionListener(null);
			}
			
			this.ad = null;
			this.callback = null;
			this.holder = null;
		}

		@Override
		public boolean isReady() {
			KsRewardVideoAd ksAd = ad;
			if(ksAd == null) return false;

			// A destroyed, shown or otherwise changed wrapper is not ready even if the SDK still
			// reports the ad as enabled.
			return ksAd.isAdEnable() && getState() == AdState.NONE;
		}
	}
	
}
