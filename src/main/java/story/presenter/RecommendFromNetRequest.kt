/*
 * Stores the reply text json in NetCache under cache_recommend_data, where recommendCacheJson
 * later reads it back.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache

internal fun recommendFromNetRequest(json: String) {
    NetCache.writeCache(
        AppContextProvider.getContext(),
        json, "cache_recommend_data"
    )
}
