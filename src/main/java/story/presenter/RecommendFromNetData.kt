/*
 * Parses a network recommend reply with storyGson and netDataType and stores its nextFrom as the
 * presenter's recommend offset.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StoryData

internal fun recommendFromNetData(json: String, presenter: StoryListPresenter): NetData<StoryData>? {
    val parseNetData = NetCache.parseNetData(
        json,
        presenter.storyGson,
        presenter.netDataType
    )
    // Falls back to 0 whenever parsing, data or nextFrom yields null; for example, nextFrom 15
    // sets the offset to 15.
    presenter.setRecommendOffset(parseNetData?.data?.nextFrom ?: 0)
    return parseNetData
}
