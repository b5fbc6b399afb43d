package story.presenter;

import android.os.Bundle;

/** Where the mediation's statistics events go: the listener the app registers at start-up. */
public final class EventBridge {
    public interface Listener {
        void onEvent(int eventId, Bundle bundle);
    }

    private static volatile Listener listener;

    private EventBridge() {
    }

    public static void register(Listener eventListener) {
        listener = eventListener;
    }

    /** drops the event while no listener is registered */
    public static void post(int eventId, Bundle bundle) {
        Listener current = listener;
        if (current != null) {
            current.onEvent(eventId, bundle);
        }
    }
}
