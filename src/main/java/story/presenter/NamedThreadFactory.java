package story.presenter;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * Delegates to the default factory, so daemon status follows its defaults. The name is
     * changed, and the priority too when one is given.
     */
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;
    private final int priority;

    public NamedThreadFactory(String threadName) {
        this(threadName, 0);
    }

    public NamedThreadFactory(String threadName, int priority) {
        this.threadName = threadName;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(r);
        // Every thread gets the same name, with no counter to tell them apart.
        thread.setName(threadName);
        if (priority != 0) {
            thread.setPriority(priority);
        }
        return thread;
    }

}
