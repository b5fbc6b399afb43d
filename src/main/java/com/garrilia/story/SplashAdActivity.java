/*
 * Shows a splash ad inside the splashContainer view and finishes itself once the ad ends, fails or
 * the preloader gives up. onCreate bumps a launch counter and moves on only when privacy consent
 * is done. requestSplashAd asks AdPreloader to preload; its second callback arms a 7-second
 * timeout and calls loadSplashAd, which shows the ad and keeps the returned signal. The ad
 * callbacks cancel the timeout and record adShown. The pause and destroy hooks then use adShown
 * and adActive to report, once, a started ad that never appeared.
 */
package com.garrilia.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.story.ad.AdPreloader;
import com.garrilia.story.ad.SplashAdUnitIds;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.ViekaUtil;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.MediationChannel;
import story.presenter.PrefsUtils;
import story.presenter.TradeAdReporter;
import kotlin.Unit;

import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;
import trade.hulk2.ObservableSignal;

public final class SplashAdActivity extends AppCompatActivity {

    /**
     * Gives static access to the debug flag, used by BeforeShowListener and the anonymous ad
     * callbacks.
     */
    public static final SplashAdCompanion Companion = new SplashAdCompanion(null);
    /**
     * The timeout runnable is posted to this main-looper handler and removed from it, so every
     * post and remove must use this same handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdPreloader adLoader = new AdPreloader();
    /**
     * Holds the signal returned by AdPreloader.show. It stays null until loadSplashAd runs, and
     * the timeout runnable skips it while it is null.
     */
    private ObservableSignal splashAd;
    /**
     * Set when an impression or a failure is reported, so that reportUnshownAd does not add a
     * second, unshown report.
     */
    private boolean adShown;
    /**
     * Set when loadSplashAd starts and cleared by reportUnshownAd. This keeps that report to one
     * per activity, even though both onPause and onDestroy call it.
     */
    private boolean adActive;
    // Runs when the splash ad has not been shown within the timeout.
    private final Runnable hideRunnable = () -> notifySplashAd(this);

    /**
     * This and the other static accessors let the anonymous callbacks reach the private handler,
     * runnable and flags.
     */
    public static final Handler getHandler(final SplashAdActivity activity) {
        return activity.handler;
    }

    public static final void setAdShown(final SplashAdActivity activity, final boolean shown) {
        activity.adShown = shown;
    }

    public static final boolean isDebug() {
        return debug;
    }

    public static final Runnable getHideRunnable(final SplashAdActivity activity) {
        return activity.hideRunnable;
    }

    public static final void loadSplashAd(final SplashAdActivity activity) {
        activity.loadSplashAd();
    }

    /**
     * Body of the timeout runnable: calls notifyChanged on the stored signal once the ad has been
     * requested, and does nothing before that.
     */
    private static final void notifySplashAd(final SplashAdActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ObservableSignal signal = activity.splashAd;
        if (signal != null) {
            signal.notifyChanged();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(cn.prime.story.android.R.layout.activity_splash_ad);
        // Launch counter, capped at 3; a value of 1 marks a new user.
        if (PrefsUtils.INSTANCE.getIntOrDefault("SplashLauncher", 0) < 3) {
            // Example: stored values 0, 1 and 2 become 1, 2 and 3; from 3 on, the stored value no
            // longer changes.
            PrefsUtils.INSTANCE.put("SplashLauncher", PrefsUtils.INSTANCE.getIntOrDefault("SplashLauncher", 0) + 1);
        }
        if (SplashAdActivity.debug) {
            Log.d("SplashAdActivity", "---SplashAdActivity----");
        }

        Intent packageIntent = this.getIntent();
        if (packageIntent != null) {
            // A true data extra, set by SplashAdLauncher, swaps the window background for the
            // splash drawable.
            boolean mb = packageIntent.getBooleanExtra("data", false);
            if (mb) {
                Window window = this.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(com.vieka.dialog.R.drawable.splash_background);
                }
            }
        }

        // Without completed privacy consent, no ad is requested and the activity closes at once.
        if (ViekaUtil.INSTANCE.isPrivacyDone()) {
            this.requestSplashAd();
        } else {
            this.finish();
        }

    }

    private final void requestSplashAd() {
        FrameLayout container = this.findViewById(com.garrilia.story.android.R.id.splashContainer);
        // With no container in the layout, nothing is requested and the activity stays open.
        if (container == null) {
            return;
        }

        // The first callback closes the activity; the second arms the timeout and shows the ad.
        // AdPreloader decides which of its events triggers each callback.
        this.adLoader.preload((Activity) this, (Function0) (new Function0() {
            public Object invoke() {
                this.finishActivity();
                return Unit.INSTANCE;
            }

            private final void finishActivity() {
                SplashAdActivity.this.finish();
            }
        }), (Function0) (new Function0() {
            public Object invoke() {
                this.delayAndLoad();
                return Unit.INSTANCE;
            }

            private final void delayAndLoad() {
                // The timeout is posted before the ad is requested, so a callback that arrives
                // quickly can already cancel it. The runnable fires 7 seconds after this point
                // unless it is removed first.
                SplashAdActivity.getHandler(SplashAdActivity.this).postDelayed(SplashAdActivity.getHideRunnable(SplashAdActivity.this), 7000L);
                loadSplashAd();
            }
        }));
    }

