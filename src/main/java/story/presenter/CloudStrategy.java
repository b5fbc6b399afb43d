package story.presenter;

/**
 * Whether the cloud-config statistics are reported.
 */
public final class CloudStrategy {

    private final boolean enabled;

    public CloudStrategy(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
