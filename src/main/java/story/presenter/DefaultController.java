/*
 * Controller implementation that only keeps the context it was built with.
 */
package story.presenter;

public class DefaultController implements Controller {

    private ComponentContext component;

    public DefaultController(ComponentContext component) {
        this.component = component;
    }

}
