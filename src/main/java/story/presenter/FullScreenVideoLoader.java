/*
 * Loads a full-screen video through KsAdSDK and hands the first non-null result to the callback as
 * a RewardVideoAdData. loadAd parses the third-party position id to a long and gets the load
 * manager. A failure at either step is delivered with its own error code before any request is
 * made. The listener then delivers one of three things: a load error, NO_AD_AVAILABLE for a null
 * or all-null list, or a LoadedFullScreenVideo. Callbacks that arrive after the loader is closed
 * deliver nothing.
 */
package story.presenter;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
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

public final class FullScreenVideoLoader extends RewardVideoAdFactory {
	
	@Override
	public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super RewardVideoAdData> callback) {
		if(isClosed()) return;

		String thirdPartyAdPosId = parameter.getThirdPartyAdPosId();
		// toLongOrNull returns null for text that is not a valid long, including out-of-range
		// values. For example, "12ab" and "9223372036854775808" both give null.
		Long adPosId = StringsKt.toLongOrNull(thirdPartyAdPosId);
		// A null from StringsKt.c ends the load with the parse error, and the raw id string is kept in
		// the error message.
		if(adPosId == null) {
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_PARSE_THIRD_PARTY_AD_POS_ID_TO_LONG, new ThirdPartyError(null, "thirdPartyAdPosId:" + thirdPartyAdPosId)));
			return;
		}

		KsLoadManager loadManager = KsAdSDK.getLoadManager();
		// A missing load manager is reported with no ThirdPartyError attached.
		if(loadManager == null) {
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_GET_KWAD_LOAD_MANAGER, null));
			return;
		}

		KsScene.Builder builder = new KsScene.Builder(adPosId);
		KsScene scene = builder.build();
		
		loadManager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener(){
			@Override
			public void onError(int code, String msg) {
				if(FullScreenVideoLoader.this.isClosed()) return;
				AdError2 ksError = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(code), msg));
				deliverError(callback, ksError);
			}

			@Override
			public void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads) {
				// Only closure is checked here; the ad is delivered from onFullScreenVideoAdLoad
				// instead.
				if(FullScreenVideoLoader.this.isClosed()) return;
			}

			@Override
			public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
				boolean closed = FullScreenVideoLoader.this.isClosed();
				// Null entries are dropped before the first is taken, so [null, adA, adB] yields
				// adA and the remaining ads are discarded.
				KsFullScreenVideoAd ad = ads != null ? (KsFullScreenVideoAd)CollectionsKt.firstOrNull(CollectionsKt.filterNotNull(ads)) : null;
				if(ad == null) {
					// Closure is checked in both branches, so neither an error nor an ad reaches
					// the callback after close.
					if(closed) return;
					AdError2 ksError = new AdError2(AdErrorCode.NO_AD_AVAILABLE, null);
					deliverError(callback, ksError);
					return;
				}

				if(closed) return;

				LoadedFullScreenVideo loaded = new LoadedFullScreenVideo(ad, parameter);
				deliverAd(callback, loaded);
			}
		});
	}

	@Override
	public Source getSource() {
		return Source.KWAD;
	}
	
	private static final class LoadedFullScreenVideo extends RewardVideoAdData {
		
		private KsFullScreenVideoAd ad;
		
		private IndexListener holder;
		
		private AdEventListener callback;

		public LoadedFullScreenVideo(KsFullScreenVideoAd ad, AdParameter parameter) {
			super(parameter);
			this.ad = ad;
		}
		
		@Override
		public void bindListener(AdEventListener callback) {
			this.callback = callback;
		}
		
		@Override
		public void destroy() {
			setState(AdState.DESTROYED);
			
			KsFullScreenVideoAd ksAd = ad;
			if(ksAd != null) {
				ksAd.setFullScreenVideoAdInteractionListener(null);
			}
			
			this.ad = null;
			this.callback = null;
			this.holder = null;
		}

		@Override
		public boolean isReady() {
			KsFullScreenVideoAd ksAd = ad;
			if(ksAd == null) return false;

			// The ad stays ready only while the SDK's isAdEnable holds and no state other than
			// NONE has been set, for example after destroy.
			return ksAd.isAdEnable() && getState() == AdState.NONE;
		}
	}
	
}
