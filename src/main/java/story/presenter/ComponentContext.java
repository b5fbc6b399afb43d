/*
 * Gives factories their module registry, component registry, service locator and component slot.
 */
package story.presenter;

public interface ComponentContext {

    ModuleRegistrar getModuleRegistry();

    void setComponent(Component component);

    ComponentRegistrar getComponentRegistry();

    ServiceLocator getLocator();

}
