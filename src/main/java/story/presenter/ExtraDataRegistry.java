package story.presenter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data that goes along with the cloud requests, e.g. the experiments that are running.
 */
public final class ExtraDataRegistry {

    public interface Provider {
        /** The data to send, or null for none now. */
        String provide();
    }

    private static final CopyOnWriteArrayList<Provider> providers = new CopyOnWriteArrayList<>();

    private ExtraDataRegistry() {
    }

    public static void register(Provider provider) {
        providers.addIfAbsent(provider);
    }

    /**
     * What the providers give now, in the order they registered; null pieces are left out.
     */
    public static java.util.List<String> collect() {
        java.util.List<String> data = new java.util.ArrayList<>();
        for (Provider provider : providers) {
            String piece = provider.provide();
            if (piece != null) {
                data.add(piece);
            }
        }
        return data;
    }
}
