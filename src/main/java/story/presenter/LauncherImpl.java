/*
 * Launcher implementation that only keeps the context it was built with.
 */
package story.presenter;

public class LauncherImpl implements Launcher {

    ComponentContext component;

    public LauncherImpl(ComponentContext component) {
        this.component = component;
    }

}
