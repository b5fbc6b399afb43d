/*
 * Builds the LauncherImpl service and, when registered, adds an Event provider to the component
 * registrar.
 */
package story.presenter;

public class LauncherFactory implements ServiceFactory<Launcher> {

    @Override
    public Launcher create(ComponentContext context) {
        return createLauncher(context);
    }

    @Override
    public void register(ComponentRegistrar registrar, Provider<Launcher> launcherProvider) {
        // Calling get here forces the lazily provided launcher to be created during registration,
        // before any other lookup.
        final Launcher launcher = launcherProvider.get();

        registrar.register(Event.class, new Provider<Event>() {

            @Override
            public Event get() {
                // No caching: each get returns a new anonymous Event.
                return create();
            }

            public Event create() {
                return new Event() {

                };
            }
        });
    }

    @Override
    public Class<Launcher> getType() {
        return Launcher.class;
    }

    public Launcher createLauncher(ComponentContext context) {
        return new LauncherImpl(context);
    }

}
