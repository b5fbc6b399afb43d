/*
 * Stand-in for the push SDK's notification component (not served): it needs the core, started here.
 */
package story.presenter;

public final class PushComponent {
    private static final PushComponent INSTANCE = new PushComponent();

    public static PushComponent getInstance() {
        return INSTANCE;
    }

    public void init() {
        PushCore.getInstance().init();
    }
}
