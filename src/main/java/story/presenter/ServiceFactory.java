package story.presenter;

/**
 * @param <T> the type of the Service.
 */
public interface ServiceFactory<T> {

    /** Create the service, wired up with the provided context. */
    T create(ComponentContext context);

    /**
     * Called from ServiceBinding.register with this factory's own lazy provider, so extra
     * registrations can share its instance.
     */
    void register(ComponentRegistrar registrar, Provider<T> launcherProvider);

    /** The service type. */
    Class<T> getType();
}
