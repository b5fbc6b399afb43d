package org.brilaria.hulkx.ads;

/**
 * Built per loader in AdLoaderBase through CacheImpl.
 */
public interface AdCache<T extends org.lorvaria.mediation.core.base.e> {
    void register(AdLoadListener<T> listener);

    void refresh();
}
