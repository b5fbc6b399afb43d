/*
 * Receives the SDK's splash callbacks for one loadAd call and maps them onto the mediation layer.
 * onADLoaded wraps the adapter's current SplashAd in a CachedSplashAd and delivers it, while
 * onAdFailed delivers a load error. Present, click and dismiss events then update that wrapper's
 * state and notify its bound listener, and onAdDismissed drops the wrapper. Landing-page close and
 * cache results are ignored.
 */
package story.presenter;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import kotlin.Unit;

import story.presenter.BaiduSplashAdapter.CachedSplashAd;
import trade.hulk2.AdErrorCode;
import trade.hulk2.ThirdPartyError;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdError2;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;

public final class SplashAdListener2 implements SplashInteractionListener {

    final AdParameter adParameter;

    final BaiduSplashAdapter adapter;

    final AdLoadCallback<? super SplashAdBase> callback;

    /**
     * Null before onADLoaded and after onAdDismissed, so events in those windows are dropped.
     */
    private CachedSplashAd cachedAd;

    SplashAdListener2(
            AdParameter adParameter,
            BaiduSplashAdapter adapter,
            AdLoadCallback<? super SplashAdBase> callback) {

        this.adParameter = adParameter;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onAdPresent() {
        // The state moves from START_SHOW to DISPLAYED first, then this single present event
        // raises both onAdShowed and onAdImpression.
        if (this.cachedAd != null) {
            this.cachedAd.setState(AdState.DISPLAYED);
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdShowed();
                return Unit.INSTANCE;
            });
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdImpression();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onAdClick() {
        // CLICKED is set before the listener hears of the click.
        if (this.cachedAd != null) {
            this.cachedAd.setState(AdState.CLICKED);
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdClicked();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onAdDismissed() {
        // The wrapper is marked CLOSED and its listener notified, then it is forgotten but not
        // destroyed here.
        if (this.cachedAd != null) {
            this.cachedAd.setState(AdState.CLOSED);
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdDismissed();
                return Unit.INSTANCE;
            });
        }
        this.cachedAd = null;
    }

    @Override
    public void onADLoaded() {
        // A closed adapter neither creates a wrapper nor hears of success.
        if (this.adapter.isClosed()) {
            return;
        }

        // Reads the adapter's field at callback time rather than a reference kept by this
        // listener.
        SplashAd splashAd = BaiduSplashAdapter.getSplashAd(this.adapter);
        if (splashAd == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        CachedSplashAd cachedAd = new CachedSplashAd(
                splashAd, adParameter
        );
        this.cachedAd = cachedAd;

        BaiduSplashAdapter.deliverSuccess(this.adapter, this.callback, cachedAd);
    }

    @Override
    public void onAdFailed(String reason) {
        // Once the adapter is closed, failures are dropped.
        if (this.adapter.isClosed()) {
            return;
        }
        // Here the reason is passed as the second ThirdPartyError argument.
        AdError2 error = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(null, reason));
        BaiduSplashAdapter.deliverFailure(this.adapter, this.callback, error);
    }

    @Override
    public void onAdCacheFailed() {

    }

    @Override
    public void onAdCacheSuccess() {

    }

}
