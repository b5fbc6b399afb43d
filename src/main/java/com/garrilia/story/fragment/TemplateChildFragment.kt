/*
 * Shows one template category as a two-column staggered grid with auto-playing video cells,
 * pull-to-refresh, paging, a long-press overlay for share and favorite actions, and show and click
 * logging. The arguments fix categoryId, which picks the favorites presenter for -1000 and the
 * story presenter otherwise. The first onResume starts the query, and the results arrive through
 * the StoryListView overrides: onBindData builds a new adapter, and loadStories, setStories and
 * related calls update it. When scrolling settles, the visible range drives exposure logging,
 * video preloading and the tab bar. EventBus messages either edit stories in place or arm
 * needRefresh, so the next page load is posted back as a list. cachedStories in the companion
 * holds the list handed to the detail screen and is shared by every instance.
 */
package com.garrilia.story.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import defPackage.MainActivity
import defPackage.NormalStoryDetailActivity
import defPackage.StoryNavigator
import defPackage.TopicActivity
import cn.prime.story.android.R
import com.bumptech.glide.Glide
import com.garrilia.story.BaseApplication
import com.garrilia.story.adapter.StoryItemListener
import com.garrilia.story.adapter.TemplateFeedAdapter
import com.garrilia.story.adapter.TemplateFeedAdapter.ItemClickListener
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.bean.ExoPreloadBean
import com.garrilia.story.bean.ForYouRecommend
import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryCategory
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StorySubject
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.dialog.ShareBottomDialog
import com.garrilia.story.promotion.PromotionManager
import com.garrilia.story.share.ShareHelper
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.FeedbackHelper
import com.garrilia.story.utils.GuideHelper
import com.garrilia.story.utils.LogUtil
import com.garrilia.story.utils.StoryCollectionCache
import com.garrilia.story.utils.StoryDownloader
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.widget.TemplateGridInset
import com.garrilia.story.widget.VerticalContainer
import com.garrilia.story.widget.pressshare.ShareTarget
import com.garrilia.story.widget.pressshare.PressView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import story.presenter.AppSettings
import story.presenter.ClickGuard
import com.garrilia.story.utils.DebugConfig
import story.presenter.StoryFavoritePresenter
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import story.presenter.MessageEvent
import story.presenter.PrefsUtils
import story.presenter.PreloadManager
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import story.presenter.ViekaShareAppInfo
import story.presenter.StoryListView
import story.presenter.StoryListPresenter
import story.presenter.ToastUtils
import common.VibrateHelper
import im.ene.toro.CacheManager
import im.ene.toro.widget.Container
import java.io.Serializable
import java.util.Random
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.garrilia.story.android.R as ViewR

class TemplateChildFragment : BaseMVPFragment(), StoryListView {
    /**
     * Category display name from the arguments, or empty when none was passed; used as a log flag,
     * as a fallback detail title and, for category -1002, as the click event name.
     */
    private var categoryName = ""
    /**
     * Funnel source for logging; when null or empty the logging code falls back to
     * "classification_2".
     */
    private var funnelFrom: String? = null
    /**
     * Optional flag for show and click logs; when null or empty, categoryName is logged in its
     * place.
     */
    private var flag: String? = null
    /**
     * Created in injectPresenters and used for every category except -1000, including the
     * recommend row queries.
     */
    private var storyLoader: StoryListPresenter<StoryListView>? = null
    /**
     * Serves the favorites category (-1000) and the long-press favorite action from any category.
     */
    private var favoriteLoader: StoryFavoritePresenter<StoryListView>? = null

    /**
     * Position of this tab as given in the arguments; only forwarded to the adapter.
     */
    private var index = 0
    private var from: String? = null
    /**
     * Stays 0 when the arguments carry no category. Negative ids select special behavior: -1000 is
     * favorites and -1001 is the recommend page, as the code's own comments mark them.
     */
    private var categoryId: Long = 0L
    /**
     * 首次进入页面加载
     */
    private var firstResume = true

    /**
     * Null until the first onBindData; every later bind replaces it, so any reference kept
     * elsewhere can go stale.
     */
    private var feedAdapter: TemplateFeedAdapter? = null

    /**
     * First and last adapter positions of the last preload batch; -1 means nothing has been
     * preloaded yet. itemVisibleToPreload skips a new preload while the qualifying range stays the
     * same.
     */
    private var lastPreloadFirst = -1
    private var lastPreloadLast = -1

    /**
     * Reused buffers sized for the grid's two spans, so the layout manager fills them instead of
     * allocating on each exposure report.
     */
    private val firstCompletePositions = IntArray(2)
    private val lastCompletePositions = IntArray(2)

    // Post the current list to the detail page once the pending refresh has finished
    private var needRefresh = false

    /**
     * Counter for handleAdSwitch; counts result returns that asked for an ad until the interval
     * from AppSettings is reached.
     */
    private var scrollCount = 1

    /**
     * True until the first qualifying result return, which only bumps scrollCount.
     */
    private var firstAdSwitch = true

    /**
     * Reused two-span buffers for the preload pass.
     */
    private val firstVisiblePositions = IntArray(2)
    private val lastVisiblePositions = IntArray(2)

    /**
     * Set true when the fragment becomes invisible; onVisible consumes it and nudges the list
     * once. It does not follow the list's scroll state.
     */
    private var isScrolling = false

    /**
     * Set by setEmpty; the next onScrolled call shows the tab bar, skips its hide logic and clears
     * the flag.
     */
    private var isVisibleLoad = false

    /**
     * Set by message code 9. On the next onResume the favorites category (-1000) auto-refreshes
     * and clears it; other categories leave it set.
     */
    private var needReload = false

    /**
     * Internal so other code can set it; onResume clears it.
     */
    internal var isSharing = false

    private var pendingTemplateId: Long? = null//长按选中的模板ID

    /**
     * 是否还有下一页数据
     */
    private var hasMore = false

    /**
     * False for a long press on a feed item and true for one on the recommend row; passed as the
     * favorite flag when the overlay's favorites target is picked.
     */
    private var shouldFavorite = false

