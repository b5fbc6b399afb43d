/*
 * Runs a subscription purchase screen: goods are requested through the presenter, shown in a
 * horizontal list, and the user picks a pay channel, ticks a consent check box and taps buy. The
 * VipPayCallback and base-class overrides receive load, purchase and rights results, switch the
 * exception layout state, show toasts, log analytics and may finish the host activity. A
 * WeakHandler drives a self-rescheduling scroll of the sell-point list, started in onResume,
 * stopped in onPause and paused while the user touches the list. goodsId and payChannel are
 * written in toPay and read back by the result callbacks, so their logs describe the most recent
 * buy attempt.
 */
package com.garrilia.story.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilia.story.adapter.IAPSellPointAdapter
import com.garrilia.story.adapter.PopSubsAdapter
import cn.prime.story.android.R
import com.garrilia.story.billing.bill.PAY_CHANNEL_WECHAT
import com.garrilia.story.billing.bill.PAY_CHANNEL_ZFB
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.VipGoods
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logOperation
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.vieka.widget.IntellectItemDecoration
import com.garrilia.story.widget.ExceptionLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import story.presenter.AccountStore
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.DialogUtils
import story.presenter.MessageEvent
import story.presenter.ScreenUtil
import story.presenter.SubscriptionPresenter
import story.presenter.ToastUtils
import story.presenter.VipPayCallback

class SubscriptionPopFragment : BaseSubscriptionFragment(), VipPayCallback {

