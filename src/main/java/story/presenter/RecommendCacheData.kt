/*
 * Parses cached recommend JSON with the presenter's gson and storyListType; if json is null,
 * parsing is skipped and null is returned.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StoryData

internal fun recommendCacheData(json: String?, presenter: StoryListPresenter<*>): NetData<StoryData>? {
    return json?.let {
        NetCache.parseNetData(
            it,
            presenter.gson,
            presenter.storyListType
        )
    }
}
