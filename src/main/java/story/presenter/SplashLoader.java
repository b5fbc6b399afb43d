/*
 * Loads a splash screen ad through KsAdSDK and shows it inside a caller's container. loadAd parses
 * the position id, gets the load manager and requests with the mini window off and shake disabled.
 * It then delivers an error, NO_AD_AVAILABLE for a null result, or a LoadedSplash; nothing is
 * delivered once the loader is closed. show reports failures through the bound listener when the
 * ad is destroyed, the activity is finishing or the ad is not ready. Otherwise it places the SDK
 * view in the container. SlotClicklistener turns SDK display events into state changes on the
 * wrapper and into calls on the bound listener.
 */
package story.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.SplashAdExtraData;

import kotlin.text.StringsKt;
import trade.hulk2.AdError2;
import trade.hulk2.Reason;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class SplashLoader extends SplashAdLoader {
	
	@Override
	public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super SplashAdBase> callback) {
		if(isClosed()) return;

		String thirdPartyAdPosId = parameter.getThirdPartyAdPosId();
		Long adPosId = StringsKt.toLongOrNull(thirdPartyAdPosId);
		if(adPosId == null) {
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_PARSE_THIRD_PARTY_AD_POS_ID_TO_LONG, new ThirdPartyError(null, "thirdPartyAdPosId:" + thirdPartyAdPosId)));
			return;
		}

		KsLoadManager loadManager = KsAdSDK.getLoadManager();
		if(loadManager == null) {
			deliverError(callback, new AdError2(AdErrorCode.FAILED_TO_GET_KWAD_LOAD_MANAGER, null));
			return;
		}

		// Both the mini-window setting and the extra data with shake disabled are attached before
		// build, so the request carries both.
		KsScene.Builder builder = new KsScene.Builder(adPosId).needShowMiniWindow(false);
		SplashAdExtraData extraData = new SplashAdExtraData();
		extraData.setDisableShakeStatus(true);
		KsScene scene = builder.setSplashExtraData(extraData).build();

		loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener(){
				@Override
				public void onRequestResult(int i) {
					if(isClosed()) return;
				}

				@Override
				public void onSplashScreenAdLoad(KsSplashScreenAd loadedAd) {
					boolean closed = isClosed();
					KsSplashScreenAd ad = loadedAd;
					// A null ad is reported as NO_AD_AVAILABLE rather than as a load error.
					if(loadedAd == null) {
						if(closed) return;
						AdError2 ksError = new AdError2(AdErrorCode.NO_AD_AVAILABLE, null);
						deliverError(callback, ksError);
						return;
					}

					if(closed) return;

					LoadedSplash loaded = new LoadedSplash(ad, parameter);
					deliverAd(callback, loaded);
				}

				@Override
				public void onError(int i, String s) {
					if(isClosed()) return;
					AdError2 ksError = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(i), s));
					deliverError(callback, ksError);
				}
			});
	}

	@Override
	public Source getSource() {
		return Source.KWAD;
	}

	private static final class LoadedSplash extends SplashAdBase {

		private KsSplashScreenAd splashAd;

		private AdEventListener callback;

		public LoadedSplash(KsSplashScreenAd ad, AdParameter parameter) {
			super(parameter);
			splashAd = ad;
		}

		@Override
		public void bindListener(AdEventListener listener) {
			callback = listener;
		}

		@Override
		public void destroy() {
			// No SDK listener is cleared here, because the interaction listener is handed to
			// getView in show rather than stored on the ad.
			setState(AdState.DESTROYED);

			splashAd = null;
			callback = null;
		}

		@Override
		public boolean isReady() {
			KsSplashScreenAd ksAd = splashAd;
			if(ksAd == null) return false;

			// After SlotClicklistener sets DISPLAYED, CLICKED or CLOSED, this returns false, so a
			// splash cannot be shown twice.
			return ksAd.isAdEnable() && getState() == AdState.NONE;
		}

		@Override
		public void show(Activity activity, ViewGroup container) {
			KsSplashScreenAd ad = splashAd;
			// The checks run in order, so a destroyed ad reports getAdDestroyed even when the
			// activity is also finishing. Each failure is reported only if a listener is bound.
			if(getState() == AdState.DESTROYED || ad == null) {
				AdEventListener callback = this.callback;
				if(callback != null) {
					callback.onAdFailed(Reason.Companion.getAdDestroyed());
				}
				return;
			}

			if(activity.isFinishing()) {
				AdEventListener callback = this.callback;
				if(callback != null) {
					callback.onAdFailed(Reason.ACTIVITY_FINISHING);
				}
				return;
			}

			// isReady reads the field again, which covers an ad the SDK no longer enables and one
			// already shown.
			if(!isReady()) {
				AdEventListener callback = this.callback;
				if(callback != null) {
					callback.onAdFailed(Reason.Companion.getNoAdAvailable());
				}
				return;
			}

			KsSplashScreenAd ksAd = ad;
			// getView receives a new SlotClicklistener tied to this wrapper; that is how display
			// and click events update its state.
			View view = ksAd.getView((Context)activity, new SlotClicklistener(this));

			container.setVisibility(View.VISIBLE);
			// The container is made visible and emptied so it holds only the splash view.
			container.removeAllViews();

			// The splash fills the container.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(view);
		}

		/**
		 * The nested listener reads the callback at event time, so a listener bound after show, or
		 * cleared by destroy, takes effect.
		 */
		private static final AdEventListener getCallback(LoadedSplash splash) {
			return splash.callback;
		}

		private static final class SlotClicklistener implements KsSplashScreenAd.SplashScreenAdInteractionListener{

			private final LoadedSplash owner;

			public SlotClicklistener(LoadedSplash owner) {
				this.owner = owner;
			}

			@Override
			public void onAdClicked() {
				// The state changes even when no listener is bound.
				owner.setState(AdState.CLICKED);
				AdEventListener listener = getCallback(owner);
				if (listener != null) {
					listener.onAdClicked();
				}
			}

			@Override
			public void onAdShowStart() {
				owner.setState(AdState.DISPLAYED);
				AdEventListener listener = getCallback(owner);
				if (listener != null) {
					// Show start is reported to the listener as both a show and an impression.
					listener.onAdShowed();
					listener.onAdImpression();
				}
			}

			@Override
			public void onAdShowError(int error, String errorMsg) {
				owner.setState(AdState.DISPLAY_FAILED);
				AdEventListener listener = getCallback(owner);
				if (listener != null) {
					// The SDK's error code and message are wrapped into a Reason.
					listener.onAdFailed(new Reason(error, errorMsg));
				}
			}

			@Override
			public void onAdShowEnd() {
				// A normal end and a skip both set CLOSED and call onAdDismissed, so the listener
				// cannot tell them apart.
				owner.setState(AdState.CLOSED);
				AdEventListener listener = getCallback(owner);
				if (listener != null) {
					listener.onAdDismissed();
				}
			}

			@Override
			public void onSkippedAd() {
				owner.setState(AdState.CLOSED);
				AdEventListener listener = getCallback(owner);
				if (listener != null) {
					listener.onAdDismissed();
				}
			}

			@Override
			public void onDownloadTipsDialogShow() {}

			@Override
			public void onDownloadTipsDialogCancel() {}

			@Override
			public void onDownloadTipsDialogDismiss() {}

		}
	}

}
