/*
 * Loads collected stories page by page from the network, drives a list view through its loading,
 * empty, data and error states, and sends new collect requests. Each load method runs on the UI
 * scope and checks connectivity first. It then moves the blocking execute call and the body
 * parsing onto Dispatchers.IO before it updates the view. The nextFrom field is the shared paging
 * cursor. The two first-page loads request offset 0 and reset it from the reply, and appendStories
 * uses it as its offset, so a first-page load should come before any append.
 */
package story.presenter

import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StoryJsonDeserializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.obvabex.common.net.NetworkUtils
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Type

class StoryFavoritePresenter<V : StoryListView> : BasePresenterImpl<V>(), StoryMoreListView<V> {

    /**
     * One parser serves every request. Story objects go through StoryJsonDeserializer, built with
     * the application context, and lenient mode lets Gson accept loosely formed JSON.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient()
        .create()

    /**
     * The anonymous TypeToken subclass keeps the full generic type NetData<StoryData>, which a
     * class literal would lose to erasure, so parseNetData can build the nested data.
     */
    private val netDataType: Type =
        object : TypeToken<NetData<StoryData>>() {}.type

    /**
     * Stack traces of caught IOExceptions are printed only in debug builds.
     */
    private val debug = BuildConfig.DEBUG

    /**
     * Page size for every request. With a reply nextFrom of 20, the next append asks for
     * getCollectList(20, 20).
     */
    private val pageSize = 20

    /**
     * Offset passed to getCollectList on the next append. It is 0 until a reply supplies nextFrom.
     */
    private var nextFrom = 0

