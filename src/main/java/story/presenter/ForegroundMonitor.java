/*
 * Holds the foreground listeners and calls each one in turn when AppManager reports a change.
 */
package story.presenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of AppManager's foreground and background changes, told in the order they were
 * added.
 */
public class ForegroundMonitor {
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified, because each
     * loop walks a snapshot.
     */
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ForegroundListener listener) {
        // Null and duplicates are skipped, so each listener is called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public void notifyForeground() {
        for (ForegroundListener listener : listeners) {
            listener.onForeground();
        }
    }

    public void notifyBackground() {
        for (ForegroundListener listener : listeners) {
            listener.onBackground();
        }
    }
}
