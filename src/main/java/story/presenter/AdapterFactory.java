/*
 * Builds the Adapter service by looking up ServiceConfig in the context's locator and wrapping it
 * in an AdapterImpl; its registration hook adds nothing.
 */
package story.presenter;

public class AdapterFactory implements ServiceFactory<Adapter> {

    @Override
    public Adapter create(ComponentContext context) {
        return createAdapter(context);
    }

    @Override
    public void register(ComponentRegistrar registrar, Provider<Adapter> factoryProvider) {

    }

    @Override
    public Class<Adapter> getType() {
        return Adapter.class;
    }

    public Adapter createAdapter(ComponentContext context) {
        // This is null when no ServiceConfig provider is registered or the provider supplies null.
        final ServiceConfig adapterConfig = context.getLocator().get(ServiceConfig.class);
        return new AdapterImpl(adapterConfig);
    }

}
