/*
 * Service locator over a ProviderRegistry. It falls back to a default when a type has no provider
 * or its provider yields null.
 */
package story.presenter;

public class ServiceLocatorImpl implements ServiceLocator {

    private final ProviderRegistry registry;

    public ServiceLocatorImpl(ProviderRegistry registry) {
        this.registry = registry;
    }

    @Override
    public <T extends Typed> T get(Class<T> type) {
        // A missing service therefore comes back as null.
        return getOrDefault(type, null);
    }

    public <T extends Typed> T getOrDefault(Class<T> type, T defaultValue) {
        // With HashProviderRegistry, this lookup also freezes further registration.
        final Provider<T> provider = registry.getProvider(type);
        if (provider == null) {
            return defaultValue;
        }
        final T service = provider.get();
        if (service == null) {
            return defaultValue;
        }
        return service;
    }

}
