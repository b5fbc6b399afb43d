/*
 * Stand-in for the maker's strategy statistics (not served): one XALEX_OPERATION event per step
 * of a strategy request, through the mediation's event bridge.
 */
package shared;

import android.os.Bundle;
import android.os.SystemClock;

import story.presenter.EventBridge;

public final class StatsLogger {
    private static final int OPERATION_EVENT_ID = 67244405;

    private StatsLogger() {
    }

    /** step name and result, with the time since startTime (elapsedRealtime) */
    public static void log(String packageName, String gaid, long startTime, String name, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("result_code_s", result);
        bundle.putString("package_s", packageName);
        bundle.putLong("take_l", SystemClock.elapsedRealtime() - startTime);
        EventBridge.post(OPERATION_EVENT_ID, bundle);
    }
}
