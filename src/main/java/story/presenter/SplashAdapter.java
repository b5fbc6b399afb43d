/*
 * Loads a full-screen Tencent splash ad and exposes it as a SplashAdBase. loadAd creates the SDK
 * SplashAD with a SplashListenerImpl and starts fetching. The listener builds a SplashAdHolder on
 * load and reports through the static notify helpers. The holder then checks state, activity and
 * expiry before showing, plays the ad once into the given container, and relays SDK events to the
 * bound listener.
 */
package story.presenter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.e.ads.splash.SplashAD;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import trade.hulk2.AdError2;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.Source;

public final class SplashAdapter extends SplashAdLoader {

    @NonNull
    @Override
    public Source getSource() {
        return Source.TENCENT;
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull final AdParameter parameter, @NonNull final AdLoadCallback<? super SplashAdBase> callback) {
        // A closed loader creates no SDK ad and reports nothing to the callback.
        if (isClosed()) return;
        final SplashListenerImpl listener = new SplashListenerImpl(parameter, this, callback);
        final SplashAD splash = new SplashAD(activity, parameter.getThirdPartyAdPosId(), listener);
        // Handed to the listener before fetching, because onADLoaded reads the ad of its own load
        // and throws if it is null.
        listener.splashAD = splash;
        splashAD = splash;
        splash.fetchFullScreenAdOnly();
    }

    /**
     * Owns the loaded SplashAD until the ad is shown or destroyed; after either, splashAD is null.
     */
    static final class SplashAdHolder extends SplashAdBase {

        private SplashAD splashAD;
        /**
         * isReady treats this as a SystemClock.elapsedRealtime() value.
         */
        private long expireTime;
        private AdEventListener listener;

        public SplashAdHolder(SplashAD ad, AdParameter parameter, long expireTime) {
            super(parameter);
            splashAD = ad;
            this.expireTime = expireTime;
        }

        @Override
        public void bindListener(@NonNull AdEventListener callback) {
            listener = callback;
        }

        public final AdEventListener withListener(Function1<? super AdEventListener, Unit> callback) {
            AdEventListener listener = this.listener;
            if (listener != null) {
                callback.invoke(listener);
            }
            return listener;
        }

        @Override
        public void show(@NonNull Activity activity, @NonNull ViewGroup container) {
            final SplashAD splashAd = splashAD;
            // The checks run in this order, so a destroyed or already-shown holder reports
            // destroyed even when the activity is finishing. Each failure goes to the bound
            // listener, and nothing is shown.
            if (getState() == AdState.DESTROYED || splashAd == null) {
                withListener(ShowDestroyedError.INSTANCE);
            } else if (activity.isFinishing()) {
                withListener(ShowActivityFinishingError.INSTANCE);
            } else if (!isReady()) {
                withListener(ShowNotReadyError.INSTANCE);
            } else {
                // The state leaves NONE before showing, so isReady is false from here on.
                setState(AdState.START_SHOW);
                container.setVisibility(View.VISIBLE);
                // The container is emptied before the SDK draws the ad into it.
                container.removeAllViews();
                splashAd.showFullScreenAd(container);
                // Dropping the ad makes any second show report the destroyed error.
                splashAD = null;
            }
        }

        @Override
        public void destroy() {
            setState(AdState.DESTROYED);
            SplashAD ad = splashAD;
            if (ad != null) {
                // The SDK's download confirm listener is cleared before the reference is dropped.
                ad.setDownloadConfirmListener(null);
            }
            splashAD = null;
            listener = null;
        }

        @Override
        public boolean isReady() {
            final SplashAD splashAD = this.splashAD;
            if (splashAD == null) return false;
            // Expiry is strict: with expireTime 10000, a call at 9999 ms can pass but one at 10000
            // cannot.
            return SystemClock.elapsedRealtime() < expireTime && splashAD.isValid() && getState() == AdState.NONE;
        }
    }

    /**
     * The ad from the latest loadAd; each load overwrites it, while each listener keeps its own
     * ad.
     */
    private SplashAD splashAD;

    public static final SplashAD getSplashAD(SplashAdapter adapter) {
        return adapter.splashAD;
    }

    public static final void notifyLoaded(SplashAdapter adapter, AdLoadCallback<? super SplashAdBase> callback, SplashAdBase ad) {
        adapter.deliverSuccess(callback, ad);
    }

    public static final void notifyFailed(SplashAdapter adapter, AdLoadCallback<? super SplashAdBase> callback, AdError2 adError) {
        adapter.deliverError(callback, adError);
    }
}