    companion object {

        private val TAG = "sub_normal"

        private val DEBUG = BuildConfig.DEBUG

        /**
         * Stores id and from under the keys "id" and "from", which handleArguments reads back;
         * either may be null.
         */
        fun newInstance(id: String?, from: String?): SubscriptionPopFragment {
            val fragment = SubscriptionPopFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in injectPresenters and handed to attachPresenter; every call on it is null-safe, so
     * calls made before injection do nothing.
     */
    private var subscriptionPresenter: SubscriptionPresenter<VipPayCallback>? = null
    private var pageId : String? = null
    private var subsAdapter: PopSubsAdapter? = null
    private var sellPointAdapter: IAPSellPointAdapter? = null

    /**
     * Message 0 on this handler triggers one autoScroll step, and each step posts the next.
     */
    private val handler = WeakHandler(this)
    /**
     * Decides the sign of each autoScroll step.
     */
    private var rtl = false
    private var loadingDialog: LoadingDialog2? = null
    private var scaleAnimator: ValueAnimator? = null
    private var backClicked = false

    /**
     * Empty until the first toPay that finds a selected item; the payFailed and onBuyToCheckRights
     * logs reuse it.
     */
    private var goodsId  = ""
    private var payChannel = PAY_CHANNEL_WECHAT
    /**
     * Chosen in initView from the pay channel mode and applied once goods arrive in onGoodsLoaded.
     */
    private var defaultPayChannel = PAY_CHANNEL_WECHAT

    override fun handleArguments(bundle: Bundle) {
        // "from" becomes redirectTarget, which decides whether pageId is logged as the source and
        // is passed to every analytics call.
        redirectTarget = bundle.getString("from")
        pageId = bundle.getString("id")
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.dg
    }

    override fun injectPresenters() {
        subscriptionPresenter = SubscriptionPresenter<VipPayCallback>()
        subscriptionPresenter?.let { attachPresenter(it) }
    }

    /**
     * Calls handleLoginAuto before requesting goods. Source is pageId only for the "templates"
     * origin: from "templates" with id "t1" logs source "t1", while any other origin logs null.
     */
    override fun loadData() {
        super.loadData()
        handleLoginAuto()
        loadGoods()
        val source = if (redirectTarget == "templates") pageId else null
        logOperation("iap", redirectTarget, null,null,
                null,null,null,null,null,source,"pg_payment",null,null)
        logShow("iap",redirectTarget,null,null,
                null,null,null,null,null)
    }

    private fun loadGoods() {
        subscriptionPresenter?.loadGoods()
        // The LOADING state stays until a later show*Layout override replaces it.
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    override fun initView() {
        rtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Adapters are built only when a context exists; otherwise they stay null and the
        // null-safe calls below do nothing.
        context?.let {
            subsAdapter = PopSubsAdapter(it)
            sellPointAdapter = IAPSellPointAdapter(it,false)
        }
        subsAdapter?.run {
            // Scrolls the goods list to the chosen index. Choosing the last item also scrolls the
            // outer ScrollView to the bottom, e.g. with 3 goods only index 2 does this.
            setSelectListener {
                view?.findViewById<RecyclerView>(R.id.recycler_pro_sub)?.scrollToPosition(it)
                if (it == itemCount - 1) {
                    // 滚动到底部
                    view?.findViewById<ScrollView>(R.id.scroll_content)?.fullScroll(View.FOCUS_DOWN)
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.recycler_pro_sub)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = subsAdapter
        }
        view?.findViewById<ImageView>(R.id.iv_pro_close)?.setOnClickListener {
            // Finishes the activity first and only then logs the close and calls trackBackClosed.
            activity?.finish()
            logClick("cl_back",null,null,null,null,null,null,null,null,null,
                    null,null,null,null,null)
            trackBackClosed()
        }
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setReloadOnclickListener {
            loadGoods()
        }

        // Mode 0 shows only ll_pro_buy_btn, mode 1 shows only ll_pay_zfb and makes ZFB the
        // default, and mode 2 shows both. Any other value leaves the layout's own visibility and
        // keeps the WECHAT default.
        if (AppSettings.getPayChannelMode() == 0) {
            view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.visibility = View.GONE
        } else if (AppSettings.getPayChannelMode() == 1) {
            defaultPayChannel = PAY_CHANNEL_ZFB
            view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.visibility = View.VISIBLE
        } else if (AppSettings.getPayChannelMode() == 2) {
            view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.visibility = View.VISIBLE
        }

        // Tapping a channel row routes through updateChannelSelection, so the rows stay mutually
        // exclusive.
        view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.setOnClickListener {
            updateChannelSelection(PAY_CHANNEL_WECHAT)
        }
        view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.setOnClickListener {
            updateChannelSelection(PAY_CHANNEL_ZFB)
        }

        view?.findViewById<TextView>(R.id.tv_go_buy)?.setOnClickListener {
            // Buying needs the consent check box selected; otherwise a toast is shown and nothing
            // is bought. onGoodsLoaded pre-selects it.
            if (view?.findViewById<ImageView>(R.id.check_box)?.isSelected != true) {
                ToastUtils.showToast(getHostActivity(),cn.prime.story.android.R.string.a28)
                return@setOnClickListener
            }
            toPay()
        }

        // Init sell points
        view?.findViewById<RecyclerView>(R.id.recycler_sell_point)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(IntellectItemDecoration(ScreenUtil.dpToPx(14F),
                    ScreenUtil.dpToPx(5F), ScreenUtil.dpToPx(5F)))
            adapter = sellPointAdapter
            // ACTION_DOWN clears pending handler messages, pausing auto-scroll while the finger is
            // down. UP or CANCEL restarts it with message 0 and logs the drag. Returning false
            // leaves the RecyclerView's own scrolling intact.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    this@SubscriptionPopFragment.handler.removeCallbacksAndMessages(null)
                } else if (event.action == MotionEvent.ACTION_UP
                    || event.action == MotionEvent.ACTION_CANCEL) {
                    this@SubscriptionPopFragment.handler.sendEmptyMessage(0)
                    logClick("cl_move",null,null,null,null,null,null,null,null,null,
                            null,null,null,null,null)
                }
                false
            }
        }
        adjustPrivacyLayout()

        view?.findViewById<ImageView>(R.id.check_box)?.setOnClickListener {
            view?.findViewById<ImageView>(R.id.check_box)?.apply {
                isSelected = !isSelected
            }
        }

        val stringAll = resources.getString(cn.prime.story.android.R.string.uf)
        val stringPrivacy = resources.getString(cn.prime.story.android.R.string.wg)
        // Formats the template with both substrings, then makes those two substrings clickable in
        // gray inside the full text.
        val fullTitle = String.format(resources.getString(cn.prime.story.android.R.string.lv), stringAll, stringPrivacy)
        ViekaUtil.setClickableText(view?.findViewById<TextView>(R.id.tv_purchase_privacy), fullTitle, stringAll, stringPrivacy, Color.parseColor("#9B9B9B"))
    }

    private fun toPay() {
        // checkLogin runs on the IO dispatcher while the rest stays on the main thread. A false
        // result or no selected goods ends the coroutine with no buy and no log.
        MainScope().launch {
            if (DEBUG) Log.d(TAG, "toPay---")
            val result = withContext(Dispatchers.IO) {
                checkLogin()
            }
            if (DEBUG) Log.d(TAG, "toPay result:$result")
            if (!result) return@launch
            val item = subsAdapter?.getSelectedGoods() ?: return@launch
            goodsId = item.goodsId
            // The channel is read from the row's selected state: when ll_pro_buy_btn is not
            // selected the ZFB path is taken, and that includes the case where neither row is
            // selected.
            if (view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.isSelected == true) {
                payChannel = PAY_CHANNEL_WECHAT
                subscriptionPresenter?.buy(PAY_CHANNEL_WECHAT, item.goodsId)
            } else {
                payChannel = PAY_CHANNEL_ZFB
                subscriptionPresenter?.buy(PAY_CHANNEL_ZFB, item.goodsId)
            }
            val source = if (redirectTarget == "templates") pageId else null
            logOperation("iap", redirectTarget ?: "",goodsId,null,
                    null,null,"new",null,null,source,"cl_pay",null,payChannel.toString())
            // Any channel other than PAY_CHANNEL_ZFB is logged as "wechatpay".
            val channel = if (payChannel == PAY_CHANNEL_ZFB) "alipay" else "wechatpay"
            logClick("iap",redirectTarget ?: "",null,null,
                    null,null,null,null,null,null,"become",null,null,null,channel)
        }
    }

    /**
     * The selected flags are the only record of the chosen channel, and toPay reads
     * ll_pro_buy_btn's flag. A value matching neither constant clears every flag.
     */
    private fun updateChannelSelection(channel: Int) {
        view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.isSelected = channel == PAY_CHANNEL_ZFB
        view?.findViewById<TextView>(R.id.tv_buy_zfb)?.apply {
            isSelected = channel == PAY_CHANNEL_ZFB
        }
        view?.findViewById<TextView>(R.id.tv_bottom_buy)?.apply {
            isSelected = channel == PAY_CHANNEL_WECHAT
        }
        view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.apply {
            isSelected = channel == PAY_CHANNEL_WECHAT
        }
    }

    // -- Adjust privacy text layout position
    private fun adjustPrivacyLayout() {
        // Width becomes 84% of the screen width and the bottom margin 4% of its height, e.g. 1080
        // x 2340 gives width 907 and margin 93.
        val screenWidth = ScreenUtil.getScreenWidth()
        val screenHeight = ScreenUtil.getScreenHeight()
        val privacy = view?.findViewById<LinearLayout>(R.id.ll_purchase_privacy)
        val params = privacy?.layoutParams as? LinearLayout.LayoutParams
        params?.apply {
            width = (screenWidth * 0.84).toInt()
            bottomMargin = (screenHeight * 0.04).toInt()
        }
    }

    // Moves the sell points a little and schedules the next step
    private fun autoScroll() {
        val recycler = view?.findViewById<RecyclerView>(R.id.recycler_sell_point)
        // Each step moves 3 px, leftward in RTL. At one step per 30 ms that is about 100 px per
        // second.
        if (rtl) {
            recycler?.scrollBy(-3, 0)
        } else {
            recycler?.scrollBy(3, 0)
        }
        // Reposting here keeps the loop going until removeCallbacksAndMessages(null) clears the
        // queue.
        handler.sendEmptyMessageDelayed(0, 30)
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. The weak reference lets the fragment be collected, and messages arriving after
     * that are dropped.
     */
    class WeakHandler(fragment : SubscriptionPopFragment) : Handler() {

        private val fragmentRef = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get() ?: return
            fragment.autoScroll()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (DEBUG) Log.d(TAG, "onActivityResult requestCode:$requestCode,resultCode:$resultCode")

        // Returns early only when the fragment is both not added and detached.
        if (!isAdded && isDetached) return
        // Acts only on request code 111 with RESULT_OK. When SubHelper.isRemoveAdVip() holds, it
        // shows a toast and closes the screen.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (DEBUG) Log.d(TAG, "currentAccount?.mSupaNo:" + AccountStore.getCurrentAccount(getHostActivity())?.supaNo)
            if (SubHelper.isRemoveAdVip()){
                ToastUtils.showToast(activity,cn.prime.story.android.R.string.a2_)
                activity?.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the auto-scroll loop that onPause stops.
        handler.sendEmptyMessage(0)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs at fragment destruction, after onDestroyView has already called release on the same
        // adapter.
        subsAdapter?.markLoaded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subsAdapter?.release()
    }

    override fun onBackPress() {
        // Only switches the exception layout to LOADING.
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    override fun showEmptyLayout() {
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.EMPTY)
    }

    override fun showNoNetworkLayout() {
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.NO_NET)
    }

    override fun showErrorLayout() {
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.ERROR)
    }

    override fun showDataLayout() {
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.DATA)
    }

