/*
 * Drives a VIP purchase screen: it loads the goods list, places an order over WeChat or ZFB, and
 * then asks the server whether the purchase has become an active right. Blocking network calls run
 * on the IO dispatcher inside runOnUI blocks, and results go back through the view callbacks. Both
 * payment paths post the same main-looper message 1000, which runs checkRights. A failed check
 * goes to tick, which reposts that message after growing delays and counts attempts in count. hide
 * clears the WeChat callback and drops pending messages, so no check runs after it.
 */
package story.presenter

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import cn.prime.story.android.R
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.VipGoodsGroup
import com.garrilia.story.billing.bill.VipInterests
import com.garrilia.story.billing.bill.VipPurchase
import com.garrilia.story.billing.bill.WechatPayHelper
import com.garrilia.story.billing.bill.WechatPayResultCallback
import com.garrilia.story.billing.bill.ZFBPayHelper
import com.garrilia.story.billing.bill.PAY_CHANNEL_WECHAT
import com.garrilia.story.billing.bill.PAY_CHANNEL_ZFB
import com.garrilia.story.billing.bill.buildBuyParams
import com.garrilia.story.billing.bill.buildRightAndInterestsParams
import com.garrilia.story.billing.bill.decryptBuyPurchase
import com.garrilia.story.billing.bill.decryptRightAndInterests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.obvabex.common.net.NetUtils

class SubscriptionPresenter<V : VipPayCallback> : BasePresenterImpl<V>(), StoryDownloadListener<V> {

    companion object {
        private const val TAG = "SubscriptionPresenter"
        private val DEBUG: Boolean = BuildConfig.DEBUG
    }

    /**
     * Type tokens keep the generic arguments of NetData, which erasure would otherwise lose, so
     * parseNetData can build the nested lists and objects.
     */
    private val goodsGroupType = object : TypeToken<NetData<List<VipGoodsGroup>>>() {}.type
    private val purchaseType = object : TypeToken<NetData<VipPurchase>>() {}.type
    private val interestsType = object : TypeToken<NetData<VipInterests>>() {}.type

    /**
     * Lenient Gson accepts slightly malformed JSON instead of throwing.
     */
    private val gson = GsonBuilder().setLenient().create()

    /**
     * Holds the number of failed rights checks since the last reset; values 0 to 2 pick the next
     * retry delay in tick, and buy, a confirmed check, tick's give-up branch and hide all set it
     * back to 0.
     */
    private var count = 0

