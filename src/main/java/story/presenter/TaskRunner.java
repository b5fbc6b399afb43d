/*
 * Static shortcuts that hand a Runnable to the shared ThreadDispatcher's main thread or work
 * thread.
 */
package story.presenter;

public class TaskRunner {

    public static void runOnMainThread(Runnable r) {
        ThreadDispatcher.getInstance().runOnMainThread(r);
    }

    public static void runOnWorkThread(Runnable r) {
        ThreadDispatcher.getInstance().runOnWorkThread(r);
    }
}
