/*
 * A single-method sink for one Bundle per event. AnalyticsLogger implements it by sending each
 * Bundle to the analytics SDK.
 */
package dmsv.devicecheck;

import android.os.Bundle;

public interface BundleLogger {
    void log(Bundle bundle);
}
