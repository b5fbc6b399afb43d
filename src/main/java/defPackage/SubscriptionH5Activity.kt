/*
 * Shows a subscription purchase page in a WebView and links it to native billing, accounts and
 * reward ads. handleIntent picks the page address from the intent and settings. restoreState
 * builds the WebView, installs a WebViewClient that times the load and records failures for that
 * address, registers the pay APIs with IAPPlugin and loads the page. The page then drives the
 * native side through the registered GoodsApi: goods-list requests wait on a channel check before
 * the presenter loads goods, buy requests pass a login check before the presenter starts payment,
 * and custom actions open links, feedback or a reward ad. Presenter results come back through the
 * VipPayCallback methods, which answer the page, show toasts, log and finish. Back presses first
 * ask the page whether closing is allowed.
 */
package defPackage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.prime.story.android.R
import com.chaos.engine.js.builder.JSBuilder
import com.chaos.plugin.iap.IAPPlugin
import com.chaos.plugin.iap.api.GoodsApi
import com.chaos.plugin.iap.api.IAPCommonApi
import com.chaos.plugin.iap.model.IAPResult
import com.gyf.immersionbar.ImmersionBar
import com.garrilia.story.ad.isPositionEnabled
import com.garrilia.story.ad.RewardUnitIds
import com.garrilia.story.ad.RewardVideoAdManager
import com.garrilia.story.base.activity.BaseMVPActivity
import com.garrilia.story.base.mvp.BasePresenter
import com.garrilia.story.base.mvp.BaseView
import com.garrilia.story.base.net.StoryAccountHelper
import com.garrilia.story.billing.bill.PAY_CHANNEL_WECHAT
import com.garrilia.story.billing.bill.PAY_CHANNEL_ZFB
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.getPurchaseCnUrl
import com.garrilia.story.billing.bill.getPurchasePopCnUrl
import com.garrilia.story.RemoteSwitch
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.statistics.logAction
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logOperation
import com.garrilia.story.utils.OrientationUnlocker
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.widget.RewardLoadingDialog
import story.presenter.AccountPlugin
import story.presenter.AccountStore
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.ClickTracker
import story.presenter.EventPlugin
import story.presenter.MessageEvent
import story.presenter.PrefsUtils
import story.presenter.SubscriptionPresenter
import story.presenter.ToastUtils
import story.presenter.VipPayCallback
import common.dismissSafely
import common.toggleSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.adoto.xut.ChannelTracker
import org.alex.alexplugin.AlexChaosPlugin
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.n.activity.NjordBrowserView
import org.melberio.core.model.Account2
import java.lang.ref.WeakReference

class SubscriptionH5Activity : BaseMVPActivity(), VipPayCallback {
    private var jsBuilder: JSBuilder? = null

    /**
     * 跳转当前Activity的来源，统计相关
     */
    private var fromSource: String? = null

    /**
     * 专题ID
     */
    private var sourceId: String? = null

    /**
     * mp4 地址
     */
    private var url: String? = null

    /**
     * 封面图片
     */
    private var thumbUrl: String? = null

    /**
     * h5 开始加载时间
     */
    var startTime = 0L

    /**
     * h5 是否加载失败
     */
    var loadFailed: Boolean = false

    /**
     * 是否已加载完成
     */
    private var loadFinished:Boolean = false

    /**
     * 内购相关
     */
    private var presenter: SubscriptionPresenter<VipPayCallback>? = null

    /**
     * Created on first use in openAd and then reused; onDestroy releases its ad.
     */
    private var adManager: RewardVideoAdManager? = null
    /**
     * Built lazily in onLoadStart and set back to null in onLoadEnd, so each load cycle gets its
     * own dialog.
     */
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Replaced in openAd whenever the previous instance is null, not added, or being removed.
     */
    private var rewardDialog: RewardLoadingDialog? = null
    /**
     * Blocks a second openAd while one is in progress. Every RewardListener callback and the
     * dialog's back-press listener reset it to false.
     */
    private var isAdShowing = false


    /**
     * 商品回调
     */
    private var goodsCallback: IAPCommonApi.IAPCallback? = null
    /**
     * Polls the channel state for scheduleChannelCheck. Its pending messages are cleared in
     * onPause when the activity is finishing, so no goods load starts after that.
     */
    private val countHandler = DelayedCheckHandler(this)

