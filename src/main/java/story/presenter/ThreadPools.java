/*
 * Builds executors whose threads all share one name; backgroundExecutor runs 2 core threads and
 * grows to 20.
 */
package story.presenter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    public static final ThreadPoolExecutor backgroundExecutor = newExecutor("hulk-strategy-background", 2, 20);


    public static ThreadPoolExecutor newExecutor(String threadName, int corePoolSize, int maximumPoolSize) {
        // Extra threads start only after the 10-slot queue is full. With 2 threads busy and 10
        // tasks queued, a 13th task starts a third thread.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10), new NamedThreadFactory(threadName), new RejectedTaskHandler());
    }

}
