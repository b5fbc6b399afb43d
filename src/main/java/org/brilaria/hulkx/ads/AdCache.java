package org.brilaria.hulkx.ads;

/**
 * Built per loader in AdLoaderBase through CacheImpl.
 */
public interface AdCache<T extends org.lorvaria.mediation.core.base.e> {
    void register(AdLoadListener<T> listener);

    void refresh();

    /** the same as register */
    default void addListener(AdLoadListener<T> listener) {
        register(listener);
    }

    /** the same as refresh: loads into the cache without a listener */
    default void preload() {
        refresh();
    }
}
