/*
 * Module registrar that forwards each registration to the provider registry passed in, so that
 * registry's lookup-freeze and duplicate rules apply.
 */
package story.presenter;

public class DefaultModuleRegistrar implements ModuleRegistrar {

    private final ProviderRegistry registry;

    public DefaultModuleRegistrar(ProviderRegistry registry) {
        this.registry = registry;
    }

    @Override
    public <T> void register(Class<T> type, Provider<? extends T> factory) {
        registry.register(type, factory);
    }

}