    /**
     * Forces itemVisibleToPreload to preload even if the range matches the last batch; set on
     * resume and cleared once used.
     */
    private var needsScrollCheck = false

    /**
     * Full-screen overlay in the activity's content view, found by id so fragments share one
     * instance. It is null after a cancel or view teardown until ensurePressView runs again.
     */
    private var pressView: PressView? = null


    companion object {

        /**
         * 保存当前页面的模板列表数据
         */
        var cachedStories: List<Story>? = null

        /**
         * Debug switch read from DebugConfig; gates the verbose logging below.
         */
        val DEBUG = DebugConfig.DEBUG

        /**
         * Packs the arguments under the keys handleArguments reads back; keeping them in the
         * bundle rather than only in setters lets the values survive fragment recreation.
         */
        fun newInstance(
            categoryInfo: StoryCategory,
            index: Int,
            from: String,
            funnelFrom: String? = null,
            flag: String? = null
        ): TemplateChildFragment {
            val fragment = TemplateChildFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", categoryInfo)
            bundle.putInt("index", index)
            bundle.putString("from", from)
            bundle.putString("funnel_from", funnelFrom)
            bundle.putString("flag", flag)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Marks a story as collected by setting collectStatus to 1 and mirrors it into
     * StoryCollectionCache. isHot picks the recommend row's selected stories, otherwise the main
     * list is searched; if the adapter is absent or no story has the id, nothing changes.
     */
    override fun setStoryCounts(id: Long, payed: Boolean, isHot: Boolean) {
        if (isHot) {
            val favorList = feedAdapter?.recommendHolder?.getSelectedStories()?.find {
                it.id == id
            } ?: return
            favorList.collectStatus = 1
            // Also update StoryCollectionCache
            StoryCollectionCache.INSTANCE.addOrUpdate(favorList)
        } else {
            val storyList = feedAdapter?.storyList?.find {
                it.id == id
            } ?: return
            storyList.collectStatus = 1
            // Also update StoryCollectionCache
            StoryCollectionCache.INSTANCE.addOrUpdate(storyList)
        }
    }

    /**
     * Both presenters are attached to the base fragment; which one serves a request is decided
     * later by categoryId.
     */
    override fun injectPresenters() {
        storyLoader = StoryListPresenter()
        storyLoader?.let { attachPresenter(it) }
        favoriteLoader = StoryFavoritePresenter()
        favoriteLoader?.let { attachPresenter(it) }
    }


    fun setFrom(from: String) {
        this.from = from
    }

    fun setFunnelFrom(funnelFrom: String?) {
        this.funnelFrom = funnelFrom
    }

    fun setFlag(flag: String?) {
        this.flag = flag
    }

    /**
     * Reads the keys written by newInstance. A missing category leaves categoryName empty and
     * categoryId 0, so the default story presenter path is used.
     */
    override fun handleArguments(it: Bundle) {
        super.handleArguments(it)
        val categoryInfo: StoryCategory? = it.getParcelable<StoryCategory>("data")
        index = it.getInt("index", 0)
        from = it.getString("from")
        funnelFrom = it.getString("funnel_from")
        flag = it.getString("flag")
        val name = categoryInfo?.classifyName
        val id = categoryInfo?.classifyId
        categoryName = name ?: ""
        categoryId = id ?: 0L
        if (DebugConfig.DEBUG) {
            Log.d(
                "TemplateChildFragment",
                "storyList -> id = [${id}], name = [${name}]"
            )
        }
    }

    /**
     * Registration is guarded because EventBus rejects a subscriber that registers twice. The
     * listeners and item decoration look up views, so this needs the inflated view.
     */
    override fun initView() {
        super.initView()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bindScrollListener()
        initRefreshLayout()
        initReloadListener()
        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!.addItemDecoration(TemplateGridInset())
        initExceptionState()
        ensurePressView()
    }

    private fun initExceptionState() {
        // -1000 is the favorites category
        if (categoryId == -1000L) {
            // Favorites gets its own empty-state image and text, shown when showEmptyLayout
            // selects the EXTEND state.
            view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setExpendResources(
                R.drawable.s2,
                R.string.a08
            )
        }
    }

    /**
     * Does nothing unless onInvisible ran since the last time the page became visible.
     */
    override fun onVisible() {
        if (!isScrolling) return
        isScrolling = false
        // Nudge the list so the player selector picks a video again
        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)?.smoothScrollBy(0, -1)
    }

    /**
     * Marks the page hidden and releases every player the container is currently managing, freeing
     * video resources while another tab shows.
     */
    override fun onInvisible() {
        isScrolling = true
        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!.filterBy(Container.Filter.MANAGING)
            .forEach {
                it.release()
            }
    }


    /**
     * Does nothing when an overlay is already held or the fragment has no activity window.
     * Otherwise it reuses an overlay already added to the content view under the same id, or
     * creates a full-size one and adds it on top.
     */
    private fun ensurePressView() {
        if (pressView != null) return
        val root = activity
            ?.window
            ?.decorView
            ?.findViewById<ViewGroup>(android.R.id.content) ?: return

        pressView = root.findViewById<PressView>(R.id.a22) ?: run {
            PressView(root.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                id = R.id.a22
            }.also { root.addView(it) }
        }
    }

    /**
     * Called on each long press, so the callbacks are rebound each time. Cancelling clears the
     * overlay's callbacks and drops the reference, so the next ACTION_DOWN must find or recreate
     * it through ensurePressView.
     */
    private fun bindPressCallbacks() {
        pressView?.onSelectCancel = {
            pressView?.clearCallbacks()
            pressView = null
        }
        // Ignores selections when no template id is pending. Each handled or unknown target ends
        // with a vibration.
        pressView?.onSelectIconLayerCallBack = callback@{ layerType ->
            val templateId = pendingTemplateId ?: return@callback
            when (layerType) {
                ShareTarget.SHARE -> {
                    val link =
                        "https://share.example/act/share-2021/index.html?flag=long_press_share&templateId=$templateId"
                    // The share dialog gets the long-press link plus listener and target callbacks
                    // bound to this fragment and template.
                    val dialog = ShareBottomDialog.newInstance(ShareLevelDialogListener(this)).apply {
                        setContent(link)
                        statsDisabled = true
                        targetCallback = ShareLevelCallback(templateId, this@TemplateChildFragment, link)
                    }
                    dialog.showDialog(childFragmentManager)
                    logClick("cl_story_long_press_pop_item", item = "share")
                }

                ShareTarget.FAVORITES -> {
                    if (DEBUG) Log.v(
                        "TemplateChildFragment",
                        "LayerType.FAVORITES --- $templateId"
                    )
                    // shouldFavorite was set by whichever long press opened the overlay.
                    updateFavorite(templateId, shouldFavorite)
                    logClick("cl_story_long_press_pop_item", item = "favorites")
                }

                ShareTarget.WHATSAPP -> {
                    if (DEBUG) Log.v(
                        "TemplateChildFragment",
                        "LayerType.WHATSAPP --- $templateId"
                    )
                    shareTemplateInstance(templateId)
                    logClick("cl_story_long_press_pop_item", item = "whatsapp")
                }

                else -> {
                }
            }
            VibrateHelper.vibrate()
        }
    }

    /**
     * Does nothing when detached. Shows a toast and stops when the WhatsApp package is not
     * installed; a false return from ShareHelper.share shows a second, different toast.
     */
    private fun shareTemplateInstance(templateId: Long) {
        val context = context ?: return
        val whatsApp = ViekaShareAppInfo.Presets.whatsApp()
        if (!StoryDownloader.isAppInstalled(context, whatsApp.packageName)) {
            ToastUtils.showToast(context, R.string.a1q)
            return
        }
        val link = "https://share.example/act/share-2021/index.html?flag=long_press_share&templateId=$templateId"
        val result = ShareHelper.share(context, whatsApp, link)
        if (!result) {
            ToastUtils.showToast(context, R.string.wo)
        }
    }

    private fun updateFavorite(templateId: Long, isFavorite: Boolean) {
        favoriteLoader?.addFavorite(templateId, isFavorite)
    }

    /**
     * Creates a new adapter and grid for each bind: two vertical spans with items allowed to move
     * between spans, a Toro player selector and the default cache. Paging is off for free users.
     * Titles fall back to string resources when the presenter has none, and subjects are passed
     * only on the recommend page (-1001).
     */
    private fun bindAdapter(
        storyList: ArrayList<Story>,
        bannerList: List<PromotionInfo>?,
        isFreeUser: Boolean,
        forYouRecommendList: List<Story>?,
        isHasMore: Boolean
    ) {
        context?.let {
            feedAdapter = TemplateFeedAdapter(
                it,
                storyList,
                bannerList,
                index,
                isFreeUser,
                categoryId,
                forYouRecommendList,
                isHasMore,
                title = storyLoader?.recommendTitle
                    ?: BaseApplication.context.resources.getString(R.string.daily_recommend),
                subtitle = storyLoader?.recommendSubtitle
                    ?: BaseApplication.context.resources.getString(R.string.daily_recommend_desc),
                subjects = if (categoryId == -1001L) TemplateMainFragment.bannerSubjects else null,
                subjectClickAction = { subject -> openSubject(subject) }
            )
            view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.setEnableLoadMore(!isFreeUser)
            val container = view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!
            container.apply {
                adapter = feedAdapter
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
                }
                setPlayerSelector(ToroSelectionFilter())
                setCacheManager(CacheManager.DEFAULT)
            }

            val showNewFunGuide: Boolean = GuideHelper.checkNewUserFunPay()
            if (DEBUG) Log.d("TemplateChildFragment", "showNewFunGuide:$showNewFunGuide")

            // When the new-user guide applies, the first story's detail opens immediately.
            if (showNewFunGuide) {
                StoryNavigator.openStoryDetail(container.context, storyList[0])
            }
            // The fall guide is flagged on the parent now but drawn after the next layout, when
            // item views have positions; the listener removes itself so it fires once.
            val showFallGuide: Boolean = GuideHelper.shouldShowTemplateGuide(categoryId)
            if (showFallGuide) {
                (parentFragment as? TemplateMainFragment)?.checkTemplateGuide(true)
            }
            container.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (showFallGuide) {
                        GuideHelper.showFallGuide(container, activity)
                    }
                }
            })
        }
        // Stores one random recommend story in prefs as the last compiled template; for a list of
        // 5, nextInt(5) picks an index from 0 to 4.
        if (!forYouRecommendList.isNullOrEmpty()) {
            val value = Random().nextInt(forYouRecommendList.size)
            PrefsUtils.putString("sp_key_last_compile_template_id", "${forYouRecommendList[value].id}")
            PrefsUtils.putString("sp_key_last_compile_template_name", forYouRecommendList[value].name)
            PrefsUtils.putString("sp_key_last_compile_template_img", forYouRecommendList[value].staticUrl)
        }

        // Clicks pass ClickGuard first; stories open the detail page and promotion cards log and
        // run their own action.
        feedAdapter?.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(pos: Int, data: Any, itemView: View) {
                if (!ClickGuard.canClick()) return
                if (data is Story) onFeedClick(data, pos, isFreeUser, itemView)
                else if (data is PromotionInfo) {
                    context?.let {
                        logClick("feed_promotion", id = data.bannerActivityId.toString(), extra = data.title)
                        data.gotoAction(it, "feed_promotion")
                    }
                }
            }

            // Sets up the overlay for the pressed story. Blocking parent interception keeps the
            // grid from scrolling, so the overlay goes on getting the move and up events.
            override fun onItemLongClick(pos: Int, data: Any, itemView: View) {
                if (data is Story) {
                    logClick("cl_story_long_press")
                    shouldFavorite = false
                    pendingTemplateId = data.id
                    bindPressCallbacks()
                    pressView?.show()
                    itemView.parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            // On ACTION_DOWN the overlay learns the grid's top on screen and the touched view, so
            // it can place the highlight; every event of a story touch is forwarded to it.
            override fun onItemTouch(
                event: MotionEvent,
                pos: Int,
                any: Any,
                itemView: View
            ) {
                if (any is Story) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        ensurePressView()
                        val location = IntArray(2)
                        this@TemplateChildFragment.view
                            ?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!
                            .getLocationOnScreen(location)
                        pressView?.setTopHeightOffset(location[1])
                        pressView?.setHighTargetView(itemView)
                    }
                    pressView?.handleTouch(event)
                }
            }

            override fun onFeedbackClick(role: Boolean) {
                if (DebugConfig.DEBUG) Log.d("TemplateChildFragment", "onFeedbackClick")
                activity?.let {
                    FeedbackHelper.openFeedback(it, role)
                    if (role) logClick("cl_follow_ins_card")
                }
            }

            override fun onFeedbackChanged(show: Boolean) {
                if (show) logShow("follow_ins_card")
            }
        })
        // Same touch and long-press handling for the recommend row, except that its long press
        // marks shouldFavorite true.
        feedAdapter?.setRecommendCallback(object : StoryItemListener {
            override fun onItemClick(pos: Int, data: Story, itemView: View) {
                onRecommendClick(data, pos, isFreeUser, itemView)
            }

            override fun onItemTouch(
                event: MotionEvent,
                pos: Int,
                data: Any,
                itemView: View
            ) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    ensurePressView()
                    val location = IntArray(2)
                    this@TemplateChildFragment.view
                        ?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!
                        .getLocationOnScreen(location)
                    pressView?.setTopHeightOffset(location[1])
                    pressView?.setHighTargetView(itemView)
                }
                pressView?.handleTouch(event)
            }

            override fun onEmptyShown() {
            }

            override fun onItemLongClick(pos: Int, data: Story, itemView: View) {
                logClick("cl_story_long_press")
                shouldFavorite = true
                pendingTemplateId = data.id
                bindPressCallbacks()
                pressView?.show()
                itemView.parent.requestDisallowInterceptTouchEvent(true)
            }

            // Asks for the next page of recommend stories.
            override fun onDataChanged() {
                storyLoader?.queryForYouRecommendMoreList()
            }

            // Logs one show event per index in start..end. The range must be non-empty, start
            // non-negative and end within the list: with 4 stories, start 1 and end 3 log 3
            // events, while end 4 logs none.
            override fun onPageLoaded(list: List<Story>?, start: Int, end: Int) {
                if (list.isNullOrEmpty()) return
                if (start !in 0..end) return
                if (end >= list.size) return
                if (DEBUG) Log.v("TemplateChildFragment", "--onRecommendForLog--")
                for (i in start..end) {
                    list.getOrNull(i)?.let {
                        val eventName = getString(R.string.xh, "templates")
                        logShow(
                            eventName,
                            from = "for_you_recommend",
                            id = it.id.toString(),
                            position = i.toString(),
                            extra = StatisticsReporter.getFbAppLink(),
                            flag = null
                        )
                    }
                }
            }

        })
    }

    /**
     * Opens the topic screen for a subject card, passing its fields as extras with "special" as
     * the source.
     */
    private fun openSubject(subject: StorySubject) {
        Intent(context, TopicActivity::class.java).apply {
            putExtra("title", subject.subjectName)
            putExtra("topicId", subject.id)
            putExtra("description", subject.description)
            putExtra("followCount", subject.numberOfSubscribers)
            putExtra("backgroundImg", subject.backgroundImage)
            putExtra("executeCount", subject.executeCount as Serializable?)
            putExtra("isSubscribed", subject.isSubscribe)
            putExtra("from", "special")
        }.run {
            startActivity(this@run)
        }
    }


    /**
     * Opens the detail page on the clicked recommend story within the recommend row's selected
     * stories, which become cachedStories. Nothing happens if the activity is finishing or
     * destroyed, the fragment is detached or the story is not in that list. The detail gets the
     * fixed id -10001 rather than categoryId, and request code 10001.
     */
    private fun onRecommendClick(story: Story, pos: Int, isFreeUser: Boolean, view: View) {
        if (DEBUG) Log.v("TemplateChildFragment", "onRecommendClick -- $pos, $isFreeUser")
        val activity = activity ?: return
        if (!activity.isDestroyed && !activity.isFinishing && isAdded) {
            val templateList: List<Story>? = feedAdapter?.recommendHolder?.getSelectedStories()
            if (templateList == null) return
            cachedStories = templateList
            if (DEBUG) Log.v("TemplateChildFragment", "onRecommendClick -- templateList = ${templateList.size}")
            // innerPosition indexes the selected list while pos is the adapter position; both are
            // sent.
            val innerPosition: Int = templateList.indexOfFirst { storyItem ->
                storyItem.id == story.id
            }
            if (innerPosition != -1) {
                val templateId = story.id.toString()
                logClick(
                    "cl_templates",
                    "for_you_recommend",
                    item = SubHelper.getUserLevel(),
                    id = templateId,
                    extra = StatisticsReporter.getFbAppLink(),
                    page = "home"
                )
                val ancestralBean = AncestralBean().apply {
                    setLabel("templates")
                    setFilePath(story.id.toString())
                    setStartTime(pos)
                    setMusicPath("for_you_recommend")
                    setCoverPath("for_you_recommend")
                }
                val intent = Intent(getActivity(), NormalStoryDetailActivity::class.java)
                intent.putExtra("index", innerPosition as Serializable)
                intent.putExtra("feed_index", pos)
                intent.putExtra("type", isFreeUser)
                intent.putExtra("id", -10001L)
                intent.putExtra("content_id", story.id)
                intent.putExtra("title", "for_you_recommend")
                intent.putExtra("ancestral", ancestralBean as Parcelable)
                intent.putExtra("tag", "for_you_recommend")
                ActivityCompat.startActivityForResult(activity, intent, 10001, null)
            }
        }
    }

    /**
     * Opens the detail page on the clicked feed story after storing the adapter's story list in
     * cachedStories. It returns only when a list exists and lacks the story; with no list at all
     * it still opens, with a null index.
     */
    private fun onFeedClick(story: Story, pos: Int, isFreeUser: Boolean, view: View) {
        val activity = activity ?: return
        val intent = Intent(activity, NormalStoryDetailActivity::class.java)
        val storyList: List<Story>? = feedAdapter?.storyList
        cachedStories = storyList
        val innerPosition = storyList?.indexOfFirst { it.id == story.id }
        if (innerPosition == null || innerPosition != -1) {
            val templateId = story.id.toString()
            val ancestralBean = AncestralBean().apply {
                setLabel("templates")
                setFilePath(story.id.toString())
                setStartTime(pos)
            }
            // Builds the click event name and funnel fields. For category 42 with no funnel or
            // flag, event is "42", musicPath "classification_2" and coverPath the category name;
            // for -1002 the event is the category name, for -1000 "favorite" and for -1001
            // "foryou".
            var event = "foryou"
            val tag = categoryId.toString()
            when (categoryId) {
                -1000L -> {
                    ancestralBean.setMusicPath("favorite")
                    event = "favorite"
                }
                -1001L -> {
                    ancestralBean.setMusicPath("foryou")
                }
                else -> {
                    event = if (categoryId == -1002L) {
                        categoryName
                    } else tag
                    ancestralBean.setMusicPath(funnelFrom.isNullOrEmpty().let { if (it) "classification_2" else funnelFrom })
                    ancestralBean.setCoverPath(flag.isNullOrEmpty().let { if (it) categoryName else flag })
                }
            }
            // While a main guide is active, the event and any musicPath get "_guide" appended,
            // e.g. "foryou" becomes "foryou_guide".
            if (GuideHelper.getMainGuide() != null) {
                event = "${event}_guide"
                val funnelId = ancestralBean.getMusicPath()
                ancestralBean.setMusicPath(if (funnelId == null) null else "${funnelId}_guide")
            }
            logClick(
                "cl_templates",
                event,
                item = SubHelper.getUserLevel(),
                id = templateId,
                extra = StatisticsReporter.getFbAppLink(),
                page = "home"
            )
            intent.putExtra("index", innerPosition as Serializable?)
            intent.putExtra("feed_index", pos)
            intent.putExtra("type", isFreeUser)
            intent.putExtra("id", categoryId)
            intent.putExtra("content_id", story.id)
            intent.putExtra("title", if (event.isEmpty()) categoryName else event)
            intent.putExtra("ancestral", ancestralBean as Parcelable)
            ActivityCompat.startActivityForResult(activity, intent, 10001, null)
        }
    }


    /**
     * When scrolling stops, exposure is reported, Glide resumes, visible videos are preloaded and
     * the tab bar is shown; any other state cancels preloads and pauses Glide and the players.
     * These steps run only while the context is a live FragmentActivity.
     */
    private fun bindScrollListener() {
        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val fragmentActivity = context as? FragmentActivity
                if (fragmentActivity != null && !fragmentActivity.isDestroyed) {
                    LogUtil.log("scroll_", "onScrollStateChanged $newState")

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposureNow()
                        Glide.with(fragmentActivity).resumeRequests()
                        itemVisibleToPreload(recyclerView)
                        if (getActivity() != null && getActivity() is MainActivity) {
                            (getActivity() as MainActivity).setTabBarVisible(true)
                        }
                    } else {
                        PreloadManager.cancel()
                        Glide.with(fragmentActivity).pauseRequests()
                        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!.pausePlayers()
                    }
                }

                // Calls trackVisibleSubjects for each position in the range whose view type is 6.
                // start takes the larger of the two spans' first positions and end the smaller of
                // their last, e.g. firsts [4, 5] and lasts [10, 11] give 5..10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val staggeredGridLayoutManager =
                        recyclerView.layoutManager as StaggeredGridLayoutManager
                    val first =
                        staggeredGridLayoutManager.findFirstVisibleItemPositions(intArrayOf(0, 0))
                    val last =
                        staggeredGridLayoutManager.findLastVisibleItemPositions(intArrayOf(0, 0))
                    val start = max(first[1], first[0])
                    val end = min(last[1], last[0])
                    feedAdapter?.let {
                        for (i in start..end) {
                            if (i in 0 until it.items.size && it.getItemViewType(i) == 6) {
                                it.trackVisibleSubjects()
                            }
                        }
                    }
                }
            }

            // The first scroll after setEmpty only shows the tab bar. Otherwise a downward drag or
            // fling (dy > 0) hides the tab bar, and the idle state above shows it again.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isVisibleLoad) {
                    isVisibleLoad = false
                    val activity = getActivity() as MainActivity
                    activity.setTabBarVisible(true)
                    LogUtil.log("scroll_", "isVisibleLoadScroll")
                    return
                }
                if (getActivity() != null && getActivity() is MainActivity && recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.log("scroll_", "dy:$dy")
                    if (dy > 0) {
                        val activity = getActivity() as MainActivity
                        activity.setTabBarVisible(false)
                    }
                }
            }
        })
    }

    // Preloads the videos of template items that are at least 80% visible
    internal fun itemVisibleToPreload(view: RecyclerView?) {
        val manager = view?.layoutManager as? StaggeredGridLayoutManager ?: return
        val firstItemPositions = manager.findFirstVisibleItemPositions(firstVisiblePositions)
        val lastItemPositions = manager.findLastVisibleItemPositions(lastVisiblePositions)

        // A span reports -1 when it has no visible item, so the minimum is used unless it is
        // negative, then the maximum: [2, 3] gives 2 and [-1, 3] gives 3.
        val firstVisibleItem =
            firstItemPositions.let { if ((it.minOrNull() ?: 0) < 0) it.maxOrNull() else it.minOrNull() } ?: 0
        val lastVisibleItem = lastItemPositions.maxOrNull() ?: 0

        val rootRect = Rect()
        view!!.getGlobalVisibleRect(rootRect)

        val list = arrayListOf<Int>()

        if (firstVisibleItem in 0..lastVisibleItem) {
            // Positions from firstVisibleItem up to and including lastVisibleItem are measured.
            for (i in firstVisibleItem..lastVisibleItem) {
                // A position without a laid-out view leaves itemRect empty, and its height falls
                // back to 1 so the division below has a divisor.
                val itemRect = Rect()
                val itemView = manager.findViewByPosition(i)
                itemView?.getGlobalVisibleRect(itemRect)
                val visiblePercentage: Int
                // An item reaching past the grid's bottom is measured from its top to the grid's
                // bottom, otherwise from the grid's top to its bottom. With the grid at 100..1000
                // and an item at 800..1200 of height 400, the visible part is 200, giving 50
                // percent.
                if (itemRect.bottom >= rootRect.bottom) {
                    val visibleHeight = rootRect.bottom - itemRect.top
                    val itemViewHeight = manager.findViewByPosition(i)?.height ?: 1
                    visiblePercentage = visibleHeight * 100 / itemViewHeight
                } else {
                    val visibleHeight = itemRect.bottom - rootRect.top
                    var itemViewHeight = manager.findViewByPosition(i)?.height ?: 1
                    if (itemViewHeight <= 0) {
                        itemViewHeight = 1
                    }
                    visiblePercentage = visibleHeight * 100 / itemViewHeight
                }
                // Only view type 1 cells at 80 percent or more are preloaded; a type 5 cell at 60
                // percent or more hides the recommend holder's empty view, which onPause shows
                // again.
                if (feedAdapter?.getItemViewType(i) == 1
                    && visiblePercentage >= 80
                ) {
                    if (DEBUG) Log.v("TemplateChildFragment", "i = $i , percent = $visiblePercentage")
                    list.add(i)
                } else if (feedAdapter?.getItemViewType(i) == 5
                    && visiblePercentage >= 60) {
                    feedAdapter?.recommendHolder?.hideEmptyView()
                }
            }
        }
        // A preload starts only when the qualifying range changed or a check was forced, and runs
        // on the IO dispatcher in a new MainScope.
        list.sort()
        if (list.isNotEmpty() && (list.first() != lastPreloadFirst
                    || list.last() != lastPreloadLast || needsScrollCheck)) {
            if (needsScrollCheck) needsScrollCheck = false
            lastPreloadFirst = list.first()
            lastPreloadLast = list.last()
            MainScope().launch(Dispatchers.IO) {
                PreloadManager.preload(getPreloadList(list))
            }
        }
        if (DEBUG) Log.v("TemplateChildFragment", "index = $list")
    }

    /**
     * Adapter positions are used as indices into the adapter's items. Items that are not stories,
     * or stories without an m3u8Url, are skipped, and the result is null rather than empty when
     * nothing qualifies.
     */
    private fun getPreloadList(targetIdList: List<Int>): List<ExoPreloadBean>? {
        val storyList = feedAdapter?.items ?: return null
        val list = arrayListOf<ExoPreloadBean>()
        targetIdList.forEach {
            val story = storyList.getOrNull(it) as? Story
            story?.m3u8Url?.let { url ->
                val bean = ExoPreloadBean(
                    url,
                    3,
                    false
                )
                list.add(bean)
            }
        }
        return if (list.isNotEmpty()) list else null
    }

    /**
     * Auto load-more fires near the end of the list; refresh and load-more both route to the
     * presenter chosen by categoryId.
     */
    private fun initRefreshLayout() {
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!.setEnableAutoLoadMore(true)
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!.setHeaderHeight(60.0f)
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!.setOnRefreshListener(OnRefreshListener { onRefreshStories() })
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!.setOnLoadMoreListener(OnLoadMoreListener { onLoadMoreStories() })
    }

    /**
     * Forces a fresh first page, using the favorites presenter for -1000 and the story presenter
     * otherwise.
     */
    private fun onRefreshStories() {
        if (categoryId == -1000L) {
            favoriteLoader?.forceQueryStoryList(categoryId)
        } else {
            storyLoader?.forceQueryStoryList(categoryId)
        }
    }

    /**
     * Hands over the current list, or an empty one before any bind, so the presenter can fetch
     * what follows it.
     */
    private fun onLoadMoreStories() {
        if (categoryId == -1000L) {
            favoriteLoader?.appendStories(categoryId, feedAdapter?.storyList ?: emptyList())
        } else {
            storyLoader?.appendStories(categoryId, feedAdapter?.storyList ?: emptyList())
        }
    }

    /**
     * The retry button on the exception layout repeats the first query for this category.
     */
    private fun initReloadListener() {
        view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setReloadOnclickListener {
            if (categoryId == -1000L) {
                if (DEBUG) Log.d("TemplateChildFragment", "initRefreshStoryList 11")
                favoriteLoader?.queryStoryList(categoryId)
            } else {
                if (DEBUG) Log.d("TemplateChildFragment", "initRefreshStoryList 22")
                storyLoader?.queryStoryList(categoryId)
            }
        }
    }

    /**
     * Loads data once on the first resume. Favorites auto-refreshes when message code 9 asked for
     * a reload. The exposure and preload pass is posted so it runs after the pending layout.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            if (categoryId == -1000L) {
                favoriteLoader?.queryStoryList(categoryId)
            } else {
                storyLoader?.queryStoryList(categoryId)
            }
        }

        if (categoryId == -1000L && needReload) {
            autoRefresh()
            needReload = false
        }

        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!.post { refreshOnResume() }

        if (isSharing) {
            isSharing = false
        }

        if (DEBUG) Log.d("TemplateChildFragment", "onResume:name  $categoryName")
    }

    /**
     * Delivered on the main thread and ignored once the fragment is detached or not added. Codes 2
     * and 3 with a Long id clear that story's pay fields. Code 6 arms needRefresh, clearing the
     * recommend selection for id -10001 or loading more for this category. Codes 8, 4, 18, 22 and
     * 26 redraw the adapter, and code 9 marks a reload; code 6 with any other id, and other codes,
     * change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (isDetached || !isAdded) return
        if (DEBUG) Log.d("TemplateChildFragment", "onMessageEvent event.code:${event.code}")
        if (event.code == 3 || event.code == 2) {
            val eventData = event.data
            val story = feedAdapter?.items?.find {
                it is Story && eventData is Long && it.id == eventData
            } as? Story ?: return
            story.isPayed = 0
            story.payType = 0
            feedAdapter?.notifyDataSetChanged()
        } else if (event.code == 6 && event.data == -10001L) {
            needRefresh = true
            feedAdapter?.recommendHolder?.clearSelection()
        } else if (event.code == 6 && event.data == categoryId) {
            needRefresh = true
            view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.autoLoadMore()
        } else if (event.code == 8) {
            feedAdapter?.notifyDataSetChanged()
        } else if (event.code != 4 && event.code != 18 && event.code != 22 && event.code != 26) {
            if (event.code == 9) {
                needReload = true
            }
        } else {
            feedAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Posts a copied story list with code num. main picks the recommend row's selected stories
     * with hasMore as the more flag; otherwise it picks the adapter's list with showFeedback as
     * that flag. Nothing is posted when the adapter or holder is missing.
     */
    private fun postEventList(main: Boolean, num: Int) {
        if (main) {
            val storyList: MutableList<Story> = feedAdapter?.recommendHolder?.getSelectedStories() ?: return
            EventBus.getDefault().post(MessageEvent(StoryData(storyList.size, if (hasMore) 1 else 0, 0, ArrayList(storyList)), num))
        } else {
            val storyList: MutableList<Story> = feedAdapter?.storyList ?: return
            val hasMoreData = feedAdapter?.showFeedback ?: return
            EventBus.getDefault().post(MessageEvent(StoryData(storyList.size, if (hasMoreData) 1 else 0, 0, ArrayList(storyList)), num))
        }
    }

    /**
     * Posted so the refresh starts after the current view work finishes.
     */
    override fun onRetry() {
        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)?.post {
            autoRefresh()
        }
    }

    private fun autoRefresh() {
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.autoRefresh()
    }

    /**
     * hasMore is saved before the adapter is rebuilt, and the refresh layout is made visible again
     * in case onComplete hid it.
     */
    override suspend fun onBindData(
        mainStoryList: ArrayList<Story>,
        isTotalFreeUser: Boolean,
        bannerList: List<PromotionInfo>?,
        forYouRecommendList: List<Story>?,
        isHasMore: Boolean
    ) {
        hasMore = isHasMore
        showRefreshLayout()
        bindAdapter(mainStoryList, bannerList, isTotalFreeUser, forYouRecommendList, isHasMore)
    }

    private fun showRefreshLayout() {
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!
        if (refreshLayout.visibility != View.VISIBLE) {
            refreshLayout.visibility = View.VISIBLE
        }
    }

    /**
     * showFeedback takes isInit before the stories are appended, and postEventList reads it as the
     * more flag.
     */
    override suspend fun loadStories(favoriteList: ArrayList<Story>, isInit: Boolean) {
        feedAdapter?.showFeedback = isInit
        feedAdapter?.addStory(favoriteList)
        postListIfNeeded(false)
    }

    /**
     * One-shot: needRefresh is cleared before posting, so one armed message yields one post with
     * code 7.
     */
    private fun postListIfNeeded(main: Boolean) {
        if (needRefresh) {
            needRefresh = false
            postEventList(main, 7)
        }
    }

    override fun showLoading() {
        showLoadingState()
    }


    /**
     * Also drops any post armed by needRefresh, so a reload that passes through here never posts
     * the list.
     */
    override fun showLoadingState() {
        needRefresh = false
        val smartRefreshLayout = view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!
        smartRefreshLayout.closeHeaderOrFooter()
    }

    /**
     * A true argument ends paging with the no-more footer and turns load-more off; false only
     * closes the header or footer. Either way, the next onScrolled call only shows the tab bar.
     */
    override fun setEmpty(isHasMore: Boolean) {
        if (isHasMore) {
            view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!.finishLoadMoreWithNoMoreData()
            view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!.setEnableLoadMore(false)
        } else {
            view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.closeHeaderOrFooter()
        }
        isVisibleLoad = true
    }

    override fun hideLoading() {
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.finishRefresh()
    }

    override fun showError() {
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.finishRefresh()
    }

    override fun hideError() {
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.finishRefresh()
    }

    /**
     * Hides the whole refresh layout and turns paging off; showRefreshLayout makes it visible
     * again on the next bind.
     */
    override fun onComplete() {
        val smartRefreshLayout = view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)!!
        if (smartRefreshLayout.visibility == View.VISIBLE) {
            smartRefreshLayout.visibility = View.GONE
        }
        view?.findViewById<SmartRefreshLayout>(ViewR.id.smart_refresh_layout)?.setEnableLoadMore(false)
    }

    /**
     * Replaces the recommend row's stories and, if armed, posts that row's list.
     */
    override fun setStories(mainStoryList: List<Story>, isHasMore: Boolean) {
        hasMore = isHasMore
        feedAdapter?.recommendHolder?.updateStories(mainStoryList, isHasMore)
        postListIfNeeded(true)
    }

    /**
     * The paging flag is also passed to the recommend holder as its edit mode.
     */
    override fun setLoadMore(isHasMore: Boolean) {
        hasMore = isHasMore
        feedAdapter?.recommendHolder?.setEditMode(isHasMore)
    }

    override fun setStoryHeader(
        forYouRecommendList: List<Story>,
        isHasMore: Boolean,
        type: String,
        name: String
    ) {
        hasMore = isHasMore
        feedAdapter?.recommendHolder?.setStories(forYouRecommendList)
    }

    override fun onBackPress() {
        view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setLayoutState(
            ExceptionLayout.LayoutState.LOADING)
    }

    /**
     * Favorites clears the adapter and shows the extended empty state set in initExceptionState;
     * other categories show the plain empty state.
     */
    override fun showEmptyLayout() {
        if (categoryId == -1000L) {
            feedAdapter?.clearAll()
            view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setLayoutState(
                ExceptionLayout.LayoutState.EXTEND)
        } else {
            view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setLayoutState(
                ExceptionLayout.LayoutState.EMPTY)
        }
    }

    override fun showNoNetworkLayout() {
        view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setLayoutState(
            ExceptionLayout.LayoutState.NO_NET)
    }

    override fun showErrorLayout() {
        view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setLayoutState(
            ExceptionLayout.LayoutState.ERROR)
    }

    override fun showDataLayout() {
        view?.findViewById<ExceptionLayout>(ViewR.id.exception_layout)!!.setLayoutState(
            ExceptionLayout.LayoutState.DATA)
    }

    override fun getLayoutId(): Int {
        return R.layout.dh
    }

    /**
     * Resets the adapter, unregisters from EventBus and clears references. cachedStories lives in
     * the companion, so destroying any instance clears it for all of them.
     */
    override fun onDestroy() {
        super.onDestroy()
        feedAdapter?.onReset()
        EventBus.getDefault().unregister(this)
        clearReferences()
    }

    /**
     * The overlay belongs to the activity's view tree, so the reference and the shared list are
     * dropped as soon as this view goes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearReferences()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Stops preloads and players while the page is not in front, and shows the recommend holder's
     * empty view until a later preload pass hides it.
     */
    override fun onPause() {
        super.onPause()
        PreloadManager.cancel()
        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)!!.pausePlayers()
        feedAdapter?.recommendHolder?.showEmptyView()
    }

    private fun clearReferences() {
        cachedStories = null
        pressView = null
    }

    /**
     * Shows the fall guide again if it is flagged, then reports exposure and forces a preload pass
     * even if the visible range has not changed.
     */
    private fun refreshOnResume() {
        if (GuideHelper.getFallGuideAgain()) {
            GuideHelper.showFallGuide(view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate), activity)
        }
        reportExposureNow()
        needsScrollCheck = true
        itemVisibleToPreload(view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate))
    }

    // Reports the items that are completely visible
    internal fun reportExposureNow() {
        // Logs only while the fragment is added and resumed. It uses completely visible positions
        // with the same span rule as itemVisibleToPreload, and returns on an empty or out-of-range
        // window.
        if (!isAdded || !isResumed) return
        val storyList = feedAdapter?.items ?: return
        val recyclerView = view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)
        val layoutManager = recyclerView?.layoutManager as? StaggeredGridLayoutManager ?: return
        val first = layoutManager.findFirstCompletelyVisibleItemPositions(firstCompletePositions)
        val last = layoutManager.findLastCompletelyVisibleItemPositions(lastCompletePositions)
        val start = first.let { if ((it.minOrNull() ?: 0) < 0) it.maxOrNull() else it.minOrNull() } ?: 0
        val end = last.maxOrNull() ?: 0
        // The range must lie within the adapter. The loop below also bounds it by items.
        if (start < 0 || start > end || end >= feedAdapter!!.itemCount) return

        var from: String?
        var flag: String?
        when (categoryId) {
            -1000L -> { // Favorite
                from = "favorite"
                flag = null
            }
            -1001L -> { // Recommend
                from = "foryou"
                flag = null
            }
            else -> {
                // Other categories log flag, or categoryName when flag is empty, and funnelFrom,
                // or "classification_2" when that is empty.
                flag = if (this.flag.isNullOrEmpty()) categoryName else this.flag
                from = funnelFrom.let { if (it.isNullOrEmpty()) "classification_2" else funnelFrom }
            }
        }
        // A null from stays null; otherwise "_guide" is appended.
        if (GuideHelper.getMainGuide() != null) {
            from = from?.plus("_guide")
        }

        for (i in start..end) {
            // Both checks are needed because end is bounded by itemCount, not by the size of
            // items.
            if (i >= storyList.size) continue
            val item = storyList.getOrNull(i) ?: continue
            when (item) {
                is Story -> {
                    val templateId = item.id.toString()
                    val pos = i.toString()
                    val forLog = getString(R.string.xh, "templates")
                    logShow(
                        forLog,
                        from = from,
                        id = templateId,
                        position = pos,
                        extra = StatisticsReporter.getFbAppLink(),
                        flag = flag
                    )

                }
                is PromotionInfo -> {
                    // Promotion cards are logged and their display is recorded with
                    // PromotionManager.
                    logShow(
                        "feed_promotion",
                        id = item.bannerActivityId.toString(),
                        extra = item.title
                    )
                    PromotionManager.recordPromotionDisplay(item)
                }
                is ForYouRecommend -> {
                    // Reaching the recommend card asks its holder to refresh.
                    feedAdapter?.recommendHolder?.notifyDataChanged()
                }
            }
        }
    }


    /**
     * Scrolls back to the story returned by the detail page. The lookup uses indexOf, so it
     * depends on Story equality; no data, no story or a position outside the adapter ends it. The
     * ad switch runs only when the result asked for an ad and the story is not first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        val targetStory = data.getParcelableExtra<Story>("data") ?: return
        val isLoadAd = data.getBooleanExtra("isLoadAd", false)
        val position = feedAdapter?.items?.indexOf(targetStory) ?: 0
        if (position < 0 || position >= (feedAdapter?.itemCount ?: 0)) return

        view?.findViewById<VerticalContainer>(ViewR.id.mRvTemplate)?.scrollToPosition(position)

        if (!isLoadAd || position == 0) return

        handleAdSwitch(targetStory)
    }

    /**
     * Does nothing if the adapter reports itself disabled. With an interval of 3, the first call
     * only moves scrollCount from 1 to 2, the next makes it 3, and the third highlights and resets
     * it to 0; after that, every fourth call highlights.
     */
    private fun handleAdSwitch(targetStory: Story) {
        if (feedAdapter?.isEnabled() == false) return

        when {
            firstAdSwitch -> {
                firstAdSwitch = false
                scrollCount++
            }
            scrollCount >= AppSettings.getAdSwitchInterval() -> {
                scrollCount = 0
                feedAdapter?.highlightStory(targetStory)
            }
            else -> {
                scrollCount++
            }
        }
    }

}
