/*
 * Service factory whose create returns a SettingsServiceImpl given both the context and that
 * context's service locator; its registration hook adds nothing.
 */
package story.presenter;

public class SettingsFactory implements ServiceFactory<SettingsService> {

    @Override
    public SettingsService create(ComponentContext context) {
        return createSettings(context);
    }

    @Override
    public void register(ComponentRegistrar registrar, Provider<SettingsService> factoryProvider) {

    }

    @Override
    public Class<SettingsService> getType() {
        return SettingsService.class;
    }

    /**
     * Each call builds a new instance.
     */
    public SettingsService createSettings(ComponentContext context) {
        return new SettingsServiceImpl(context, context.getLocator());
    }

}
