package cloud;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the preload downloads, two at a time; jobs holds the running one of each file, guarded by
 * LOCK.
 */
public final class TaskExecutor {

    public static final Object LOCK = new Object();
    public static final Holder INSTANCE = new Holder();

    public final HashMap<String, DownloadJob> jobs = new HashMap<>();
    public final Executor executor = Executors.newFixedThreadPool(2);

    private TaskExecutor() {
    }

    public static final class Holder {
        private TaskExecutor instance;

        private Holder() {
        }

        public synchronized TaskExecutor getInstance() {
            if (instance == null) {
                instance = new TaskExecutor();
            }
            return instance;
        }
    }
}
