/*
 * Reads the recommend list from NetCache under the fixed key cache_recommend_data, the same key
 * that recommendFromNetRequest writes.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache

internal fun recommendCacheJson(): String? {
    return NetCache.readCache(
        AppContextProvider.getContext(),
        "cache_recommend_data"
    )
}
