/*
 * Contract for an ad loader bound to one position, plus a base class that keeps the loader's
 * listeners and its cache. Subclasses implement load and copy. They register listeners through
 * addListener, send results out with forEachListener and then call clearListeners. Access to the
 * listener list is synchronized on the list itself.
 */
package org.brilaria.hulkx.ads;

import androidx.core.util.Consumer;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.brilaria.hulkx.ads.internal.CacheImpl;

public interface AdLoader<T extends org.lorvaria.mediation.core.base.e> {
    String getPosition();

    /**
     * Get unique ID of this ad position.
     *
     * @return ad position id
     */
    String getAdId();

    AdType getAdType();

    void addListener(AdLoadListener<T> listener);

    void load(AdLoadListener<T> listener);

    /**
     * Get a fresh copy of this loader.
     *
     * @return ad loader
     */
    AdLoader<T> copy();

    abstract class AdLoaderBase<T extends org.lorvaria.mediation.core.base.e> implements AdLoader<T> {
        public final List<AdLoadListener<T>> listeners;
        public final AdCache<T> cache;

        public AdLoaderBase() {
            cache = new CacheImpl<>(this);
            listeners = new ArrayList<>();
        }

        /**
         * Copies the list under the lock and runs the action outside it, so callbacks may add or
         * clear listeners without a ConcurrentModificationException. Listeners added during the
         * loop wait for the next call, and an empty list produces no calls.
         */
        public final void forEachListener(Consumer<AdLoadListener<T>> action) {
            Object[] ls = null;
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    ls = listeners.toArray();
                }
            }
            if (ls != null) {
                for (Object l : ls) {
                    action.accept((AdLoadListener<T>) l);
                }
            }
        }

        @Override
        public final void addListener(AdLoadListener<T> listener) {
            Preconditions.checkNotNull(listener);
            synchronized (listeners) {
                // A listener already present by equals is ignored, so it is notified once per
                // result.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        @Override
        public abstract AdLoader<T> copy();

        @Override
        public Object clone() {
            return this.copy();
        }

        public final void clearListeners() {
            synchronized (listeners) {
                listeners.clear();
            }
        }

        public final AdCache<T> getCache() {
            return cache;
        }
    }
}
