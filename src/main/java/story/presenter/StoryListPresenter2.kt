/*
 * Loads a subject's story list from a Retrofit call, parses the JSON body with Gson into
 * NetData<StoryData> and hands the stories to the bound view. queryStoryList performs a first load
 * that switches between no-network, error, empty and data layouts. forceQueryStoryList also loads
 * the first page but on failure only hides loading. appendStories fetches later pages. The shared
 * cursor nextFrom is set from first-page responses and read by appendStories, so appending relies
 * on an earlier first-page load. Each entry point runs in runOnUI, with the blocking execute and
 * the parsing moved to Dispatchers.IO.
 */
package story.presenter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StoryJsonDeserializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Call

class StoryListPresenter2<V : StoryBindView> : BasePresenterImpl<V>(), StoryMoreView<V> {

    /**
     * Subclassing captures the full generic type, so Gson can build the nested StoryData inside
     * NetData through storyListType.
     */
    class StoryDataTypeToken : TypeToken<NetData<StoryData>>()

    /**
     * Offset returned by the server for the next page, falling back to 0 when absent. Only
     * appendStories reads it, and each loader writes it under different conditions.
     */
    private var nextFrom = 0

    /**
     * Story objects go through StoryJsonDeserializer, built with the application context, and
     * lenient mode relaxes Gson's strict JSON syntax checks.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient()
        .create()
    private val storyListType: Type = StoryDataTypeToken().type
    private val debug: Boolean = BuildConfig.DEBUG
    private val tag: String = "StoryListPresenter"

    private val pageSize = 20

    @Throws(JSONException::class)
    private fun requestStoryPage(
        page: Int,
        size: Int,
        subjectId: Long,
        isPartListStory: Boolean?,
        stories: MutableList<Story>?
    ): Call<String> {
        return NetApi.instance.getSubjectStoryList(page, size, subjectId)
    }

    /**
     * Refresh path: a false check, an unsuccessful response, a null result or a code other than 1
     * all end quietly, with no error layout shown.
     */
    fun forceQueryStoryList(subjectId: Long) = runOnUI {
        if (!org.obvabex.common.net.a.a(view?.getViewContext())) {
            view?.showError()
            return@runOnUI
        }

        try {
            val execute = withContext(Dispatchers.IO) {
                requestStoryPage(0, pageSize, subjectId, null, null).execute()
            }
            if (!execute.isSuccessful) {
                view?.hideLoading()
                return@runOnUI
            }

            val json = withContext(Dispatchers.IO) { "${execute.body()}" }
            val data: NetData<StoryData>? = withContext(Dispatchers.IO) {
                NetCache.parseNetData(json, gson, storyListType)
            }
            if (data == null || data.code != 1) {
                view?.hideLoading()
                return@runOnUI
            }
            // The cursor changes only after the code-1 check passes, and it still changes when the
            // returned list turns out to be empty.
            nextFrom = data.data?.nextFrom ?: 0
            val stories = data.data?.templateList
            if (stories.isNullOrEmpty()) {
                view?.hideLoading()
                return@runOnUI
            }
            view?.hideError()
            // Only an isEnd of exactly 1 marks the last page, so null data or any other value lets
            // further appends happen.
            dispatchStories(stories, data.data?.isEnd == 1)
        } catch (e: IOException) {
            if (debug) {
                e.printStackTrace()
            }
            view?.hideLoading()
        }

    }

    fun queryStoryList(subjectId: Long) {
        val cacheKey = "story_list_key_$subjectId"
        runOnUI {
            view?.onBackPress()

            if (!org.obvabex.common.net.a.a(view?.getViewContext())) {
                view?.showNoNetworkLayout()
                return@runOnUI
            }

            try {
                val execute = withContext(Dispatchers.IO) {
                    requestStoryPage(0, pageSize, subjectId, null, null).execute()
                }
                if (!execute.isSuccessful) {
                    view?.showErrorLayout()
                    return@runOnUI
                }
                val json = withContext(Dispatchers.IO) { "${execute.body()}" }
                val data: NetData<StoryData>? = withContext(Dispatchers.IO) {
                    val parsed: NetData<StoryData>? = NetCache.parseNetData(json, gson, storyListType)
                    // Updated before the code check, so a failed first page also resets the cursor.
                    nextFrom = parsed?.data?.nextFrom ?: 0
                    parsed
                }
                if (data == null || data.code != 1) {
                    view?.showErrorLayout()
                    return@runOnUI
                }
                val stories = data.data?.templateList
                if (stories.isNullOrEmpty()) {
                    view?.showEmptyLayout()
                    return@runOnUI
                }
                view?.showDataLayout()
                dispatchStories(stories, data.data?.isEnd == 1)
            } catch (e: IOException) {
                if (debug) {
                    e.printStackTrace()
                }
                view?.showErrorLayout()
            }
        }
    }

    /**
     * Copying into a new ArrayList gives the view its own list, separate from the parsed response.
     */
    private suspend fun dispatchStories(stories: MutableList<Story>, hasNoMore: Boolean) {
        view?.onBindData(ArrayList(stories), hasNoMore)
    }

    override fun appendStories(subjectId: Long, stories: MutableList<Story>?) { runOnUI {
        if (!org.obvabex.common.net.a.a(view?.getViewContext())) {
            view?.showLoadingState()
            return@runOnUI
        }

        try {
            val execute = withContext(Dispatchers.IO) {
                // Resumes at the saved cursor; for example, if the first page returned nextFrom
                // 20, this requests page value 20 with size 20.
                requestStoryPage(nextFrom, pageSize, subjectId, true, stories).execute()
            }
            if (!execute.isSuccessful) {
                view?.showLoadingState()
                return@runOnUI
            }

            val json = withContext(Dispatchers.IO) { "${execute.body()}" }
            val data: NetData<StoryData>? = withContext(Dispatchers.IO) {
                val parsed: NetData<StoryData>? = NetCache.parseNetData(json, gson, storyListType)
                // The cursor advances only on code 1, so a failed append retries the same offset
                // next time.
                if (parsed != null && parsed.code == 1) nextFrom = parsed.data?.nextFrom ?: 0
                parsed
            }
            if (data == null || data.code != 1) {
                view?.showLoadingState()
                return@runOnUI
            }
            val newStories = data.data?.templateList
            if (newStories.isNullOrEmpty()) {
                view?.showLoadingState()
                return@runOnUI
            }

            val hasNoMore = data.data?.isEnd == 1
            // setEmpty and loadStories receive the same end-of-list flag, in this order.
            view?.setEmpty(hasNoMore)
            view?.loadStories(newStories, hasNoMore)
        } catch (e: IOException) {
            if (debug) {
                e.printStackTrace()
            }
            // Only IOException is caught here, so any other exception from the call or from
            // parsing is not handled in this block.
            view?.showLoadingState()
        }
    } }
}
