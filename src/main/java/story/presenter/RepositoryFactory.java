/*
 * Builds a DefaultRepository for the context. At registration it binds Tracker in the component
 * registrar to a provider of DefaultTracker instances.
 */
package story.presenter;

public class RepositoryFactory implements ServiceFactory<Repository> {

    @Override
    public Repository create(ComponentContext context) {
        return createRepository(context);
    }

    @Override
    public void register(ComponentRegistrar registrar, Provider<Repository> factoryProvider) {
        // When the registrar is a DefaultComponentRegistrar, registering this factory twice throws
        // because Tracker is already bound.
        registrar.register(Tracker.class, new Provider<Tracker>() {
            @Override
            public Tracker get() {
                // Not cached: every get builds a new DefaultTracker.
                return create();
            }

            public Tracker create() {
                return new DefaultTracker();
            }

        });
    }

    @Override
    public Class<Repository> getType() {
        return Repository.class;
    }

    public Repository createRepository(ComponentContext context) {
        return new DefaultRepository(context);
    }

}
