/*
 * Stand-in for the push SDK's message module (not served): it needs the core, started here.
 */
package story.presenter;

public final class PushModule {
    private static final PushModule INSTANCE = new PushModule();

    public static PushModule getInstance() {
        return INSTANCE;
    }

    public void init() {
        PushCore.getInstance().init();
    }
}
