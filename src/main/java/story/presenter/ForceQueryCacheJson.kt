/*
 * Reads the cached text stored under key from NetCache, returning null when NetCache returns none.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache

internal fun forceQueryCacheJson(key: String): String? {
    return NetCache.readCache(
        AppContextProvider.getContext(),
        key
    )
}