    override fun onGoodsLoaded(goods: List<VipGoods>) {
        // The check box is pre-selected even for an empty list. The bottom bar, the default
        // channel and the button animation are applied only when goods exist.
        subsAdapter?.setGoods(goods, 0)
        view?.findViewById<ImageView>(R.id.check_box)?.isSelected = true
        if (goods.isNotEmpty()) {
            view?.findViewById<LinearLayout>(R.id.ll_bottom_buy)?.visibility = View.VISIBLE
            updateChannelSelection(defaultPayChannel)
            startBorderAnimation()
        }
    }

    override fun payFailed(errMsg: String) {
        // Logs "r_pay" with errMsg, using the goodsId and payChannel left by the last toPay.
        ToastUtils.showToast(activity,cn.prime.story.android.R.string.a22)
        val source = if (redirectTarget == "templates") pageId else null
        logOperation("iap", redirectTarget ?: redirectTarget,goodsId,null,
                null,null,"new",null,errMsg,source,"r_pay",null,payChannel.toString())
        val channel = if (payChannel == PAY_CHANNEL_ZFB) "alipay" else "wechatpay"
        logClick("iap",redirectTarget ?: "",null,null,
                null,null,null,null,null,null,"become",errMsg,null,null,channel)
    }

    override fun onBuyToCheckRights(error: Int, supaNo: Long, loaded: Boolean) {
        // Error -2 toasts only when loaded is true, and any code other than -2 or 1 is handled the
        // same way.
        if (error == -2) {
            if (loaded) ToastUtils.showToast(activity, cn.prime.story.android.R.string.a2c)
        } else if (error == 1) {
            val type: String
            if (loaded) {
                ToastUtils.showToast(activity, cn.prime.story.android.R.string.a2_)
                type = "restore"
            } else {
                afterPayToLogin()
                ToastUtils.showToast(activity, cn.prime.story.android.R.string.a24)
                type = "new"
            }
            EventBus.getDefault().post(MessageEvent("", 4))
            ViekaUtil.syncAdState()
            activity?.finish()
            val source = if (redirectTarget == "templates") pageId else null
            logOperation("iap", redirectTarget ?: redirectTarget,goodsId,null,
                    null,null,type,null,"success",source,"r_pay",null,payChannel.toString())
            val channel = if (payChannel == PAY_CHANNEL_ZFB) "alipay" else "wechatpay"
            logClick("iap",redirectTarget ?: "",null,null,
                    null,null,null,null,null,null,"become","success",null,null,channel)
        } else {
            if (loaded) ToastUtils.showToast(activity,cn.prime.story.android.R.string.a25)
        }
    }