    /**
     * Reloads the first page without a loading state. Offline, it shows the error view and stops.
     * When the reply has no stories, it binds an empty ArrayList and calls onComplete. An HTTP
     * failure, a code other than 1, or an IOException only hides loading.
     */
    fun forceQueryStoryList(containerId: Long) {
        runOnUI {
            val viewContext = view?.getViewContext()
            // 判断是否打开网络
            if (!NetworkUtils.isNetworkAvailable(viewContext)) {
                view?.showError()
                return@runOnUI
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    NetApi.instance.getCollectList(0, pageSize).execute()
                }
                if (response.isSuccessful) {
                    val bodyStr = withContext(Dispatchers.IO) { response.body().toString() }
                    val netData = withContext(Dispatchers.IO) {
                        NetCache.parseNetData<NetData<StoryData>?>(bodyStr, gson, netDataType)
                    }
                    // The cursor is updated even when the code is not 1. A null reply or a missing
                    // nextFrom sets it back to 0.
                    nextFrom = netData?.data?.nextFrom ?: 0
                    if (netData?.code == 1) {
                        val data = netData.data
                        val stories = data?.templateList
                        // Binding goes through StoryBindView, so the view must implement it. A
                        // null view passes the nullable cast, but a view of another type makes the
                        // cast throw.
                        val bindView = view as StoryBindView?
                        if (stories.isNullOrEmpty()) {
                            view?.showEmptyLayout()
                            view?.hideError()
                            bindView?.onBindData(ArrayList<Story>(), false)
                            view?.onComplete()
                        } else {
                            view?.showDataLayout()
                            view?.hideError()
                            bindView?.onBindData(stories, data?.isEnd == 1)
                        }
                    } else {
                        view?.hideLoading()
                    }
                } else {
                    view?.hideLoading()
                }
            } catch (e: IOException) {
                if (debug) {
                    e.printStackTrace()
                }
                view?.hideLoading()
            }
        }
    }

    /**
     * First-page load with full feedback. It shows loading, switches to the no-network layout when
     * offline, and shows the empty or data layout on code 1. Any HTTP failure, other code or
     * IOException shows the error layout.
     */
    fun queryStoryList(id: Long) {
        runOnUI {
            view?.showLoading()
            val context = view?.getViewContext()
            // 判断是否打开网络
            if (!NetworkUtils.isNetworkAvailable(context)) {
                view?.showNoNetworkLayout()
                return@runOnUI
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    NetApi.instance.getCollectList(0, pageSize).execute()
                }
                if (response.isSuccessful) {
                    val bodyStr = withContext(Dispatchers.IO) { response.body().toString() }
                    val netData = withContext(Dispatchers.IO) {
                        val data = NetCache.parseNetData<NetData<StoryData>?>(bodyStr, gson, netDataType)
                        // Here the cursor is set inside the IO block. As in forceQueryStoryList,
                        // it is set whatever the code is.
                        nextFrom = data?.data?.nextFrom ?: 0
                        data
                    }
                    if (netData?.code == 1) {
                        val data = netData.data
                        val stories = data?.templateList
                        if (stories.isNullOrEmpty()) {
                            view?.showEmptyLayout()
                        } else {
                            view?.showDataLayout()
                            (view as StoryBindView?)?.onBindData(stories, data?.isEnd == 1)
                        }
                    } else {
                        view?.showErrorLayout()
                    }
                } else {
                    view?.showErrorLayout()
                }
            } catch (e: IOException) {
                if (debug) {
                    e.printStackTrace()
                }
                view?.showErrorLayout()
            }
        }
    }

    /**
     * Fetches the page that starts at nextFrom. Offline, it only hides the error view. On code 1,
     * a missing templateList becomes an empty list, so loadStories is still called. Every other
     * outcome calls showLoadingState.
     */
    override fun appendStories(containerId: Long, timeStamp: List<Story>) {
        runOnUI {
            val context = view?.getViewContext()
            // 判断是否打开网络
            if (!NetworkUtils.isNetworkAvailable(context)) {
                view?.hideError()
                return@runOnUI
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    NetApi.instance.getCollectList(nextFrom, pageSize).execute()
                }
                if (response.isSuccessful) {
                    val bodyStr = withContext(Dispatchers.IO) { response.body().toString() }
                    val netData = withContext(Dispatchers.IO) {
                        val data = NetCache.parseNetData<NetData<StoryData>?>(bodyStr, gson, netDataType)
                        // Unlike the first-page loads, the cursor moves only on code 1, so a retry
                        // after a failed append asks for the same offset.
                        if (data?.code == 1) nextFrom = data.data?.nextFrom ?: 0
                        data
                    }
                    if (netData?.code == 1) {
                        val data = netData.data
                        val stories = data?.templateList ?: ArrayList<Story>()
                        // The same isEnd == 1 flag goes to both setLoadMore and loadStories.
                        val hasMore = data?.isEnd == 1
                        view?.setLoadMore(hasMore)
                        view?.loadStories(stories, hasMore)
                    } else {
                        view?.showLoadingState()
                    }
                } else {
                    view?.showLoadingState()
                }
            } catch (e: IOException) {
                if (debug) {
                    e.printStackTrace()
                }
                view?.showLoadingState()
            }
        }
    }

    /**
     * Sends a collect request for templateId on the IO scope and switches to the UI only to report
     * the result. A data.success of 1 reports true. A missing or different success value, or an
     * IOException, reports false. The networkFailed flag is passed through unchanged.
     */
    fun addFavorite(templateId: Long, networkFailed: Boolean) {
        runOnIO {
            try {
                val response = NetApi.instance.addCollect(templateId).execute()
                if (response.isSuccessful) {
                    val json = JSONObject(response.body().toString())
                    val code = json.getInt("code")
                    // A code other than 1, like an unsuccessful HTTP status, leads to no
                    // setStoryCounts call.
                    if (code == 1) {
                        val success = json.optJSONObject("data")?.optInt("success")
                        if (success != null && success == 1) {
                            runOnUI { view?.setStoryCounts(templateId, true, networkFailed) }
                        } else {
                            runOnUI { view?.setStoryCounts(templateId, false, networkFailed) }
                        }
                    }
                }
            } catch (e: IOException) {
                runOnUI { view?.setStoryCounts(templateId, false, networkFailed) }
            }
        }
    }
}
