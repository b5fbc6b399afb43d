/*
 * Writes json through NetCache, with data as the second argument, the slot where
 * recommendFromNetRequest passes its cache key.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache

internal fun forceQueryRequest(json: String, data: String) {
    NetCache.writeCache(AppContextProvider.getContext(), json, data)
}