    private fun startBorderAnimation() {
        // The animator is built once and reused, scaling tv_go_buy 1.0 to 0.9 and back every 1500
        // ms without end. Later calls just call start on it again.
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.9f, 1.0f).apply {
                addUpdateListener {
                    val value = it.animatedValue as Float
                    view?.findViewById<TextView>(R.id.tv_go_buy)?.apply {
                        scaleX = value
                        scaleY = value
                    }
                }
                duration = 1500
                repeatCount = ValueAnimator.INFINITE
            }
        }
        scaleAnimator?.start()
    }

    override fun onLoadStart() {
        // Returns without acting while the activity is finishing or destroyed. The dialog is built
        // once and made non-dismissible.
        activity?.let {
            if (it.isFinishing || it.isDestroyed) {
                return
            }
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog2(it, cn.prime.story.android.R.string.kn)
                loadingDialog?.setDismissible(false)
            }
            if (loadingDialog?.isShowing != true) {
                DialogUtils.dismiss(loadingDialog)
            }
        }
    }

    override fun onLoadEnd() {
        DialogUtils.dismiss(loadingDialog)
        // Clearing the field makes the next onLoadStart build a new dialog.
        loadingDialog = null
    }

    /**
     * Public, so it can be called from outside the fragment; it sets backClicked and logs "v_back"
     * with the redirect origin.
     */
    fun trackBackClosed() {
        backClicked = true
        logClick("iap",redirectTarget ?: "",null,null,
                null,null,null,null,null,null,"v_back",null,null,null,null)
    }

}
