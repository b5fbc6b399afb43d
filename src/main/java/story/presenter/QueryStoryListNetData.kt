/*
 * Parses a network story-list reply with storyGson and netDataType, then records the next paging
 * position on the presenter before returning the parsed result.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StoryData

internal fun queryStoryListNetData(data: String, presenter: StoryListPresenter<*>): NetData<StoryData>? {
    val parseNetData = NetCache.parseNetData(
        data,
        presenter.storyGson,
        presenter.netDataType
    )
    // A failed parse, missing data or missing nextFrom resets paging to 0; a reply with nextFrom
    // 20 stores 20.
    presenter.setNextFrom(parseNetData?.data?.nextFrom ?: 0)
    return parseNetData
}
