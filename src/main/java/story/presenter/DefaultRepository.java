/*
 * Repository implementation that only keeps the context it was built with.
 */
package story.presenter;

public class DefaultRepository implements Repository {

    private ComponentContext component;

    public DefaultRepository(ComponentContext component) {
        this.component = component;
    }

}
