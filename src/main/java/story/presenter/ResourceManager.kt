/*
 * Loads the resource list for a numeric type, first from a local cache and then from the network,
 * and reports each outcome through ResourceListener callbacks. queryResource runs one coroutine
 * per type on the main scope. It moves the cache read, parsing, the request and the cache write
 * onto the IO dispatcher and comes back to the main thread for every callback. parseResources
 * turns stored or fetched JSON into a flat list, and deliverResources removes the listed fonts for
 * type 2 before handing the list on. cancelAllJobs stops the tracked jobs but leaves the scope
 * itself running.
 */
package story.presenter

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.bean.Resource
import com.garrilia.story.bean.ResourceCategoryData
import com.garrilia.story.bean.ResourceJsonDeserializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class ResourceManager(private val context: Context, private val listener: ResourceListener) {
    private val scope = MainScope()
    private val logEnabled = BuildConfig.DEBUG
    /**
     * Holds one job per type; a new launch replaces the entry and entries are never removed, and a
     * finished or cancelled job is not active, so the next query for that type starts again.
     */
    private val queryJobList = hashMapOf<Int, Job>()

    // Fonts that are removed from the resource list of type 2
    private val excludedFontNames = listOf(
        "EBGaramond-Bold",
        "MrsSaintDelafield-Regular",
        "Aileron-Light",
        "BalooBhaijaan-Regular",
        "CaviarDreams",
        "Daniel-Regular",
        "SanFranciscoDisplay-Bold",
        "SanFranciscoDisplay-Medium",
        "SanFranciscoDisplay-Regular",
        "SanFranciscoDisplay-Semibold"
    )

    @JvmOverloads
    fun queryResource(type: Int, clearCache: Boolean = false, filterFonts: Boolean = false) {
        // A call for a type whose job is still running is dropped, even if its clearCache or
        // filterFonts differ from the running one.
        if (queryJobList[type]?.isActive == true) {
            return
        }

        queryJobList[type] = scope.launch(Dispatchers.Main) {
            // Set once cached data has been delivered; after that, failures are not reported and
            // fresh data is delivered only when clearCache is true.
            var hasLoaded = false
            try {
                listener.onLoadStart()
                val cacheKey = "resource_cache_key_$type"
                val cacheData = withContext(Dispatchers.IO) {
                    NetCache.readCache(context, cacheKey, 0, false)
                }

                val parseCacheData = withContext(Dispatchers.IO) {
                    parseResources(cacheData, type, filterFonts)
                }

                // The emptiness check runs before type 2 names are removed, so a type 2 list can
                // reach onResourcesLoaded empty.
                if (!parseCacheData.isNullOrEmpty()) {
                    hasLoaded = true
                    deliverResources(parseCacheData, type)
                }

                // When nothing came from the cache and this check returns false, onOffline is
                // reported and no request is made.
                if (!org.obvabex.common.net.a.a(context) && !hasLoaded) {
                    listener.onOffline()
                    return@launch
                }

                val netResult = withContext(Dispatchers.IO) {
                    NetApi.instance.getResourceList(type).execute()
                }

                if (netResult.isSuccessful()) {
                    // The same text is cached and then parsed, so the next query reads back
                    // exactly what is delivered now.
                    val json = netResult.body().toString()
                    withContext(Dispatchers.IO) {
                        NetCache.writeCache(context, json, cacheKey, false)
                    }

                    // Cached data was already shown; only refresh it when asked to
                    if (hasLoaded && !clearCache) {
                        // Here the fresh data only updates the cache and appears on a later query.
                        return@launch
                    }

                    val parseData = withContext(Dispatchers.IO) {
                        parseResources(json, type, filterFonts)
                    }

                    if (parseData.isNullOrEmpty()) {
                        listener.onLoadEmpty()
                        return@launch
                    }

                    deliverResources(parseData, type)
                } else if (!hasLoaded) {
                    listener.onLoadFailed()
                }

            } catch (e: IOException) {
                if (logEnabled) {
                    e.printStackTrace()
                }

                if (!hasLoaded) {
                    listener.onLoadFailed()
                }
            }
        }
    }

    private fun parseResources(
        json: String?,
        type: Int,
        filterFonts: Boolean,
    ): MutableList<Resource>? {
        if (json.isNullOrEmpty()) return null

        val dataType = object : TypeToken<NetData<ResourceCategoryData>>() {}.type
        // For example, type 2 gives 2L, type 4 gives 3L and type 1 gives 4L; the value goes to the
        // deserializer together with filterFonts.
        val resType = when (type) {
            2 -> 2L
            4 -> 3L
            else -> 4L
        }

        val gson = GsonBuilder().registerTypeAdapter(
            Resource::class.java,
            ResourceJsonDeserializer(AppContext.getApplicationContext(), resType, filterFonts)
        ).setLenient().create()

        // A response with no data or classifyList yields an empty list rather than null, and both
        // count as empty for the caller.
        val response = NetCache.parseNetJson<NetData<ResourceCategoryData>>(json, gson, dataType)
            ?: return null

        val list = arrayListOf<Resource>()
        // Categories are flattened in order, and a category with null resources adds nothing.
        response.data?.classifyList?.forEach { category ->
            category.resources?.let { list.addAll(it) }
        }
        return list
    }

    fun cancelAllJobs() {
        // Cancelling during a withContext step throws a CancellationException, which the
        // IOException handler does not catch, so no failure callback follows.
        queryJobList.values.forEach { it.cancel() }
    }

    private fun deliverResources(resources: MutableList<Resource>, type: Int) {
        if (type == 2) {
            // Removes entries from the caller's list in place instead of building a copy.
            resources.removeAll { excludedFontNames.contains(it.name) }
        }
        listener.onResourcesLoaded(resources)
    }
}
