/*
 * Demo screen that loads a splash ad through AdUtil and shows it in ad_container. The load
 * callback attaches an AdReporterListener so the ad's close reaches the reporter, then shows the
 * ad 200 ms later on the main thread. Load errors go to IgnoreStringCallback and are dropped.
 */
package com.garrilia.story.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.garrilia.story.base.activity.BaseActivity;

import org.lorvaria.mediation.openapi.AdObject;
import org.brilaria.hulkx.ads.AdEventListener;
import org.brilaria.module.utils.AdUtil;

import story.presenter.AdDetailCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class AdDemoSplashActivity extends BaseActivity {
    private ViewGroup container;

    public final ViewGroup getContainer() {
        return container;
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.activity_ad_demo_splash;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up before the load starts, so getContainer has a value when the delayed show
        // runs.
        container = (ViewGroup) findViewById(cn.prime.story.android.R.id.ad_container);
        AdUtil.INSTANCE.loadSplashAd("", "301", (Function2) (new Function2() {
            public Object invoke(Object ad, Object reporter) {
                this.onAdLoaded((AdObject) ad, (AdEventListener) reporter);
                return Unit.INSTANCE;
            }

            private final void onAdLoaded(AdObject ad, AdEventListener reporter) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(reporter, "reporter");
                // This adapter forwards only onClosed; the delayed block below sends the shown
                // report itself.
                ad.setAdListener((AdDetailCallback) (new AdReporterListener(reporter)));
                // A new main-looper handler is made for each load, and its pending show is not
                // removed when the activity ends, hence the state check inside.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    // The activity may have closed during the 200 ms delay. In that case both the
                    // show and the shown report are skipped.
                    if (AdDemoSplashActivity.this.isFinishing() || AdDemoSplashActivity.this.isDestroyed()) {
                        return;
                    }
                    showAdInView(ad, AdDemoSplashActivity.this);
                    // Reported as shown only after the delayed show has run.
                    reporter.onAdShown();
                }, 200L);
            }

            private static final void showAdInView(AdObject ad, AdDemoSplashActivity activity) {
                Intrinsics.checkNotNullParameter(ad, "$ad");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ad.show(activity.getContainer());
            }
        }), (Function1) IgnoreStringCallback.INSTANCE);

    }
}
