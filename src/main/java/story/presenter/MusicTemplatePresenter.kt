/*
 * Loads pages of music templates for a view, using a per-id cache and the network list endpoint,
 * and reports each outcome through the view's layout callbacks. Each query starts work with
 * runOnUI and does cache reads, requests, parsing and cache writes inside Dispatchers.IO blocks,
 * updating the view between those steps. queryMusicList prefers the cached first page.
 * forceQueryMusicList refetches the first page and skips the reload when it matches the cache.
 * queryMusicMoreList appends the page that starts at nextFrom, so the shared cursor should come
 * from an earlier first-page query.
 */
package story.presenter

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.MusicTemplate
import com.garrilia.story.bean.MusicTemplateData
import com.garrilia.story.bean.MusicTemplateJsonDeserializer
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class MusicTemplatePresenter :
    BasePresenterImpl<MusicTemplateListView>(),
    MusicListListener<MusicTemplateListView> {

    /**
     * Page size sent with every request; first-page requests always start at offset 0.
     */
    private val pageSize = 10
    /**
     * Paging cursor taken from the last parsed response; queryMusicMoreList reads it, and all
     * three queries overwrite it.
     */
    private var nextFrom = 0

    private val gson: Gson

    private val netDataType: Type

    companion object {
        private val DEBUG = BuildConfig.DEBUG

        fun isDebug() = DEBUG
    }

    init {
        // The custom deserializer builds each MusicTemplate, and lenient mode lets Gson accept
        // JSON that does not strictly follow the standard.
        gson = GsonBuilder()
            .registerTypeAdapter(MusicTemplate::class.java, MusicTemplateJsonDeserializer())
            .setLenient()
            .create()
        // The TypeToken keeps the generic argument, so parseNetData can produce
        // NetData<MusicTemplateData> instead of an erased NetData.
        netDataType = object : TypeToken<NetData<MusicTemplateData>>() {}.type
    }

    override fun queryMusicList(id: Long) {
        // The key is per id, so id 42 reads and writes story_list_key_42; forceQueryMusicList uses
        // the same key.
        val cacheKey = "story_list_key_$id"
        runOnUI {
            view?.onBackPress()
            val cacheJson = withContext(Dispatchers.IO) {
                NetCache.readCache(AppContext.getContext(), cacheKey, 0, false)
            }
            val cacheData = withContext(Dispatchers.IO) {
                cacheJson?.let { NetCache.parseNetData<NetData<MusicTemplateData>>(it, gson, netDataType) }
            }
            // The cursor comes from the cached page, or is 0 when there is no cache or the cache
            // has no nextFrom.
            nextFrom = cacheData?.data?.nextFrom ?: 0
            val list = cacheData?.data?.templateList
            // Only a missing or empty cached list leads to a network request; a non-empty cache is
            // shown without contacting the server.
            if (list.isNullOrEmpty()) {
                // When this call returns false, the view shows its no-network layout and no
                // request is made.
                if (!org.obvabex.common.net.a.a(view?.getViewContext())) {
                    view?.showNoNetworkLayout()
                    return@runOnUI
                }
                try {
                    val response = withContext(Dispatchers.IO) {
                        NetApi.getInstance().getMusicTemplateList(0, pageSize, id).execute()
                    }
                    // A non-2xx HTTP status ends the query with the error layout.
                    if (response.isSuccessful.not()) {
                        view?.showErrorLayout()
                        return@runOnUI
                    }
                    val fromNetJsonData = withContext(Dispatchers.IO) {
                        response.body()
                    }
                    // The body is turned into text with a string template, and this same text is
                    // both parsed and written to the cache.
                    val fromNetJson = "$fromNetJsonData"

                    val fromNetData = withContext(Dispatchers.IO) {
                        NetCache.parseNetData<NetData<MusicTemplateData>>(
                            fromNetJson,
                            gson,
                            netDataType
                        ).also {
                            // This is set inside the IO block before the code check, so a response
                            // whose code is not 1 still resets the cursor, to 0 when nextFrom is
                            // absent.
                            nextFrom = it?.data?.nextFrom ?: 0
                        }
                    }
                    // A body that fails to parse, or one whose code is not 1, counts as an error
                    // rather than as empty data.
                    if (fromNetData == null || fromNetData.code != 1) {
                        view?.showErrorLayout()
                        return@runOnUI
                    }
                    val templates = fromNetData.data?.templateList
                    if (templates.isNullOrEmpty()) {
                        view?.showEmptyLayout()
                        return@runOnUI
                    }
                    view?.showDataLayout()
                    view?.loadTemplates(templates, fromNetData.data?.isEnd == 1)
                    // The cache is written only after a non-empty page has been shown, so later
                    // queryMusicList calls for this id read the cache instead of fetching.
                    withContext(Dispatchers.IO) {
                        NetCache.writeCache(AppContext.getContext(), fromNetJson, cacheKey, false)
                    }
                } catch (e: IOException) {
                    if (isDebug()) e.printStackTrace()
                    view?.showErrorLayout()
                }
            } else {
                view?.showDataLayout()
                view?.loadTemplates(list, cacheData?.data?.isEnd == 1)
                view?.onLoadFinish()
            }
        }
    }

    override fun forceQueryMusicList(id: Long) {
        val cacheKey = "story_list_key_$id"
        runOnUI {
            val cacheJson = withContext(Dispatchers.IO) {
                NetCache.readCache(AppContext.getContext(), cacheKey, 0, false)
            }
            if (isDebug()) {
                Log.e("MusicTemplatePresenter", "cacheJson = $cacheJson")
            }
            // Here a false result hides the retry control rather than showing a no-network layout.
            if (org.obvabex.common.net.a.a(view?.getViewContext()).not()) {
                view?.hideRetry()
                return@runOnUI
            }

            try {
                val response = withContext(Dispatchers.IO) {
                    NetApi.getInstance().getMusicTemplateList(0, pageSize, id).execute()
                }
                if (response.isSuccessful.not()) {
                    view?.showRetry()
                    return@runOnUI
                }
                val fromNetJsonData = withContext(Dispatchers.IO) {
                    response.body()
                }
                val fromNetJson = "$fromNetJsonData"
                if (isDebug()) {
                    Log.e("MusicTemplatePresenter", "fromNetJson = $fromNetJson")
                }
                // Nothing to reload when the fetched data equals the cache, apart from logId
                if (cacheJson.isNullOrEmpty().not() && fromNetJson.isEmpty().not()) {
                    try {
                        // Both documents are reparsed with logId removed, so responses that differ
                        // only in logId compare equal as text. A JSONException falls through to a
                        // normal reload.
                        val jsonObj = JSONObject(fromNetJson)
                        val jsonOld = JSONObject(cacheJson)
                        jsonObj.remove("logId")
                        jsonOld.remove("logId")
                        if (TextUtils.equals(jsonObj.toString(), jsonOld.toString())) {
                            view?.onLoadStart()
                            return@runOnUI
                        }
                    } catch (e: JSONException) {
                        if (isDebug()) e.printStackTrace()
                    }
                }
                val fromNetData = withContext(Dispatchers.IO) {
                    NetCache.parseNetData<NetData<MusicTemplateData>>(
                        fromNetJson,
                        gson,
                        netDataType,
                    )
                }
                if (fromNetData == null || fromNetData.code != 1) {
                    view?.showRetry()
                    return@runOnUI
                }
                // Assigned after the code check, so a rejected refresh keeps the paging of the
                // list still shown.
                nextFrom = fromNetData.data?.nextFrom ?: 0
                // Unlike queryMusicList, an empty list here shows retry instead of an empty
                // layout.
                val list = fromNetData.data?.templateList
                if (list.isNullOrEmpty()) {
                    view?.showRetry()
                    return@runOnUI
                }
                view?.onLoadStart()
                view?.loadTemplates(list, fromNetData.data?.isEnd == 1)
                // The cache is replaced only by a response that passed every check above.
                withContext(Dispatchers.IO) {
                    NetCache.writeCache(AppContext.getContext(), fromNetJson, cacheKey, false)
                }
            } catch (e: IOException) {
                if (isDebug()) e.printStackTrace()
                view?.showRetry()
            }
        }
    }

    /**
     * Requests the page that starts at nextFrom. With pageSize 10 and a first page that returned
     * nextFrom 10, this asks for offset 10, size 10.
     */
    override fun queryMusicMoreList(id: Long) {
        runOnUI {
            if (!org.obvabex.common.net.a.a(view?.getViewContext())) {
                view?.hideEmpty()
                return@runOnUI
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    NetApi.getInstance().getMusicTemplateList(nextFrom, pageSize, id).execute()
                }
                if (response.isSuccessful.not()) {
                    view?.showEmpty()
                    return@runOnUI
                }
                val fromNetJsonData = withContext(Dispatchers.IO) {
                    response.body()
                }
                val fromNetJson = "$fromNetJsonData"
                val fromNetData = withContext(Dispatchers.IO) {
                    NetCache.parseNetData<NetData<MusicTemplateData>>(fromNetJson, gson, netDataType).also {
                        // When the response has no nextFrom, the cursor keeps its value rather
                        // than falling back to 0, so a later call asks for the same offset again.
                        nextFrom = it?.data?.nextFrom ?: nextFrom
                    }
                }
                if (fromNetData == null || fromNetData.code != 1) {
                    view?.showEmpty()
                    return@runOnUI
                }
                val list = fromNetData.data?.templateList
                if (list.isNullOrEmpty()) {
                    view?.showEmpty()
                    return@runOnUI
                }
                // Both calls get the same flag, which is true only when isEnd is 1; any other
                // value or a missing value means more pages may follow.
                view?.setRefreshing(fromNetData.data?.isEnd == 1)
                view?.appendTemplates(list, fromNetData.data?.isEnd == 1)
            } catch (e: IOException) {
                if (isDebug()) e.printStackTrace()
                view?.showEmpty()
            }
        }
    }
}
