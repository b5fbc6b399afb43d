/*
 * Turns cached story-list JSON into NetData<StoryData> with the presenter's gson and
 * storyListType, which differ from the storyGson and netDataType used for network replies.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StoryData

internal fun queryStoryListCacheData(json: String?, presenter: StoryListPresenter<*>): NetData<StoryData>? {
    // A null json skips parsing and yields null.
    return json?.let {
        NetCache.parseNetData(
            it,
            presenter.gson,
            presenter.storyListType
        )
    }
}