    /**
     * web 地址，和加载失败时的判断
     */
    private var webUrl = ""

    /**
     * 当前点击购买的商品id
     */
    private var goodsId: String? = ""

    /**
     * 购买时选择的支付方式
     */
    private var payChannel: Int = PAY_CHANNEL_WECHAT

    /**
     * 有返回动作
     */
    private var backClicked:Boolean = false

    /**
     * 实验 入口
     */
    private var isPop = true

    companion object {
        private const val TAG = "sub_h5"
        /**
         * Gates every Log call here and turns on WebView remote debugging in restoreState.
         */
        private val DEBUG=BuildConfig.DEBUG
        /**
         * H5 customActions 的动作名
         */
        private const val ACTION_OPEN_NEW_URL = "openNewUrl"
        /**
         * Each ACTION_ name is matched against actionName in customActions. A name that matches
         * none of them does nothing and never answers the callback.
         */
        private const val ACTION_OPEN_FEEDBACK = "openFeedBack"
        private const val ACTION_OPEN_AD = "openAd"
        private const val ACTION_OBTAIN_MP4 = "obtainMp4"
        private const val ACTION_CLOSE_RETAIN = "closeRetain"
        private const val ACTION_AD_ENABLE = "adEnable"
        /**
         * 通道设置
         */
        private const val CHANNEL_NONE = 0
        /**
         * 通道锁定
         */
        private const val CHANNEL_SET = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate and only on API 26, so the lock is released before the
        // base class sets anything up.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            OrientationUnlocker.releaseOrientationLock(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // The status bar is transparent over the page and the navigation bar uses the theme black.
        // autoDarkModeEnable lets the library switch status bar icon colors to suit the
        // background.
        ImmersionBar.with(this)
            .statusBarColor(com.vieka.dialog.R.color.transparent)
            .navigationBarColor(com.vieka.dialog.R.color.theme_black)
            .autoDarkModeEnable(true)
            .init()
    }

    override fun initPresenter() {
        presenter = SubscriptionPresenter<VipPayCallback>()
        // attachPresenter takes BasePresenter<BaseView>, so the typed presenter is cast to hand it
        // to the base class.
        attachPresenter(presenter as BasePresenter<BaseView>)
    }

