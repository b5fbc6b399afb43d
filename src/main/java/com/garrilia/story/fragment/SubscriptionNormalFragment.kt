/*
 * Shows a subscription purchase page: it waits for a channel marker, loads VIP goods through
 * SubscriptionPresenter, lets the user pick a plan and one of two pay channels, and starts a
 * purchase once login passes and the agreement box is ticked. The VipPayCallback overrides drive
 * the ExceptionLayout state, the goods list, the loading dialog and the pay results. A successful
 * result toasts, logs and finishes the host activity. Two weak-reference Handler timers run beside
 * this: one polls the channel type before goods load, the other auto-scrolls the sell-point strip
 * while the page is resumed. Every pay step is reported through logOperation and logClick, with
 * the source id attached only when redirectTarget is "templates".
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
import com.garrilia.story.adapter.SubsAdapter
import cn.prime.story.android.R
import com.garrilia.story.billing.bill.PAY_CHANNEL_WECHAT
import com.garrilia.story.billing.bill.PAY_CHANNEL_ZFB
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.VipGoods
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.vieka.widget.IntellectItemDecoration
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logOperation
import com.garrilia.story.statistics.logShow
import defPackage.ContactActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.adoto.xut.ChannelInfo
import org.greenrobot.eventbus.EventBus
import story.presenter.AccountStore
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.DialogUtils
import story.presenter.MessageEvent
import story.presenter.PrefsUtils
import story.presenter.ScreenUtil
import story.presenter.SubscriptionPresenter
import story.presenter.ToastUtils
import story.presenter.VipPayCallback

/**
 * Implements VipPayCallback, the view type its SubscriptionPresenter is declared with, so load and
 * pay results are handled by the overrides below.
 */
class SubscriptionNormalFragment : BaseSubscriptionFragment(), VipPayCallback {

