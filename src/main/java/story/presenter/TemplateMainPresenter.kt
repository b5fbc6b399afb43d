/*
 * Loads story categories and subjects from two local cache entries, then from the network, and
 * hands them to the attached view. queryCategoryStory runs the whole flow inside runOnUI. It reads
 * and parses both caches on the IO dispatcher and shows them if both are non-empty. It then
 * requests both lists and stops early when the fresh JSON matches the cache apart from its logId
 * field. Otherwise it parses the fresh JSON, shows it and writes it back under the same keys. The
 * fromCache flag, set early, decides whether each later failure keeps the data layout or shows an
 * error, no-network or empty layout.
 */
package story.presenter

import android.text.TextUtils
import android.util.Log
import com.google.gson.GsonBuilder
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.CategoryData
import com.garrilia.story.bean.CategoryJsonDeserializer
import com.garrilia.story.bean.StoryCategory
import com.garrilia.story.bean.StorySubject
import com.garrilia.story.bean.SubjectData
import com.garrilia.story.promotion.PromotionManager
import com.garrilia.story.utils.HotWordManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class TemplateMainPresenter<V : StoryFilterCallback> : BasePresenterImpl<V>(),
    AdListener<V> {

    companion object {
        /**
         * Read once from BuildConfig; it only gates the Log.d calls.
         */
        private val debugEnabled = BuildConfig.DEBUG
        private const val TAG = "TemplateMainPresenter"

        fun isDebugEnabled(): Boolean = debugEnabled
    }

    /**
     * Used for subjects always, and for categories when the EPG setting is off.
     */
    private val lenientGson = GsonBuilder().setLenient().create()
    /**
     * Registers CategoryJsonDeserializer for CategoryData. It is used only when the EPG setting is
     * on, for both cached and fresh category JSON.
     */
    private val categoryGson = GsonBuilder()
        .registerTypeAdapter(
            CategoryData::class.java, CategoryJsonDeserializer(
                BaseApplication.context
            )
        )
        .setLenient().create()
    /**
     * The tokens keep the full generic NetData type, so parseNetData can rebuild the wrapper with
     * its payload type; a plain class literal would lose the type argument.
     */
    private val categoryType = CategoryDataType().type
    private val subjectType = SubjectDataType().type

    fun queryCategoryStory() {
        // Read once before the coroutine starts, so cache parsing, the request and network parsing
        // all use the same category source.
        val epgEnable = AppSettings.isEpgEnable()
        runOnUI {
            view?.onBackPress()
            // The raw cache strings are kept as well as the parsed lists. Later they serve as
            // fallback bodies and as the baseline for the unchanged check.
            val sourceSubjectJson =
                withContext(Dispatchers.IO) {
                    NetCache.readCache(
                        AppContext.getContext(),
                        "subject_cache_key", 0, false
                    )
                }
            val sourceCategoryJson = withContext(Dispatchers.IO) {
                NetCache.readCache(
                    AppContext.getContext(),
                    "category_story_key5", 0, false
                )
            }
            val sourceSubjectCache =
                getSubjectCacheData(sourceSubjectJson)
            val sourceCategoryCache =
                getCategoryOrEpgCacheData(
                    epgEnable, sourceCategoryJson
                )
            if (isDebugEnabled()) {
                Log.d(
                    TAG, "isEpgEnable:" + epgEnable + ",cacheSubjectJson:" +
                            sourceSubjectJson + ",cacheData.size:" +
                            sourceSubjectCache?.size
                )
            }
            var fromCache = false
            // The cache is shown only when both lists parsed and are non-empty. If either is
            // empty, fromCache stays false, so a later failure replaces the screen with an error
            // layout.
            if (sourceCategoryCache != null && sourceCategoryCache.isNotEmpty() && sourceSubjectCache != null && sourceSubjectCache.isNotEmpty()) {
                view?.showDataLayout()
                val categories = sourceCategoryCache
                fromCache = true
                // Both synthetic entries are inserted at index 0, the pinned one last, so it ends
                // up first. With all-category on, cached [A, B] becomes [pinned, all, A, B].
                if (AppSettings.isAllCategoryEnabled()) {
                    categories.add(0, createAllCategory())
                }
                categories.add(
                    0, createPinnedCategory()
                )
                view?.loadStoryFilters(
                    categories,
                    sourceSubjectCache
                )
                onBindBanner()
            }
            // When this check on the view's context returns false, no request is made. The result
            // then depends only on whether cached data is already on screen.
            if (!org.obvabex.common.net.a.a(view?.viewContext)) {
                applyCacheState(fromCache)
                return@runOnUI
            }
            try {
                val netSubjectResponse = getSubjectNetData()
                val netCategoryResponse =
                    getCategoryOrEpgNetData(epgEnable)
                // Work continues if either request succeeded. The failed side has a null body, so
                // it falls back to its cached JSON, or to an empty string when there is no cache.
                if (netCategoryResponse.isSuccessful ||
                    netSubjectResponse.isSuccessful
                ) {
                    val sourceCategoryVal = withContext(Dispatchers.IO) {
                        netCategoryResponse.body() ?: sourceCategoryJson ?: ""
                    }
                    val sourceSubjectVal = withContext(Dispatchers.IO) {
                        netSubjectResponse.body() ?: sourceSubjectJson ?: ""
                    }
                    // Returning here leaves the cached layout on screen, so an unchanged response
                    // neither inserts the synthetic entries again nor rewrites the cache.
                    val netDataSame = isSameJsonCache(
                        fromCache, sourceCategoryVal,
                        sourceCategoryJson, sourceSubjectVal, sourceSubjectJson
                    )
                    if (netDataSame) {
                        return@runOnUI
                    }
                    val subjectNetDataList = withContext(Dispatchers.IO) {
                        NetCache
                            .parseNetData<NetData<SubjectData>>(
                                sourceSubjectVal, lenientGson, subjectType
                            )
                    }
                    val categoryNetDataList = withContext(Dispatchers.IO) {
                        if (epgEnable) NetCache
                            .parseNetData<NetData<CategoryData>>(
                                sourceCategoryVal,
                                categoryGson, categoryType
                            ) else NetCache
                            .parseNetData<NetData<CategoryData>>(
                                sourceCategoryVal,
                                lenientGson, categoryType
                            )
                    }
                    // A code of 1 on either envelope counts as success; a null envelope on the
                    // other side yields an empty list.
                    if (categoryNetDataList?.code == 1 || subjectNetDataList?.code ==
                        1
                    ) {
                        val storySubjectList = withContext(Dispatchers.IO) {
                            val data = subjectNetDataList?.data
                            val list = data?.subjectList
                            list ?: emptyList()
                        }
                        val categoryList = withContext(Dispatchers.IO) {
                            val data = categoryNetDataList?.data
                            // A mutable ArrayList is needed because the synthetic categories are
                            // inserted into it below.
                            val classifyList = data?.classifyList ?: ArrayList()
                            return@withContext classifyList
                        }
                        // When both lists are empty, data already shown from cache stays;
                        // otherwise the empty layout is shown.
                        if (categoryList.isEmpty() && storySubjectList.isEmpty()) {
                            applyEmptyState(fromCache)
                        } else {
                            view?.showDataLayout()
                            if (AppSettings.isAllCategoryEnabled()) {
                                categoryList.add(
                                    0, createAllCategory()
                                )
                            }
                            categoryList.add(
                                0, createPinnedCategory()
                            )
                            view?.loadStoryFilters(
                                categoryList,
                                storySubjectList
                            )
                            onBindBanner()
                            // The cache is written only after a successful display. For a side
                            // whose request failed, the cached string it fell back to is written
                            // back unchanged.
                            saveCache(
                                sourceCategoryVal,
                                sourceSubjectVal
                            )
                        }
                    } else {
                        applyNetState(fromCache)
                    }
                } else {
                    applyNetState(fromCache)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                if (isDebugEnabled()) Log.d(
                    TAG, "---er--"
                )
                applyNetState(fromCache)
            }
        }
    }

    /**
     * Loads the hot words if none are present yet, then shows the next one.
     */
    fun fetchHotKeys() {
        runOnUI {
            try {
                // Words are fetched only when the manager holds none. Any exception from fetching
                // or storing is swallowed, so a word is still requested below.
                if (HotWordManager.INSTANCE.getHotWords().isNullOrEmpty()) {
                    HotWordManager.INSTANCE.setHotWords(withContext(Dispatchers.IO) {
                        HotWordManager.INSTANCE.fetchHotWords()
                    })
                }
            } catch (e: Exception) {
                // ignored, the next hot word is shown with what is available
            }
            val word = HotWordManager.INSTANCE.nextHotWord()
            view?.showMessage(word)
        }
    }

    /**
     * Returns null when there is no cached string, or when the parse result, its data or its
     * subject list is null.
     */
    private suspend fun getSubjectCacheData(cacheJson: String?): ArrayList<StorySubject>? {
        return withContext(Dispatchers.IO) {
            val cacheData =
                if (cacheJson == null) null else NetCache
                    .parseNetData<NetData<SubjectData>>(
                        cacheJson, lenientGson, subjectType
                    )
                    ?.data?.subjectList
            cacheData
        }
    }

    /**
     * Picks the Gson by the EPG setting, the same way the network JSON is parsed, so cached and
     * fresh categories are read alike.
     */
    private suspend fun getCategoryOrEpgCacheData(
        isEpgEnable: Boolean, cacheJson: String?
    ): ArrayList<StoryCategory>? {
        return withContext(Dispatchers.IO) {
            val cacheData =
                if (cacheJson == null) null else if (isEpgEnable) NetCache
                    .parseNetData<NetData<CategoryData>>(
                        cacheJson,
                        categoryGson, categoryType
                    )
                    ?.data?.classifyList else NetCache
                    .parseNetData<NetData<CategoryData>>(
                        cacheJson,
                        lenientGson, categoryType
                    )
                    ?.data?.classifyList
            cacheData
        }
    }

    /**
     * execute() is a blocking Retrofit call, so it runs on the IO dispatcher. With EPG on, the
     * channel list is requested; otherwise the classify list. Both calls pass 0 and 100.
     */
    private suspend fun getCategoryOrEpgNetData(epgEnable: Boolean): retrofit2.Response<String> {
        return withContext(Dispatchers.IO) {
            val netCategoryResponse = if (epgEnable) NetApi.getInstance()
                .getEpgChannelList(
                    0, 100
                )
                .execute() else NetApi.getInstance().getClassifyList(
                0, 100, 0
            ).execute()
            netCategoryResponse
        }
    }

    private suspend fun getSubjectNetData(): retrofit2.Response<String> {
        return withContext(Dispatchers.IO) {
            val netSubjectResponse =
                NetApi.getInstance().getSubjectList(0, 100).execute()
            netSubjectResponse
        }
    }

    /**
     * These keys match the ones read in queryCategoryStory, so the next query can show this data
     * from cache.
     */
    private suspend fun saveCache(
        sourceCategoryVal: String,
        sourceSubjectVal: String
    ) {
        withContext(Dispatchers.IO) {
            NetCache.writeCache(
                AppContext.getContext(),
                sourceCategoryVal, "category_story_key5", false
            )
            NetCache.writeCache(
                AppContext.getContext(),
                sourceSubjectVal, "subject_cache_key", false
            )
        }
    }

    /**
     * Removes logId from both sides before comparing, so responses that differ only in that field
     * count as the same. Malformed JSON is caught and treated as different. When the two match, it
     * also shows the data layout.
     */
    private fun isSameJsonCache(
        fromCache: Boolean, sourceCategoryVal: String,
        sourceCategoryJson: String?, sourceSubjectVal: String,
        sourceSubjectJson: String?
    ): Boolean {
        var netDataSame = false
        try {
            // Compares only when the cache was shown and all four strings are non-empty. A side
            // whose request failed fell back to its cached string, so that side always matches.
            if (fromCache && sourceCategoryVal.length > 0 && sourceCategoryJson != null && sourceCategoryJson.isNotEmpty() && sourceSubjectVal.length > 0 && sourceSubjectJson != null && sourceSubjectJson.isNotEmpty()) {
                val categoryJson = JSONObject(sourceCategoryVal)
                val categoryJsonCache = JSONObject(sourceCategoryJson)
                categoryJson.remove("logId")
                categoryJsonCache.remove("logId")
                val subjectJson = JSONObject(sourceSubjectVal)
                val subjectJsonCache = JSONObject(sourceSubjectJson)
                subjectJson.remove("logId")
                subjectJsonCache.remove("logId")
                if (TextUtils.equals(
                        categoryJson.toString(),
                        categoryJsonCache.toString()
                    ) && TextUtils.equals(
                        subjectJson.toString(),
                        subjectJsonCache.toString()
                    )
                ) {
                    view?.showDataLayout()
                    netDataSame = true
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return netDataSame
    }

    /**
     * Promotions are passed to the view only when the manager returns a non-null value; otherwise
     * the view is left as it is.
     */
    private suspend fun onBindBanner() {
        val promotions = withContext(Dispatchers.IO) {
            PromotionManager.getValidHomePromotions()
        }
        if (promotions != null) {
            view?.loadPromotions(promotions)
        }
    }

    /**
     * The three state helpers share one rule: data already shown from cache wins over any failure
     * layout.
     */
    private fun applyCacheState(fromCache: Boolean) {
        if (fromCache) view?.showDataLayout() else view?.showErrorLayout()
    }

    private fun applyNetState(fromCache: Boolean) {
        if (fromCache) view?.showDataLayout() else view?.showNoNetworkLayout()
    }

    private fun applyEmptyState(fromCache: Boolean) {
        if (fromCache) view?.showDataLayout() else view?.showEmptyLayout()
    }

    /**
     * The two synthetic categories use fixed negative ids and are placed ahead of the categories
     * from the cache or network.
     */
    private fun createAllCategory(): StoryCategory {
        return StoryCategory(-1002L, "全部")
    }

    private fun createPinnedCategory(): StoryCategory {
        return StoryCategory(-1001L, "精选")
    }
}
