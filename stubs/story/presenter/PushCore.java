/*
 * Stand-in for the push SDK's core (not served), repackaged into story.presenter: there is no push
 * server here, so there is no connection to set up.
 */
package story.presenter;

public final class PushCore {
    private static final PushCore INSTANCE = new PushCore();

    public static PushCore getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
