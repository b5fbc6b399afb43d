/*
 * Drives a story search screen: it loads search history and hot words into tags, fills the play
 * list from a cached recommendation response, and appends a feed page fetched from the network.
 * Each public method starts a coroutine through launch or launchIO. Cache reads, hot-word loading,
 * requests and parsing run inside withContext(Dispatchers.IO). Results go to the nullable view, so
 * calls made without a view are skipped. Cached and fresh feed data are parsed with the same Gson
 * instance and NetData<StoryRecommendData> type.
 */
package story.presenter

import android.util.Log
import cn.prime.story.android.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.SearchDataResult
import com.garrilia.story.bean.SearchDataSuggest
import com.garrilia.story.bean.SearchHistory
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryJsonDeserializer
import com.garrilia.story.bean.StoryRecommendData
import com.garrilia.story.utils.HotWordManager
import com.garrilia.story.utils.SearchHistory2
import com.garrilia.story.widget.ExceptionLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import java.io.IOException
import java.lang.reflect.Type
import java.util.Collections

class SearchMainPresenter : BasePresenterImpl<StoryVipView?>(),
    StoryFeedView<StoryVipView?> {

    /**
     * Story objects are built by StoryJsonDeserializer, and lenient mode lets Gson accept loosely
     * formed JSON.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient().create()
    /**
     * TypeToken keeps the generic NetData argument at runtime so Gson can parse both the wrapper
     * and its payload; the other two types use the same pattern.
     */
    private val searchResultType: Type =
        object : TypeToken<NetData<SearchDataResult>>() {}.getType()
    private val storyRecommendType: Type =
        object : TypeToken<NetData<StoryRecommendData>>() {}.getType()

    private var scope2: CoroutineScope = MainScope()
    private val pageSize: Int = 20
    private val suggestType: Type =
        object : TypeToken<NetData<SearchDataSuggest>>() {}.getType()
    private val suggestLimit = 20
    private var suggestJob = MainScope()

    private fun launch(block: suspend CoroutineScope.() -> Unit) = runOnUI(block)

    private fun launchIO(block: suspend CoroutineScope.() -> Unit) = runOnIO(block)

    /**
     * History is read inside launchIO, and setTags is then called inside launch.
     */
    fun queryHistory() {
        launchIO {
            val history = SearchHistory2.INSTANCE.getHistory()
            launch { view?.setTags(history) }
        }
    }

    /**
     * 获取历史搜索和热词，热词先显示缓存，然后异步请求接口并刷新列表
     */
    fun queryHistoryAndHotWord() {
        // Cached tags are shown first: history and cached hot words go into one list for showTags,
        // then the fetched words are added with addTags. A null fetch ends the coroutine with no
        // further update.
        launch {
            val list = ArrayList<Any?>()

            val historyList = SearchHistory2.INSTANCE.getHistory()
            if (!historyList.isNullOrEmpty()) {
                list.add(SearchHistory(historyList))
            }
            val cacheData = withContext(Dispatchers.IO) {
                HotWordManager.INSTANCE.loadCachedHotWords()
            }
            if (!cacheData.isNullOrEmpty()) {
                list.add(cacheData)
            }
            view?.showTags(list)

            // 请求
            try {
                val netData =
                    withContext(Dispatchers.IO) {
                        HotWordManager.INSTANCE.fetchHotWords()
                    } ?: return@launch
                view?.addTags(netData)
            } catch (e: Exception) {
                // A failed fetch leaves the cached tags on screen; the stack trace is printed only
                // when logging is enabled.
                if (LogFlag.getEnabled()) {
                    e.printStackTrace()
                }
            }

        }
    }

    fun loadCacheData(s: ExceptionLayout.LayoutState) {
        launch {
            var hasCache = false
            val list = ArrayList<Story>()
            // The condition is true for NO_NET and any unlisted state, which sets an empty list
            // with true and returns. Only ERROR, EXTEND, EMPTY and EMPTY_NO_TRY go on to read the
            // cache.
            if (when (s) {
                    ExceptionLayout.LayoutState.ERROR,
                    ExceptionLayout.LayoutState.EXTEND,
                    ExceptionLayout.LayoutState.EMPTY,
                    ExceptionLayout.LayoutState.EMPTY_NO_TRY -> false

                    ExceptionLayout.LayoutState.NO_NET -> true

                    else -> true
                }
            ) {
                view?.setPlayList(list, true)
                return@launch
            }

            val oldJson = withContext(Dispatchers.IO) {
                NetCache.readCache(
                    AppContext.getContext(),
                    "story_list_key_-1001", 0, false
                )
            }
            val oldData = withContext(Dispatchers.IO) {
                if (oldJson != null) {
                    NetCache.parseNetData<NetData<StoryRecommendData>?>(
                        oldJson,
                        gson,
                        storyRecommendType
                    )
                } else {
                    null
                }
            }

            val items = oldData?.data?.items
            if (!items.isNullOrEmpty()) {
                // Without a view context the coroutine ends before setPlayList is called.
                val context = view?.viewContext ?: return@launch
                list.add(
                    Story(
                        id = -100001,
                        name = context.getString(R.string.ee)
                    )
                )
                // The cached items are shuffled in place and placed after a header Story, so
                // repeated loads can show a different order.
                Collections.shuffle(items)
                list.addAll(items)
                hasCache = true
            }
            // The flag is true only when no cached items were added; for example, an empty items
            // array gives an empty list with true.
            view?.setPlayList(list, !hasCache)
        }
    }

    fun loadMore() {
        launch {
            // When this check on the view context returns false, the no-network layout is shown
            // and no request is made.
            if (!org.obvabex.common.net.a.a(view?.viewContext)) {
                view?.showNoNetworkLayout()
                return@launch
            }
            try {
                val response =
                    withContext(Dispatchers.IO) {
                        NetApi.getInstance().getFeedPage(10)
                            .execute()
                    }
                if (!response.isSuccessful()) {
                    view?.showErrorLayout()
                    return@launch
                }

                // A null body becomes the text "null" through the string template and is still
                // passed to parseNetData.
                val json = withContext(Dispatchers.IO) {
                    "${response.body()}"
                }
                val data =
                    withContext(Dispatchers.IO) {
                        NetCache.parseNetData<NetData<StoryRecommendData>?>(
                            json,
                            gson,
                            storyRecommendType
                        )
                    }
                // Only code 1 with a non-empty items list counts as success; every other result
                // shows the error layout.
                if (data == null || data.code != 1) {
                    view?.showErrorLayout()
                    return@launch
                }
                val items: MutableList<Story>? = data.data?.items
                if (items.isNullOrEmpty()) {
                    view?.showErrorLayout()
                    return@launch
                }
                view?.setVisible(true)
                // A copy of the items is appended with false.
                view?.appendPlayList(ArrayList(items), false)
            } catch (_: IOException) {
                view?.showErrorLayout()
            }
        }
    }

    override fun cancelSuggest() {
        if (LogFlag.getEnabled()) {
            Log.d("StorySearchMainPresenter", "cancelSuggest")
        }
        suggestJob.cancel()
    }

}
