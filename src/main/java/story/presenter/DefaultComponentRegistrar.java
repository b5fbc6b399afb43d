/*
 * Component registrar backed by a HashProviderRegistry, so a second registration for the same
 * class throws UnsupportedOperationException.
 */
package story.presenter;

public class DefaultComponentRegistrar implements ComponentRegistrar {

    private final ProviderRegistry lazyRegistry = new HashProviderRegistry();

    private final ProviderRegistry registry = new HashProviderRegistry();

    @Override
    public <T> void register(final Class<T> type, final Provider<? extends T> factory) {
        registry.register(type, factory);
    }

}
