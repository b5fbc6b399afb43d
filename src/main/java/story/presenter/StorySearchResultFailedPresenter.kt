/*
 * Builds the story list for a screen that shows a failure or empty state. loadCacheData starts the
 * list with a placeholder row and, for some states, adds cached recommended stories after a header
 * row. loadMore fetches one feed page and appends it. Both run inside runOnUI, move reads and
 * parsing to Dispatchers.IO, parse with the same Gson setup and NetData type, and report back
 * through the view.
 */
package story.presenter

import com.google.gson.reflect.TypeToken
import cn.prime.story.android.R
import com.google.gson.GsonBuilder
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryJsonDeserializer
import com.garrilia.story.bean.StoryRecommendData
import com.garrilia.story.widget.ExceptionLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.lang.reflect.Type

class StorySearchResultFailedPresenter : BasePresenterImpl<StoryBatchView>(), StoryBatchPresenter<StoryBatchView> {

    companion object {
        /**
         * Negative id that marks the placeholder row, keeping it apart from real stories.
         */
        const val KEY_EMPTY = -100000L

        /**
         * Negative id that marks the header row placed before the cached stories.
         */
        const val KEY_HEADER = -100001L
    }

    /**
     * Uses a custom Story deserializer and lenient parsing, and is shared by the cache and network
     * paths.
     */
    private val storyGson = GsonBuilder()
        .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient().create()

    /**
     * The TypeToken keeps the generic type so Gson can build NetData<StoryRecommendData>.
     */
    private val netDataType: Type = object : TypeToken<NetData<StoryRecommendData>>() {
    }.type

    /**
     * 加载缓存数据
     * */
    override fun loadCacheData(type: ExceptionLayout.LayoutState) {
        runOnUI {
            val list = arrayListOf<Story>()
            // For example, ERROR gives code 2, and any state not listed gives 0.
            val tp = when (type) {
                ExceptionLayout.LayoutState.EMPTY -> 4
                ExceptionLayout.LayoutState.ERROR -> 2
                ExceptionLayout.LayoutState.EXTEND -> 3
                ExceptionLayout.LayoutState.NO_NET -> 1
                ExceptionLayout.LayoutState.EMPTY_NO_TRY -> 5
                else -> 0
            }
            // The placeholder row is always first, and its collectStatus carries the layout state code.
            list.add(Story(id = KEY_EMPTY, collectStatus = tp))
            var isEmpty = true
            // For codes 0 and 1 the cache is skipped, so the list holds only the placeholder and
            // is reported as empty.
            if (tp == 0 || tp == 1) {
                view?.setPlayList(list, true)
                return@runOnUI
            }
            val id = "story_list_key_-1001"
            val cacheJson =
                withContext(Dispatchers.IO) { NetCache.readCache(AppContext.getContext(), id) }
            val cacheData = withContext(Dispatchers.IO) {
                // With no cached text, the parsed data is null and no header is added.
                if (cacheJson == null) {
                    null
                } else {
                    NetCache.parseNetData<NetData<StoryRecommendData>?>(cacheJson, storyGson, netDataType)
                }
            }
            val items = cacheData?.data?.items
            if (!items.isNullOrEmpty()) {
                isEmpty = false
                val ct = view?.viewContext ?: return@runOnUI
                list.add(Story(id = KEY_HEADER, name = ct.getString(R.string.ee)))
                // The shuffle reorders the parsed list in place, so cached stories come out in a
                // new order on each call.
                items.shuffle()
                list.addAll(items)
            }
            view?.setPlayList(list, isEmpty)
        }
    }

    override fun loadMore() {
        runOnUI {
            val cm = view?.viewContext
            // If this check fails for the view context, onHide is called and no request is sent.
            if (!org.obvabex.common.net.a.a(cm)) {
                view?.onHide()
                return@runOnUI
            }
            try {
                val response =
                    withContext(Dispatchers.IO) { NetApi.instance.getFeedPage(10).execute() }
                if (!response.isSuccessful) {
                    view?.onShow()
                    return@runOnUI
                }
                val fromNetJson: String = withContext(Dispatchers.IO) { response.body().toString() }
                val netData = withContext(Dispatchers.IO) {
                    NetCache.parseNetData<NetData<StoryRecommendData>?>(fromNetJson, storyGson, netDataType)
                }
                // Only code 1 counts as success. A null parse result also fails here and calls
                // onShow.
                if (netData?.code != 1) {
                    view?.onShow()
                    return@runOnUI
                }
                val items = netData.data?.items
                if (items?.isNotEmpty() != true) {
                    view?.onShow()
                    return@runOnUI
                }
                view?.setVisible(false)
                view?.appendPlayList(items, false)
            } catch (e: IOException) {
                view?.onShow()
            }
        }
    }
}
