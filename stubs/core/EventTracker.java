/*
 * Stand-in for the maker's SDK event tracker (not served), under the name the code calls it by.
 */
package core;

import android.os.Bundle;
import android.os.SystemClock;

import story.presenter.EventBridge;

/** Reports how an ad SDK's start went: its name, the outcome and the time it took. */
public final class EventTracker {
    private static final int OPERATION_EVENT_ID = 67244405;

    private EventTracker() {
    }

    /** values: the outcome, then any detail */
    public static void track(String category, String action, long startMillis, String name, String... values) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("category_s", category);
        bundle.putString("action_s", action);
        bundle.putLong("take_l", SystemClock.elapsedRealtime() - startMillis);
        if (values.length > 0) {
            bundle.putString("result_code_s", values[0]);
        }
        if (values.length > 1) {
            bundle.putString("text_s", values[1]);
        }
        EventBridge.post(OPERATION_EVENT_ID, bundle);
    }
}
