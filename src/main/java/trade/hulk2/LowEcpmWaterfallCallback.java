/*
 * Handles the low-eCPM waterfall reporting a loaded ad while a show call is still waiting. It
 * first detaches itself. If the manager says the low-eCPM ad should be used and the activity is
 * resumed, it removes the signal's observers and takes the ad. It then tells the ready listener,
 * shows the ad in the splash container and clears the splash holder.
 */
package trade.hulk2;

import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Set as the manager's low-eCPM load listener by SplashCacheableAd.show. It shows an ad only if
 * shouldLoadLowEcpm holds and the activity is RESUMED.
 */
final class LowEcpmWaterfallCallback extends Lambda implements Function0 {
    private final AdManager manager;
    private final ComponentActivity activity;
    private final ObservableSignal signal;
    private final AdReadyListener readyListener;
    private final SplashCacheableAd splash;
    private final ViewGroup container;
    private final AdEventListener listener;

    public Object invoke() {
        this.tryLowEcpmWaterfall();
        return Unit.INSTANCE;
    }

    public final void tryLowEcpmWaterfall() {
        // Cleared before any check so the manager does not call this again, even when nothing is
        // shown below.
        this.manager.setLowEcpmLoadListener(null);
        if (this.manager.shouldLoadLowEcpm()) {
            Lifecycle.State currentState = this.activity.getLifecycle().getCurrentState();
            Intrinsics.checkNotNullExpressionValue(currentState, "activity.lifecycle.currentState");
            // If the activity is not resumed nothing is shown, and since the listener is already
            // cleared this path will not try again.
            if (currentState == Lifecycle.State.RESUMED) {
                // Removing the observers stops onWaterfallUpdated from also taking and showing an
                // ad for this show call.
                this.signal.deleteObservers();
                MediationAd n = this.manager.consumeAd();
                // A null from consumeAd at this point is not turned into a failure callback; it
                // ends in an IllegalStateException.
                if (n == null) {
                    throw new IllegalStateException("Low eCPM Waterfall加载成功".toString());
                }

                AdReadyListener u1 = readyListener;
                if (u1 != null) {
                    u1.onAdReady(n);
                }

                SplashCacheableAd.showAd(this.splash, n, this.manager, this.activity, this.container, this.listener);
                // showCurrent and then reset drop the manager, so the next preload starts a new
                // request.
                this.splash.showCurrent();
                this.splash.reset();
            }
        }

    }

    LowEcpmWaterfallCallback(AdManager manager, ComponentActivity activity, ObservableSignal signal, AdReadyListener readyListener, SplashCacheableAd splash, ViewGroup container, AdEventListener listener) {
        super(0);
        this.manager = manager;
        this.activity = activity;
        this.signal = signal;
        this.readyListener = readyListener;
        this.splash = splash;
        this.container = container;
        this.listener = listener;
    }

}