    /**
     * Messages with what 1000 run checkRights on the main thread; any other what is ignored.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1000) {
                checkRights()
            }
        }
    }

    init {
        // WechatPayHelper holds one shared callback slot; this presenter fills it when
        // constructed, replacing any earlier callback, and hide empties it again.
        WechatPayHelper.payResultCallback = object : WechatPayResultCallback {
            override fun paySuccess() {
                if (DEBUG) {
                    Log.d(TAG, "paySuccess")
                }
                // VIP is flagged in memory right away, before the server confirms; message 1000
                // then starts the server check.
                SubHelper.setVipInMem(true)
                handler.sendEmptyMessage(1000)
            }

            override fun payFailed() {
                if (DEBUG) {
                    Log.d(TAG, "payFailed")
                }
                view?.payFailed()
            }

            override fun payCancel() {
                if (DEBUG) {
                    Log.d(TAG, "payCancel")
                }
                // A cancel goes out as payFailed with the reason "cancel", so the view can tell it
                // apart from a plain failure.
                view?.payFailed("cancel")
            }
        }
    }

    override fun loadGoods() {
        runOnUI {
            view?.onBackPress()
            try {
                if (!NetUtils.getIsNetworkOk(AppContext.getContext())) {
                    view?.showNoNetworkLayout()
                    return@runOnUI
                }
                // execute() blocks, so it runs on IO; the coroutine then resumes where it can
                // touch the view.
                val response: retrofit2.Response<String> = withContext(Dispatchers.IO) {
                    NetApi.getInstance().getGoods("100710020").execute()
                }
                if (!response.isSuccessful()) {
                    view?.showErrorLayout()
                    return@runOnUI
                }
                val goodsList: NetData<List<VipGoodsGroup>>? = withContext(Dispatchers.IO) {
                    NetCache.parseNetData(response.body().toString(),
                        gson, goodsGroupType)
                }
                // Only code 1 counts as success; any other code, or a body that parses to null,
                // shows the error layout.
                if (goodsList == null || goodsList.code != 1) {
                    view?.showErrorLayout()
                    return@runOnUI
                }
                // Takes the goods of the first group whose equityName is "VIEKA PRO"; a missing
                // group and an empty list both lead to the empty layout.
                val vipGoodsList = goodsList.data?.find { item-> item.equityName == "VIEKA PRO"}?.goods
                if (vipGoodsList.isNullOrEmpty()) {
                    view?.showEmptyLayout()
                    return@runOnUI
                }
                if (DEBUG) {
                    Log.d(TAG, "goodsList:$vipGoodsList")
                }
                view?.showDataLayout()
                view?.onGoodsLoaded(vipGoodsList)
                view?.onPayResponse(response.body().toString())
            } catch (e: Exception) {
                view?.showErrorLayout()
            }
        }
    }

    override fun buy(
        payChannel: Int,
        goodId: String,
    ) {
        // The context is read before the coroutine starts; with no view attached, buy does
        // nothing.
        val context = view?.viewContext ?: return
        runOnUI {
            try {
                if (!NetUtils.getIsNetworkOk(view?.viewContext)) {
                    ToastUtils.showToast(context, R.string.a1o)
                    return@runOnUI
                }
                // Each new purchase restarts the retry count, so its first failed check waits 5
                // seconds.
                count = 0
                val response: retrofit2.Response<String> = withContext(Dispatchers.IO) {
                    NetApi.getInstance()
                        .buy(buildBuyParams(
                            context, goodId, payChannel.toString(), "100710020")).execute()
                }
                if (!response.isSuccessful()) {
                    view?.payFailed("service error")
                    return@runOnUI
                }
                val purchase: NetData<VipPurchase>? = withContext(Dispatchers.IO) {
                    NetCache.parseNetData(response.body().toString(), gson, purchaseType)
                }
                val purchaseData = purchase?.data
                if (purchase == null || purchase.code != 1 || purchaseData == null) {
                    view?.payFailed("service error")
                    return@runOnUI
                }
                // decryptBuyPurchase turns the order data into the prepay id for the payment SDK;
                // a null or empty result stops with "service error".
                val prepayid: String? = withContext(Dispatchers.IO) {
                    decryptBuyPurchase(purchaseData)
                }
                if (DEBUG) {
                    Log.d(TAG, "prepayid:$prepayid")
                }
                if (prepayid.isNullOrEmpty()) {
                    view?.payFailed("service error")
                    return@runOnUI
                }
                if (payChannel == PAY_CHANNEL_WECHAT) {
                    // The WeChat result comes back later through the callback set in init; the
                    // first lambda shows a toast and the second reports "no wechat".
                    WechatPayHelper.pay(context,
                        prepayid, { ToastUtils.showToast(context, R.string.t9) },
                        { view?.payFailed("no wechat") })
                } else if (payChannel == PAY_CHANNEL_ZFB) {
                    // The ZFB call returns a result map directly, so the outcome is handled here
                    // rather than through a callback.
                    val result = withContext(Dispatchers.IO) {
                        ZFBPayHelper.INSTANCE.pay(context, prepayid)
                    }
                    val resultStatus = result["resultStatus"]
                    val resultInfo = result["result"]
                    if (DEBUG) {
                        Log.d(TAG, "resultStatus：$resultStatus =====result：$resultInfo")
                    }
                    // Only the status "9000" takes the success path, the same as WeChat's
                    // paySuccess; any other status, null included, is passed to payFailed as text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (DEBUG) {
                            Log.d(TAG, "paySuccess")
                        }
                        SubHelper.setVipInMem(true)
                        handler.sendEmptyMessage(1000)
                    } else {
                        if (DEBUG) {
                            Log.d(TAG, "payFailed")
                        }
                        view?.payFailed(resultStatus.toString())
                    }
                }
            } catch (e: Exception) {
                view?.payFailed("error")
            }
        }
    }

    /**
     * Asks the server whether the account holds the right; only a decrypted pair whose first value
     * is 1 counts as confirmed, while an HTTP failure, a code other than 1, null data or an
     * exception each go to tick.
     */
    private fun checkRights() {
        if (DEBUG) {
            Log.v(TAG, "checkRights")
        }
        val context = view?.viewContext ?: return
        runOnUI {
            try {
                view?.onLoadStart()
                val response: retrofit2.Response<String> = withContext(Dispatchers.IO) {
                    // With no stored account, an empty string is sent as the account number and
                    // the request still goes out.
                    NetApi.getInstance()
                        .hasPurchased(AccountStore.getAccount(context)?.supaNo ?: "",
                            buildRightAndInterestsParams("100710020")).execute()
                }
                if (!response.isSuccessful()) {
                    tick()
                    return@runOnUI
                }
                val purchasesResponse: NetData<VipInterests>? = withContext(Dispatchers.IO) {
                    NetCache.parseNetData(response.body().toString(),
                        gson, interestsType)
                }
                val interests = purchasesResponse?.data
                if (purchasesResponse == null || purchasesResponse.code != 1 || interests == null) {
                    tick()
                    return@runOnUI
                }
                val data: Pair<Int, Long>? = withContext(Dispatchers.IO) {
                    decryptRightAndInterests(interests)
                }
                if (data != null && data.first == 1) {
                    if (DEBUG) {
                        Log.v(TAG,
                            "data != null has = ${data.first}, endTime = ${data.second}, count = $count"
                        )
                    }
                    SubHelper.setVipInMem(false)
                    saveVipState(data.first, data.second)
                    view?.onLoadEnd()
                    view?.onBuyToCheckRights(data.first, data.second)
                    // Resetting here lets the next purchase's checks start again from the 5-second
                    // delay.
                    count = 0
                } else {
                    tick()
                }
            } catch (e: Exception) {
                tick()
            }
        }
    }

