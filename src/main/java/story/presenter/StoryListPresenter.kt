/*
 * Loads paged story lists for a view by list id, from a per-id JSON cache in preferences and from
 * the network request that fetchStoryList picks for that id. queryStoryList shows the cached first
 * page when one exists and only goes to the network otherwise, while forceQueryStoryList always
 * fetches and skips rebinding when the response matches the cache apart from logId. appendStories
 * loads later pages from the shared nextFrom cursor that every page load updates. For the -1001
 * id, first loads also get a separate recommend list, whose offset, title and subtitle the
 * presenter keeps, and bind it together with store promotions; queryForYouRecommendMoreList pages
 * that list further. All work runs inside runOnUI blocks, with preference access, parsing and
 * network calls moved to Dispatchers.IO.
 */
package story.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StoryJsonDeserializer
import com.garrilia.story.promotion.PromotionManager
import cn.prime.story.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.obvabex.common.net.NetworkUtil
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.io.IOException
import java.lang.reflect.Type

/**
 * Presenter for any StoryBindView; all results go out through the nullable view, so each view call
 * is skipped when no view is set.
 */
class StoryListPresenter<V : StoryBindView?> : BasePresenterImpl<V?>(), StoryMoreView<V?> {

    private val tag = "StoryListPresenter"
    /**
     * Stack traces of failed requests are printed only in debug builds; the user-facing handling
     * is the same either way.
     */
    private val debugMode = BuildConfig.DEBUG

    /**
     * One lenient Gson instance with StoryJsonDeserializer registered for Story parses list pages,
     * cached pages and recommend pages alike.
     */
    internal val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient()
        .create()
    /**
     * The anonymous TypeToken subclass keeps the StoryData type argument, which a plain class
     * literal of NetData would lose.
     */
    internal val storyListType: Type = object : TypeToken<NetData<StoryData>>() {}.type
    /**
     * Paging cursor for appendStories: set by each page loaded (the first from the network or the
     * cache, and each appended one). It falls back to 0 when a first page has no data.
     */
    private var nextFrom = 0
    /**
     * Offset for the recommend request: reset to 0 on each first load and advanced by the size of
     * each recommend page received.
     */
    private var recommendOffset = 0
    /**
     * Starts from the string resource and is replaced only by a non-empty title from the recommend
     * cache or a recommend response.
     */
    var recommendTitle: String = BaseApplication.context.resources
        .getString(R.string.daily_recommend)
        private set

    var recommendSubtitle: String = BaseApplication.context.resources
        .getString(R.string.daily_recommend_desc)
        private set

    /**
     * Page size for list requests and recommend requests.
     */
    internal val pageSize = 20

