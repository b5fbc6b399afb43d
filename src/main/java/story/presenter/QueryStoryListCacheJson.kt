/*
 * Looks up cached story-list text for key in NetCache; null means nothing was returned.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache

internal fun queryStoryListCacheJson(key: String): String? {
    return NetCache.readCache(AppContextProvider.getContext(), key)
}
