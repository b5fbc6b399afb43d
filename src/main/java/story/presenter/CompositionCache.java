/*
 * Shares one LRU cache of Lottie compositions keyed by string. Null keys are ignored on put and
 * read as a miss.
 */
package story.presenter;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

public class CompositionCache {
  private static final CompositionCache instance = new CompositionCache();

  public static CompositionCache getInstance() {
    return instance;
  }

  /**
   * LruCache counts entries here, so at most 20 compositions are kept before the least recently
   * used one is evicted.
   */
  private final LruCache<String, LottieComposition> cache = new LruCache<>(20);

  CompositionCache() {
  }

  public LottieComposition get(String cacheKey) {
    if (cacheKey == null) {
      return null;
    }
    return cache.get(cacheKey);
  }

  public void put(String cacheKey, LottieComposition composition) {
    if (cacheKey == null) {
      return;
    }
    cache.put(cacheKey, composition);
  }
}
