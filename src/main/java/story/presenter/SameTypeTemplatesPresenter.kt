/*
 * Loads lists of story templates through a paged Retrofit call, filtered by a Story's fragmentMin,
 * fragmentMax, duration and aut id. Each response body is parsed with a Gson that builds every
 * Story through StoryJsonDeserializer, and the results go to the view. queryStoryList does the
 * first load and switches between no-network, error, empty and data layouts. forceQueryStoryList
 * reloads the first page quietly, only hiding loading or error. queryStoryMoreList asks for the
 * next page from nextFrom, so it relies on an earlier first-page load having set that cursor.
 */
package story.presenter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StoryJsonDeserializer
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.reflect.TypeToken
import retrofit2.Call

class SameTypeTemplatesPresenter<V : StoryBindView> : BasePresenterImpl<V>(), MusicPlayListener<V> {

    /**
     * Every Story inside templateList is built by StoryJsonDeserializer. Lenient mode lets Gson
     * accept JSON that is not strictly well formed.
     */
    private val storyGson: Gson =
        GsonBuilder()
            .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
            .setLenient()
            .create()

    /**
     * The TypeToken keeps the generic type NetData<StoryData>, which is erased at runtime, so
     * parseNetData can build typed data.
     */
    private val netDataType = object : TypeToken<NetData<StoryData>>() {}.type

    private val debug = BuildConfig.DEBUG

    // Paging cursor returned by the server, used when loading more
    private var nextFrom = 0

    private val pageSize = 20

    /**
     * Refreshes page 0 without changing the layout. Any failure only hides loading, so the list
     * already on screen stays.
     */
    fun forceQueryStoryList(type: Int, story: Story) {
        runOnUI {
            if (!org.obvabex.common.net.a.a(view?.viewContext)) {
                view?.showError()
                return@runOnUI
            }
            try {
                // execute() is a blocking Retrofit call, so it runs on the IO dispatcher. Only the
                // IOException it can throw is caught below.
                val result = withContext(Dispatchers.IO) {
                    buildPageRequest(0, type, story)
                        .execute()
                }
                if (!result.isSuccessful) {
                    view?.hideLoading()
                    return@runOnUI
                }
                val resultStr = withContext(Dispatchers.IO) { result.body().toString() }

                val data: NetData<StoryData>? = withContext(Dispatchers.IO) {
                    NetCache.parseNetData(resultStr, storyGson, netDataType)
                }
                // Only code 1 counts as success; a body that cannot be parsed gives null and ends
                // here too.
                if (data == null || data.code != 1) {
                    view?.hideLoading()
                    return@runOnUI
                }
                // Set after the code check, so a rejected refresh keeps the paging of the list
                // still shown.
                nextFrom = data.data?.nextFrom ?: 0

                val list = data.data?.templateList

                if (list.isNullOrEmpty()) {
                    view?.hideLoading()
                    return@runOnUI
                }

                view?.hideError()
                // The end flag is true only when isEnd is exactly 1; a missing isEnd gives false.
                showTemplates(list, data.data?.isEnd == 1, data.data?.total)
            } catch (e: IOException) {
                if (debug) {
                    e.printStackTrace()
                }
                view?.hideLoading()
            }
        }
    }

    fun queryStoryList(type: Int, story: Story) {
        runOnUI {
            // onBackPress is called before any check, so it runs even when the load fails.
            view?.onBackPress()
            if (!org.obvabex.common.net.a.a(view?.viewContext)) {
                view?.showNoNetworkLayout()
                return@runOnUI
            }
            try {
                val result = withContext(Dispatchers.IO) {
                    buildPageRequest(0, type, story)
                        .execute()
                }

                if (!result.isSuccessful) {
                    view?.showErrorLayout()
                    return@runOnUI
                }

                val resultStr = withContext(Dispatchers.IO) { result.body().toString() }
                // The cursor is written before the code check, so an error response still replaces
                // it, with 0 when the response has no nextFrom.
                val data = withContext(Dispatchers.IO) {
                    val netData: NetData<StoryData>? = NetCache.parseNetData(resultStr, storyGson, netDataType)
                    nextFrom = netData?.data?.nextFrom ?: 0
                    netData
                }

                if (data == null || data.code != 1) {
                    view?.showErrorLayout()
                    return@runOnUI
                }

                val list = data.data?.templateList

                if (list.isNullOrEmpty()) {
                    view?.showEmptyLayout()
                    return@runOnUI
                }
                view?.showDataLayout()
                showTemplates(list, data.data?.isEnd == 1, data.data?.total)
            } catch (e: IOException) {
                if (debug) {
                    e.printStackTrace()
                }
                view?.showErrorLayout()
            }
        }
    }

    /**
     * Requests the page at the current cursor. If the first load returned nextFrom 20, this asks
     * from 20. A reply with nextFrom 40 makes the following call ask from 40.
     */
    fun queryStoryMoreList(type: Int, story: Story) {
        runOnUI {
            if (!org.obvabex.common.net.a.a(view?.viewContext)) {
                // When a.a returns false, no request is made and showLoading is called.
                view?.showLoading()
                return@runOnUI
            }
            try {
                val result = withContext(Dispatchers.IO) {
                    buildPageRequest(nextFrom, type, story)
                        .execute()
                }
                if (!result.isSuccessful) {
                    view?.showLoadingState()
                    return@runOnUI
                }
                val resultStr = withContext(Dispatchers.IO) { result.body().toString() }
                val data = withContext(Dispatchers.IO) {
                    val netData: NetData<StoryData>? = NetCache.parseNetData(resultStr, storyGson, netDataType)
                    // Each page overwrites the cursor, so the next call continues from where this
                    // one ended. A successful response without nextFrom sends the next call back to 0.
                    if (netData != null && netData.code == 1) {
                        nextFrom = netData.data?.nextFrom ?: 0
                    }
                    netData
                }

                if (data == null || data.code != 1) {
                    view?.showLoadingState()
                    return@runOnUI
                }
                val list = data.data?.templateList
                if (list.isNullOrEmpty()) {
                    view?.showLoadingState()
                    return@runOnUI
                }

                // The same end flag goes to setEmpty and to loadStories, so the view learns that
                // no more pages follow.
                view?.setEmpty(data.data?.isEnd == 1)
                view?.loadStories(list, data.data?.isEnd == 1)
            } catch (e: IOException) {
                if (debug) {
                    e.printStackTrace()
                }
                view?.showLoadingState()
            }
        }
    }


    /**
     * Does nothing when the view is gone. A null list is replaced with an empty ArrayList before
     * binding.
     */
    private suspend fun showTemplates(
        list: ArrayList<Story>?,
        end: Boolean,
        total: Int?
    ) {
        val view = view ?: return
        view.bindStoryPage(list ?: ArrayList(), end, total)
    }

    /**
     * page carries the cursor: 0 for first loads and nextFrom for further pages. A null aut sends
     * a null id, and the page size is always 20.
     */
    private fun buildPageRequest(page: Int, type: Int, story: Story): Call<String> {
        return NetApi.instance.searchTemplateByFilter(
            page,
            pageSize,
            type,
            story.fragmentMin,
            story.fragmentMax,
            story.duration,
            story.aut?.id
        )
    }
}