    companion object {
        private val DEBUG = BuildConfig.DEBUG
        private val TAG2 = "sub_nsub_normalormal"

        /**
         * These channel types let goods load without further polling; any other value from
         * ChannelInfo.getLastChannelType keeps checkPayChannel and RetryChannelHandler waiting.
         */
        private val CHANNEL_NONE = 0
        private val CHANNEL_ALT = 1

        /**
         * The keys "id" and "from" must match those read back in handleArguments; either value may
         * be null.
         */
        fun newInstance(sourceId: String?, from: String?): SubscriptionNormalFragment {
            val fragment = SubscriptionNormalFragment()
            val args = Bundle()
            args.putString("id", sourceId)
            args.putString("from", from)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = cn.prime.story.android.R.layout.df

    private var presenter: SubscriptionPresenter<VipPayCallback>? = null
    private var subsAdapter: SubsAdapter? = null
    private var sellPointAdapter: IAPSellPointAdapter? = null
    private var sourceId: String? = null

    private var isRtlLayout = false
    private var pulseAnimator: ValueAnimator? = null
    private var pageFrom: String = ""

    /**
     * Set only by markClosed; onDestroy checks it to log "v_close" when the page was left any
     * other way.
     */
    private var closedByUser = false
    /**
     * payChannel records the channel of the last pay attempt for the result logs.
     * defaultPayChannel is the channel preselected when goods arrive, and pay channel setting 1
     * switches it to PAY_CHANNEL_ZFB.
     */
    private var payChannel = PAY_CHANNEL_WECHAT
    private var defaultPayChannel = PAY_CHANNEL_WECHAT

    /**
     * Both handlers are created with the fragment and hold it weakly, so pending delayed messages
     * do not keep a destroyed fragment reachable.
     */
    private val pageHandler = AutoScrollHandler(this)
    private val channelHandler = RetryChannelHandler(this)

    override fun handleArguments(it: Bundle) {
        // The "from" argument goes into the inherited redirectTarget, which steers logging, the
        // title margin and whether sourceId is attached to logs.
        redirectTarget = it.getString("from")
        sourceId = it.getString("id")
    }

    override fun injectPresenters() {
        presenter = SubscriptionPresenter()
        presenter?.let { attachPresenter(it) }
    }

    /**
     * Runs the auto-login step and then the channel check that eventually loads goods, and logs
     * the page view; the source id goes into that log only for the "templates" entry.
     */
    override fun loadData() {
        super.loadData()
        handleLoginAuto()
        checkPayChannel()

        var payfrom: String? = null
        if (redirectTarget == "templates") {
            payfrom = sourceId
        }
        logOperation(
            "iap", redirectTarget, sourceId = payfrom, page_behavior = "pg_payment",
        )
        logShow("iap", redirectTarget)
    }

    /**
     * Used by the reload button and by RetryChannelHandler: requests goods again and puts the
     * exception layout back into LOADING until a show*Layout callback replaces it.
     */
    private fun showLoadingState() {
        presenter?.loadGoods()
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)
            ?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    private fun checkPayChannel() {
        // This flag is written true in onPause when the activity finishes, so later visits skip
        // polling.
        val hasGet: Boolean = PrefsUtils.getBooleanOrDefault("adoto_get_channel_has", false)
        val lastChannelType: Int = ChannelInfo.getLastChannelType()
        if (DEBUG) {
            Log.d(TAG2, "hasGet:" + hasGet + ",lastChannelType:" + lastChannelType)
        }
        // Polls when the flag is unset and the last channel type is neither CHANNEL_NONE nor
        // CHANNEL_ALT. Example: hasGet=false and lastChannelType=2 schedules the first retry after
        // 500 ms, while hasGet=true loads goods at once whatever the type.
        if (!((hasGet || ((lastChannelType == CHANNEL_NONE) || (lastChannelType == CHANNEL_ALT))))) {
            channelHandler.sendEmptyMessageDelayed(0, 500)
        } else {
            //渠道标记已经获取到,自行获取数据
            presenter?.loadGoods()
        }
        // LOADING is shown in both branches, so the page stays on the spinner while polling.
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)
            ?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    override fun initView() {
        // Cached once so scrollSellPoint can reverse its step direction on right-to-left layouts.
        isRtlLayout = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

        context?.let {
            subsAdapter = SubsAdapter(it)
            sellPointAdapter = IAPSellPointAdapter(it, false)
        }

        // Keeps the newly selected plan visible; when it is the last plan, the outer ScrollView is
        // also scrolled to its bottom.
        subsAdapter?.setOnSelectChanged { position: Int ->
            view?.findViewById<RecyclerView>(R.id.recycler_pro_sub)?.scrollToPosition(position)
            if (position == subsAdapter!!.itemCount - 1) {
                view?.findViewById<ScrollView>(R.id.scroll_content)
                    ?.fullScroll(View.FOCUS_DOWN)
            }
        }

        val rv = view?.findViewById<RecyclerView>(R.id.recycler_pro_sub)
        rv?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = subsAdapter
        }

        // Closing with this button finishes the activity and logs "cl_back" and, through
        // markClosed, "v_back".
        view?.findViewById<ImageView>(R.id.iv_pro_close)?.setOnClickListener {
            activity?.finish()
            logClick("cl_back")
            markClosed()
        }

        // 异常页；重新加载
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setReloadOnclickListener {
            showLoadingState()
        }

        view?.findViewById<TextView>(R.id.tv_pro_reset)?.setOnClickListener {
            openService()
        }

        // Setting 0 shows only the ll_pro_buy_btn row, 1 shows only the ll_pay_zfb row and makes
        // PAY_CHANNEL_ZFB the default, and 2 shows both; any other value leaves the layout's own
        // visibility.
        when (AppSettings.getPayChannelSetting()) {
            0 -> {
                view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.visibility =
                    View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.visibility = View.GONE
            }
            1 -> {
                defaultPayChannel = PAY_CHANNEL_ZFB
                view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.visibility =
                    View.GONE
                view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.visibility = View.VISIBLE
            }
            2 -> {
                view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.visibility =
                    View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.visibility = View.VISIBLE
            }
        }

        // Tapping a row only changes the selection state; toPay later reads
        // ll_pro_buy_btn.isSelected to choose the channel.
        view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.setOnClickListener {
            updateChannelSelection(PAY_CHANNEL_WECHAT)
        }

        view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.setOnClickListener {
            updateChannelSelection(PAY_CHANNEL_ZFB)
        }

        view?.findViewById<TextView>(R.id.tv_go_buy)?.setOnClickListener {
            // The agreement check box must be selected; onGoodsLoaded preselects it, so this
            // blocks only after the user clears it.
            if (view?.findViewById<ImageView>(R.id.check_box)?.isSelected != true) {
                ToastUtils.showToast(hostActivity, cn.prime.story.android.R.string.a28)
                return@setOnClickListener
            }
            toPay()
        }

        val rvSellPoint = view?.findViewById<RecyclerView>(R.id.recycler_sell_point)
        if (rvSellPoint != null) {
            rvSellPoint.layoutManager = LinearLayoutManager(rvSellPoint.context, RecyclerView.HORIZONTAL, false)
            rvSellPoint.addItemDecoration(
                IntellectItemDecoration(
                    ScreenUtil.dpToPx(14f),
                    ScreenUtil.dpToPx(5f),
                    ScreenUtil.dpToPx(5f)
                )
            )
            rvSellPoint.adapter = sellPointAdapter
            // A finger down stops auto-scrolling by clearing every pending message, and lifting or
            // cancelling restarts the chain with one immediate message. Returning false lets the
            // RecyclerView still handle the drag itself.
            rvSellPoint.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    pageHandler.removeCallbacksAndMessages(null)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    pageHandler.sendEmptyMessage(0)
                    logClick("cl_move")
                }
                false
            }
        }

