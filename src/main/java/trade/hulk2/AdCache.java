/*
 * Holds a process-wide map from WrappedValue keys to cached ad holders, together with one
 * ReentrantLock. The map is created lazily on first use. getOrCreate hands out one
 * SplashCacheableAd per key, creating and storing it on the first request. It insists that the
 * stored holder is exactly that class. clear empties the map, for example when a new process
 * starts with no ads.
 */
package trade.hulk2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public interface AdCache {

    /**
     * Shared singleton, reachable as AdCache.instance from any implementing class.
     */
    CacheCompanion instance = CacheCompanion.instance;

    final class CacheCompanion {

        static final CacheCompanion instance = new CacheCompanion();

        private CacheCompanion() {
        }

        /**
         * Built by NewCacheMapFactory on the first getValue. Keys compare by WrappedValue
         * equality, so AnyKey entries match on their wrapped value.
         */
        private static final Lazy<HashMap<WrappedValue, AbstractCacheableAd>> cacheMap = LazyKt.lazy((Function0) (NewCacheMapFactory.INSTANCE));

        private static final ReentrantLock cacheLock = new ReentrantLock();

        private final HashMap<WrappedValue, AbstractCacheableAd> readCacheMap() {
            return (HashMap) cacheMap.getValue();
        }

        /** a new process holds no ads */
        public final void clear() {
            readCacheMap().clear();
        }

        /**
         * The first lookup holds the lock only briefly. On a miss the lock is taken and the map is checked
         * again, so two callers asking for one key get one instance. Only SplashCacheableAd is
         * returned; any other class stored under the key raises IllegalArgumentException.
         */
        public final SplashCacheableAd getOrCreate(WrappedValue key) {
            Intrinsics.checkNotNullParameter(key, "key");
            Object cached;
            cacheLock.lock();
            try {
                cached = CacheCompanion.getCacheMap(this).get(key);
            } finally {
                cacheLock.unlock();
            }
            if (cached == null) {
                cacheLock.lock();
                try {
                    cached = CacheCompanion.getCacheMap(instance).get(key);
                    if (cached == null) {
                        // Both tests compare fixed class literals, so the outcome never varies:
                        // the first test is false, the second passes, and a SplashCacheableAd is
                        // created.
                        if (Intrinsics.areEqual(SplashCacheableAd.class, StandardCacheableAd.class)) {
                            cached = new StandardCacheableAd();
                        } else {
                            if (!Intrinsics.areEqual(SplashCacheableAd.class, SplashCacheableAd.class)) {
                                throw new IllegalArgumentException("This subclass of AbstractCacheableAdvertisement was required.");
                            }
                            cached = new SplashCacheableAd();
                        }
                        ((Map) CacheCompanion.getCacheMap(instance)).put(key, cached);
                    }

                    Unit unit = Unit.INSTANCE;
                } finally {
                    cacheLock.unlock();
                }
            }

            AbstractCacheableAd ad = (AbstractCacheableAd) cached;
            Class<?> currentClass = ad.getClass();
            // The comparison is by exact class, not instanceof, so only a holder whose runtime
            // class is SplashCacheableAd passes.
            if (!Intrinsics.areEqual(currentClass, SplashCacheableAd.class)) {
                throw new IllegalArgumentException("Cache is NOT match with " + SplashCacheableAd.class + ", expect is " + SplashCacheableAd.class + ", but was " + currentClass);
            } else {
                return (SplashCacheableAd) ad;
            }
        }

        /**
         * Static accessors that give code outside the companion access to its private map and its
         * lock.
         */
        public static final HashMap getCacheMap(CacheCompanion companion) {
            return companion.readCacheMap();
        }

        public static final ReentrantLock getCacheLock() {
            return cacheLock;
        }

    }
}