    private final void loadSplashAd() {
        // Set before the show call, so leaving the screen from here on counts as an unshown ad.
        this.adActive = true;
        AdPreloader loader = this.adLoader;
        ComponentActivity activity = (ComponentActivity) this;
        FrameLayout layout = this.findViewById(com.garrilia.story.android.R.id.splashContainer);
        Intrinsics.checkNotNullExpressionValue(layout, "splashContainer");
        // BeforeShowListener handles the pre-show logging and the anonymous listener handles the
        // ad's lifecycle events. The returned signal is kept for the timeout runnable.
        this.splashAd = loader.show(activity, (ViewGroup) layout, new BeforeShowListener(), (AdEventListener) (new AdEventListener() {
            public void onAdShowed() {
                if (SplashAdActivity.Companion.isDebug()) {
                    Log.d("SplashAdActivity", "onAdShowed");
                }

            }

            public void onAdImpression() {
                if (SplashAdActivity.Companion.isDebug()) {
                    Log.d("SplashAdActivity", "onAdImpressed");
                }

                // The counter equals 1 only during the first launch that reaches onCreate, so only
                // that launch logs the new-user event.
                if (PrefsUtils.INSTANCE.getIntOrDefault("SplashLauncher",0) == 1) {
                    EventLogKt.logShow$default("SplashNewUser", (String) null, "1", (String) null, (String) null, (String) null, (Long) null, (String) null, (String) null, 506, (Object) null);
                }

                // An impression ends the wait, so the timeout is cancelled before the flag is set
                // and the SOURCE_200 report is sent.
                SplashAdActivity.getHandler(SplashAdActivity.this).removeCallbacks(SplashAdActivity.getHideRunnable(SplashAdActivity.this));
                SplashAdActivity.setAdShown(SplashAdActivity.this, true);
                TradeAdReporter.reportTradeAd("id_splash_id", SplashAdUnitIds.Companion.getUnitId(), "S", MediationChannel.SOURCE_200);
            }

            public void onAdDismissed() {
                if (SplashAdActivity.Companion.isDebug()) {
                    Log.d("SplashAdActivity", "onAdDismissed");
                }

                SplashAdActivity.getHandler(SplashAdActivity.this).removeCallbacks(SplashAdActivity.getHideRunnable(SplashAdActivity.this));
                SplashAdActivity.this.finish();
            }

            public void onAdClicked() {
                if (SplashAdActivity.Companion.isDebug()) {
                    Log.d("SplashAdActivity", "onAdClicked");
                }

            }

            public void onAdFailed(Reason because) {
                Intrinsics.checkNotNullParameter(because, "because");
                if (SplashAdActivity.Companion.isDebug()) {
                    Log.d("SplashAdActivity", "onAdFailedToShow " + because);
                }

                SplashAdActivity.getHandler(SplashAdActivity.this).removeCallbacks(SplashAdActivity.getHideRunnable(SplashAdActivity.this));
                // A failure also sets adShown, so the later lifecycle hooks do not report this ad
                // again as unshown.
                SplashAdActivity.setAdShown(SplashAdActivity.this, true);
                TradeAdReporter.reportTradeAd("id_splash_id", SplashAdUnitIds.Companion.getUnitId(), "S", MediationChannel.SOURCE_402);
                SplashAdActivity.this.finish();
            }
        }));
    }

    // Reports a started splash ad that was never shown.
    private final void reportUnshownAd() {
        // Reports only an ad that was requested and then neither shown nor failed. Clearing
        // adActive first turns a repeat call into a no-op.
        if (!adShown && adActive) {
            adActive = false;
            TradeAdReporter.reportTradeAd("id_splash_id", SplashAdUnitIds.Companion.getUnitId(), "S", MediationChannel.SOURCE_401);
        }
    }

    protected void onResume() {
        super.onResume();
        if (debug) {
            Log.d("SplashAdActivity", "onResume");
        }
    }

    protected void onPause() {
        super.onPause();
        if (debug) {
            Log.d("SplashAdActivity", "onPause isFinishing:" + isFinishing());
        }
        // Only a pause caused by finishing cancels the timeout and reports; a pause for any other
        // reason leaves both in place.
        if (isFinishing()) {
            handler.removeCallbacks(hideRunnable);
            reportUnshownAd();
        }
    }

    protected void onStop() {
        super.onStop();
        if (debug) {
            Log.d("SplashAdActivity", "onStop");
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (debug) {
            Log.d("SplashAdActivity", "onDestroy");
        }

        // Covers destruction without a prior finishing pause. When onPause has already reported,
        // adActive is false and this does nothing.
        reportUnshownAd();
    }

    // Back is ignored while the splash is on screen.
    @Override
    public void onBackPressed() {
    }

    public static final class SplashAdCompanion {
        private SplashAdCompanion() {
        }

        public final boolean isDebug() {
            return SplashAdActivity.debug;
        }

        public SplashAdCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Copied once from BuildConfig.DEBUG in the static initializer below, and read by every debug
     * check in this class.
     */
    private static final boolean debug;

    public SplashAdActivity() {
    }

    static {
        debug = BuildConfig.DEBUG;
    }
}