    fun forceQueryStoryList(id: Long) {
        // Each id has its own cache slot, e.g. id 7 uses "story_list_key_7"; queryStoryList reads
        // and writes the same key.
        val key = "story_list_key_" + id
        runOnUI {
            // The cache is read before the network check because both the unchanged-response test
            // and the header fallback depend on it.
            val oldJson = withContext(Dispatchers.IO) { PrefsUtils.getString(key) }
            if (!NetworkUtil.isNetworkAvailable(view?.getViewContext())) {
                view?.showError()
                return@runOnUI
            }
            var recommendData: Pair<List<Story>?, Boolean>? = null
            // The recommend list is fetched before the list request and bypasses its own cache, so
            // even the failure paths below can still show a fresh header.
            if (id == -1001L) {
                recommendOffset = 0
                recommendData = loadRecommendData(force = true)
            }
            try {
                val callRsp = withContext(Dispatchers.IO) { fetchStoryList(0, pageSize, id).execute() }
                if (!callRsp.isSuccessful) {
                    // On failure the header is shown only when an earlier list cache exists and
                    // the recommend list is non-empty; otherwise only the loading state is hidden
                    // and the current content stays.
                    if (id == -1001L && !oldJson.isNullOrBlank() && !recommendData?.first.isNullOrEmpty()) {
                        view?.setStoryHeader(
                            recommendData?.first ?: emptyList(),
                            recommendData?.second ?: false,
                            recommendTitle,
                            recommendSubtitle
                        )
                    }
                    view?.hideLoading()
                    return@runOnUI
                }
                val json = withContext(Dispatchers.IO) { callRsp.body() ?: "" }
                // An unchanged response (ignoring logId) needs no rebinding
                if (id != -1001L && !oldJson.isNullOrEmpty() && json.isNotEmpty()) {
                    val a = JSONObject(json)
                    val b = JSONObject(oldJson!!)
                    // logId is removed from both copies, so two responses that differ only in
                    // logId compare equal; in that case the cache is not rewritten either.
                    a.remove("logId")
                    b.remove("logId")
                    if (TextUtils.equals(a.toString(), b.toString())) {
                        view?.hideError()
                        view?.hideLoading()
                        return@runOnUI
                    }
                }
                val storyData = withContext(Dispatchers.IO) {
                    gson.fromJson<NetData<StoryData>?>(json, storyListType)
                }
                if (storyData == null || storyData.code != 1) {
                    if (id == -1001L && !oldJson.isNullOrBlank() && !recommendData?.first.isNullOrEmpty()) {
                        view?.setStoryHeader(
                            recommendData?.first ?: emptyList(),
                            recommendData?.second ?: false,
                            recommendTitle,
                            recommendSubtitle
                        )
                    }
                    view?.hideLoading()
                    return@runOnUI
                }
                // A first page without nextFrom resets the cursor to 0, unlike appendStories,
                // which keeps the previous value.
                nextFrom = storyData.data?.nextFrom ?: 0
                val list = storyData.data?.templateList
                if (list.isNullOrEmpty()) {
                    if (id == -1001L && !oldJson.isNullOrBlank() && !recommendData?.first.isNullOrEmpty()) {
                        view?.setStoryHeader(
                            recommendData?.first ?: emptyList(),
                            recommendData?.second ?: false,
                            recommendTitle,
                            recommendSubtitle
                        )
                    }
                    view?.hideLoading()
                    return@runOnUI
                }
                view?.hideError()
                view?.showLoadingFinished()
                onBindData(
                    id,
                    list,
                    storyData.data?.isEnd == 1,
                    recommendData?.first,
                    recommendData?.second ?: false
                )
                // The cache is written only after a successful bind, so failed, non-1 or empty
                // responses never replace the last good page.
                withContext(Dispatchers.IO) { PrefsUtils.putString(key, json) }
            } catch (ex: IOException) {
                if (debugMode) ex.printStackTrace()
                if (id == -1001L && !oldJson.isNullOrBlank() && !recommendData?.first.isNullOrEmpty()) {
                    view?.setStoryHeader(
                        recommendData?.first ?: emptyList(),
                        recommendData?.second ?: false,
                        recommendTitle,
                        recommendSubtitle
                    )
                }
                view?.hideLoading()
            }
        }
    }

    fun queryStoryList(id: Long) {
        val key = "story_list_key_" + id
        runOnUI {
            view?.showRefresh()
            val oldJson = withContext(Dispatchers.IO) { PrefsUtils.getString(key) }
            // An absent cache gives null here, so nextFrom falls back to 0 and the network path is
            // taken.
            val oldData = withContext(Dispatchers.IO) {
                gson.fromJson<NetData<StoryData>?>(oldJson, storyListType)
            }
            nextFrom = oldData?.data?.nextFrom ?: 0
            val oldList = oldData?.data?.templateList
            // Cached data is shown as is, without a network request
            if (!oldList.isNullOrEmpty()) {
                var cachedRecommend: Pair<List<Story>?, Boolean>? = null
                if (id == -1001L) {
                    recommendOffset = 0
                    // Without force, loadRecommendData prefers the recommend cache and only falls
                    // back to the network when that cache has no list.
                    cachedRecommend = loadRecommendData()
                }
                view?.showLoadingFinished()
                onBindData(
                    id,
                    oldList,
                    oldData?.data?.isEnd == 1,
                    cachedRecommend?.first ?: emptyList(),
                    cachedRecommend?.second ?: false
                )
                view?.onRetry()
                return@runOnUI
            }
            if (!NetworkUtil.isNetworkAvailable(view?.getViewContext())) {
                view?.showNetworkError()
                return@runOnUI
            }
            try {
                // First page: offset 0 and no stories, so the -1001 request uses the scanned ids
                // rather than an exclusion list.
                val callRsp = withContext(Dispatchers.IO) { fetchStoryList(0, pageSize, id).execute() }
                if (!callRsp.isSuccessful) {
                    view?.showLoadFailed()
                    return@runOnUI
                }
                val json = withContext(Dispatchers.IO) { callRsp.body() ?: "" }
                val storyData = withContext(Dispatchers.IO) {
                    gson.fromJson<NetData<StoryData>?>(json, storyListType)
                }
                if (storyData == null || storyData.code != 1) {
                    view?.showLoadFailed()
                    return@runOnUI
                }
                val list = storyData.data?.templateList
                nextFrom = storyData.data?.nextFrom ?: 0
                if (list.isNullOrEmpty()) {
                    view?.showEmptyState()
                    return@runOnUI
                }
                // The recommend list is fetched only after the main list turned out non-empty, so
                // the empty and failure states never trigger it.
                var recommendData: Pair<List<Story>?, Boolean>? = null
                if (id == -1001L) {
                    recommendOffset = 0
                    recommendData = loadRecommendData(force = true)
                }
                view?.showLoadingFinished()
                onBindData(
                    id,
                    list,
                    storyData.data?.isEnd == 1,
                    recommendData?.first,
                    recommendData?.second ?: false
                )
                withContext(Dispatchers.IO) { PrefsUtils.putString(key, json) }
            } catch (ex: IOException) {
                if (debugMode) ex.printStackTrace()
                view?.showLoadFailed()
            }
        }
    }

