// Stand-in for the maker's cloud-config library (org.cloud.library, not served): one kind of
// cloud sync. start runs it on a thread of its own; it is due again once its interval has passed
// since the last successful run.
package org.cloud.library.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.cloud.library.core.model.CloudRequest;

public abstract class CloudTask {

    public static class SyncRequest extends CloudRequest {

        public final Object trigger;

        public SyncRequest(Object trigger) {
            this.trigger = trigger;
        }
    }

    protected final Context context;
    private final String name;
    private final long intervalMs;
    private volatile boolean running;

    protected CloudTask(Context context, String name, long intervalMs) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.intervalMs = intervalMs;
    }

    public String getName() {
        return name;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("cloud_tasks", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        CloudConfig config = CloudCore.getConfig();
        return config != null && config.getServerHost() != null;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDue() {
        long last = prefs().getLong(name, 0L);
        long now = System.currentTimeMillis();
        return now < last || now - last >= intervalMs;
    }

    public void reset() {
        prefs().edit().remove(name).apply();
    }

    public synchronized void start(final SyncRequest request) {
        if (running) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sync(request)) {
                        prefs().edit().putLong(name, System.currentTimeMillis()).apply();
                    }
                } catch (Exception ignored) {
                } finally {
                    running = false;
                }
            }
        }, "cloud-" + name).start();
    }

    /**
     * Runs the sync; true when it went through.
     */
    protected abstract boolean sync(SyncRequest request) throws Exception;
}
