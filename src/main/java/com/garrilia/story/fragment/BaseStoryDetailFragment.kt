/*
 * Shows story templates in a vertically paged list and sends each action on a template (use,
 * favorite, download, share) to presenters, reward-ad gates, or the album and editor screens.
 * Subclasses supply the intent data, the fragment instance handed to the adapter, and back
 * handling. initView wires the pager, status-bar inset and action helper, while loadData registers
 * on the event bus before loading intent data. Selecting a page plays its stream, preloads streams
 * on an IO coroutine and records the show. The pendingAction and currentStory fields carry a
 * chosen action across permission and subscription screens until onActivityResult resumes it.
 */
package com.garrilia.story.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.veltatix.base.bean.MediaData
import com.veltatix.engine.bean.TimelineData
import com.veltatix.myvideo.activity.DraftEditActivity
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.ad.preloadNativeAd
import com.garrilia.story.ad.RewardAdConfig
import com.garrilia.story.adapter.StoryDetailAdapter
import com.garrilia.story.album.loader.AlbumMediaCollection
import com.garrilia.story.album.loader.Item
import com.garrilia.story.album.loader.LocalVideoCollection
import com.garrilia.story.album.select.AlbumSelectActivity
import cn.prime.story.android.R
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.bean.ExoPreloadBean
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.bean.isSupportEditorVersion
import com.garrilia.story.bean.isSupportVersion
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.dialog.LoadingProgressDialog
import com.garrilia.story.dialog.ShareBottomDialog
import com.garrilia.story.dialog.ShareDialogListener
import com.garrilia.story.dialog.TemplateDownloadDialog
import com.garrilia.story.feature.AdGate
import com.garrilia.story.permission.PermissionHelper
import com.garrilia.story.share.ShareAppMoreDialog
import com.garrilia.story.share.resolveinfo.AppResolveInfo
import com.garrilia.story.statistics.StatsReporter
import com.garrilia.story.utils.StoryActionHelper
import com.garrilia.story.utils.StoryShowRecorder
import com.garrilia.story.utils.TemplateEditorLauncher
import com.garrilia.story.utils.VideoCacheHelper
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.AncestralHelper
import com.garrilia.story.vieka.util.EditorEngine
import com.garrilia.story.vieka.util.EditorEngineProvider
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.widget.dialog.CommonRoundRectDialog
import story.presenter.ApiException
import story.presenter.ClickGuard
import com.garrilia.story.utils.DebugConfig
import story.presenter.DensityUtils
import story.presenter.DialogUtils
import story.presenter.PreloadManager
import story.presenter.PrefsUtils
import story.presenter.StoryFavoritePresenter2
import story.presenter.StoryItemView
import story.presenter.EntryType
import common.MarketLauncher
import common.MediaPathUtils
import story.presenter.MessageEvent
import common.RemoteConfig
import story.presenter.NetworkException
import story.presenter.ViekaShareAppInfo
import story.presenter.TemplateDetailPresenter
import story.presenter.StoryPlayCallback
import story.presenter.TemplateDownloadPresenter
import story.presenter.StoryEditCallback
import story.presenter.StoryPageView
import story.presenter.StoryUsePresenter
import story.presenter.StoryRecommendHelper
import story.presenter.ToastUtils
import story.presenter.StatsCounter
import common.VideoThumbUtils
import defPackage.SubscribeLauncher
import java.io.File
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLProtocolException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Callbacks from the album loader, the item and page views, and the play and edit presenters all
 * arrive here, so each one reads and writes the same shared fields (currentStory, pendingAction,
 * storyAdapter, downloadDialog).
 */
