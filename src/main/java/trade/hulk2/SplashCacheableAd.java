/*
 * Shows a cached splash ad, either at once or when loading completes, depending on the state of
 * the manager held by the cache entry. With no manager, show reports a call-order error. With a
 * loaded manager, it shows whatever ad is there. While loading is still under way, it registers
 * three waterfall callbacks, a pending action that reports no ad when loading ends, and an
 * observer on the returned signal. Every path that shows an ad removes the signal's observers and
 * ends with showCurrent and reset.
 */
package trade.hulk2;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import java.util.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.SplashAdBase;

public final class SplashCacheableAd extends AbstractCacheableAd {

    public SplashCacheableAd() {
    }

    /**
     * Static entry that lets the waterfall callback classes reach the private showInSplash.
     */
    public static final void showAd(SplashCacheableAd splash,
                                    MediationAd ad,
                                    AdManager manager,
                                    Activity activity,
                                    ViewGroup container,
                                    AdEventListener listener) {
        splash.showInSplash(ad, manager, activity, container, listener);
    }

    /**
     * 请在`onResume`生命周期中执行该方法, 如果广告尚未加载完成，则会在加载完成且Activity处于RESUMED状态时展示广告.
     */
    public ObservableSignal show(ComponentActivity activity, ViewGroup container, AdReadyListener readyListener, AdEventListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(container, "container");
        // Returned to the caller; calling notifyChanged on it runs onWaterfallUpdated while the
        // observer is still attached.
        ObservableSignal signal = new ObservableSignal();
        AdManager manager = this.getCurrentAd();
        // No manager means preload never ran or an earlier show has already reset the holder.
        if (manager == null) {
            Reason error = Reason.Companion.createThirdPartyFailure("API逻辑调用错误=> case-1: 没有调用 `preload`; case-2: `show` 完之后没有调用 `preload`");
            if (listener != null) {
                listener.onAdFailed(error);
            }
        } else if (manager.isLoaded()) {
            MediationAd n = manager.consumeAd();
            // A finished load with no ad reports the shared no-ad reason.
            if (n == null) {
                if (listener != null) {
                    listener.onAdFailed(Reason.Companion.getNoAdAvailable());
                }

            } else {
                if (readyListener != null) {
                    readyListener.onAdReady(n);
                }

                showInSplash(n, manager, activity, container, listener);
                showCurrent();
                reset();
            }
        } else {
            // The three listeners cover the main load finishing, the low-eCPM path failing and the
            // low-eCPM path loading. Each checks the lifecycle itself, so an ad that arrives while
            // the activity is paused is not shown by that path.
            manager.setMainLoadListener((Function0) (new OnResumeCallback(activity,
                    manager,
                    signal,
                    listener,
                    readyListener,
                    this,
                    container)));
            manager.setLowEcpmFailureListener((Function0) (new MainWaterfallCallback(manager,
                    activity,
                    signal,
                    readyListener,
                    this,
                    container,
                    listener)));
            manager.setLowEcpmLoadListener((Function0) (new LowEcpmWaterfallCallback(manager,
                    activity,
                    signal,
                    readyListener,
                    this,
                    container,
                    listener)));
            // Used as the pending action, which AbstractCacheableAd runs when its manager finishes
            // loading. It clears itself, removes the signal's observers and reports that no ad is
            // available.
            final class ResetCallback extends Lambda implements Function0 {
                public Object invoke() {
                    this.onDone();
                    return Unit.INSTANCE;
                }

                public final void onDone() {
                    // Cleared first, so later loads of this holder do not report a failure for a
                    // show call that has already ended.
                    SplashCacheableAd.this.setPendingAction(null);
                    signal.deleteObservers();
                    AdEventListener eventListener = listener;
                    if (eventListener != null) {
                        eventListener.onAdFailed(Reason.Companion.getNoAdAvailable());
                    }

                }

                ResetCallback() {
                    super(0);
                }
            }
            final ResetCallback onDone = new ResetCallback();
            this.setPendingAction((Function0) onDone);
            // The observer holds the same manager and listeners. It is removed by any path that
            // shows an ad or reports a failure.
            signal.addObserver((observable, arg) ->
                    onWaterfallUpdated(manager, this, listener, readyListener, activity, container, observable, arg));
        }

        return signal;
    }

    private static final void onWaterfallUpdated(AdManager manager,
                                                 SplashCacheableAd this$0,
                                                 AdEventListener listener,
                                                 AdReadyListener readyListener,
                                                 ComponentActivity activity,
                                                 ViewGroup container,
                                                 Observable $noName_0,
                                                 Object $noName_1) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(container, "$container");

        // 1. 清除所有的Callback，从头至尾的Callback
        manager.setLowEcpmLoadListener(null);
        this$0.setPendingAction(null);
        manager.setMainLoadListener(null);
        manager.setLowEcpmFailureListener(null);
        if ($noName_0 != null) {
            // Removing the observers makes any further notifyChanged on this signal do nothing.
            $noName_0.deleteObservers();
        }

        // 检查有无可用的广告
        MediationAd n = manager.consumeAd();
        // Unlike OnResumeCallback, this path reports a missing ad even when loading has not
        // finished.
        if (n == null) {
            if (listener != null) {
                listener.onAdFailed(Reason.Companion.getNoAdAvailable());
            }

        } else {
            if (readyListener != null) {
                readyListener.onAdReady(n);
            }

            // 有可用广告, 展示广告
            this$0.showInSplash(n, manager, activity, container, listener);

            // 2. 清除current的AdManager
            this$0.showCurrent();
            this$0.reset();
        }
    }


    /**
     * The reporter is bound before display so that events during rendering are reported. Ads that
     * are not SplashAdBase cannot be shown in a splash and are reported as a display failure.
     */
    private final void showInSplash(MediationAd ad, AdManager manager, Activity activity,
                                    ViewGroup container, AdEventListener listener) {
        // The same listener receives the reporter's events and any display failure reported below.
        ad.bindListener(new AdEventReporter(manager, ad, listener));
        if (ad instanceof SplashAdBase) {
            ((SplashAdBase) ad).show(activity, container);
        } else if (listener != null) {
            // Callers still run showCurrent and reset after this returns, whether or not the ad
            // was shown.
            listener.onAdFailed(Reason.Companion.createDisplayFailure(ad + " is NOT support mix in Splash"));
        }

    }

}
