package story.presenter;

/**
 * getProvider returns null for an unregistered type.
 */
public interface ProviderRegistry {

    /**
     * Get the provider for the given interface type.
     */
    <T> Provider<T> getProvider(Class<T> type);

    /**
     * Register a given provider.
     */
    <T> void register(Class<T> serviceType, Provider<? extends T> provider);

}
