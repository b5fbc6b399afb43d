package story.presenter;

import android.os.Bundle;

/** Sends the mediation's strategy reports as XALEX_OPERATION events. */
public final class EventReporter {
    private static final int OPERATION_EVENT_ID = 67244405;

    private EventReporter() {
    }

    public static void report(Bundle bundle) {
        EventBridge.post(OPERATION_EVENT_ID, bundle);
    }
}
