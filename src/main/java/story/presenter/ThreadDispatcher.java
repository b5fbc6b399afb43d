package story.presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main thread and the one worker thread that the ad code runs its work on.
 */
public final class ThreadDispatcher {
    private static final ThreadDispatcher INSTANCE = new ThreadDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private ThreadDispatcher() {
    }

    public static ThreadDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once when already on the main thread, else posts. */
    public void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public void runOnWorkThread(Runnable r) {
        worker.execute(r);
    }
}