    /**
     * Saves status, end time and the time of this write; tick reads the first two keys back when
     * it gives up.
     */
    private fun saveVipState(status: Int, endTime: Long) {
        PrefsUtils.put("key_vip_status", status)
        PrefsUtils.put("key_vip_end_time", endTime)
        PrefsUtils.put("vip_prop_update_time", System.currentTimeMillis())
        SubHelper.updateVipState()
    }

    // Re-checks the rights with growing delays, then falls back to the stored state
    private fun tick() {
        if (DEBUG) {
            Log.d(TAG, "timeToCheck count:$count")
        }
        // Trace: count 0 retries after 5000 ms and becomes 1, then 1 retries after 20000 ms, then
        // 2 after 40000 ms; at count 3 it stops. A purchase thus gets one immediate check plus up
        // to three retries over about 65 seconds, then the stored state, which is 0 and 0 if
        // nothing was saved.
        when (count) {
            0 -> handler.sendEmptyMessageDelayed(1000, 5000)
            1 -> handler.sendEmptyMessageDelayed(1000, 20000)
            2 -> handler.sendEmptyMessageDelayed(1000, 40000)
            else -> {
                val endTime = PrefsUtils.getLongOrDefault("key_vip_end_time", 0)
                val status = PrefsUtils.getIntOrDefault("key_vip_status", 0)
                if (DEBUG) {
                    Log.v(TAG, "lastTimes has = $status, endTime = $endTime, count = $count")
                }
                view?.onLoadEnd()
                view?.onBuyToCheckRights(status, endTime)
                count = 0
                // Returning here skips the increment, so count stays 0.
                return
            }
        }
        count++
    }

    override fun hide() {
        super.hide()
        if (DEBUG) {
            Log.d(TAG, "-release-")
        }
        count = 0
        // 清除销毁 所有的handler
        WechatPayHelper.payResultCallback = null
        // A null token removes every pending message, including delayed 1000 retries, so
        // checkRights cannot run after hide.
        handler.removeCallbacksAndMessages(null)
    }
}
