/*
 * Runs when the manager's main load finishes while a show call is still waiting. In a resumed
 * activity it tries to take an ad. If it gets one, it removes the signal's observers, notifies the
 * ready listener, shows the ad in the splash container and clears the splash holder. If it gets
 * none, it reports that no ad is available, but only when the manager says loading is done;
 * otherwise it leaves the request to the other callbacks.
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
 * Set as the main load listener. It acts only while the activity is RESUMED; otherwise it does
 * nothing.
 */
final class OnResumeCallback extends Lambda implements Function0 {
    private final ComponentActivity activity;
    private final AdManager manager;
    private final ObservableSignal signal;
    private final AdEventListener listener;
    private final AdReadyListener readyListener;
    private final SplashCacheableAd splash;
    private final ViewGroup container;

    public Object invoke() {
        this.onResume();
        return Unit.INSTANCE;
    }

    public final void onResume() {
        Lifecycle.State currentState = this.activity.getLifecycle().getCurrentState();
        Intrinsics.checkNotNullExpressionValue(currentState, "activity.lifecycle.currentState");
        if (currentState == Lifecycle.State.RESUMED) {
            // The ad is taken only after the RESUMED check, so a paused activity leaves the ad in
            // the manager for a later path.
            MediationAd ad = manager.consumeAd();
            if (ad == null) {
                // A missing ad before loading has finished is not treated as a failure: the
                // observers stay attached and nothing is reported.
                if (manager.isLoaded()) {
                    // Observers are removed before reporting, so onWaterfallUpdated cannot report
                    // a second failure for the same show call.
                    signal.deleteObservers();
                    AdEventListener eventListener = listener;
                    if (eventListener != null) {
                        eventListener.onAdFailed(Reason.Companion.getNoAdAvailable());
                    }
                }

            } else {
                this.signal.deleteObservers();
                AdReadyListener u1 = readyListener;
                if (u1 != null) {
                    u1.onAdReady(ad);
                }

                SplashCacheableAd.showAd(this.splash, ad, this.manager, this.activity, this.container, this.listener);
                this.splash.showCurrent();
                // reset after showCurrent leaves the holder without a manager, so show fails fast
                // until preload runs again.
                this.splash.reset();
            }
        }

    }

    OnResumeCallback(ComponentActivity activity, AdManager manager, ObservableSignal signal, AdEventListener listener, AdReadyListener readyListener, SplashCacheableAd splash, ViewGroup container) {
        super(0);
        this.activity = activity;
        this.manager = manager;
        this.signal = signal;
        this.listener = listener;
        this.readyListener = readyListener;
        this.splash = splash;
        this.container = container;
    }

}
