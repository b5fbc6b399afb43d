/*
 * Loads paged purchase records from the network and passes them to the attached view.
 * queryBuyRecord requests the current page and drives the view's loading, no-network, error and
 * empty states. queryBuyRecordMore requests the next page quietly and hands the items over as an
 * append. Both share page, pageSize and reachedEnd, and reachedEnd stops further paging. The
 * request and parsing run on Dispatchers.IO, and the view is updated inside the runOnUI block.
 */
package story.presenter

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.billing.bill.VipBuyRecordData
import com.garrilia.story.billing.bill.buildRecordParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Type

class SubBuyRecordPresenter<V : VipBuyView> : BasePresenterImpl<V>(),
    StoryCommentListener<V>  {

    companion object {
        private val debug = AppConfig.DEBUG
    }

    /**
     * Set from the server's isEnd after each successful parse, and false when it is absent. Once
     * true, queryBuyRecordMore returns at once.
     */
    private var reachedEnd = false
    /**
     * One-based page number sent with each request. Only queryBuyRecordMore changes it, and
     * queryBuyRecord sends whatever value it currently holds.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson can build
     * NetData<VipBuyRecordData> despite type erasure.
     */
    private val recordType: Type = object : TypeToken<NetData<VipBuyRecordData>>() {

    }.type

    private val  gson = GsonBuilder().setLenient().create()




    /**
     * Each failure ends in one view state: a failed response, null data, a code other than 1 or
     * any exception shows the error. No items shows the empty state.
     */
    fun queryBuyRecord() {
        // Does nothing if no view is attached.
        val context = view?.viewContext ?: return
        runOnUI {
            view?.showLoading()
            try {
                if (!org.obvabex.common.net.a.a(view?.viewContext)) {
                    view?.showNoNetwork()
                    return@runOnUI
                }
                val netcall = withContext(Dispatchers.IO) {
                    val params = context.buildRecordParams("100710020",  page, pageSize);
                    NetApi.instance.getOrderList(params).execute()
                }
                val response = netcall
                if (!response.isSuccessful) {
                    view?.showError()
                    return@runOnUI
                }
                val netData = withContext<NetData<VipBuyRecordData>?>(Dispatchers.IO) {
                    NetCache.parseNetData<NetData<VipBuyRecordData>>(response.body().toString(), gson, recordType)
                }
                if (netData == null || netData.code != 1){
                    view?.showError()
                    return@runOnUI
                }


                val data = netData.data
                val list = data?.items
                // This is assigned before the empty check, so an empty final page still stops
                // further paging.
                reachedEnd = data?.isEnd ?: false
                if (list.isNullOrEmpty()) {
                    view?.showEmpty()
                    return@runOnUI
                }
                view?.run {
                    hideLoading()
                    onVipRecords(
                        false,
                        reachedEnd,
                        list
                    )

                }
            } catch (e: Exception) {
                view?.showError()
            }
        }
    }



     /**
      * An unsuccessful response, bad data or no items return without touching the view. Only an
      * exception shows the error state.
      */
     fun queryBuyRecordMore(){
        if(reachedEnd) return
        val context = view?.viewContext ?: return
        runOnUI {
            try {
                val netcall = withContext(Dispatchers.IO) {
                    // This is incremented before building the params, so after the first load of
                    // page 1 this call requests page 2.
                    page ++
                    val params = context.buildRecordParams("100710020",  page, pageSize);
                    NetApi.instance.getOrderList(params).execute()
                }
                val response = netcall
                if (!response.isSuccessful) {
                    return@runOnUI
                }
                val netData = withContext<NetData<VipBuyRecordData>?>(Dispatchers.IO) {
                    NetCache.parseNetData<NetData<VipBuyRecordData>>(response.body().toString(), gson, recordType)
                }
                if (netData == null || netData.code != 1){
                    return@runOnUI
                }


                val data = netData.data
                val list = data?.items
                reachedEnd = data?.isEnd ?: false
                if (list.isNullOrEmpty()) {
                    return@runOnUI
                }
                view?.run {
                    // A true first argument marks these items as a further page, where
                    // queryBuyRecord passes false.
                    onVipRecords(
                        true,
                        reachedEnd,
                        list
                    )

                }
            } catch (e: Exception) {
                view?.showError()
            }

        }

    }

}
