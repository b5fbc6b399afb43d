/*
 * Wires one HashProviderRegistry into both the module registrar and the service locator, so types
 * registered through getModuleRegistry are what getLocator finds. The component registrar is kept
 * separate.
 */
package story.presenter;

public class DefaultComponentContext implements ComponentContext {

    private Component component;

    private final ComponentRegistrar componentRegistry = new DefaultComponentRegistrar();

    private final ProviderRegistry registry = new HashProviderRegistry();

    /**
     * Field order matters: registry must be initialized before the locator and the module
     * registrar that capture it.
     */
    private final ServiceLocator locator = new ServiceLocatorImpl(registry);

    private final ModuleRegistrar moduleRegistry = new DefaultModuleRegistrar(registry);

    @Override
    public ModuleRegistrar getModuleRegistry() {
        return moduleRegistry;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public ComponentRegistrar getComponentRegistry() {
        return componentRegistry;
    }

    @Override
    public ServiceLocator getLocator() {
        return locator;
    }

}
