/*
 * Registered by SplashCacheableAd.show as the low-eCPM failure listener; it checks whether the
 * main waterfall can still supply an ad. It unregisters itself first. Only when the manager is
 * ready, holds an ad and the activity is resumed does it act: it removes the signal's observers,
 * takes the ad, notifies the ready listener, shows the ad and clears the splash holder. In every
 * other case it does nothing.
 */
package trade.hulk2;

import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MainWaterfallCallback extends Lambda implements Function0 {
    private final AdManager manager;
    private final ComponentActivity activity;
    private final ObservableSignal signal;
    private final AdReadyListener readyListener;
    private final SplashCacheableAd splash;
    private final ViewGroup container;
    private final AdEventListener listener;

    MainWaterfallCallback(AdManager manager,
                          ComponentActivity activity,
                          ObservableSignal signal,
                          AdReadyListener readyListener,
                          SplashCacheableAd splash,
                          ViewGroup container,
                          AdEventListener listener) {
        super(0);
        this.manager = manager;
        this.activity = activity;
        this.signal = signal;
        this.readyListener = readyListener;
        this.splash = splash;
        this.container = container;
        this.listener = listener;
    }

    public Object invoke() {
        this.tryMainWaterfall();
        return Unit.INSTANCE;
    }

    public final void tryMainWaterfall() {
        // Detached before checking, so a later failure report does not run this a second time.
        manager.setLowEcpmFailureListener(null);
        // Both checks must hold. Example: with isReady true but hasAd false, nothing happens here
        // and the ad is left to the other callbacks or to the signal.
        if (manager.isReady() && manager.hasAd()) {
            Lifecycle.State currentState = activity.getLifecycle().getCurrentState();
            Intrinsics.checkNotNullExpressionValue(currentState, "activity.lifecycle.currentState");
            if (currentState == Lifecycle.State.RESUMED) {
                signal.deleteObservers();
                MediationAd n = manager.consumeAd();
                // After hasAd has reported an ad, a null here is raised as an
                // IllegalStateException instead of being sent as a failure callback.
                if (n == null) {
                    throw new IllegalStateException("Main Waterfall失败了，如果回调这里，说明Low eCPM Waterfall有可用广告.".toString());
                }

                AdReadyListener u1 = readyListener;
                if (u1 != null) {
                    u1.onAdReady(n);
                }

                SplashCacheableAd.showAd(splash, n, manager, activity, container, listener);
                // The same close-out as the other show paths: showCurrent and then reset, which
                // leaves the holder empty for the next preload.
                splash.showCurrent();
                splash.reset();
            }


        }

    }
}