abstract class BaseStoryDetailFragment : BaseMVPFragment(), AlbumMediaCollection.Callbacks,
    StoryItemView,
    StoryPageView,
    StoryPlayCallback, StoryEditCallback {
    /**
     * The default body ignores finishCallback and never calls it, so only an overriding subclass
     * reports completion.
     */
    open fun onFinishCallback(finishCallback: (success: Boolean) -> Unit) {}

    /**
     * Called from loadData right after the bus registration, so events posted while the intent
     * data loads already reach onMessageEvent.
     */
    abstract fun loadIntentData()

    /**
     * Despite its name, the result is a fragment: it is passed to the StoryDetailAdapter
     * constructor and set as the download dialog's detailFragment.
     */
    abstract fun createAdapter(): BaseStoryDetailFragment

    /**
     * Invoked when the back image is clicked, as wired in bindBackButton.
     */
    abstract fun onBackPressed()

    /**
     * Both hooks are called from onPageSelectedInner, only for Story items that have a view
     * holder. itemCount is the adapter's count at that moment, ads included.
     */
    open fun onStoryPositionChanged(position: Int, itemCount: Int) {}
    open fun onPageChangedHook(position: Int) {}

    companion object {
        //调试标识开关
        private val DEBUG = DebugConfig.DEBUG

        /**
         * Gates the debug logging only and does not change behaviour.
         */
        fun isDebug(): Boolean = DEBUG
    }

    //------------------------
    private var mediaCursor: Cursor? = null
    /**
     * Written by onVideoSaved and cleared on every page selection. openDraftEdit matches cursor
     * rows against it, and showShareDialog shares the file it points to.
     */
    var mediaPath: String? = null
        private set

    //------------------------
    private var isActivityFinishing: Boolean = false
    /**
     * Set in onPause so that onResume restarts preloading only after a real pause, not on the
     * first resume.
     */
    private var isPaused = false

    //------------------------
    var storyAdapter: StoryDetailAdapter? = null
        private set

    //-------------------------
    var templatePresenter: StoryUsePresenter<StoryPageView>? = null
        private set
    var foryouPresenter: StoryFavoritePresenter2? = null
        private set
    var downloadPresenter: TemplateDownloadPresenter? = null
        private set
    var listPresenter: TemplateDetailPresenter? = null
        private set

    //-------------------------
    var loadingDialog: LoadingProgressDialog? = null
        private set
    var storyActionHelper: StoryActionHelper? = null
        private set
    /**
     * Stays 0 until the first onResume, and reportPageDuration skips reporting while it is 0.
     */
    private var resumeTimeMillis: Long = 0L

    /**
     * Snapshot of whether the story had isPayed == 1 when checkRewardAndEdit ran.
     * openTemplateEditor compares it with the story's current isPayed value.
     */
    private var isStoryPaid = false

    //-------------------------
    val storyList: ArrayList<Story> = ArrayList()
    /**
     * currentPosition follows every selected page. lastSelectedPosition is only set when
     * initDataAndViews finds targetStoryId.
     */
    var currentPosition: Int = 0
        private set
    var lastSelectedPosition: Int = 0
        private set

    //-------------------------
    var ancestralBean: AncestralBean? = null
    //埋点上报需要用到的参数
    var targetPosition = -1

    var targetStoryId = -1L
    /**
     * Passed to listPresenter.queryTemplate when the retry button of the exception layout is
     * pressed.
     */
    var refreshStoryId = -1L
    var sourceTag: String? = null
    var sourceExtra: String? = null
    /**
     * A negative value leaves stories untouched. onStorySelected copies any value >= 0 onto the
     * selected story.
     */
    var forcePayType = -1

    //-------------------------
    var statusBarTopMargin = 0
        private set

    /**
     * Set to true by the share dialogs' confirm callbacks. onResume only resets it to false.
     */
    var pendingRefresh = false
    /**
     * Chosen by the click and dialog paths before any permission or subscription detour.
     * handlePendingAction performs it for request code 105, then sets it to null.
     */
    var pendingAction: PendingAction? = PendingAction.USE_TEMPLATE


    //--------------------------------
    var downloadDialog: TemplateDownloadDialog? = null
        private set
    val preloadList: ArrayList<ExoPreloadBean>

    //------------------
    var currentStory: Story? = null
    /**
     * Set when the download dialog is dismissed. onDownloadFailed reads it to pick the cancel
     * message and then clears it.
     */
    var downloadCanceled = false

    //-----------------------
    val localVideoCollection: LocalVideoCollection

    //协程
    var coroutineScope: CoroutineScope = MainScope()
        private set

    var permissionHelper: PermissionHelper
        private set

    /**
     * All three are created per fragment instance, before any lifecycle callback can use them.
     */
    init {
        preloadList = ArrayList()
        localVideoCollection = LocalVideoCollection()
        permissionHelper = PermissionHelper()
    }

    /**
     * The deferred action that handlePendingAction resumes after returning from the subscription
     * screen.
     */
    enum class PendingAction {
        USE_TEMPLATE,
        DOWNLOAD_TEMPLATE
    }


    /**
     * The four presenters are attached to the MVP base. foryouPresenter uses the same page tag
     * "pg_foryou" that the action helper receives.
     */
    override fun injectPresenters() {
        templatePresenter = StoryUsePresenter()
        templatePresenter?.let { attachPresenter(it) }
        foryouPresenter = StoryFavoritePresenter2("pg_foryou").also { attachPresenter(it) }
        listPresenter = TemplateDetailPresenter().also { attachPresenter(it) }
        downloadPresenter = TemplateDownloadPresenter().also { attachPresenter(it) }
    }

    /**
     * Registration here is matched by the unregister call in releaseResources.
     */
    override fun loadData() {
        EventBus.getDefault().register(this)
        loadIntentData()
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.de
    }

    //-----------------------

    fun initDataAndViews(list: List<Story>?) {
        if (DEBUG) {
            Log.d("StoryDetailFragment", "initDataAndViews")
        }
        if (storyAdapter == null) {
            storyAdapter = StoryDetailAdapter(createAdapter()).apply {
                setContainerWidth(statusBarTopMargin)
            }
            bindAdapterListeners()
        }
        requireView().findViewById<ViewPager2>(R.id.story_viewpager2).adapter = storyAdapter
        requireView().findViewById<ViewPager2>(R.id.story_viewpager2).orientation =
            ViewPager2.ORIENTATION_VERTICAL
        if (list != null) {
            storyList.clear()
            storyList.addAll(list)
            storyAdapter?.setStories(storyList)
        }

        // The index is null when the adapter or its items are null, and that case is skipped
        // together with -1.
        val index = storyAdapter?.items?.indexOfFirst { it is Story && it.id == targetStoryId }
        if (index != null && index != -1) {
            lastSelectedPosition = index
            currentPosition = index
            requireView().findViewById<ViewPager2>(R.id.story_viewpager2).setCurrentItem(currentPosition, false)
        }
    }

    //初始化适配器监听事件
    private fun bindAdapterListeners() {
        // 模板点击 => 检查付费 → 打开编辑
        storyAdapter?.setOnStoryClick { story: Story ->
            if (!ClickGuard.isValidClick()) {
                return@setOnStoryClick
            }
            // currentStory and pendingAction are stored before the permission check in
            // checkRewardAndEdit, so a use that waits on request codes 1000 or 105 can still find
            // its story.
            currentStory = story
            pendingAction = PendingAction.USE_TEMPLATE
            // The gallery native ad starts loading before the use flow, ahead of the album screen
            // that may follow.
            preloadNativeAd("id_native_ad_gallery_top", NativeAdUnitIds.holder.getNativeGalleryTopId())
            checkRewardAndEdit(story)
            fillShareBean(story)
            StoryRecommendHelper.recordStoryUse(story, 1)
        }

        storyAdapter?.setOnCoverClick { view: View, position: Int ->
            if (!ClickGuard.isValidClick()) {
                return@setOnCoverClick
            }
            // The story is looked up by adapter position, and ad items or missing positions end
            // the handler.
            val story = storyAdapter?.getItem(position) as? Story ?: return@setOnCoverClick
            // The use record (flag 0) and the star count are added only when collectStatus is 0,
            // before the presenter toggles the favorite.
            if (story.collectStatus == 0) {
                StoryRecommendHelper.recordStoryUse(story, 0)
                StatsCounter.addRipItUpCountForStar(0)
            }
            val presenter = foryouPresenter ?: return@setOnCoverClick
            presenter.addOrRemoveFavorite(view.context, story, position)
        }

        // 模板下载
        storyAdapter?.setOnStoryLongClick { story: Story ->
            if (!ClickGuard.isValidClick()) {
                return@setOnStoryLongClick
            }
            // Stores a preference flag marking that the download button was clicked.
            PrefsUtils.put("clicked_template_download_btn", true)
            currentStory = story
            StatsReporter.logEvent("cl_Down")
            pendingAction = PendingAction.DOWNLOAD_TEMPLATE
            // When this returns true, a permission request with code 1005 is pending, and
            // onActivityResult calls downloadTemplate only on RESULT_OK.
            if (permissionHelper.requestIfNeeded(this@BaseStoryDetailFragment, 1005))
                return@setOnStoryLongClick
            downloadTemplate()
        }
        // 分享弹窗
        storyAdapter?.setOnCoverLongClick { _: View, position: Int ->
            if (!ClickGuard.isValidClick()) {
                return@setOnCoverLongClick
            }
            // Long-pressing the cover opens a two-level share of a text link that carries the
            // story id as templateId.
            val story = storyAdapter?.getItem(position) as? Story ?: return@setOnCoverLongClick
            StatsReporter.logEvent(
                "cl_detail_share",
                templateId = story.id.toString()
            )
            val mShareContent =
                "https://share.example/act/share-2021/index.html?flag=detail_share&templateId=${story.id}"
            ShareBottomDialog.newInstance(
                object : ShareDialogListener {
                    override fun onConfirm() {
                        pendingRefresh = true
                    }

                    override fun onCancel() {

                    }
                })
                .apply {
                    setContent(mShareContent)
                    // A null app means the user chose the "more" entry. That choice is logged with
                    // pkgName "more", and a second dialog with the full app list opens.
                    targetCallback = {
                        val shareApp = it
                        val key = shareApp?.packageName ?: "more"
                        val value = shareApp?.launcherName
                        StatsReporter.logEvent(
                            "cl_app_share",
                            from = "detail",
                            videoType = "text",
                            templateId = story.id.toString(),
                            type = "one_level",
                            pkgName = key,
                            activity = value
                        )
                        if (shareApp == null) {

                            val moreDialog = ShareAppMoreDialog(object : ShareDialogListener {
                                override fun onConfirm() {
                                    pendingRefresh = true
                                }


                                override fun onCancel() {
                                }
                            })
                            // The share is text only, so the second dialog gets the same link
                            // content rather than a file path.
                            moreDialog.setMimeType(ShareAppMoreDialog.MimeType.TEXT)
                            moreDialog.setContent(mShareContent)
                            moreDialog.setResolveCallback {
                                // The resolve callback casts its argument to AppResolveInfo. Any
                                // other type throws ClassCastException.
                                val appResolveInfo = it as AppResolveInfo
                                val info = appResolveInfo.resolveInfo
                                val packageName = info?.activityInfo?.packageName ?: "more"
                                val activityName = info?.activityInfo?.name
                                StatsReporter.logEvent(
                                    "cl_app_share",
                                    from = "detail",
                                    videoType = "text",
                                    templateId = story.id.toString(),
                                    type = "two_level",
                                    pkgName = packageName,
                                    activity = activityName
                                )
                                if (isDebug()) {
                                    Log.d("StoryDetailFragment", "share---moreDialog.onItemClick")
                                }
                            }
                            moreDialog.showDialog(this@BaseStoryDetailFragment.childFragmentManager)
                        } else if (isDebug()) {
                            Log.d("StoryDetailFragment", "share---onItemClick")
                        }
                    }
                    showDialog(this@BaseStoryDetailFragment.childFragmentManager)
                }
            // Counted once per long-press that gets past the click guard, whatever happens in the
            // dialog.
            StatsCounter.addRipItUpCountForStar(0)
        }
    }

    //初始化状态栏
    private fun initStatusBar() {
        // Uses the larger of the status-bar and notch heights. Example: status bar 63 px and notch
        // 0 give 63. When both are 0 or less, the 24 dp fallback is converted to pixels instead.
        val insect = Math.max(
            ImmersionBar.getStatusBarHeight(this),
            ImmersionBar.getNotchHeight(this@BaseStoryDetailFragment)
        )
        statusBarTopMargin = if (insect <= 0) {
            DensityUtils.dp2px(24.0f, context).toInt()
        } else {
            insect
        }
        (requireView().findViewById<ImageView>(R.id.img_back).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = statusBarTopMargin
            requireView().findViewById<ImageView>(R.id.img_back).requestLayout()
        }
    }

    //绑定返回按键
    private fun bindBackButton() {
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }
    }

    //应用RTL镜像
    private fun applyRtlMirror() {
        // Flips the back arrow horizontally under right-to-left layouts so that it points toward
        // the start edge.
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            requireView().findViewById<ImageView>(R.id.img_back).scaleX = -1f
        }
    }

    //初始化View
    override fun initView() {
        // The order matters: the status bar margin is ready before any adapter reads it, and
        // storyActionHelper must exist before a template click, or checkRewardAndEdit's
        // useTemplate call does nothing.
        super.initView()
        VideoCacheHelper.init()
        initStatusBar()
        registerPageListener()
        initActionHelper()
        initRetryLayout()
        bindBackButton()
        applyRtlMirror()
    }

    /**
     * Without a context no helper is created. Three of its callbacks (use, reward earned,
     * unlocked) all end in dispatchTemplate, and the fourth opens the subscription screen.
     */
    private fun initActionHelper() {
        val context = context ?: return
        storyActionHelper = StoryActionHelper(
            context,
            "pg_foryou",
            "pg_foryou",
            childFragmentManager
        ).apply {
            setOnUseTemplate { dispatchTemplate(it) }
            setOnRewardEarned { story, _ -> dispatchTemplate(story) }
            // storyId is passed as a string, or null when the helper gives none. The third
            // argument is ignored.
            setOnOpenSubscribe { from, storyId, _ ->
                SubscribeLauncher.start(
                    this@BaseStoryDetailFragment,
                    from,
                    storyId?.toString()
                )
            }
            setOnUnlocked { dispatchTemplate(it) }
        }
    }

    //页面选中后的处理
    private fun onPageSelectedInner(position: Int) {
        // Clearing mediaPath first stops a video saved on the previous page from being shared or
        // matched in openDraftEdit.
        mediaPath = null
        val item = storyAdapter?.getItem(position) ?: return
        currentPosition = position
        val itemCount = storyAdapter?.itemCount ?: return
        // Any preload still running for the previous page is cancelled before the new page's
        // preload is launched.
        PreloadManager.cancel()
        coroutineScope.launch(Dispatchers.IO) {
            preloadVideos(position)
        }
        if (item is Story) {
            // Without a bound holder, everything below is skipped, including playback, the hooks
            // and all show reporting.
            val holder = storyAdapter?.getHolderAt(position) ?: return
            val m3u8Url = item.m3u8Url
            if (m3u8Url != null) {
                // The card learns whether the fragment is resumed before playVideo, so a selection
                // made while paused does not start visible playback.
                holder.card.onVisibilityChanged(isFragmentResumed())
                holder.card.playVideo(m3u8Url)
            }
            onPageChangedHook(position)
            onStoryPositionChanged(position, itemCount)
            reportTemplateShow(item)
            StoryRecommendHelper.recordStoryScan(item.id)
            foryouPresenter?.setCurrentTemplateId(item.id)
            markStoryShown(item, position)
            if (DEBUG) {
                Log.d(
                    "StoryDetailFragment",
                    "onPageSelected:" + position + " name:" + item.name + "\n m3u8:" + item.m3u8Url +
                            "\n mp4:" + item.dynamicUrl
                )
            }
        }
    }

    // 预加载当前及后续最多两个视频
    @Synchronized
    private fun preloadVideos(position: Int) {
        val list = storyAdapter?.items ?: return
        val size = list.size
        preloadList.clear()
        for (index in position..size) {
            if (preloadList.size >= 2) {
                break
            }
            val item = list.getOrNull(index)
            if (item is Story) {
                val m3u8Url = item.m3u8Url
                if (m3u8Url != null) {
                    preloadList.add(ExoPreloadBean(m3u8Url, if (index == position) -1 else 3))
                }
            }
        }
        try {
            PreloadManager.preload(preloadList)
        } catch (e: Exception) {
        }
    }

    //注册ViewPager2页面监听事件
    private fun registerPageListener() {
        // onPageSelected defers its work with post, so it runs after the pager has laid out the
        // new page. The isAdded check drops runnables that run after the fragment has been
        // detached.
        requireView().findViewById<ViewPager2>(R.id.story_viewpager2)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    requireView().findViewById<ViewPager2>(R.id.story_viewpager2).post {
                        if (isAdded) {
                            onPageSelectedInner(position)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    if (isDebug()) {
                        Log.d("StoryDetailFragment", "onPageScrollStateChanged state:$state")
                    }
                    // 0 is ViewPager2's idle state, so a slide event is logged each time scrolling
                    // settles.
                    if (state == 0) {
                        //上报滑动
                        StatsReporter.logEvent("cl_d_slide")
                    }

                }
            })
    }

    //--------------------------------------
    private fun isFragmentResumed(): Boolean {
        return isResumed
    }

    /**
     * The view duration is reported, and the visible card gets the current resumed state.
     */
    override fun onPause() {
        super.onPause()
        reportPageDuration()
        updateHolderResumed()
        isPaused = true
        // When the activity is finishing, resources are released here, and isActivityFinishing
        // stops onDestroy from releasing them a second time.
        if (activity?.isFinishing == true) {
            isActivityFinishing = true
            releaseResources()
        }
    }

    /**
     * Restarts the duration timer and marks the current story shown again. Preloading is
     * relaunched only after a pause, because onStop cancels it.
     */
    override fun onResume() {
        super.onResume()
        resumeTimeMillis = System.currentTimeMillis()
        updateHolderResumed()
        reportCurrentStory()
        if (pendingRefresh) {
            pendingRefresh = false
        }
        if (isPaused) {
            isPaused = false
            coroutineScope.launch(Dispatchers.IO) {
                preloadVideos(currentPosition)
            }
        }
    }

    /**
     * Stops network preloading while the fragment is not visible. onResume restarts it for
     * currentPosition.
     */
    override fun onStop() {
        super.onStop()
        PreloadManager.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isActivityFinishing) {
            releaseResources()
        }
    }

    /**
     * Closes the media cursor, cancels preloading and the coroutine scope, and unregisters from
     * the bus. After this call no coroutine launched from this fragment runs.
     */
    private fun releaseResources() {
        mediaCursor?.close()
        PreloadManager.cancel()
        coroutineScope.cancel()
        EventBus.getDefault().unregister(this)
        downloadPresenter?.release()
        storyActionHelper?.release()
    }

    /**
     * Logs the time since the last onResume as the page view duration.
     */
    private fun reportPageDuration() {
        if (resumeTimeMillis == 0L) return
        StatsReporter.logView("pg_foryou", duration = System.currentTimeMillis() - resumeTimeMillis)
    }

    /**
     * Uses the pager's current item, and passes null to getHolderAt when the view is already gone.
     */
    private fun updateHolderResumed() {
        val adapter = storyAdapter ?: return
        val pager = view?.findViewById<ViewPager2>(R.id.story_viewpager2)
        val holder = adapter.getHolderAt(pager?.currentItem)
        holder?.card?.onVisibilityChanged(isFragmentResumed())
    }

    /**
     * Bus events arrive on the main thread and are ignored while the fragment is not attached.
     * Codes 2 and 3 mark a story unlocked, codes 4, 18 and 22 may remove ads, 7 replaces the list,
     * and 8 refreshes every item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (isDetached || !isAdded) {
            return
        }
        val data = event.data
        if (DEBUG) {
            Log.d("StoryDetailFragment", "onMessageEvent: event.code:" + event.code)
        }
        when (event.code) {
            2, 3 -> {
                // event.data is compared with the story id, so these codes expect the id as their
                // payload.
                val index =
                    storyAdapter?.items?.indexOfFirst { (it as? Story)?.id == event.data } ?: -1
                if (index != -1) {
                    val holder = storyAdapter?.getHolderAt(index)
                    val story = storyAdapter?.items?.get(index) as? Story
                    if (story != null) {
                        // Sets isPayed and payType to 0 in place on the shared Story object, then
                        // rebinds its holder if that holder is bound.
                        story.isPayed = 0
                        story.payType = 0
                        holder?.refresh(story)
                    }
                }
            }
            4, 18, 22 -> {
                // Acts only when the user has the remove-ad subscription and ads were inserted.
                // The stories are reset without ads, and 500 ms later refreshHolders rebinds the
                // current page.
                if (SubHelper.isRemoveAdVip() && storyAdapter?.isAdInserted() == true) {
                    storyAdapter?.let {
                        it.disableAds()
                        it.setStories(storyList)
                    }
                    requireView().findViewById<ViewPager2>(R.id.story_viewpager2).postDelayed(
                        { refreshHolders() },
                        500
                    )
                }
            }
            7 -> if (data is StoryData) {
                if (DEBUG) {
                    Log.d("StoryDetailFragment", "NOTIFY_DATA_UPDATE: size " + data.templateList + "  isEnd:" + data.isEnd)
                }
                // A null or empty list keeps the current stories. A non-empty one is applied after
                // the pager's next frame.
                val newList = data.templateList ?: return
                if (newList.isEmpty()) {
                    return
                }
                val pager = view?.findViewById<ViewPager2>(R.id.story_viewpager2) ?: return
                pager.post {
                    applyTemplateList(newList)
                }
            }
            8 -> {
                storyAdapter?.let {
                    // Payload 1 asks every bound item for a partial refresh instead of a full
                    // rebind.
                    it.notifyItemRangeChanged(0, it.itemCount, 1)
                }
            }
        }
    }

    /**
     * Forces the current story's page to rebind by moving away and back without animation.
     * Example: index 0 goes 0, 1, 0, and index 4 goes 4, 3, 4. Nothing happens when currentStory
     * is no longer in the list.
     */
    private fun refreshHolders() {
        val list = storyAdapter?.items ?: return
        val currentIndex = list.indexOfFirst { it is Story && it.id == currentStory?.id }
        if (currentIndex == -1) return
        view?.findViewById<ViewPager2>(R.id.story_viewpager2)?.let {
            if (currentIndex == 0) {
                it.setCurrentItem(currentIndex, false)
                it.setCurrentItem(currentIndex + 1, false)
                it.setCurrentItem(currentIndex, false)
            } else {
                it.setCurrentItem(currentIndex, false)
                it.setCurrentItem(currentIndex - 1, false)
                it.setCurrentItem(currentIndex, false)
            }
        }
    }

    //应用模板
    private fun applyTemplateList(newList: ArrayList<*>) {
        if (isDetached || !isAdded) {
            return
        }
        storyList.clear()
        storyList.addAll(newList as Collection<Story>)
        storyAdapter?.setStories(storyList)
    }


    /**
     * Request codes 1005 and 1000 resume a download or a use after a permission request returns
     * RESULT_OK. 1000 uses the pager's current item, not currentStory. 105 resumes the pending
     * action when the VIP guide mode is 0, or when the user is VIP.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (DEBUG) {
            Log.d("StoryDetailFragment", "onActivityResult: requestCode:$requestCode")
        }
        if (!isAdded && isDetached) {
            return
        }
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            downloadTemplate()
            return
        }
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val story = storyAdapter?.getItem(
                requireView().findViewById<ViewPager2>(R.id.story_viewpager2).currentItem
            ) ?: return
            if (story is Story) {
                checkRewardAndEdit(story)
            }
            return
        }
        if (requestCode == 105) {
            if (RemoteConfig.getVipGuideMode() == 0) {
                handlePendingAction()
            } else if (SubHelper.isVip()) {
                handlePendingAction()
            }
        }
    }

    //应用等待的模板操作
    private fun handlePendingAction() {
        if (pendingAction == PendingAction.USE_TEMPLATE) {
            currentStory?.let { dispatchTemplate(it) }
        } else if (pendingAction == PendingAction.DOWNLOAD_TEMPLATE) {
            downloadTemplate()
        }
        pendingAction = null
    }

    //下载模板
    private fun downloadTemplate() {
        val templateInfo = currentStory ?: return
        coroutineScope.launch(Dispatchers.IO) {
            val context = this@BaseStoryDetailFragment.context ?: return@launch
            val presenter = downloadPresenter ?: return@launch
            presenter.downloadTemplate(context, templateInfo, childFragmentManager)
        }
    }

    /**
     * A story whose version or editor version is unsupported gets the upgrade dialog. Next, a
     * permission request with code 1000 may defer the use. Otherwise the paid snapshot is stored
     * and the helper's callbacks lead to dispatchTemplate.
     */
    private fun checkRewardAndEdit(story: Story) {
        if (!story.isSupportVersion() || !story.isSupportEditorVersion()) {
            showUnsupportedVersionDialog()
            return
        }
        if (permissionHelper.requestIfNeeded(this, 1000)) {
            return
        }
        isStoryPaid = story.isPayed == 1
        storyActionHelper?.useTemplate(story, true)
    }

    /**
     * The positive button opens the app's own package in the market. Both buttons log their own
     * event, and the window view is logged once the dialog is shown.
     */
    private fun showUnsupportedVersionDialog() {
        CommonRoundRectDialog().apply {
            setTitleRes(cn.prime.story.android.R.string.zt)
            setSummaryRes(cn.prime.story.android.R.string.zs)
            setPositiveRes(cn.prime.story.android.R.string.a6g)
            setNegativeRes(cn.prime.story.android.R.string.zy)
            positiveCallback = {
                StatsReporter.logEvent("cl_upgrade")
                MarketLauncher.open(context, context?.packageName)
            }
            negativeCallback = {
                StatsReporter.logEvent("cl_off")
            }
            showDialog(this@BaseStoryDetailFragment.childFragmentManager)
        }
        StatsReporter.logView("pg_windows")
    }

    /**
     * A story without configExpand goes through templatePresenter's config download or apply. One
     * that has configExpand goes straight to the album, behind the reward-ad check.
     */
    private fun dispatchTemplate(story: Story) {
        if (story.configExpand == null) {
            if (DEBUG) {
                Log.d("StoryDetailFragment", "ios template")
            }
            templatePresenter?.downloadOrApplyTemplateConfig(story)
        } else {
            if (DEBUG) {
                Log.d("StoryDetailFragment", "android template")
            }
            checkPayAndOpenAlbum(story)
        }
    }

    // 未付费且满足激励广告条件时，先展示激励广告再打开相册
    private fun checkPayAndOpenAlbum(story: Story) {
        if (story.isPayed == 0 && RemoteConfig.isRewardUnlockEnabled() && !SubHelper.isRemoveAdVip() && AdGate.isAdAllowed()) {
            val context = this.context ?: return
            val helper = storyActionHelper ?: return
            helper.showRewardAd(
                context,
                childFragmentManager,
                "id_reward_detail_to_album",
                RewardAdConfig.getDefaultScene(),
                onAdRewarded = { openAlbumSelect(story) },
                onAdClosed = { openAlbumSelect(story) },
                onAdFailed = { openAlbumSelect(story) },
                onAdSkipped = { openAlbumSelect(story) }
            )
        } else {
            openAlbumSelect(story)
        }
    }

    // 未付费且满足激励广告条件时，先展示激励广告再打开编辑
    private fun checkPayAndOpenTemplate(story: Story, template: StoryTemplate) {
        if (story.isPayed == 0 && RemoteConfig.isRewardUnlockEnabled() && !SubHelper.isRemoveAdVip() && AdGate.isAdAllowed()) {
            val context = this.context ?: return
            val helper = storyActionHelper ?: return
            helper.showRewardAd(context,
                childFragmentManager,
                "id_reward_detail_to_album",
                RewardAdConfig.getDefaultScene(),
                false,
                { openTemplateEditor(story, template) },
                { openTemplateEditor(story, template) },
                { openTemplateEditor(story, template) },
                { openTemplateEditor(story, template) }
            )
        } else {
            openTemplateEditor(story, template)
        }
    }

    // 模板同款 => 打开相册选择/编辑
    override fun applyTemplate(template: StoryTemplate, story: Story) {
        checkPayAndOpenTemplate(story, template)
    }

    /**
     * realSubHasReward is true when the story was paid at check time but is unpaid now. Example:
     * isPayed 1 during checkRewardAndEdit, then event code 2 sets it to 0, so true is passed.
     */
    private fun openTemplateEditor(story: Story, template: StoryTemplate) {
        val realSubHasReward = isStoryPaid && story.isPayed == 0
        context?.let {
            // The provider's result is cast to EditorEngine, and any other type throws
            // ClassCastException.
            val editorHandler = EditorEngineProvider.get() as EditorEngine
            TemplateEditorLauncher.launch(
                it,
                editorHandler,
                template,
                story,
                EntryType.TEMPLATE_DETAIL,
                ancestralBean,
                realSubHasReward
            )
        }
    }

    /**
     * Opens the album selector in template mode with the story and ancestralBean, and does nothing
     * without a context.
     */
    private fun openAlbumSelect(story: Story) {
        context?.let {
            AlbumSelectActivity.startActivity(
                it,
                null,
                story,
                EntryType.TEMPLATE_DETAIL,
                ancestralBean,
                AlbumSelectActivity.AlbumMode.TEMPLATE,
                null
            )
        }
    }

    // -------------------- Loading 相关 --------------------

    override fun onStoryLoaded() {
        // Only one loading dialog is shown at a time. Both cancel and back dismiss it and cancel
        // templatePresenter.
        val ctx = context ?: return
        if (loadingDialog?.isShowing == true) return
        loadingDialog = LoadingProgressDialog(ctx)
        DialogUtils.show(loadingDialog)
        loadingDialog?.setShowCancel(true)
        loadingDialog?.setListener(object : LoadingProgressDialog.Listener {
            override fun onCancelClick() {
                DialogUtils.dismiss(loadingDialog)
                templatePresenter?.cancel()
            }

            override fun onBackClick() {
                DialogUtils.dismiss(loadingDialog)
                templatePresenter?.cancel()
            }

        })
    }

    override fun setDownloadProgress(progress: Int) {
        loadingDialog?.setProgress(progress)
    }

    //加载失败处理
    override fun onResult(noNetwork: Boolean, throwable: Throwable?) {
        if (loadingDialog?.isShowing == false) {
            if (noNetwork) {
                ToastUtils.showToast(getHostActivity() as Context, com.vieka.dialog.R.string.no_network)
            } else {
                ToastUtils.showToast(getHostActivity() as Context, com.vieka.dialog.R.string.load_failed)
            }
            return
        }

        // SSLHandshakeException is a subclass of SSLException and would count as a network error
        // here, so it is excluded below. It then ends on the ApiException check or the generic
        // message.
        val isNetworkError = throwable is SocketTimeoutException ||
                throwable is NetworkException ||
                throwable is UnknownHostException ||
                throwable is ConnectException ||
                throwable is SocketException ||
                throwable is SSLException ||
                throwable is SSLProtocolException
        if (isNetworkError && throwable !is SSLHandshakeException) {
            this.loadingDialog?.showError(cn.prime.story.android.R.string.sk)
        } else if (throwable is ApiException) {
            this.loadingDialog?.showError(cn.prime.story.android.R.string.w2)
        } else {
            loadingDialog?.showError(com.vieka.dialog.R.string.load_failed)
        }
    }

    /**
     * Dismisses the loading dialog, and is used both when the load succeeds and when it ends.
     */
    override fun onFinish() {
        DialogUtils.dismiss(loadingDialog)
    }

    //上报当前模板信息
    private fun reportCurrentStory() {
        storyAdapter ?: return
        val position =
            requireView().findViewById<ViewPager2>(R.id.story_viewpager2).currentItem
        val story = storyAdapter?.getItem(position) ?: return
        if (story is Story) {
            markStoryShown(story, requireView().findViewById<ViewPager2>(R.id.story_viewpager2).currentItem)
        }
    }

    //记录展示并刷新当前页
    private fun markStoryShown(story: Story, position: Int) {
        StoryShowRecorder.record(story)
        view?.findViewById<ViewPager2>(R.id.story_viewpager2)
            ?.post { storyAdapter?.notifyItemChanged(position, 3) }
    }

    //页面变化后的显示
    override fun onStoryClick(story: Story, position: Int) {
        val prevStory = storyAdapter?.getItem(position) as? Story
        if (prevStory == null || prevStory.id != story.id) {
            return
        }
        storyAdapter?.notifyItemChanged(position, 2)
    }

    //上报模板
    private fun reportTemplateShow(story: Story) {
        val ancestral = ancestralBean ?: return
        val position = if (story.id == targetStoryId && targetPosition != -1) {
            targetPosition
        } else {
            null
        }
        val same = AncestralHelper.getSessionId()
        StatsReporter.logView(
            "templates",
            ancestral.fromSource,
            templateId = story.id.toString(),
            toTemplateId = position.toString(),
            common = same,
            time = ancestral.extraInfo
        )
    }

    //---------------------------------
    private fun fillShareBean(story: Story) {
        val ctx = context ?: return
        val shareBean = ancestralBean ?: return
        shareBean.templateId = story.id.toString()
        val position = if (story.id == targetStoryId && targetPosition != -1) {
            targetPosition
        } else {
            null
        }
        shareBean.templatePosition = position
        AncestralHelper.record(ctx, cn.prime.story.android.R.string.xa, shareBean)
    }


    //---------------------
    private fun initRetryLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setReloadOnclickListener {
                if (isDebug()) {
                    Log.d("StoryDetailFragment", "initRefreshStoryList")
                }
                val context = context ?: return@setReloadOnclickListener
                listPresenter?.queryTemplate(context, refreshStoryId)
            }
    }

    /**
     * Builds a fresh ancestralBean from the source fields, and applies forcePayType when it is
     * set. The screen then shows only this story, and its page is selected only if its id equals
     * targetStoryId.
     */
    override fun onStorySelected(story: Story) {

        val ancestral = AncestralBean().apply {
            from = "templates"
            templateId = story.id.toString()
            fromSource = sourceTag
            extraInfo = sourceExtra
        }
        ancestralBean = ancestral
        if (forcePayType >= 0) {
            story.forcePayType = forcePayType
        }
        val list = ArrayList<Story>(1)
        list.add(story)
        initDataAndViews(list)
    }

    /**
     * Switches the exception layout to its loading state.
     */
    override fun onBackPress() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    /**
     * These four methods only switch the shared exception layout between its empty, no-network,
     * error and data states.
     */
    override fun showEmptyLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.EMPTY)
    }

    override fun showNoNetworkLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.NO_NET)
    }

    override fun showErrorLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.ERROR)
    }

    override fun showDataLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.DATA)
    }

    //-------------------------------------------------------
    //付费下载
    override fun onPayForDownload(templateInfo: Story) {
        StatsReporter.logEvent("cl_pay_for_download")
        SubscribeLauncher.start(
            this@BaseStoryDetailFragment,
            "download_template",
            templateInfo.id.toString()
        )
    }

    /**
     * A new dialog is made when none exists, when the old one is not added, or when it is being
     * removed, and it is bound to currentStory at creation time. The callbacks are reassigned on
     * every call: a dismiss marks the download as canceled and stops it, and a retry reruns
     * downloadTemplate.
     */
    override fun showDownloadDialog() {
        if (downloadDialog == null || !downloadDialog!!.isAdded || downloadDialog!!.isRemoving) {
            downloadDialog = TemplateDownloadDialog()
            downloadDialog!!.story = currentStory
            downloadDialog!!.detailFragment = createAdapter()

        }
        downloadDialog?.onDismissCallback = {
            downloadCanceled = true
            downloadPresenter?.cancelDownload()
        }
        downloadDialog?.onRetryCallback = {
            downloadTemplate()
        }

        downloadDialog?.showIn(childFragmentManager)
        downloadDialog?.onTopFuncCallback = callback@{ type: String ->
            if (!ClickGuard.isValidClick()) {
                return@callback
            }
            onDownloadDialogAction(type)
        }
        downloadDialog?.onBottomFuncCallback = callback@{ type: String ->
            if (!ClickGuard.isValidClick()) {
                return@callback
            }
            onDownloadDialogAction(type)
        }
        StatsReporter.logEvent("do_begin_download")
    }

    /**
     * Action strings come from the download dialog's top and bottom buttons.
     */
    private fun onDownloadDialogAction(s: String) {
        when (s) {
            "type_share" -> {
                //分享 词条
                StatsReporter.logEvent("cl_down_share", from = "download")
                DialogUtils.dismiss(downloadDialog)
                showShareDialog()
            }

            "type_look_in_album" -> {
                //相册浏览 词条
                StatsReporter.logEvent("cl_down_photo")
                // Opens the system video list, and any exception from startActivity, such as no
                // matching handler, is swallowed.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "vnd.android.cursor.dir/video"
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }

            "type_edit" -> //编辑下载 词条
            {
                StatsReporter.logEvent("cl_down_edit")
                openDraftEdit()
            }

            "type_make_same" -> //相册编辑下载 词条
            {
                StatsReporter.logEvent("cl_down_use")
                // Repeats the story-click use flow for currentStory without the native ad preload,
                // and does nothing when currentStory is null.
                pendingAction = PendingAction.USE_TEMPLATE
                val story = currentStory ?: return
                checkRewardAndEdit(story)
                fillShareBean(story)
                StoryRecommendHelper.recordStoryUse(story, 1)
            }
        }
    }

    // 在相册中找到刚保存的视频后打开草稿编辑
    private fun openDraftEdit() {
        var item: Item
        do {
            val cursor = mediaCursor
            if (cursor == null || !cursor.moveToNext()) {
                return
            }
            item = Item.fromCursor(cursor)
            val path = mediaPath
        } while (path == null || item.path != MediaPathUtils.toMediaPath(path, true))

        val list = ArrayList<MediaData>()

        // When no thumbnail is found, the media list stays empty but the draft editor still opens.
        val covPath = VideoThumbUtils.getThumbPath(activity as Context, item.uri)
        if (covPath != null) {
            val data = MediaData()
            data.setId(item.id.toInt())
            data.setPath(item.path)
            data.setDuration(item.duration)
            data.setThumbPath(covPath)
            data.setType(1)
            list.add(data)
        }
        val intent = Intent(context, DraftEditActivity::class.java)
        // The timeline singleton is cleared before the draft editor starts, so it opens on the
        // selected clip only.
        TimelineData.getInstance().clearData()
        val bundle = Bundle()
        bundle.putSerializable("from_type", EntryType.EDITOR)
        bundle.putParcelableArrayList("bundle.data", list)
        bundle.putParcelable("ancestral", ancestralBean)
        intent.putExtras(bundle)
        startActivity(intent)
        DialogUtils.dismiss(downloadDialog)
    }


    /**
     * Shares the saved file as an image share. The "more" option opens a second dialog with video
     * mime type and the same mediaPath, which is skipped when the path is null.
     */
    private fun showShareDialog() {
        ShareBottomDialog
            .newInstance(object : ShareDialogListener {
                override fun onConfirm() {
                    pendingRefresh = true
                }

                override fun onCancel() {

                }
            })
            .apply {
                setImageShare(true, mediaPath)
                targetCallback = {
                    val shareApp = it
                    if (shareApp == null) {
                        /**
                         * 分享 词条
                         */
                        val moreDialog = ShareAppMoreDialog(object : ShareDialogListener {
                            override fun onConfirm() {
                                pendingRefresh = true
                            }

                            override fun onCancel() {
                            }
                        })

                        moreDialog.setMimeType(ShareAppMoreDialog.MimeType.VIDEO)
                        mediaPath?.let {
                            moreDialog.setPath(it)
                        }
                        moreDialog.setResolveCallback {
                            if (isDebug()) {
                                Log.d("StoryDetailFragment", "share---moreDialog.onItemClick")
                            }
                        }
                        moreDialog.showDialog(this@BaseStoryDetailFragment.childFragmentManager)
                    }
                }
            }
            .showDialog(childFragmentManager)
    }

    override fun onDownloadProgress(progress: Int) {
        downloadDialog?.updateProgress(progress)
    }

    /**
     * The message priority is: cancel first, then network, then the default. Example: a network
     * failure after a dismiss shows the cancel message and resets downloadCanceled. Progress -1 is
     * sent to the dialog afterwards.
     */
    override fun onDownloadFailed(isNetWorkExpention: Boolean) {
        var errorMessageResId = cn.prime.story.android.R.string.zj
        if (isNetWorkExpention) {
            errorMessageResId = com.vieka.dialog.R.string.no_network
        }
        if (downloadCanceled) {
            errorMessageResId = cn.prime.story.android.R.string.g0
            downloadCanceled = false
        }
        ToastUtils.showToast(getHostActivity() as Context, errorMessageResId)
        downloadDialog?.updateProgress(-1)
        StatsReporter.logEvent("do_lose_download")
    }

    /**
     * Only logs the finish. The saved file arrives separately through onVideoSaved.
     */
    override fun onDownloadSuccess(file: File) {
        StatsReporter.logEvent("do_finish_download")
    }

    /**
     * Stores the path, then starts loader 4 over local videos. The resulting cursor arrives in
     * onCursorLoaded, and openDraftEdit reads it later.
     */
    override fun onVideoSaved(path: String?) {
        mediaPath = path
        activity?.let {
            localVideoCollection.attach(it, this)
            localVideoCollection.startLoader(4)
        }
    }

    override fun onMergeProgress(progress: Int) {
        // Merge progress is shifted by 90 before it reaches the dialog. Example: a merge progress
        // of 5 displays as 95.
        val downloadProgress = progress + 90
        if (DEBUG) {
            Log.d("StoryDetailFragment", "总的下载进度：$downloadProgress")
        }
        downloadDialog?.updateProgress(downloadProgress)
    }

    override fun onReset() {
        if (DEBUG) {
            Log.d("StoryDetailFragment", "onAlbumMediaReset")
        }
    }

    //------
    override fun onCursorLoaded(cursor: Cursor?) {
        if (DEBUG) {
            Log.d("StoryDetailFragment", "onAlbumMediaLoad cursor:" + cursor)
        }
        mediaCursor = cursor
    }

    /**
     * The item list is only logged. Matching uses the raw cursor instead.
     */
    override fun onItemsLoaded(item: ArrayList<Item>) {
        if (DEBUG) {
            Log.d("StoryDetailFragment", "onAlbumMediaLoad list:" + item)
        }
    }

}