    override fun handleIntent(intent: Intent, isNewIntent: Boolean) {
        fromSource = intent.getStringExtra("from")
        sourceId = intent.getStringExtra("id")

        url = intent.getStringExtra("url")
        thumbUrl = intent.getStringExtra("path")
        // Pop mode needs both the "flag_start" extra (true when absent) and the settings switch.
        // Either one being false selects the full purchase page.
        isPop = intent.getBooleanExtra("flag_start", true) && AppSettings.isPopPurchaseEnabled()
        webUrl = if (isPop) getPurchasePopCnUrl() else getPurchaseCnUrl()
        // For from="home" this gives "<page url>?from_source=home". A missing extra is written in
        // as the text null. The WebViewClient compares failing request URLs with this exact
        // string.
        webUrl = "$webUrl?from_source=$fromSource"
        if (DEBUG) {
            Log.d(TAG, "webUrl:$webUrl")
            Log.d(TAG, "isPop:$isPop")
            Log.d(TAG, "mp4Url:$url，thumbUrl:$thumbUrl")
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        //构建webview部分
        val webView = findViewById<NjordBrowserView>(com.garrilia.story.android.R.id.web_view)?.webView ?: return
        if (isPop) {
            // Colour 0 is fully transparent, so in pop mode the WebView paints no background of
            // its own behind the page.
            webView.setBackgroundColor(0)
        }

        webView.setBrowserCallback(H5BrowserCallback(this))

        if (DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // The view stays hidden until onPageFinished shows it. Meanwhile initListener puts the
        // exception layout into its LOADING state.
        findViewById<NjordBrowserView>(com.garrilia.story.android.R.id.web_view)?.visibility = View.INVISIBLE

        // This assigns a shared static proxy, so the EventPlugin of the most recently created
        // activity is the one the Account plugin uses.
        AccountPlugin.mAccountPluginProxy = EventPlugin(this)

        val jsBuilder = JSBuilder()
        jsBuilder.setWebView(webView)
            .setActivity(this)
            .setWebViewClient(object : WebViewClient() {
                // Holds the failure text for the main page. onPageFinished logs it when loadFailed
                // is set. Later errors for the same address overwrite it.
                private var errorInfo: String? = null

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    if (DEBUG) {
                        Log.d(TAG, "onPageStarted url:$url")
                    }
                    // This resets on every page start, including navigation inside the page, so
                    // the logged duration runs from the most recent start.
                    startTime = System.currentTimeMillis()
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    val duration = System.currentTimeMillis() - startTime
                    if (DEBUG) {
                        Log.d(TAG, "onPageFinished url:$url")
                    }
                    // This is set even when loading failed, which is why onBackPressed checks
                    // loadFailed before loadFinished.
                    loadFinished = true
                    findViewById<NjordBrowserView>(com.garrilia.story.android.R.id.web_view)?.visibility = View.VISIBLE

                    // The exception layout switches to DATA whether or not the load failed, so the
                    // page itself is always shown.
                    findViewById<ExceptionLayout>(com.garrilia.story.android.R.id.exception_layout_sub_h5)?.setLayoutState(
                        ExceptionLayout.LayoutState.DATA)

                    // A failed load logs errorInfo as the result type; a clean load logs "200".
                    // For example, a load that finished after 850 ms with no error logs "200" with
                    // resultTime 850.
                    if (loadFailed) {
                        logOperation(
                            mode = "iap",
                            scr = fromSource,
                            resultType = errorInfo,
                            resultTime = duration
                        )
                    } else {
                        logOperation(
                            mode = "iap",
                            scr = fromSource,
                            resultType = "200",
                            resultTime = duration
                        )
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    if (DEBUG) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Log.d(TAG, "onReceivedError errorCode:" + error?.errorCode + ",description:" + error?.description)
                        }
                        Log.d(TAG, "request:" + request?.url)
                        Log.d(TAG, "request path:" + request?.url?.path)
                    }

                    val requestUrl = request?.url?.toString()
                    // Only failures of the main page address count. Errors for images, scripts or
                    // other sub-requests do not mark the load as failed.
                    if (requestUrl == webUrl) {
                        val errorStr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The description and code are joined with a dash. For example,
                            // "timeout" with code -8 gives "timeout--8". A null description gives
                            // "".
                            error?.description?.toString()?.plus("-")
                                    ?.plus(error?.errorCode)
                                    ?: ""
                        } else {
                            "unknow"
                        }
                        errorInfo = errorStr
                        loadFailed = true
                    }
                }

                override fun onReceivedHttpError(
                    view: WebView,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    val statusCode = errorResponse?.statusCode
                    if (DEBUG) {
                        Log.d(TAG, "onReceivedHttpError request?.url:" + request?.url)
                        Log.d(TAG, "onReceivedHttpError request?.url?.path:" + request?.url?.path)
                        Log.d(TAG, "onReceivedHttpError statusCode:$statusCode")
                    }
                    val requestUrl = request?.url?.toString()

                    // The status code replaces errorInfo only when errorInfo is unset or equals the
                    // literal compared below. Otherwise an earlier description is kept.
                    if (requestUrl == webUrl) {
                        loadFailed = true
                        if (errorInfo == null || errorInfo == "unknow"){
                            // For example, a 404 on the page address with no earlier error sets
                            // errorInfo to "404".
                            errorInfo = statusCode?.toString()
                        }

                    }
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
                    // The default WebViewClient handling cancels the request, so the page does not
                    // continue past a certificate error.
                    super.onReceivedSslError(view, handler, error)
                    if (DEBUG) {
                        Log.d(TAG, "onReceivedSslError ")
                    }
                    // Unlike the other error hooks, this does not check the address: an SSL error
                    // on any request marks the load failed and replaces errorInfo.
                    loadFailed = true
                    errorInfo = "ssl error"
                }
            })
            .setWebViewChrome(webView.tercelWebChromeClient)
            .registerChaosPlugIn("Account", AccountPlugin::class.java)
            .registerChaosPlugIn("Alex", AlexChaosPlugin::class.java)
            .registerChaosPlugIn("IAP", IAPPlugin::class.java)
            .buider()
        this.jsBuilder = jsBuilder

