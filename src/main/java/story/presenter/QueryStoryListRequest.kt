/*
 * Hands json and data to NetCache.writeCache in that order, using the application context from
 * AppContextProvider.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache

internal fun queryStoryListRequest(json: String, data: String) {
    NetCache.writeCache(
        AppContextProvider.getContext(), json, data
    )
}
