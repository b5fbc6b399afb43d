/*
 * Stand-in for the push SDK's connection service (not served): with no push server there is no
 * connection to open, so starting it starts the core only.
 */
package story.presenter;

public final class PushService {
    private PushService() {
    }

    public static void start() {
        PushCore.getInstance().init();
    }
}
