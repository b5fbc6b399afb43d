package story.presenter;

/**
 * Loads a cloud-delivered config and tells a listener what it did.
 */
public final class ConfigLoader {

    private ConfigLoader() {
    }

    public interface Listener {
        void onMessage(String msg);
    }
}
