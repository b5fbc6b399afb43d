/*
 * Map-backed provider registry that freezes on its first lookup. After getProvider has run once,
 * any register call throws IllegalStateException. Registering a type that is already present
 * throws UnsupportedOperationException, naming the existing provider.
 */
package story.presenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provider registry keyed by type; registration is only allowed until the first lookup.
 */
class HashProviderRegistry implements ProviderRegistry {

    private enum State {
        INIT, STARTED,
    }

    /**
     * Capacity 16 with load factor 0.5 means the map resizes once it holds more than 8 entries.
     */
    private final Map<Class<?>, Provider> providers = new HashMap<>(16, 0.5f);

    private AtomicReference<State> state = new AtomicReference<>(State.INIT);

    private void checkMutable() {
        if (state.get() != State.INIT) {
            throw new IllegalStateException(
                    "Cannot add provide to service registry as it is no longer mutable");
        }
    }

    private void markStarted() {
        // compareAndSet makes the switch one-way; later lookups leave the state STARTED.
        state.compareAndSet(State.INIT, State.STARTED);
    }

    // Cast is safe because of how entries are put in providers map in register().
    @SuppressWarnings("unchecked")
    @Override
    public <T> Provider<T> getProvider(Class<T> serviceType) {
        markStarted();
        // Returns null for a type that was never registered; ServiceLocatorImpl turns that into
        // its default.
        return providers.get(serviceType);
    }

    @Override
    public <T> void register(Class<T> serviceType, Provider<? extends T> provider) {
        checkMutable();

        Provider existing = providers.get(serviceType);
        if (existing != null) {
            throw new UnsupportedOperationException(
                    String.format("Object '%s' has been register by '%s'.", serviceType, existing));
        }

        providers.put(serviceType, provider);
    }

}
