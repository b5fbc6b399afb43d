/*
 * Service factory whose create returns a DefaultController bound to the given context; its
 * registration hook adds nothing.
 */
package story.presenter;

public class ControllerFactory implements ServiceFactory<Controller> {

    @Override
    public Controller create(ComponentContext context) {
        return createController(context);
    }

    @Override
    public void register(ComponentRegistrar registrar, Provider<Controller> factoryProvider) {
    }

    @Override
    public Class<Controller> getType() {
        return Controller.class;
    }

    /**
     * Each call builds a new DefaultController.
     */
    public Controller createController(ComponentContext context) {
        return new DefaultController(context);
    }

}
