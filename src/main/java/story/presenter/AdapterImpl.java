package story.presenter;

/** The update service's adapter: it works with the service config registered for it (or none). */
public class AdapterImpl implements Adapter {
    private final ServiceConfig config;

    public AdapterImpl(ServiceConfig config) {
        this.config = config;
    }
}