        adjustLayout()

        view?.findViewById<ImageView>(R.id.check_box)?.setOnClickListener {
            it.isSelected = !it.isSelected
        }

        val termsText = resources.getString(cn.prime.story.android.R.string.uf)
        val privacyText = resources.getString(cn.prime.story.android.R.string.wg)
        val template = resources.getString(cn.prime.story.android.R.string.lv)
        // termsText and privacyText are the parts made clickable in the privacy text.
        val format = String.format(template, termsText, privacyText)

        // Fills the template with the two link texts and makes those two pieces clickable, in
        // grey, inside the privacy line.
        ViekaUtil.setClickableText(
            view?.findViewById<TextView>(R.id.tv_purchase_privacy),
            format, termsText, privacyText, Color.parseColor("#9B9B9B")
        )
    }

    private fun toPay() {
        // Login is checked on the IO dispatcher; if it returns false, nothing is bought or logged.
        MainScope().launch {
            if (DEBUG) {
                Log.d(TAG2, "toPay---")
            }
            val result = withContext(Dispatchers.IO) {
                checkLogin()
            }
            if (DEBUG) {
                Log.d(TAG2, "toPay result:" + result)
            }
            if (!result) {
                return@launch
            }
            val item = subsAdapter?.getSelectedGoods()
            item?.let {
                // pageFrom keeps the goods id so payFailed and onBuyToCheckRights can report which
                // plan was paid for.
                pageFrom = it.goodsId
                // The channel follows the row's selected state, not payChannel: whenever
                // ll_pro_buy_btn is not selected, including before any row is chosen, the purchase
                // goes through PAY_CHANNEL_ZFB.
                if (view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.isSelected == true) {
                    payChannel = PAY_CHANNEL_WECHAT
                    presenter?.buy(PAY_CHANNEL_WECHAT, it.goodsId)
                } else {
                    payChannel = PAY_CHANNEL_ZFB
                    presenter?.buy(PAY_CHANNEL_ZFB, it.goodsId)
                }

                var sourceId: String? = null
                if (redirectTarget == "templates") {
                    sourceId = this@SubscriptionNormalFragment.sourceId
                }
                logOperation(
                    "iap", redirectTarget ?: "", pageFrom, sourceId = sourceId,
                    page_behavior = "cl_pay", page_view_mode = "new", page_payment_channel = payChannel.toString()
                )
                // Any channel other than PAY_CHANNEL_ZFB is reported as "wechatpay".
                val payfrom = if ((payChannel == PAY_CHANNEL_ZFB)) "alipay" else "wechatpay"
                logClick(
                    "iap", redirectTarget ?: "",
                    page_click_type = "become",
                    page_click_payfrom = payfrom
                )
            }
        }
    }

    /**
     * Called only with the two channel constants, so exactly one row and its label end up
     * selected, which toPay relies on.
     */
    private fun updateChannelSelection(channel: Int) {
        view?.findViewById<LinearLayout>(R.id.ll_pay_zfb)?.isSelected =
            channel == PAY_CHANNEL_ZFB
        view?.findViewById<TextView>(R.id.tv_buy_zfb)?.isSelected =
            channel == PAY_CHANNEL_ZFB
        view?.findViewById<TextView>(R.id.tv_bottom_buy)?.isSelected =
            channel == PAY_CHANNEL_WECHAT
        view?.findViewById<LinearLayout>(R.id.ll_pro_buy_btn)?.isSelected =
            channel == PAY_CHANNEL_WECHAT
    }

    /**
     * Sizes views as fractions of the screen. On a 1080x2340 screen the privacy block and plan
     * list get a width of 907 px (1080*0.84=907.2, truncated) and the privacy block gets a 93 px
     * bottom margin. The title gets a 421 px top margin, or a fixed 76 dp when opened from
     * "cold_boot".
     */
    private fun adjustLayout() {
        val displayWidth: Int = ScreenUtil.getScreenWidth()
        val displayHeight: Int = ScreenUtil.getScreenHeight()

        val params1 =
            view?.findViewById<LinearLayout>(R.id.ll_purchase_privacy)?.layoutParams as? LinearLayout.LayoutParams
        params1?.let {
            it.width = (displayWidth * 0.84).toInt()
            it.bottomMargin = (displayHeight * 0.04).toInt()
        }

        val params2 =
            view?.findViewById<RecyclerView>(R.id.recycler_pro_sub)?.layoutParams
        params2?.width = (displayWidth * 0.84).toInt()

        val params3 =
            view?.findViewById<ImageView>(R.id.img_top_title)?.layoutParams as? LinearLayout.LayoutParams
        params3?.let {
            if (redirectTarget == "cold_boot") {
                it.topMargin = ScreenUtil.dpToPx(76f)
            } else {
                it.topMargin = (displayHeight * 0.18).toInt()
            }
        }
        // The params were changed in place, so a layout request is needed for the title's new
        // margin to be applied.
        view?.findViewById<ImageView>(R.id.img_top_title)?.requestLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (DEBUG) {
            Log.d(TAG2, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode)
        }
        // Returns only when the fragment is both not added and detached; a fragment in just one of
        // those states goes on.
        if ((!isAdded && isDetached)) {
            return
        }
        // After request 111 returns RESULT_OK, the page closes with a toast only if
        // SubHelper.isRemoveAdVip() now reports true; otherwise it stays open.
        if ((requestCode == 111) && (resultCode == Activity.RESULT_OK)) {
            if (DEBUG) {
                var currentAccount = AccountStore.getAccount(hostActivity)
                Log.d(TAG2, "currentAccount?.mSupaNo:" + currentAccount?.supaNo)
            }
            if (SubHelper.isRemoveAdVip()) {
                ToastUtils.showToast(activity, cn.prime.story.android.R.string.a2_)
                activity?.finish()
            }
        }
    }

    private fun openService() {
        activity?.let { ContactActivity.Companion(null).startActivity(it, "subscription", sourceId) }
    }

    /**
     * Each message scrolls once and schedules the next, so a single message keeps a chain running
     * until removeCallbacksAndMessages clears it.
     */
    class AutoScrollHandler(fragment: SubscriptionNormalFragment) : Handler() {
        private val fragmentRef = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get() ?: return
            fragment.scrollSellPoint()
        }
    }

    class RetryChannelHandler(fragment: SubscriptionNormalFragment) : Handler() {
        private val fragmentRef = WeakReference(fragment)
        /**
         * Counts polls for this handler's lifetime. The first message arrives 500 ms after
         * checkPayChannel, and messages 1 to 6 each increment the count. Message 7, about 3.5 s
         * in, sees 6 > 5 and loads goods whatever the channel type.
         */
        private var retryCount = 0

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get() ?: return
            if (DEBUG) {
                Log.d(TAG2, "count:" + retryCount)
            }
            if (retryCount > 5) {
                fragment.showLoadingState()
                return
            }
            retryCount++
            val lastChannelType: Int = ChannelInfo.getLastChannelType()
            // CHANNEL_NONE or CHANNEL_ALT ends polling early and loads goods.
            if (lastChannelType == CHANNEL_NONE || lastChannelType == CHANNEL_ALT) {
                fragment.showLoadingState()
                return
            }
            sendEmptyMessageDelayed(0, 500)
        }
    }

    /**
     * A 3 px step every 30 ms gives about 100 px per second; the step is negated on right-to-left
     * layouts.
     */
    private fun scrollSellPoint() {
        view?.findViewById<RecyclerView>(R.id.recycler_sell_point)?.let {
            if (isRtlLayout) {
                it.scrollBy(-3, 0)
            } else {
                it.scrollBy(3, 0)
            }
        }
        pageHandler.sendEmptyMessageDelayed(0, 30) // 开始自动滚动
    }

    override fun onResume() {
        super.onResume()
        // Starts the auto-scroll chain whenever the page is resumed; onPause clears it again.
        pageHandler.sendEmptyMessage(0)
    }

    override fun onPause() {
        super.onPause()
        pageHandler.removeCallbacksAndMessages(null)
        // Channel polling is stopped and the flag set only when the activity is finishing, so
        // later pages load goods directly in checkPayChannel.
        if (activity?.isFinishing == true) {
            channelHandler.removeCallbacksAndMessages(null)
            if (!PrefsUtils.getBooleanOrDefault("adoto_get_channel_has", false)) {
                PrefsUtils.put("adoto_get_channel_has", true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subsAdapter?.markEndReached()
        // The "v_close" click is logged only when markClosed was never called.
        if (!closedByUser) {
            logClick("iap", redirectTarget ?: "", page_click_type = "v_close")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subsAdapter?.onReset()
    }


    override fun onBackPress() {
        view?.findViewById<ExceptionLayout>(R.id.exception_layout)?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    /**
     * Each show*Layout override maps one outcome to the matching ExceptionLayout state.
     */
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

    /**
     * Passes 0 to setGoods and ticks the agreement box. Only for a non-empty list does it show the
     * buy bar, preselect defaultPayChannel and start the button pulse.
     */
    override fun onGoodsLoaded(goods: List<VipGoods>) {
        subsAdapter?.setGoods(goods, 0)

        view?.findViewById<ImageView>(R.id.check_box)?.isSelected = true

        if (goods.isNotEmpty()) {
            view?.findViewById<LinearLayout>(R.id.ll_bottom_buy)?.visibility = View.VISIBLE
            updateChannelSelection(defaultPayChannel)
            startPulseAnimation()
        }
    }

    /**
     * Reports the failure with the channel and plan stored by toPay; pageFrom stays empty if toPay
     * never reached a selected plan.
     */
    override fun payFailed(reason: String) {
        ToastUtils.showToast(activity, cn.prime.story.android.R.string.a22)

        var sourceId: String? = null
        if (redirectTarget == "templates") {
            sourceId = this@SubscriptionNormalFragment.sourceId
        }
        logOperation(
            "iap", redirectTarget, page_from = pageFrom,
            sourceId = sourceId, page_behavior = "r_pay", page_view_mode = "new",
            page_payment_result = reason, page_payment_channel = payChannel.toString()
        )
        val payfrom = if ((payChannel == PAY_CHANNEL_ZFB)) "alipay" else "wechatpay"
        logClick(
            "iap", redirectTarget ?: "",
            page_click_type = "become",
            page_payment_result = reason,
            page_click_payfrom = payfrom
        )
    }

    /**
     * Error 1 is handled as a successful purchase or restore; -2 and every other value only toast,
     * and only when restore is true, with different messages.
     */
    override fun onBuyToCheckRights(error: Int, rightsId: Long, restore: Boolean) {
        when (error) {
            -2 -> {
                if (restore) {
                    ToastUtils.showToast(activity, cn.prime.story.android.R.string.a2c)
                }
            }
            // New purchases go through afterPayToLogin and their own toast. Both paths then post
            // MessageEvent with code 4, call ViekaUtil.syncAdState and finish the activity, and
            // log with view mode "restore" or "new".
            1 -> {
                val viewMode: String
                if (restore) {
                    ToastUtils.showToast(activity, cn.prime.story.android.R.string.a2_)
                    viewMode = "restore"
                } else {
                    afterPayToLogin()
                    ToastUtils.showToast(activity, cn.prime.story.android.R.string.a24)
                    viewMode = "new"
                }
                EventBus.getDefault().post(MessageEvent("", 4))
                ViekaUtil.syncAdState()
                activity?.finish()

                var sourceId: String? = null
                if (redirectTarget == "templates") {
                    sourceId = this@SubscriptionNormalFragment.sourceId
                }
                logOperation(
                    "iap", redirectTarget, page_from = pageFrom,
                    sourceId = sourceId,
                    page_behavior = "r_pay", page_view_mode = viewMode,
                    page_payment_result = "success",
                    page_payment_channel = payChannel.toString()
                )
                val payfrom = if ((payChannel == PAY_CHANNEL_ZFB)) "alipay" else "wechatpay"
                logClick(
                    "iap", redirectTarget ?: "",
                    page_click_type = "become",
                    page_payment_result = "success",
                    page_click_payfrom = payfrom
                )
            }
            else -> {
                if (restore) {
                    ToastUtils.showToast(activity, cn.prime.story.android.R.string.a25)
                }
            }
        }
    }

    private fun startPulseAnimation() {
        if (pulseAnimator == null) {
            // Built once and reused: scales the buy button from 1 down to 0.9 and back over 1.5 s,
            // repeating without end.
            pulseAnimator = ValueAnimator.ofFloat(1f, 0.9f, 1f)
            pulseAnimator?.addUpdateListener { valueAnimator ->
                val scale = valueAnimator.animatedValue as Float
                view?.findViewById<TextView>(R.id.tv_go_buy)?.scaleX = scale
                view?.findViewById<TextView>(R.id.tv_go_buy)?.scaleY = scale
            }
            pulseAnimator?.duration = 1500
            pulseAnimator?.repeatCount = ValueAnimator.INFINITE
        }
        pulseAnimator?.start()
    }

    private var loadingDialog: LoadingDialog2? = null

    override fun onLoadStart() {
        // No dialog is shown when there is no activity or it is finishing or destroyed.
        val hostActivity = activity ?: return
        if (hostActivity.isFinishing || hostActivity.isDestroyed) {
            return
        }
        // The dialog is created lazily with setDismissible(false) and reused until onLoadEnd drops
        // it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog2(hostActivity, cn.prime.story.android.R.string.kn).also {
                it.setDismissible(false)
            }
        }
        if (loadingDialog?.isShowing != true) {
            DialogUtils.refresh(loadingDialog)
        }
    }

    /**
     * Hands the dialog to DialogUtils.refresh and clears the reference, so the next onLoadStart
     * builds a new one.
     */
    override fun onLoadEnd() {
        DialogUtils.refresh(loadingDialog)
        loadingDialog = null
    }

    /**
     * Logs "v_back" and sets the flag that keeps onDestroy from logging "v_close".
     */
    fun markClosed() {
        closedByUser = true
        logClick("iap", redirectTarget ?: "", page_click_type = "v_back")
    }
}
