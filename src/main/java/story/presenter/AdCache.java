/*
 * Process-wide static map of ad holders keyed by string, where takeAd removes the entry it
 * returns.
 */
package story.presenter;

import java.util.HashMap;

public class AdCache {
    private static HashMap<String, AdHolder> adCache = new HashMap<>();

    public static void putAd(String key, AdHolder value) {
        adCache.put(key, value);
    }

    public static AdHolder takeAd(String key) {
        return adCache.remove(key);
    }

    public static void removeAd(String key) {
        adCache.remove(key);
    }

    /**
     * Passing null releases the holder's native handler, and absent keys are ignored.
     */
    public static void resetListener(String key) {
        AdHolder holder = adCache.get(key);
        if (adCache.containsKey(key)) {
            holder.setNativeListener(null);
        }
    }
}
