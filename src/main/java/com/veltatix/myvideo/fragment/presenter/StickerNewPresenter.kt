/*
 * Loads sticker categories for a group and pushes them to the attached view, cache first and then
 * network. One coroutine reads the cached JSON under a fixed key, parses it and shows it, or shows
 * a loading state if nothing usable is cached. It then fetches the list and overwrites that cache.
 * The fresh list reaches the view only when no cached list was already shown. The shared private
 * parser turns both the cached and the fetched JSON into category lists.
 */
package com.veltatix.myvideo.fragment.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.veltatix.base.model.Presenter
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Resource
import com.garrilia.story.bean.ResourceCategory
import com.garrilia.story.bean.ResourceCategoryData
import com.garrilia.story.bean.ResourceJsonDeserializer
import story.presenter.AppContext
import story.presenter.ExceptionLayoutCallback
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.obvabex.common.net.NetworkUtils

class StickerNewPresenter : Presenter<ExceptionLayoutCallback>() {

    /**
     * The coroutines start on the main thread, so every cache read, cache write, parse and
     * blocking execute call is moved to Dispatchers.IO.
     */
    private val scope = MainScope()

    fun queryStickerList(context: Context, groupId: Long) {
        //查询缓存
        scope.launch(Dispatchers.Main){
            val cacheKey = "resource_cache_key_sticker" // 全部贴纸分类资源
            // Once cached categories are on screen, this flag keeps later network errors and fresh
            // results from changing the view.
            var hasLocalCache = false
            try {
                val json =
                    withContext(Dispatchers.IO) {
                        NetCache.readCache(context, cacheKey, 0, false)
                    }
                val localSorts =
                    withContext(Dispatchers.IO) { parseStickerCategories(json) }
                hasLocalCache = !localSorts.isNullOrEmpty()
                if (!localSorts.isNullOrEmpty()) {
                    getView()?.showData()
                    getView()?.showCategories(localSorts)
                } else {
                    //缓存读取失败
                    getView()?.showLoading()
                }
                // Offline with a cache, the cached list stays and the request is still attempted.
                // Offline without a cache, the view shows no-net and the coroutine stops.
                if (!NetworkUtils.isNetworkAvailable(context) && !hasLocalCache) {
                    //缓存失败并且无网络
                    getView()?.showNoNet()
                    return@launch
                }
                val response =
                    withContext(Dispatchers.IO) {
                        NetApi.instance.getStickerList(
                            0,
                            -1,
                            groupId
                        ).execute()
                    }
                if (response.isSuccessful) {
                    val result = response.body().toString()
                    withContext(Dispatchers.IO) {
                        NetCache.writeCache(
                            context,
                            result,
                            cacheKey, false
                        )
                    }
                    // The new response is already cached for the next call, so returning here
                    // leaves the displayed cached list untouched.
                    if (hasLocalCache) {
                        return@launch
                    }
                    val sorts =
                        withContext(Dispatchers.IO) { parseStickerCategories(result) }
                    if (sorts.isNullOrEmpty()) {
                        getView()?.showEmpty()
                    } else {
                        getView()?.showData()
                        getView()?.showCategories(sorts)
                    }
                } else {
                    //网络请求出错
                    if (!hasLocalCache) getView()?.showError()
                }
            } catch (e: IOException) {
                // Only IOException is caught here; with a cache on screen the failure is only
                // logged.
                e.printStackTrace()
                if (!hasLocalCache) getView()?.showError()
            }
        }

    }

    private fun parseStickerCategories(json: String?): List<ResourceCategory>? {
        // Null or empty input gives null, which the caller treats the same as an empty list.
        if (json == null || json.isEmpty()) {
            return null
        }
        val type: Type = object : TypeToken<NetData<ResourceCategoryData>>() {}.type
        val context: Context = AppContext.getApplicationContext()
        // The Gson instance is rebuilt on every call, with ResourceJsonDeserializer handling each
        // Resource and lenient parsing turned on.
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(
                Resource::class.java,
                ResourceJsonDeserializer(context, -1L, false)
            )
            .setLenient()
            .create()
        // A null parse result gives null.
        val netData =
            NetCache.parseNetJson(
                json,
                gson,
                type
            ) as NetData<ResourceCategoryData>?
                ?: return null
        // Null when the payload has no data.
        return netData.data?.classifyList
    }

}
