/*
 * Parses story-list JSON into NetData<StoryData> using the presenter's storyGson and netDataType;
 * unlike recommendFromNetData, it stores no offset on the presenter.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StoryData

internal fun forceQueryNetData(json: String, presenter: StoryListPresenter): NetData<StoryData>? {
    return NetCache.parseNetData(
        json,
        presenter.storyGson,
        presenter.netDataType
    )
}
