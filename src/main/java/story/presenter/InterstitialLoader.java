/*
 * Loads an interstitial through KsAdSDK and delivers it to the callback typed as SplashAdData.
 * loadAd parses the position id to a long and gets the load manager, delivering a distinct error
 * for either failure. It then requests with a plain KsScene. The listener delivers a load error,
 * NO_AD_AVAILABLE when the list holds no non-null ad, or a LoadedInterstitial. Once the loader is
 * closed, nothing is delivered.
 */
package story.presenter;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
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
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class InterstitialLoader extends SplashAdFactory {
	
	@Override
	public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super SplashAdData> callback) {
		if(isClosed()) return;

		String thirdPartyAdPosId = parameter.getThirdPartyAdPosId();
		Long adPosId = StringsKt.toLongOrNull(thirdPartyAdPosId);
		if(adPosId == null) {
			// The raw id text goes into the error message, so a value like "abc" is reported as
			// "thirdPartyAdPosId:abc".
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_PARSE_THIRD_PARTY_AD_POS_ID_TO_LONG, new ThirdPartyError(null, "thirdPartyAdPosId:" + thirdPartyAdPosId)));
			return;
		}

		KsLoadManager loadManager = KsAdSDK.getLoadManager();
		if(loadManager == null) {
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_GET_KWAD_LOAD_MANAGER, null));
			return;
		}

		KsScene.Builder builder = new KsScene.Builder(adPosId);
		KsScene scene = builder.build();

		loadManager.loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener(){
				@Override
				public void onRequestResult(int count) {
					// onRequestResult carries only a count, and nothing is delivered from it.
					if(isClosed()) return;
				}

				@Override
				public void onInterstitialAdLoad(List<? extends KsInterstitialAd>  list) {
					boolean closed = isClosed();
					// Only the first non-null interstitial is kept; a list such as [null] counts
					// as no ad.
					KsInterstitialAd ad = list != null ? (KsInterstitialAd)CollectionsKt.firstOrNull(CollectionsKt.filterNotNull(list)): null;
					if(ad == null) {
						if(closed) return;
						AdError2 ksError = new AdError2(AdErrorCode.NO_AD_AVAILABLE, null);
						deliverError(callback, ksError);
						return;
					}

					if(closed) return;

					LoadedInterstitial loaded = new LoadedInterstitial(ad, parameter);
					deliverAd(callback, loaded);
				}

				@Override
				public void onError(int code, String message) {
					if(isClosed()) return;
					AdError2 ksError = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(code), message));
					deliverError(callback, ksError);
				}
			});
	}

	@Override
	public Source getSource() {
		return Source.KWAD;
	}

	private static final class LoadedInterstitial extends SplashAdData {

		private KsInterstitialAd ad;
		private AdEventListener callback;

		public LoadedInterstitial(KsInterstitialAd ad, AdParameter parameter) {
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

			KsInterstitialAd ksAd = ad;
			if(ksAd != null) {
				// The SDK ad's interaction listener is reset to null before the wrapper drops its
				// reference.
				ksAd.setAdInteractionListener(null);
			}

			this.ad = null;
		}

		@Override
		public boolean isReady() {
			KsInterstitialAd ksAd = ad;
			if(ksAd == null) return false;

			// isAdEnable is not consulted here, so any held ad is ready whenever the state is
			// still NONE.
			return getState() == AdState.NONE;
		}
	}

}
