/*
 * Abstract provider that caches what its create method returns and remembers the type it provides.
 */
package story.presenter;

/**
 * Provider that creates its value once, on first request, with double-checked locking.
 */
public abstract class LazyProvider<T> implements Provider<T> {

    private final Class<T> type;

    private volatile T value;

    protected LazyProvider(Class<T> type) {
        this.type = type;
    }

    protected abstract T create();

    @Override
    public T get() {
        return getOrCreate();
    }

    public final T getOrCreate() {
        // Copying the volatile field into a local keeps the fast path to one volatile read.
        T local = value;

        if (local == null) {
            synchronized (this) {
                local = value;
                if (local == null) {
                    // If create returns null, nothing usable is cached and the next call runs
                    // create again. The assert reports this only when assertions are enabled.
                    local = create();
                    value = local;
                    assert value != null
                            : String.format("create() of %s returned null", toString());
                }
            }
        }

        return local;
    }

    public Class<T> getType() {
        return type;
    }

}
