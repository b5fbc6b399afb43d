/*
 * Binds a ServiceFactory into the current component context. The constructor registers a lazy
 * provider for the factory's type, and register passes that same provider to the factory's own
 * register hook.
 */
package story.presenter;

public class ServiceBinding<T> {

    private final ServiceFactory<T> factory;

    private final Provider<T> provider;

    public ServiceBinding(ServiceFactory<T> factory) {
        this.factory = factory;
        final ComponentContext context = Components.getContext();
        provider = new LazyProvider<T>(factory.getType()) {
            @Override
            protected T create() {
                return factory.create(context);
            }
        };
        // With a HashProviderRegistry behind it, this throws after the first lookup or when the
        // type is already bound.
        context.getModuleRegistry().register(factory.getType(), this.provider);
    }

    public static <F> ServiceBinding<F> of(ServiceFactory<F> factory) {
        return new ServiceBinding<>(factory);
    }

    public void register() {
        factory.register(Components.getContext().getComponentRegistry(), provider);
    }

}