    /**
     * Loads the page after the last one loaded, using nextFrom; the given stories are only used by
     * the -1001 request to build its exclusion list.
     */
    override fun appendStories(id: Long, stories: List<Story>) {
        runOnUI {
            if (!NetworkUtil.isNetworkAvailable(view?.getViewContext())) {
                view?.showLoading()
                return@runOnUI
            }
            try {
                val callRsp = withContext(Dispatchers.IO) {
                    // Passing both a non-null isRefresh and the stories makes fetchStoryList
                    // exclude the ids of those stories.
                    fetchStoryList(nextFrom, pageSize, id, true, stories).execute()
                }
                if (!callRsp.isSuccessful) {
                    view?.showLoadingState()
                    return@runOnUI
                }
                val json = withContext(Dispatchers.IO) { callRsp.body() ?: "" }
                val storyData = withContext(Dispatchers.IO) {
                    gson.fromJson<NetData<StoryData>?>(json, storyListType)
                }
                if (storyData == null || storyData.code != 1) {
                    view?.showLoadingState()
                    return@runOnUI
                }
                val list = storyData.data?.templateList
                if (list.isNullOrEmpty()) {
                    view?.showLoadingState()
                    return@runOnUI
                }
                // The cursor moves only after a non-empty page and keeps its old value when the
                // response omits nextFrom.
                nextFrom = storyData.data?.nextFrom ?: nextFrom
                view?.setEmpty(storyData.data?.isEnd == 1)
                view?.loadStories(list, storyData.data?.isEnd == 1)
            } catch (ex: IOException) {
                if (debugMode) ex.printStackTrace()
                view?.showLoadingState()
            }
        }
    }

    /**
     * The -1001 id binds with store promotions and the recommend header; other ids bind only the
     * list and its end flag, and a null list is sent as an empty ArrayList.
     */
    private suspend fun onBindData(
        id: Long,
        list: ArrayList<Story>?,
        isEnd: Boolean,
        recommendList: List<Story>?,
        hasRecommendTitle: Boolean
    ) {
        if (id != -1001L) {
            view?.onBindData(list ?: ArrayList(), isEnd)
        } else {
            val promotionLis = withContext(Dispatchers.IO) { PromotionManager.getShowableStorePromotions() }
            view?.onBindData(list ?: ArrayList(), isEnd, promotionLis, recommendList, hasRecommendTitle)
        }
    }

    /**
     * Returns the recommend list and its end flag, or (null, false) when recommendations are
     * turned off in AppSettings.
     */
    private suspend fun loadRecommendData(force: Boolean = false): Pair<List<Story>?, Boolean> {
        if (!AppSettings.isRecommendEnabled()) return Pair(null, false)
        if (!force) {
            val cachedJson = withContext(Dispatchers.IO) { PrefsUtils.getString("story_recommend_cache") }
            val cachedData = withContext(Dispatchers.IO) {
                gson.fromJson<NetData<StoryData>?>(cachedJson, storyListType)
            }
            // Title and subtitle are taken from the cache even when the cached list is empty and
            // the network is used next.
            if (!cachedData?.data?.title.isNullOrEmpty()) recommendTitle = cachedData!!.data!!.title!!
            if (!cachedData?.data?.subtitle.isNullOrEmpty()) recommendSubtitle = cachedData!!.data!!.subtitle!!
            val cachedList = cachedData?.data?.templateList
            if (!cachedList.isNullOrEmpty()) {
                return Pair(cachedList, cachedData?.data?.isEnd == 1)
            }
        }
        return loadRecommendFromNet()
    }

