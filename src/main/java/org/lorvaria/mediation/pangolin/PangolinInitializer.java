/*
 * Starts the Pangolin SDK with the configured app key and reports through the caller's callback. A
 * null or empty key ends in onFailure without touching the SDK. Otherwise the "pl" flag picks
 * between two SDK configurations. The SDK's own success or failure is only sent to EventTracker,
 * while the caller's callback gets onSuccess as soon as TTAdSdk.init returns.
 */
package org.lorvaria.mediation.pangolin;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.common.base.Strings;

import story.presenter.AdConfigChecker;
import story.presenter.AppContext;
import core.EventTracker;
import story.presenter.SdkInitializer;

import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;

public class PangolinInitializer implements SdkInitializer {
    private static final String TAG = "HulkInitializer.Pangolin";

    @Override
    public void initialize(final Context context, final InitCallback initCallback) {
        final String appKey = PangolinConfiguration.getInstance().getAppKey();
        if (Strings.isNullOrEmpty(appKey)) {
            if (null != initCallback) {
                initCallback.onFailure();
            }
            return;
        }

        // When "pl" is enabled, the configuration leaves out directDownloadNetworkType; the two
        // builders are otherwise identical, so a change to shared settings must be made in both
        // branches.
        final boolean isExpressEnabled = AdConfigChecker.of(context).isEnabled("pl");

        // Taken before init, using the monotonic elapsedRealtime clock, so the tracked event
        // measures from here until the SDK callback fires.
        final long startMillis = SystemClock.elapsedRealtime();

        if (isExpressEnabled) {
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appKey)
                            .useTextureView(true)
                            .appName(TTAdManagerHolder.getAppName(AppContext.getContext()))
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .supportMultiProcess(false)
                            .build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            EventTracker.track("", "", startMillis, "PangolinInitializer", Boolean.toString(true));
                        }

                        @Override
                        public void fail(int code, String msg) {
                            // A failure records the code and message joined by a colon, e.g. code
                            // 2 with message "timeout" gives "2:timeout".
                            EventTracker.track("", "", startMillis, "PangolinInitializer", Boolean.toString(false), code + ":" + msg);
                        }
                    });
        } else {
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appKey)
                            .useTextureView(true)
                            .appName(TTAdManagerHolder.getAppName(AppContext.getContext()))
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 3, 5, 1, 2, 6)
                            .supportMultiProcess(false)
                            .build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            EventTracker.track("", "", startMillis, "PangolinInitializer", Boolean.toString(true));
                        }

                        @Override
                        public void fail(int code, String msg) {
                            EventTracker.track("", "", startMillis, "PangolinInitializer", Boolean.toString(false), code + ":" + msg);
                        }
                    });
        }

        // Called right after init returns, without waiting for the SDK's success or fail callback,
        // so the caller sees success even when SDK initialization later fails.
        if (null != initCallback) {
            initCallback.onSuccess();
        }
    }
}
