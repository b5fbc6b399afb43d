package dmsv.devicecheck;

import android.os.Bundle;

import org.alex.analytics.Analytics;

/**
 * Sends every bundle as event 67247477 through the shared Analytics instance.
 */
public final class AnalyticsLogger implements BundleLogger {
    @Override // dmsv.devicecheck.BundleLogger
    public final void log(Bundle bundle) {
        Analytics.getInstance().logEvent(67247477, bundle);
    }
}