    /**
     * With append false this loads the first recommend page and caches it; with append true it
     * continues from recommendOffset and caches nothing.
     */
    private suspend fun loadRecommendFromNet(append: Boolean = false): Pair<List<Story>?, Boolean> {
        try {
            if (!append) {
                recommendOffset = 0
            }
            val callRsp =
                withContext(Dispatchers.IO) { NetApi.instance.getRecommendTemplates(recommendOffset, pageSize).execute() }
            if (!callRsp.isSuccessful) return Pair(null, false)
            val json = withContext(Dispatchers.IO) {
                callRsp.body() ?: ""
            }
            val netData = withContext(Dispatchers.IO) {
                gson.fromJson<NetData<StoryData>?>(json, storyListType)
            }
            // A failed or non-1 response still reports the server's end flag, so callers can tell
            // a finished list from an error.
            if (netData == null || netData.code != 1) return Pair(null, netData?.data?.isEnd == 1)
            val list = netData.data?.templateList
            if (list.isNullOrEmpty()) return Pair(null, netData.data?.isEnd == 1)
            if (!append) {
                // Only a first page is cached, so a later non-forced loadRecommendData starts
                // again from page one.
                withContext(Dispatchers.IO) { PrefsUtils.putString("story_recommend_cache", json) }
            }
            if (!netData.data?.title.isNullOrEmpty()) recommendTitle = netData.data?.title!!
            if (!netData.data?.subtitle.isNullOrEmpty()) recommendSubtitle = netData.data?.subtitle!!
            // E.g. a first page of 20 sets the offset to 20, and an appended page of 15 moves it
            // to 35.
            recommendOffset += list.size
            return Pair(list, netData.data?.isEnd == 1)
        } catch (ex: Exception) {
            return Pair(null, false)
        }
    }

    /**
     * Loads the next recommend page; when offline or empty, only the load-more state is updated,
     * with false or the server's end flag.
     */
    fun queryForYouRecommendMoreList() {
        runOnUI {
            if (!NetworkUtil.isNetworkAvailable(view?.getViewContext())) {
                view?.setLoadMore(false)
                return@runOnUI
            }
            val data = loadRecommendFromNet(true)
            val list = data.first
            if (list.isNullOrEmpty()) {
                view?.setLoadMore(data.second)
                return@runOnUI
            }
            view?.setStories(list, data.second)
        }
    }

    /**
     * Chooses the request by id: -1002 and other ids use offset paging, while -1001 uses
     * recommendation inputs instead of offset and page size.
     */
    @Throws(JSONException::class)
    internal fun fetchStoryList(
        offset: Int,
        pageSize: Int,
        id: Long,
        isRefresh: Boolean? = null,
        story: List<Story>? = null
    ): Call<String> {
        if (id == -1002L) {
            return NetApi.instance.getCutTemplateList(offset, pageSize)
        }
        if (id == -1001L) {
            if (offset == 0) {
                // Promotions are preloaded only for the first -1001 page, which happens when
                // offset is 0.
                PromotionManager.preloadPromotion(5)
            }
            // Both isRefresh and story must be non-null for the exclusion list; otherwise the
            // scanned ids are sent.
            val scanIds = if (isRefresh != null && story != null) {
                StoryRecommendHelper.getExcludedStoryIds(story)
            } else {
                StoryRecommendHelper.getScannedIds()
            }
            return NetApi.instance.getRecommendStory(
                StoryRecommendHelper.getLongTermScenes(),
                StoryRecommendHelper.getLongTermStyles(),
                StoryRecommendHelper.getLatestStyles(),
                scanIds,
                PrefsUtils.getString("fb_app_link") ?: "",
                PrefsUtils.getInt("recommend_strategy")
            )
        }
        // For other ids, the EPG channel request replaces the template request whenever that
        // setting is on; both take the same paging arguments.
        if (AppSettings.isEpgChannelEnabled()) {
            return NetApi.instance.getEpgChannelStoryList(offset, pageSize, id)
        }
        return NetApi.instance.getTemplateList(offset, pageSize, id)
    }
}
