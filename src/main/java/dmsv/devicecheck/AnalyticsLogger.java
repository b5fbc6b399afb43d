package dmsv.devicecheck;

import android.os.Bundle;

import org.alex.analytics.a;

/**
 * Sends every bundle as event 67247477 through the analytics SDK's default logger.
 */
public final class AnalyticsLogger implements BundleLogger {
    @Override // dmsv.devicecheck.BundleLogger
    public final void log(Bundle bundle) {
        a.a().a(67247477, bundle);
    }
}
