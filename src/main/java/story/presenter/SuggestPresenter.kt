/*
 * Fetches keyword suggestions and passes them to the attached StoryTagView. Each querySuggest call
 * cancels the coroutine scope held in suggestScope and starts a new one, so only the latest
 * keyword's request keeps running. The request, body conversion and parsing run on the IO
 * dispatcher, while the view is updated on the main thread. cancelSuggest stops the current
 * request through the same shared scope.
 */
package story.presenter

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.bean.SearchDataSuggest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuggestPresenter : BasePresenterImpl<StoryTagView>(), StoryFeedListener<StoryTagView> {

    private val gson = GsonBuilder().create()
    private val suggestType = object : TypeToken<NetData<SearchDataSuggest>>() {}.type

    private var suggestScope = MainScope()

    private val pageSize = 10
    private val limit = 20

    /**
     * Returns at once while the view reports hasTags true; otherwise asks the server for at most
     * limit (20) suggestions.
     */
    fun querySuggest(keyWord: String) {
        if (view?.hasTags() == true) {
            if (StorySearchLogConfig.debug) Log.d(
                StorySearchLogConfig.tag, "querySuggest isShowSearch"
            )
            return
        }
        if (suggestScope.isActive) {
            if (StorySearchLogConfig.debug) Log.d(
                StorySearchLogConfig.tag, "querySuggest is active"
            )
            suggestScope.cancel()
        }
        // A cancelled scope starts no new coroutines, so every query needs a fresh MainScope.
        suggestScope = MainScope()
        suggestScope.launch {
            if (StorySearchLogConfig.debug) Log.d(
                StorySearchLogConfig.tag, "querySuggest keyWord:$keyWord"
            )
            try {
                val responseBody = withContext(Dispatchers.IO) {
                    NetApi.getInstance().suggestTemplate(keyWord, limit).execute()
                }
                val jsonString = withContext(Dispatchers.IO) {
                    responseBody.body().toString()
                }
                val netCacheInfo: NetData<SearchDataSuggest>? = withContext(Dispatchers.IO) {
                    NetCache.parseNetData(jsonString, gson, suggestType)
                }
                // A null result from parseNetData, or a missing data or suggestList, ends the
                // coroutine without touching the view.
                val suggestList = netCacheInfo?.data?.suggestList
                    ?: return@launch
                if (StorySearchLogConfig.debug) {
                    Log.d(
                        StorySearchLogConfig.tag,
                        "querySuggest finishSuggest size:${suggestList.size},suggestScope.isActive:${suggestScope.isActive},isShowSearch:${view?.hasTags()}"
                    )
                }
                // This reads the scope now stored in the field, which a later querySuggest or
                // cancelSuggest may have replaced or cancelled. hasTags is checked again because
                // it may have changed during the request.
                if (suggestScope.isActive) {
                    if (view?.hasTags() != true) {
                        view?.removeTags(suggestList)
                    }
                }
            } catch (e: Exception) {
                // Cancellation inside withContext throws CancellationException, which this catch
                // also absorbs.
                if (StorySearchLogConfig.debug) e.printStackTrace()
            }
        }
    }

    fun cancelSuggest() {
        if (StorySearchLogConfig.debug) Log.d(StorySearchLogConfig.tag, "cancelSuggest")
        // Cancelling an already cancelled scope has no further effect.
        suggestScope.cancel()
    }

}
