/*
 * Runs story searches by keyword and loads their following pages, sending results and layout
 * states to the attached view. A new search cancels the current coroutine scope, starts a fresh
 * one, fetches the first page and stores the cursor (nextFrom) and version from the parsed
 * response. A load-more call reuses that scope and sends those two fields back to get the next
 * page. Requests and parsing run on the IO dispatcher, and view calls run on the main thread.
 */
package story.presenter

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.SearchDataResult
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryJsonDeserializer
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StorySearchResultPresenter : BasePresenterImpl<StoryRefreshView>(),
    StoryTagListener<StoryRefreshView> {

    /**
     * Lenient Gson with the Story deserializer registered, shared by both queries for parsing
     * responses.
     */
    private val gson: Gson
    /**
     * Offset of the next page. Each first search resets it from the response, or to 0 if the
     * response has none. Load-more moves it forward only on code 1.
     */
    private var nextFrom = 0
    /**
     * The TypeToken keeps the nested generic type, so parseNetData can build a
     * NetData<SearchDataResult?>.
     */
    private val netDataType: Type = object : TypeToken<NetData<SearchDataResult?>?>() {}.type
    /**
     * A MainScope stays active after its child jobs finish and becomes inactive only when
     * cancelled, so load-more keeps working after a first search has completed.
     */
    private var searchScope = MainScope()
    /**
     * Taken from the first-search response and sent back unchanged with every load-more request.
     */
    private var version: Long = 0
    private val pageSize = 20

    init {
        gson = GsonBuilder()
            .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.getContext()))
            .setLenient()
            .create()
    }

    override fun queryStoryList(keyWord: String?) {
        //如果正在请求就停止
        if (searchScope.isActive) {
            if (SearchResultLogConfig.debug) {
                Log.d(SearchResultLogConfig.TAG, "queryStoryList is active")
            }
            // Cancelling stops any running first-search or load-more coroutine so its results do
            // not reach the view. A cancelled scope cannot launch new work, which is why a new
            // MainScope is created below.
            searchScope.cancel()
        }
        //重新创建scope
        searchScope = MainScope()

        searchScope.launch {
            // A null keyword still launches a coroutine, but it does nothing.
            keyWord?.let {
                view?.onBackPress()

                // If this check returns false, the no-network layout is shown and no request is
                // made.
                if (!org.obvabex.common.net.a.a(view?.getViewContext())) {
                    //加载网络错误
                    view?.showNoNetworkLayout()
                    return@launch
                }
                try {
                    //网络执行
                    //加载网络
                    val template = withContext(Dispatchers.IO) {
                        //构建请求
                        val call = NetApi.getInstance().searchTemplate(0, pageSize, it, 0)
                        //执行网络外加
                        call.execute()
                    }
                    //请求成功判断
                    if (template.isSuccessful) {
                        //解析数据
                        val json = withContext(Dispatchers.IO) {
                            // A null body becomes the string "null" through String.valueOf before
                            // it is parsed.
                            return@withContext java.lang.String.valueOf(template.body())
                        }
                        val data = withContext(Dispatchers.IO) {
                            //转为data
                            val nd: NetData<SearchDataResult?>? =
                                NetCache.parseNetData(json, gson, netDataType)
                            // These are written whatever the response code is. For example,
                            // nextFrom 20 in the response makes the next load-more request start
                            // at offset 20.
                            nextFrom = nd?.data?.nextFrom ?: 0
                            version = nd?.data?.version ?: 0
                            //响应结果
                            return@withContext nd
                        }

                        //拿到了data的模板
                        if (data?.code == 1) {
                            //成功的到数据
                            val loadData = data.data?.templateList

                            // A null or empty template list shows the empty layout instead of
                            // data.
                            if (loadData.isNullOrEmpty()) {
                                view?.showEmptyLayout()
                                return@launch
                            } else {
                                if (SearchResultLogConfig.debug) {
                                    Log.d(SearchResultLogConfig.TAG, "queryStoryList finish")
                                }
                                view?.showDataLayout()
                                // Only isEnd == 1 marks the last page; any other value, including
                                // null, counts as more pages to come.
                                view?.loadPlayList(loadData, data.data?.isEnd == 1)
                            }
                        } else {
                            // Any response code other than 1 shows the error layout.
                            view?.showErrorLayout()
                        }
                    } else {
                        view?.showErrorLayout()
                    }
                } catch (e: Exception) {
                    if (SearchResultLogConfig.debug) {
                        e.printStackTrace()
                        Log.d(SearchResultLogConfig.TAG, "queryStoryList exception:" + e.message)
                    }
                    // Exceptions thrown by the request or by parsing also end in the error layout.
                    view?.showErrorLayout()
                }
            }
        }
    }

    /**
     * Loads the next page of the same search, using the stored nextFrom and version. Every failure
     * path calls view.onShow() instead of showing a layout.
     */
    override fun queryStoryMoreList(keyWord: String?) {
        //先判断是否可以分页
        if (searchScope.isActive) {
            //打开网络请求
        } else {
            if (SearchResultLogConfig.debug) {
                Log.d(SearchResultLogConfig.TAG, "queryStoryMoreList is not active return")
            }
            // If the scope has been cancelled, nothing is requested.
            view?.onShow()
            return
        }

        searchScope.launch {
            keyWord?.let {
                if (org.obvabex.common.net.a.a(view?.getViewContext())) {
                    //正常进行模板加载
                } else {
                    //加载网络错误
                    view?.onHide()
                    return@launch
                }
                // The request uses nextFrom and version from the last parsed response.
                try {
                    //加载网络
                    val template = withContext(Dispatchers.IO) {
                        //构建请求
                        val call =
                            NetApi.getInstance().searchTemplate(nextFrom, pageSize, keyWord, version)
                        //执行网络外加
                        call.execute()
                    }
                    //请求成功判断
                    if (template.isSuccessful) {
                    } else {
                        //关闭加载更多
                        view?.onShow()
                        return@launch
                    }
                    //解析数据
                    val json = withContext(Dispatchers.IO) {
                        java.lang.String.valueOf(template.body())
                        //进行返回
                    }
                    //执行解析转换
                    val data = withContext(Dispatchers.IO) {
                        //写入
                        val nd: NetData<SearchDataResult?>? =
                            NetCache.parseNetData(json, gson, netDataType)
                        // For example, with nextFrom 20, a code-1 response with nextFrom 40 moves
                        // it to 40. A response without nextFrom, or with another code, leaves it
                        // at 20, so the next try asks for the same page again.
                        if (nd?.code == 1) {
                            nextFrom = nd?.data?.nextFrom ?: nextFrom
                        }
                        //返回结果
                        return@withContext nd
                    }
                    //判断这里的数据

                    //拿到了data的模板
                    if (data?.code == 1) {
                        //成功的到数据
                        val loadData = data.data?.templateList
                        // The view gets the end-of-list flag here as well as with the page data.
                        view?.setVisible(
                            data.data?.isEnd == 1
                        )
                        // A null list is passed as an empty list, so the view always gets a
                        // non-null one.
                        view?.loadMorePlayList(
                            loadData ?: ArrayList(),
                            data.data?.isEnd == 1
                        )
                    } else {
                        view?.onShow()
                    }
                } catch (e: Exception) {
                    if (SearchResultLogConfig.debug) {
                        e.printStackTrace()
                        Log.d(SearchResultLogConfig.TAG, "queryStoryMoreList exception:" + e.message)
                    }
                    // Exceptions only call onShow(); the data already shown is left as it is.
                    view?.onShow()
                }
            }
        }
    }
}
