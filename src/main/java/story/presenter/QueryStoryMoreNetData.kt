/*
 * Parses a JSON page into NetData of StoryData with the presenter's Gson and story-list type, then
 * stores that page's next offset on the presenter.
 */
package story.presenter

import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.StoryData
import kotlinx.coroutines.CoroutineScope

class QueryStoryMoreNetData(private val json: String, private val presenter: StoryListPresenter<*>) {

    suspend fun invokeOn(scope: CoroutineScope): NetData<*>? {
        val netData = NetCache.parseNetData<StoryData>(json,presenter.getGson(),presenter.getStoryListType())
        // If parsing yields null or no data, the next offset is reset to 0.
        presenter.let { preset ->
            preset.setNextFrom((netData?.data as StoryData?)?.nextFrom ?: 0)
        }
        return netData
    }
}