        // Registered before loadUrl so the APIs are already in place when the page starts calling
        // the IAP plugin.
        registerPayApis()
        //初始化
        startTime = System.currentTimeMillis()
        webView.loadUrl(webUrl)
    }

    override fun initListener() {
        // Stays in LOADING until onPageFinished switches it to DATA.
        findViewById<ExceptionLayout>(com.garrilia.story.android.R.id.exception_layout_sub_h5)?.setLayoutState(ExceptionLayout.LayoutState.LOADING)
        handleLoginAuto()

        // A topic ID is logged only for the "templates" source. Every other logClick call here
        // applies the same rule.
        val sTopicId = if (fromSource == "templates") sourceId else null
        logClick(
            mode = "iap",
            scr = fromSource,
            actionPlace = "pg_payment",
            topicId = sTopicId
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.ac
    }

    override fun onPayResponse(responseJson: String) {
        // optString gives "" when "data" is missing. The goods arrive as JSON text under "list",
        // not as a parsed array. JSONObject throws if responseJson is not valid JSON.
        val dataGoods = JSONObject(responseJson).optString("data")
        if (DEBUG) {
            Log.d(TAG, "onLoadGoodsSuccessWithJson dataGoods:$dataGoods")
        }
        val map = HashMap<String, Any>()
        map["list"] = dataGoods
        // This answers the callback that the page's latest godsList request saved. If no request
        // has been made, the result is dropped.
        goodsCallback?.onResult(IAPResult.success(map))
    }

    override fun payFailed(reason: String) {
        ToastUtils.showToast(this, R.string.a22)
        val sTopicId = if (fromSource == "templates") sourceId else null
        logClick(
            mode = "iap",
            scr = fromSource,
            actionPlace = "r_pay",
            topicId = sTopicId,
            resultType = reason,
            productId = goodsId,
            channel = "new",
            payType = payChannel.toString()
        )

        // Any channel other than PAY_CHANNEL_ZFB is reported as "wechatpay". goodsId and
        // payChannel here are the values toPay stored before buying.
        val prType = if (payChannel == PAY_CHANNEL_ZFB) "alipay" else "wechatpay"
        logAction(
            mode = "iap",
            scr = fromSource ?: "",
            actionPlace = "become",
            actionType = reason,
            payType = prType
        )
    }

    override fun onBuyToCheckRights(type: Int, entityId: Long, isRestore: Boolean) {
        when (type) {
            // Only type 1 logs a result and closes the page. Type -2 and every other value only
            // show a toast, and only during a restore.
            1 -> {
                val channel = if (isRestore) {
                    ToastUtils.showToast(this, R.string.a2_)
                    "restore"
                } else {
                    //先登陆 然后跳转
                    afterPayLogin()
                    ToastUtils.showToast(this, R.string.a24)
                    "new"
                }

                EventBus.getDefault().post(MessageEvent("", 4))
                ViekaUtil.syncAdState()
                // finish only schedules the close, so the logging below still runs.
                finish()

                val sTopicId = if (fromSource == "templates") sourceId else null
                logClick(
                    mode = "iap",
                    scr = fromSource,
                    actionPlace = "r_pay",
                    topicId = sTopicId,
                    resultType = "success",
                    productId = goodsId,
                    channel = channel,
                    payType = payChannel.toString()
                )

                val opType = if (payChannel == PAY_CHANNEL_ZFB) "alipay" else "wechatpay"
                logAction(
                    mode = "iap",
                    scr = fromSource ?: "",
                    actionPlace = "become",
                    actionType = "success",
                    payType = opType
                )
            }
            -2 -> {
                if (isRestore) ToastUtils.showToast(this, R.string.a2c)
            }
            else -> {
                if (isRestore) ToastUtils.showToast(this, R.string.a25)
            }
        }
    }

    override fun onBackPressed() {
        // In-page history is used up first. The close logic below runs only when the WebView has
        // nowhere left to go back to.
        if (findViewById<NjordBrowserView>(com.garrilia.story.android.R.id.web_view)?.webView?.canGoBack() == true) {
            findViewById<NjordBrowserView>(com.garrilia.story.android.R.id.web_view)?.webView?.goBack()
        } else {
            // webview 不存在时直接返回
            val webView = findViewById<NjordBrowserView>(com.garrilia.story.android.R.id.web_view)?.webView
            if (webView == null) {
                onVBack()
                safeBackPressed()
                return
            }
            if (DEBUG) {
                Log.d(TAG, "onReceiveValue isLoadWebError:$loadFailed")
                Log.d(TAG, "onReceiveValue isLoadWebFinish:$loadFinished")
                Log.d(TAG, "onReceiveValue from:$fromSource")
            }
            // A failed page closes at once, without asking the page.
            if (loadFailed) {
                notifyCloseRetain()
                safeBackPressed()
            } else if (loadFinished || fromSource != "pay_guide" ){
                // evaluateJavascript returns the value as JSON. Only a boolean false arrives as
                // "false" and keeps the page open. An undefined flag arrives as "null" and closes
                // it.
                findViewById<NjordBrowserView>(com.garrilia.story.android.R.id.web_view)?.webView?.evaluateJavascript(
                    "javascript:window.chaosWebViewGoBackEnable",
                    object : ValueCallback<String?> {
                        private val falseValue = "false"
                        override fun onReceiveValue(value: String?) {
                            if (DEBUG) {
                                Log.d(TAG, "onReceiveValue value:$value")
                            }
                            if (falseValue != value) {
                                onVBack()
                                notifyCloseRetain()
                                safeBackPressed()
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onLoadStart() {
        if (!isFinishing && !isDestroyed) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog2(this, R.string.kn).apply {
                    setDismissible(false)
                }
            }
            // The toggle is skipped while the dialog is already showing, so repeated onLoadStart
            // calls before onLoadEnd leave it as it is.
            if (loadingDialog == null || loadingDialog?.isShowing == false) {
                loadingDialog.toggleSafely()
            }
        }
    }

    override fun onLoadEnd() {
        loadingDialog.toggleSafely()
        // The instance is dropped so the next onLoadStart builds a fresh dialog.
        loadingDialog = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isFinishing) {
            return
        }
        // Request code 111 is the one checkLogin uses to start login. The purchase that triggered
        // the login is not resumed here: the page stays open unless the account already has
        // remove-ad VIP.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (DEBUG) {
                val currentAccount = AccountStore.getAccount(viewContext)
                Log.d(TAG, "currentAccount?.supaNo:" + currentAccount?.supaNo)
            }
            if (SubHelper.isRemoveAdVip()) {
                ToastUtils.showToast(this, R.string.a2_)
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            // Pending channel checks are dropped so the handler cannot call startLoadGoods after
            // the page is gone.
            countHandler.removeCallbacksAndMessages(null)
            // Once set, later scheduleChannelCheck calls load goods at once instead of polling.
            if (!PrefsUtils.getBooleanOrDefault("adoto_get_channel_has", false)) {
                PrefsUtils.put("adoto_get_channel_has", true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onVBack sets backClicked, so a page closed through the back paths logs "v_back" and not
        // "v_close" as well.
        if (!backClicked) {
            logAction(
                mode = "iap",
                scr = fromSource ?: "",
                actionPlace = "v_close"
            )
        }

        // Releases the reward ad if openAd ever created a manager.
        adManager?.destroyAd()
    }

    override fun onBackPress() {}

    override fun showEmptyLayout() {}

    override fun showNoNetworkLayout() {}

    override fun showErrorLayout() {}

    override fun showDataLayout() {}

    /**
     * Called just before the page closes on a back press, so onDestroy skips its close log.
     */
    fun onVBack() {
        backClicked = true
        logAction(
            mode = "iap",
            scr = fromSource ?: "",
            actionPlace = "v_back"
        )
    }

    private fun scheduleChannelCheck() {
        val hasGet = PrefsUtils.getBooleanOrDefault("adoto_get_channel_has", false)
        val currentChannelType = ChannelTracker.getLastChannelType()
        if (DEBUG) {
            Log.d(TAG, "hasGet:$hasGet,lastChannelType:$currentChannelType")
        }
        // Goods load at once when the flag is set or the channel type is CHANNEL_SET or
        // CHANNEL_NONE. Any other type starts polling in DelayedCheckHandler.
        if (hasGet || currentChannelType == CHANNEL_SET || currentChannelType == CHANNEL_NONE) {
            // iap begin
            presenter?.loadGoods()
        } else {
            // The handler rechecks every 500 ms and loads goods after a bounded number of retries.
            countHandler.sendEmptyMessageDelayed(0, 500L)
        }
    }

    /**
     * 没有账号时自动登录默认账号，并检查会员状态
     */
    private fun handleLoginAuto() {

        val currentAccount = AccountStore.getAccount(viewContext)
        if (DEBUG) {
            Log.d(TAG, "handleLoginAuto mSupaNo:" + currentAccount?.supaNo + ",isGuest:" + currentAccount?.isGuest())
        }
        // Nothing happens when an account already exists, guest or not.
        if (currentAccount == null) {
            // The coroutine runs on the main thread. Only handleLogin moves to IO, so the VIP
            // check, toast and finish run on the main thread.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    StoryAccountHelper.getInstance().handleLogin(AppContext.getApplicationContext())
                }
                SubHelper.checkVipState("100710020")
                if (DEBUG) {
                    Log.d(TAG, "handleLoginAuto 222 isVip:" + SubHelper.isVip())
                }
                // A VIP found after the automatic login closes the page with a toast.
                if (SubHelper.isVip()) {
                    ToastUtils.showToast(this@SubscriptionH5Activity, R.string.a2_)
                    finish()
                }
            }
        }
    }

    private fun safeBackPressed() {
        try {
            if (isFinishing){
                return
            }
            // This goes straight to the base back handling, skipping this class's onBackPressed,
            // so the WebView and page checks do not run again. Any exception it throws is
            // swallowed.
            super.onBackPressed()
        } catch (e: Exception) {
        }
    }

    private fun startLoadGoods() {
        presenter?.loadGoods()
    }

    private fun notifyCloseRetain() {
        if (DEBUG) {
            Log.d(TAG, "closeRetain2 from:$fromSource")
        }
        // Event 25 is posted only when the page was opened from "pay_guide". Other sources post
        // nothing.
        if (fromSource == "pay_guide") {
            EventBus.getDefault().post(MessageEvent("", 25))
        }
    }

    /**
     * 每 500ms 检查一次通道状态，最多重试若干次后直接加载商品
     */
    private class DelayedCheckHandler(fragment: SubscriptionH5Activity) : Handler() {
        private val activityRef = WeakReference(fragment)
        private var count = 0

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get() ?: return
            if (DEBUG) {
                Log.d(TAG, "count:$count")
            }
            // count is never reset. Messages one to six each check the channel and raise count to
            // 6. The seventh sees count > 5 and loads goods without checking, so loading starts
            // after at most about 3.5 seconds.
            if (count > 5) {
                activity.startLoadGoods()
                return
            }
            count++
            val currentChannelType = ChannelTracker.getLastChannelType()
            if (currentChannelType == CHANNEL_SET || currentChannelType == CHANNEL_NONE) {
                // iap begin
                activity.startLoadGoods()
            } else {
                sendEmptyMessageDelayed(0, 500L)
            }
        }
    }

    private fun registerPayApis() {
        // The page reaches the Alipay, WeChat and goods objects registered here. The Alipay and
        // WeChat objects decide from the pay channel config which payment buttons are available.
        IAPPlugin.registerApi(
            AlipayApiImpl(),
            WechatApiImpl(),
            object : GoodsApi() {
                override fun isSupport(): Boolean {
                    return true
                }

                override fun isInstalled(): Boolean {
                    return true
                }

                override fun vipStatus(args: JSONObject?, callback: IAPCommonApi.IAPCallback) {
                    if (DEBUG) {
                        Log.d(TAG, "vipStatus args:$args")
                    }
                    val map = HashMap<String, Any>()
                    // 1 means SubHelper.hasInApp() is true; otherwise 0.
                    map["foreverVip"] = if (SubHelper.hasInApp()) 1 else 0
                    callback.onResult(IAPResult.success(map))
                }

                override fun buyGoods(payType: Int, goodsId: String?, callback: IAPCommonApi.IAPCallback) {
                    if (DEBUG) {
                        Log.d(TAG, "buyGoods payChannel:$payType,goodsId:$goodsId,callback:$callback")
                    }
                    // The callback is not used. The outcome reaches the activity through the
                    // VipPayCallback methods once the presenter finishes.
                    toPay(payType, goodsId)
                }

                override fun godsList(args: JSONObject?, callback: IAPCommonApi.IAPCallback) {
                    if (DEBUG) {
                        Log.d(TAG, "godsList args:$args,callback:$callback")
                    }
                    // Only the latest callback is kept. onPayResponse answers it once the goods
                    // load.
                    goodsCallback = callback
                    scheduleChannelCheck()
                }

                override fun freeTrial(args: JSONObject?, callback: IAPCommonApi.IAPCallback) {
                    if (DEBUG) {
                        Log.d(TAG, "freeTrial args:$args,callback:$callback")
                    }
                }

                override fun customActions(actionName: String?, args: JSONObject?, callback: IAPCommonApi.IAPCallback) {
                    if (DEBUG) {
                        Log.d(TAG, "customActions action:$actionName,args:$args")
                    }
                    when (actionName) {
                        ACTION_OPEN_NEW_URL -> {
                            args ?: return
                            val url = args.optString("url") ?: return
                            // Opens the address the page supplied, using R.string.t2 as the text
                            // for that screen.
                            ClickTracker.openNewUrl(this@SubscriptionH5Activity, url, R.string.t2)
                        }
                        ACTION_OPEN_FEEDBACK -> {
                            // Opens feedback with "subscription" as its source and the current
                            // sourceId, which may be null.
                            FeedbackActivity.startActivity(
                                this@SubscriptionH5Activity,
                                "subscription",
                                sourceId
                            )
                        }
                        ACTION_OPEN_AD -> {
                            openAd()
                        }
                        ACTION_OBTAIN_MP4 -> {
                            val map = HashMap<String, Any>()
                            // Returns the video and cover addresses from the intent, or empty
                            // strings when the intent gave none.
                            map["mp4Url"] = url ?: ""
                            map["thumbUrl"] = thumbUrl ?: ""
                            callback.onResult(IAPResult.success(map))
                        }
                        ACTION_CLOSE_RETAIN -> {
                            notifyCloseRetain()
                        }
                        ACTION_AD_ENABLE -> {
                            // 1 only when the "id_reward_pay_retain" position is enabled, the user
                            // lacks remove-ad VIP and the remote ad switch is on. Any one failing
                            // gives 0.
                            val enable = if (isPositionEnabled("id_reward_pay_retain")
                                    && !SubHelper.isRemoveAdVip()
                                    && RemoteSwitch.isAdEnabled()) 1 else 0
                            if (DEBUG) {
                                Log.d(TAG, "enable:$enable")
                            }
                            val map = HashMap<String, Any>()
                            map["enable"] = enable
                            callback.onResult(IAPResult.success(map))
                        }
                    }
                }
            }
        )
    }

    private fun toPay(iapPayType: Int, goodsId: String?) {
        MainScope().launch {
            // A null goods ID ends the request without a message.
            if (goodsId == null) {
                return@launch
            }
            if (DEBUG) {
                Log.d(TAG, "toPay---")
            }
            val result = withContext(Dispatchers.IO) {
                // If this starts the login screen and returns false, the purchase is dropped here.
                // onActivityResult does not retry it.
                checkLogin()
            }
            if (DEBUG) {
                Log.d(TAG, "toPay result:$result")
            }
            if (!result) {
                return@launch
            }
            this@SubscriptionH5Activity.goodsId = goodsId
            // These are stored before buy so payFailed and onBuyToCheckRights log the product and
            // channel of this attempt.
            this@SubscriptionH5Activity.payChannel = iapPayType
            presenter?.buy(iapPayType, goodsId)
            val sTopicId = if (fromSource == "templates") sourceId else null
            logClick(
                mode = "iap",
                scr = fromSource ?: "",
                actionPlace = "cl_pay",
                channel = "new",
                productId = this@SubscriptionH5Activity.goodsId,
                topicId = sTopicId,
                payType = this@SubscriptionH5Activity.payChannel.toString()
            )

            logAction(
                mode = "iap",
                scr = fromSource ?: "",
                actionPlace = "become",
                payType = if (this@SubscriptionH5Activity.payChannel == PAY_CHANNEL_ZFB) "alipay" else "wechatpay"
            )
        }
    }

    private suspend fun checkLogin(): Boolean {
        val currentAccount: Account2? = AccountStore.getAccount(viewContext)
        // v5LoginPay is only logged here; the decision below does not use it.
        val v5LoginPay = AppSettings.getV5LoginPay()
        if (DEBUG) {
            Log.d(TAG, "currentAccount?.supaNo:" + currentAccount?.supaNo + ",v5LoginPay:" + v5LoginPay)
        }
        // When isGuestToPay is false, a guest or missing account starts login with request code
        // 111 and returns false. When it is true, a guest may pay, and only a missing account
        // triggers an automatic handleLogin. Login opens only if that fails.
        return if (!ViekaUtil.isGuestToPay()) {
            if (currentAccount == null || currentAccount.isGuest()) {
                //还没登录，去登录
                LoginLauncher.startLogin(this, 111, fromSource ?: "pay")
                false
            } else {
                true
            }
        } else {
            if (currentAccount == null) {
                val result = StoryAccountHelper.getInstance().handleLogin(AppContext.getApplicationContext())
                if (!result) {
                    LoginLauncher.startLogin(this, 111, fromSource ?: "pay")
                    return false
                }
            }
            true
        }
    }

    private fun afterPayLogin() {
        val currentAccount: Account2? = AccountStore.getAccount(viewContext)
        val v5LoginPay = AppSettings.getV5LoginPay()
        if (DEBUG) {
            Log.d(TAG, "afterPayToLogin account?.mSupaNo:" + currentAccount?.supaNo + ",v5LoginPay:" + v5LoginPay)
        }
        // The login screen opens only for a guest account when v5LoginPay is 0. A missing account
        // or any other setting skips it.
        if (v5LoginPay == 0 && currentAccount != null && currentAccount.isGuest()) {
            startActivity(Intent(this, AccountLoginActivity::class.java))
        }
    }

    private fun openAd() {
        MainScope().launch {

            // A second tap while an ad is being prepared only shows a toast.
            if (isAdShowing) {
                ToastUtils.showToast(this@SubscriptionH5Activity, R.string.vp)
                return@launch
            }

            isAdShowing = true

            if (rewardDialog == null || rewardDialog?.isAdded == false || rewardDialog?.isRemoving == true) {
                rewardDialog = RewardLoadingDialog.newInstance()
                rewardDialog?.withCancelable(false)?.withBackPressListener(object : RewardLoadingDialog.OnBackPressListener {
                    override fun onBackPress() {
                        isAdShowing = false
                    }

                })
            }
            if (adManager == null) {
                adManager = RewardVideoAdManager()
            }

            // The listener is replaced on every call, so only the latest listener gets callbacks.
            // Every callback except onRewardShown closes the page.
            adManager?.setListener(object : RewardVideoAdManager.RewardListener {

                override fun onRewardEarned() {
                    isAdShowing = false
                    rewardDialog.dismissSafely()
                    finish()
                }

                override fun onRewardStarted() {
                    isAdShowing = false
                    // This callback and onRewardFailed run their dismiss, toast and finish inside
                    // a new main-thread coroutine, not directly in the callback.
                    MainScope().launch {
                        rewardDialog.dismissSafely()
                        ToastUtils.showToast(this@SubscriptionH5Activity, R.string.vn)
                        finish()
                    }
                }

                override fun onRewardSkipped() {
                    isAdShowing = false
                    rewardDialog.dismissSafely()
                    finish()
                }

                override fun onRewardShown() {
                    isAdShowing = false
                    // The dialog goes away once the ad is shown, but the page stays open until a
                    // later callback closes it.
                    rewardDialog.dismissSafely()
                }

                override fun onRewardFailed() {
                    isAdShowing = false
                    MainScope().launch {
                        rewardDialog.dismissSafely()
                        ToastUtils.showToast(this@SubscriptionH5Activity, R.string.vo)
                        finish()
                    }
                }


                override fun onRewardClosed() {
                    isAdShowing = false
                    finish()
                }
            })
            rewardDialog?.showDialog(supportFragmentManager)
            // The loading dialog is shown first; the ad loads afterwards and the listener
            // dismisses the dialog.
            adManager?.initAd("id_reward_pay_retain", RewardUnitIds.getRewardPayRetain())
        }
    }

}
