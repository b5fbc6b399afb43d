/*
 * Shows one topic's header and a two-column staggered feed of stories, with subscribe and
 * unsubscribe, paging and video preloading. Topic fields come either from intent extras or, when
 * the intent is marked as a push, from TopicPresenter.queryTopic, whose answer arrives in
 * setSubject; both paths end in bindTopicInfo, which fills the header and makes the first
 * story-list request. Presenter callbacks (onBindData, loadStories, setEmpty, the show*Layout
 * methods and the loading hooks) drive the SmartRefreshLayout and ExceptionLayout states. onResume
 * and the post after each new adapter call reportVisibleItems and preloadVisibleItems, and the
 * scroll listener is handed this activity. EventBus messages, delivered on the main thread, update
 * items or set pendingRefresh, which the next loadStories turns into a posted code 7 event.
 */
package defPackage

import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import com.bumptech.glide.Glide
import com.garrilia.story.BaseApplication
import com.garrilia.story.adapter.TemplateFeedAdapter
import com.garrilia.story.android.R
import com.garrilia.story.base.activity.BaseMVPActivity
import com.garrilia.story.bean.ExoPreloadBean
import com.garrilia.story.bean.ForYouRecommend
import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryData
import com.garrilia.story.bean.StorySubject
import com.garrilia.story.fragment.TemplateChildFragment
import com.garrilia.story.fragment.TemplateMainFragment
import com.garrilia.story.promotion.PromotionManager
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.widget.LoadingDialog
import com.garrilia.story.widget.TemplateGridInset
import com.garrilia.story.widget.VerticalContainer
import com.garrilia.story.widget.pressshare.PressView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import im.ene.toro.CacheManager
import im.ene.toro.PlayerSelector
import im.ene.toro.ToroPlayer
import im.ene.toro.widget.Container
import java.util.Collections
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import story.presenter.ClickGuard
import story.presenter.DialogUtils
import story.presenter.MessageEvent
import story.presenter.Presenter2
import story.presenter.PreloadManager
import story.presenter.StoryBindView
import story.presenter.StoryListPresenter2
import story.presenter.StorySubjectView
import story.presenter.ToastUtils
import story.presenter.TopicPresenter

/**
 * Topic Activity
 */
class TopicActivity : BaseMVPActivity(), StorySubjectView, StoryBindView {

    /**
     * Set from the "topicId" extra, with -1 when absent, and replaced by setSubject. It is
     * compared against -1002 for the detail title and against -1000 for the empty-layout state.
     */
    private var topicId: Long? = null
    private var topicTitle: String? = null
    private var description: String? = null
    /**
     * When true, initView fetches the topic through topicPresenter instead of binding the extras
     * directly.
     */
    private var push: Boolean? = null
    private var backgroundImage: String? = null
    private var followCount: Long? = null
    private var executeCount: Long? = null
    private var feedAdapter: TemplateFeedAdapter? = null
    private var templatePresenter: StoryListPresenter2<StoryBindView>? = null
    private var topicPresenter: TopicPresenter<StorySubjectView>? = null
    /**
     * Set by onMessageEvent for code 6 events. It is cleared either by refreshIfPending after the
     * next loadStories, which then posts a code 7 event, or by stopRefreshing, in which case no
     * event is posted.
     */
    private var pendingRefresh: Boolean = false
    private var from: String? = null
    private var subFrom: String? = null
    private var feedType: Int = 0
    private var pressView: PressView? = null
    /**
     * Confirmed subscription state. It comes from the "isSubscribed" extra or
     * StorySubject.isSubscribe, and afterwards changes only when a presenter result reports
     * success. It decides which request a tap sends and how the button looks.
     */
    private var subscribed: Boolean = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set by onResume so that the next preloadVisibleItems call preloads even when the visible
     * range matches the last one. It is cleared as soon as that preload starts.
     */
    private var resumeRefresh = false
    /**
     * Reference to this activity, used as the context for the detail Intent and for
     * startActivityForResult.
     */
    val activity: TopicActivity = this

    /**
     * Reused buffers of size 2, one slot per span of the two-column StaggeredGridLayoutManager.
     * They are passed to the find*VisibleItemPositions calls so that each scroll does not allocate
     * new arrays.
     */
    private val firstVisiblePositions = IntArray(2)
    private val lastVisiblePositions = IntArray(2)
    /**
     * Bounds of the last preloaded range. preloadVisibleItems skips a new preload while the first
     * and last qualifying positions are unchanged; -1 means nothing has been preloaded yet.
     */
    private var preloadFirst = -1
    private var preloadLast = -1
    /**
     * Same kind of buffers, used by the completely-visible queries in reportVisibleItems.
     */
    private val firstCompletePositions = IntArray(2)
    private val lastCompletePositions = IntArray(2)

    /**
     * Both presenters are attached through the base class. Only TopicPresenter receives this
     * activity in its constructor.
     */
    override fun initPresenter() {
        templatePresenter = StoryListPresenter2()
        attachPresenter(templatePresenter as Presenter2<*>)
        topicPresenter = TopicPresenter(this)
        attachPresenter(topicPresenter as Presenter2<*>)
    }

    override fun initArgs() {
        // Missing extras fall back to -1 for the id, 0 for the counts and false for push.
        topicId = intent.getLongExtra("topicId", -1)
        topicTitle = intent.getStringExtra("title")
        description = intent.getStringExtra("description")
        from = intent.getStringExtra("from")
        followCount = intent.getLongExtra("followCount", 0)
        backgroundImage = intent.getStringExtra("backgroundImg")
        executeCount = intent.getLongExtra("executeCount", 0)
        push = intent.getBooleanExtra("isPush", false)
        // isSubscribed is an int extra, and any non-zero value counts as subscribed, so 1 and 2
        // both give true.
        subscribed = intent.getIntExtra("isSubscribed", 0) != 0
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(com.vieka.dialog.R.color.translucent).navigationBarColor(com.vieka.dialog.R.color.theme_black).autoDarkModeEnable(true).init()
        // The presenters are created here, before queryTopic or queryStoryList are used further
        // down.
        this.initPresenter();
        // EventBus
        EventBus.getDefault().register(this)
        // 滚动监听，预加载
        attachScrollListener();

        // refresh layout
        setupRefresh()
        // 重新加载
        setupReloadButton()
        // Button
        setupSubscribeButton()
        // grid 下边间距
        findViewById<VerticalContainer>(R.id.rlv_template).addItemDecoration(TemplateGridInset())

        // Mirrors the close icon for right-to-left layouts. The toolbar is then moved down by the
        // status bar height, because ImmersionBar made that bar translucent over the content.
        updateCancelIconDirection()
        (findViewById<Toolbar>(R.id.toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams).topMargin = ImmersionBar.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            onBackPressed()
        }

        // The subscribe button, description and counts stay hidden until bindTopicInfo runs, which
        // on the push path waits for setSubject.
        setHeaderVisibility(true)
        // Comparing with true also sends a null flag to the extras branch.
        if (push == true) {
            topicPresenter?.queryTopic(topicId)
        } else {
            bindTopicInfo()
        }
    }


    /**
     * update Cancel Icon Direction
     */
    private fun updateCancelIconDirection() {
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            findViewById<ImageView>(R.id.iv_cancel).scaleX = -1f
        }
    }

    /**
     * update Topic Info
     */
    private fun bindTopicInfo() {
        // Reveals the header views that initView hid.
        setHeaderVisibility(false)
        findViewById<TextView>(R.id.topic_name).text = topicTitle
        findViewById<TextView>(R.id.tools_text).text = topicTitle
        findViewById<TextView>(R.id.tv_description).text = description
        findViewById<TextView>(R.id.tv_hot).text = executeCount?.let { StoryUtil.formatPlayCount(it) }.toString()
        findViewById<TextView>(R.id.tv_follow_count).text = followCount?.let { StoryUtil.formatPlayCount(it) }.toString()

        backgroundImage?.let {
            Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_cover))
        }
        updateSubscribeButton()
        // The first feed request is made here, after topicId has its final value on either path.
        topicId?.let { templatePresenter?.queryStoryList(it) }
        setupAppBarListener()
    }

    /**
     * AppBar 折叠时调整头部透明度
     */
    private fun setupAppBarListener() {
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val distance = Math.abs(verticalOffset).toFloat()
            val totalScrollRange: Int = appBarLayout?.totalScrollRange!!
            // Fraction of the collapse. With totalScrollRange 400 and verticalOffset -100, percent
            // is 0.25, so the header content shows at alpha 0.75 and the toolbar title at 0.25;
            // once fully collapsed the two are swapped completely.
            val percent = distance / totalScrollRange
            findViewById<RelativeLayout>(R.id.top_content)?.alpha = 1 - percent
            findViewById<TextView>(R.id.tools_text)?.alpha = percent
        })
    }

    /**
     * 订阅按钮
     */
    private fun setupSubscribeButton() {
        findViewById<TextView>(R.id.tv_subscribe)?.setOnClickListener {
            // ClickGuard.canClick filters rapid repeated taps before any dialog is shown or
            // request is sent.
            if (!ClickGuard.canClick()) {
                return@setOnClickListener
            }
            // Created once and reused. It is not cancelable, so it stays up until onSubscribeResult or
            // onUnsubscribeResult dismisses it.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog()
                loadingDialog?.setDialogCancelable(false)
            }
            loadingDialog?.showDialog(supportFragmentManager)
            // The flag is not changed here. It flips only when the presenter reports back, through
            // onSubscribeResult for subscribe or onUnsubscribeResult for unsubscribe.
            if (subscribed) {
                // Each tap logs cl_unfollow or cl_follow, with the topic id as a string, before
                // the matching presenter call.
                logClick("cl_unfollow", null, null, topicId.toString())
                topicPresenter?.unsubscribe(topicId)
            } else {
                logClick("cl_follow", null, null, topicId.toString())
                topicPresenter?.subscribe(topicId)
            }
        }
    }

    /**
     * Passing true hides the four header views with GONE, so they take no space; passing false
     * shows them.
     */
    private fun setHeaderVisibility(gone: Boolean) {
        findViewById<TextView>(R.id.tv_subscribe).visibility = if (gone) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_description).visibility = if (gone) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_hot).visibility = if (gone) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_follow_count).visibility = if (gone) View.GONE else View.VISIBLE
    }

    private fun getPressView(): PressView? {
        return pressView
    }

    /**
     * Feed adapter
     */
    private fun setupFeedAdapter(templateDatas: ArrayList<Story>, bannerList: List<PromotionInfo>?, isNoMore: Boolean, recommendedStories: List<Story>?, nativeAdSlot: Boolean) {
        // Built only when topicId is non-null; otherwise the adapter is null and the container is
        // given no adapter.
        feedAdapter = topicId?.let {
            TemplateFeedAdapter(
                this,
                templateDatas,
                bannerList,
                feedType,
                isNoMore,
                it,
                recommendedStories,
                nativeAdSlot,
                false,
                false
            )
        }
        // Load more stays allowed only while the result is not the end of the list. setEmpty can
        // turn it off again later.
        if (isNoMore) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(true)
        }
        val container = findViewById<VerticalContainer>(R.id.rlv_template)
        container.setAdapter(feedAdapter)
        // Two spans, which matches the size-2 position buffers used by preloadVisibleItems and
        // reportVisibleItems. Moving items between spans lets the layout manager close gaps that
        // open up while scrolling.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        container.setLayoutManager(layoutManager)
        // Every player the container reports is eligible to play, not just one.
        val playerSelector = AllPlayersSelector()
        findViewById<VerticalContainer>(R.id.rlv_template).playerSelector = playerSelector
        findViewById<VerticalContainer>(R.id.rlv_template).cacheManager = CacheManager.DEFAULT
        // Posted so that both queries run after the new adapter's first layout pass, when visible
        // positions and item views exist.
        container.post {
            reportVisibleItems()
            preloadVisibleItems(findViewById<VerticalContainer>(R.id.rlv_template))
        }
        // A new adapter is built on every onBindData call, so this listener is attached to each
        // new adapter.
        feedAdapter?.setItemClickListener(object : TemplateFeedAdapter.ItemClickListener {
            // Only Story items open the detail screen; taps on other item types are ignored.
            override fun onItemClick(position: Int, contentItem: Any, view: View) {
                (contentItem as? Story)?.let { story ->
                    openTemplateDetail(story, position, isNoMore)
                }
            }

            override fun onItemLongClick(position: Int, data: Any, view: View) {}

            override fun onItemTouch(event: MotionEvent, position: Int, data: Any, view: View) {
                (data as? Story)?.let { story ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // On ACTION_DOWN the press view gets the list's top offset on screen and
                        // the touched item view. Every event, including that down event, is then
                        // passed to handleTouch.
                        val location = IntArray(2)
                        findViewById<VerticalContainer>(R.id.rlv_template).getLocationOnScreen(location)
                        getPressView()?.setTopHeightOffset(location[1])
                        getPressView()?.setHighTargetView(view)
                    }
                    getPressView()?.handleTouch(event)
                }
            }

            override fun onFeedbackClick(show: Boolean) {}

            override fun onFeedbackChanged(show: Boolean) {}
        })
    }

    /**
     * open Template Detail
     */
    private fun openTemplateDetail(contentItem: Story, position: Int, isNoMore: Boolean) {
        // The adapter's story list is shared with the detail screen through a static field on
        // TemplateChildFragment, which releaseResources clears on destroy.
        TemplateChildFragment.cachedStories = feedAdapter?.storyList
        // index is the story's position in storyList. It can differ from the adapter position sent
        // as feed_index, because the adapter's items also hold promotions and recommend entries.
        val index = TemplateChildFragment.cachedStories?.indexOfFirst { it.id == contentItem.id }
        // Ensure `item` is found within the filtered template list
        if (index == -1) return
        // The bean carries the source. The label is "templates", the story id goes in the file
        // path slot, the feed position in the end time slot, the source name in the music path
        // slot and the category in the cover path slot.
        val ancestral = AncestralBean()
        ancestral.setLabel("templates")
        ancestral.setFilePath(contentItem.id.toString())
        ancestral.setEndTime(position)

        // title
        var title = topicId.toString()
        // For topic id -1002 the click log and the intent title use topicTitle instead of the
        // numeric id.
        if (topicId == -1002L) {
            title = topicTitle.toString()
        }
        // A missing from falls back to "classification_2" and a missing subFrom falls back to
        // topicTitle. These are the same defaults reportVisibleItems uses.
        ancestral.setMusicPath(if (from.isNullOrEmpty()) "classification_2" else from)
        ancestral.setCoverPath(if (subFrom.isNullOrEmpty()) topicTitle else subFrom)
        logClick("cl_project_template", title, null, null, contentItem.id.toString())
        val intent = Intent(activity, NormalStoryDetailActivity::class.java)
        intent.putExtra("index", index)
        intent.putExtra("feed_index", position)
        intent.putExtra("type", isNoMore)
        intent.putExtra("id", topicId)
        intent.putExtra("content_id", contentItem.id)
        intent.putExtra("title", if (title.isEmpty()) topicTitle else title)
        intent.putExtra("ancestral", ancestral)
        BaseApplication.setLaunchSource(VideoShareActivity.getLaunchSource())
        ActivityCompat.startActivityForResult(activity, intent, 10000, null)
    }

    private fun attachScrollListener() {
        findViewById<VerticalContainer>(R.id.rlv_template).addOnScrollListener(TopicScrollListener(this))
    }

    /**
     * 找出可见比例足够的 item 并预加载
     */
    fun preloadVisibleItems(recyclerView: RecyclerView?) {
        val layoutManager = recyclerView?.layoutManager
        val staggeredGridLayoutManager = layoutManager as? StaggeredGridLayoutManager
        // Nothing happens for a null list or for a layout manager that is not a
        // StaggeredGridLayoutManager.
        if(staggeredGridLayoutManager == null){
            return
        }
        // 各列第一个可见 item 的位置
        val firstArray = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions)
        // 各列最后一个可见 item 的位置
        val lastArray = staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions)
        // 当前列表第一个 item 的位置
        var index = (if ((firstArray.minOrNull() ?: 0) < 0) {
            // A span with no visible item reports -1, so if the smallest first position is
            // negative the largest is used instead. For [-1, 4] the scan starts at 4; for [3, 4]
            // it starts at 3.
            firstArray.maxOrNull()
        } else {
            firstArray.minOrNull()
        }) ?: 0
        // 当前列表最后一个 item 位置
        val lastPosition = lastArray.maxOrNull() ?: 0
        val preloadIndex: MutableList<Int> = ArrayList()
        val listRect = Rect()
        // Screen bounds of the list. Each item's visible bounds are compared with them to measure
        // how much of the item shows.
        recyclerView?.getGlobalVisibleRect(listRect)
        while (index <= lastPosition) {
            val itemRect = Rect()
            staggeredGridLayoutManager.findViewByPosition(index)?.getGlobalVisibleRect(itemRect)
            val percent: Int
            // An item that reaches the list bottom is measured from its top down to the list
            // bottom; any other item is measured from the list top down to its own bottom.
            // Example: height 400, top 700 and list bottom 1000 give (1000-700)*100/400 = 75,
            // which is below the 80 threshold. Integer division truncates, and a position with no
            // view divides by 1.
            if (itemRect.bottom >= listRect.bottom) {
                percent = (listRect.bottom - itemRect.top) * 100 / (staggeredGridLayoutManager.findViewByPosition(index)?.height ?: 1)
            } else {
                percent = (itemRect.bottom - listRect.top) * 100 / (staggeredGridLayoutManager.findViewByPosition(index)?.height ?: 1)
            }

            // 80% 的可见才算
            if ((feedAdapter?.getItemViewType(index) == 1) && (percent >= 80)) {
                if (TemplateChildFragment.DEBUG) {
                    Log.v("TemplateChildFragment", "i = $index , percent = $percent")
                }
                preloadIndex.add(index)
            } else if ((feedAdapter?.getItemViewType(index) == 5 && percent >= 60)) {
                feedAdapter?.recommendHolder?.hideEmptyView()
            }
            index++
        }
        // Sorted so that first() and last() are the range bounds compared with preloadFirst and
        // preloadLast.
        preloadIndex.sort()
        // 预加载
        if ((preloadIndex.isNotEmpty()) && (preloadIndex.first() != preloadFirst || preloadIndex.last() != preloadLast || resumeRefresh)) {
            resumeRefresh = false
            preloadFirst = preloadIndex.first()
            preloadLast = preloadIndex.last()
            val beans = collectPreloadBeans(preloadIndex)
            // The preload runs on Dispatchers.IO, off the main thread. It receives null when
            // collectPreloadBeans found nothing to preload.
            MainScope().launch(Dispatchers.IO) {
                PreloadManager.preload(beans)
            }
        }
        if (TemplateChildFragment.DEBUG) {
            Log.v("TemplateChildFragment", "index = $preloadIndex")
        }
    }

    /**
     * Returns null, never an empty list, when there is no adapter or when none of the indices
     * gives a story with an m3u8 URL. Indices past the end of the list are skipped.
     */
    private fun collectPreloadBeans(indices: List<Int>): List<ExoPreloadBean>? {
        val templates = feedAdapter?.items ?: return null
        val beans = ArrayList<ExoPreloadBean>()
        for (idx in indices) {
            val story = templates.getOrNull(idx) as? Story ?: continue
            val m3u8Url = story.m3u8Url ?: continue
            beans.add(ExoPreloadBean(m3u8Url, 3))
        }
        return beans.takeIf { it.isNotEmpty() }
    }

    /**
     * 滑动刷新、加载更多
     */
    private fun setupRefresh() {
        // Automatic load more is on, while pull-down refresh is turned off.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setHeaderHeight(60f)
        // Refresh
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener(OnRefreshListener {
            topicId?.let {
                templatePresenter?.forceQueryStoryList(it)
            }
        })
        // Load More
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener(OnLoadMoreListener {
            topicId?.let {
                // Load more hands the presenter the topic id along with the stories already in the
                // adapter.
                templatePresenter?.appendStories(it, feedAdapter?.storyList)
            }
        })
    }

    private fun setupReloadButton() {
        // The reload action on the exception layout repeats the initial list query for the topic.
        findViewById<ExceptionLayout>(R.id.exception_layout).setReloadOnclickListener {
            if (TemplateChildFragment.DEBUG) {
                Log.d("TemplateChildFragment", "initRefreshStoryList 22")
            }
            topicId?.let {
                templatePresenter?.queryStoryList(it)
            }
        }
    }

    override fun onRetry() {
        // Deferred with post, so autoRefresh runs on a later pass of the main thread instead of
        // inside the current callback.
        findViewById<VerticalContainer>(R.id.rlv_template)?.post { finishRefresh() }
    }

    private fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()
    }

    override suspend fun onBindData(
        templateDatas: ArrayList<Story>,
        isNoMore: Boolean,
        bannerList: List<PromotionInfo>?,
        recommendedStories: List<Story>?,
        nativeAdSlot: Boolean,
    ) {
        // Each full result makes the refresh layout visible again, since onComplete may have
        // hidden it, and rebuilds the adapter instead of appending to it.
        showRefreshLayout()
        setupFeedAdapter(templateDatas, bannerList
            , isNoMore, recommendedStories, nativeAdSlot)
    }

    private fun showRefreshLayout() {
        if (findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).visibility != View.VISIBLE) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).visibility = View.VISIBLE
        }
    }

    override suspend fun loadStories(
        templateDatas: ArrayList<Story>, isEndLine: Boolean
    ) {
        // Appends a page, and showFeedback follows isEndLine. A refresh that an event left pending
        // is posted only after the new stories are in the adapter.
        feedAdapter?.showFeedback = isEndLine
        feedAdapter?.addStory(templateDatas)
        refreshIfPending()
    }

    /**
     * Called with no argument, it posts the storyList variant under code 7, not the
     * recommend-selection variant.
     */
    private fun refreshIfPending(refreshAdapter: Boolean = false) {
        if (pendingRefresh) {
            pendingRefresh = false
            sendRefreshEvent(refreshAdapter, 7)
        }
    }

    /**
     * showLoadingState and showLoading both end any running refresh or load more and drop a
     * pending refresh.
     */
    override fun showLoadingState() {
        stopRefreshing()
    }

    override fun showLoading() {
        stopRefreshing()
    }

    /**
     * Stop RefreshLayout
     */
    private fun stopRefreshing() {
        // If this runs before loadStories, the code 7 event for a pending refresh is not posted.
        pendingRefresh = false
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).closeHeaderOrFooter()
    }

    override fun setEmpty(noMore: Boolean) {
        // noMore true ends paging: the footer shows its no-more state and load more is disabled.
        // Otherwise only the open header or footer is closed.
        if (noMore) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.closeHeaderOrFooter()
        }
    }

    override fun hideLoading() {
        // hideLoading, showError and hideError each only end a running refresh.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
    }

    override fun showError() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
    }

    override fun hideError() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
    }

    override fun onComplete() {
        // Hides the whole refresh layout and stops load more; the next onBindData makes it visible
        // again.
        if (findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).visibility == View.VISIBLE) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).visibility = View.GONE
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(false)
    }

    override fun setSubject(data: StorySubject) {
        // Push path: the fetched subject replaces the id, texts, counts, image and subscription
        // state, then the same binding as for intent extras runs.
        topicId = data.id
        topicTitle = data.subjectName
        description = data.description
        followCount = data.numberOfSubscribers
        backgroundImage = data.backgroundImage
        executeCount = data.executeCount
        subscribed = data.isSubscribe != 0
        bindTopicInfo()
    }

    override fun onSubscribeResult(success: Boolean) {
        if (success) {
            // On success the local flag, the cached banner subject and the button are updated
            // before the toast. On failure only a toast is shown. In both cases the dialog opened
            // by the click handler is dismissed.
            subscribed = true
            updateCachedSubscribe(true)
            updateSubscribeButton()
            ToastUtils.showToast(this, cn.prime.story.android.R.string.a1f)
        } else {
            ToastUtils.showToast(this, cn.prime.story.android.R.string.a1e)
        }
        DialogUtils.dismiss(loadingDialog)
    }

    /**
     * 更新主页缓存中的订阅状态
     */
    private fun updateCachedSubscribe(subscribe: Boolean) {
        // Finds the banner subject with the same id in TemplateMainFragment's static list and sets
        // its isSubscribe to 1 or 0. Nothing happens when the list is null or holds no match.
        TemplateMainFragment.bannerSubjects?.find { it.id == topicId }?.isSubscribe = if (subscribe) 1 else 0
    }

    /**
     * This is the unsubscribe counterpart of onSubscribeResult.
     */
    override fun onUnsubscribeResult(success: Boolean) {
        if (success) {
            // Mirrors onSubscribeResult, clearing the flag and the cached state instead of setting
            // them.
            subscribed = false
            updateCachedSubscribe(false)
            updateSubscribeButton()
            ToastUtils.showToast(this, cn.prime.story.android.R.string.a1g)
        } else {
            ToastUtils.showToast(this, cn.prime.story.android.R.string.a1e)
        }
        DialogUtils.dismiss(loadingDialog)
    }

    private fun updateSubscribeButton() {
        // Text, background and text colour follow subscribed. bindTopicInfo and both result
        // callbacks call this after the flag may have changed.
        if (subscribed) {
            findViewById<TextView>(R.id.tv_subscribe)?.text = getString(cn.prime.story.android.R.string.je)
            findViewById<TextView>(R.id.tv_subscribe)?.background = getDrawable(cn.prime.story.android.R.drawable.aq)
            findViewById<TextView>(R.id.tv_subscribe)?.setTextColor(resources.getColor(org.brilaria.module.R.color.white))
        } else {
            findViewById<TextView>(R.id.tv_subscribe).text = getString(cn.prime.story.android.R.string.j6)
            findViewById<TextView>(R.id.tv_subscribe)?.background = getDrawable(cn.prime.story.android.R.drawable.bl)
            findViewById<TextView>(R.id.tv_subscribe)?.setTextColor(resources.getColor(cn.prime.story.android.R.color.at))
        }
    }

    override fun onBackPress() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    override fun showEmptyLayout() {
        // For topic -1000 an empty result clears the adapter and uses the EXTEND state; every
        // other topic gets the EMPTY state.
        if (topicId != -1000L) {
            findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.EMPTY)
        } else {
            feedAdapter?.clearAll()
            findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.EXTEND)
        }
    }

    override fun showNoNetworkLayout() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.NO_NET)
    }

    override fun showErrorLayout() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.ERROR)
    }

    override fun showDataLayout() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.DATA)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (TemplateChildFragment.DEBUG) {
            Log.d("TemplateChildFragment", "onMessageEvent event.code:${event.code}")
        }
        // Codes 2 and 3 carry a story id as a Long. The matching Story gets isPayed 0 and payType
        // 0 and the list is redrawn. Non-Long data or no matching story returns early.
        if (event.code == 3 || event.code == 2) {
            val template = feedAdapter?.items?.firstOrNull { it is Story && it.id == event.data as? Long } as? Story ?: return
            template.isPayed = 0
            template.payType = 0
            feedAdapter?.notifyDataSetChanged()
        } else if (event.code == 6 && event.data == -10001L) {
            pendingRefresh = true
            feedAdapter?.recommendHolder?.clearSelection()
        } else if (event.code == 6 && event.data == topicId) {
            pendingRefresh = true
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoLoadMore()
        } else if (event.code == 8) {
            feedAdapter?.notifyDataSetChanged()
        } else if (event.code == 4 || event.code == 18 || event.code == 26) {
            feedAdapter?.notifyDataSetChanged()
        }
    }

    private fun sendRefreshEvent(refreshAdapter: Boolean, code: Int) {
        if (refreshAdapter) {
            // With refreshAdapter true it posts the recommend holder's selected stories with 0 as
            // the second field. Otherwise it posts storyList with 1 or 0 taken from showFeedback.
            // Either branch posts nothing when a value it needs is null.
            val recommendedStories = feedAdapter?.recommendHolder?.getSelectedStories() ?: return
            EventBus.getDefault().post(MessageEvent(StoryData(recommendedStories.size, 0, 0, recommendedStories), code));
        } else {
            val templateDatas = feedAdapter?.storyList ?: return
            val feedType = feedAdapter?.showFeedback ?: return
            EventBus.getDefault().post(MessageEvent(StoryData(templateDatas.size, if (feedType) 1 else 0, 0, templateDatas), code));
        }
    }

    override fun onResume() {
        super.onResume()
        logShow("pg_particulars", from)
        // Posted so that positions are read after layout. resumeRefresh forces a preload even if
        // the visible range is the same as before the pause.
        findViewById<VerticalContainer>(R.id.rlv_template).post {
            reportVisibleItems()
            resumeRefresh = true
            preloadVisibleItems(findViewById<VerticalContainer>(R.id.rlv_template))
        }
        if (TemplateChildFragment.DEBUG) {
            Log.d("TemplateChildFragment", "onResume:name  ${topicTitle.toString()}")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels pending preloads, pauses all players and shows the recommend empty view
        // again. onResume starts preloading anew.
        PreloadManager.cancel()
        findViewById<VerticalContainer>(R.id.rlv_template).pausePlayers()
        feedAdapter?.recommendHolder?.showEmptyView()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is reset before unregistering from EventBus, which balances the register
        // call in initView.
        feedAdapter?.onReset()
        EventBus.getDefault().unregister(this)
        releaseResources()
    }

    private fun releaseResources() {
        // Clears the static story list shared with the detail screen so it no longer refers to
        // this feed's stories.
        TemplateChildFragment.cachedStories = null
        pressView = null
    }

    /**
     * Report visible items
     */
    fun reportVisibleItems() {
        val templateDatas = feedAdapter?.items ?: return
        // The early return on a null adapter means setupFeedAdapter has run, so the staggered
        // layout manager is in place for this cast.
        val layoutManager = findViewById<VerticalContainer>(R.id.rlv_template).layoutManager as StaggeredGridLayoutManager
        // 各列第一个完全可见 item 的位置
        val firstArray = layoutManager.findFirstCompletelyVisibleItemPositions(firstCompletePositions)
        // 各列最后一个完全可见 item 的位置
        val lastArray = layoutManager.findLastCompletelyVisibleItemPositions(lastCompletePositions)
        // 当前列表第一个 item 的位置
        var first = (if ((firstArray.minOrNull() ?: 0) < 0) {
            // Same -1 handling as in preloadVisibleItems, but applied to fully visible items, so
            // partly shown items are not reported.
            firstArray.maxOrNull()
        } else {
            firstArray.minOrNull()
        }) ?: 0
        // 当前列表最后一个 item 位置
        val last = lastArray.maxOrNull() ?: 0

        // Returns on an empty or inverted range, or when the last position is past the adapter
        // count. Example: firsts [-1,-1] give first -1, which stops here.
        if (first < 0 || first > last || last >= feedAdapter!!.itemCount) {
            return
        }
        // Uses the same fallbacks as openTemplateDetail, so show logs and click logs carry
        // matching source fields.
        val categoryName = if (subFrom.isNullOrEmpty()) topicTitle else subFrom
        val classificationFrom = if (from.isNullOrEmpty()) "classification_2" else from
        val size = templateDatas.size
        // Walks first..last inclusive, so 2..5 reports four positions. Positions at or past
        // items.size are skipped.
        while (first <= last) {
            if (first < size) {
                val data = templateDatas.getOrNull(first)
                if (data != null) {
                    when (data) {
                        is Story -> {
                            // A Story logs a show event with the formatted ref source, the source,
                            // its id, its position, the app link and the category.
                            val refSources = getString(cn.prime.story.android.R.string.xh, "templates")
                            val scheme = StatisticsReporter.getFbAppLink()
                            logShow(refSources, classificationFrom, null,
                                    data.id.toString(), first.toString(),
                                    scheme, null, null, categoryName)
                        }
                        is PromotionInfo -> {
                            // A promotion logs feed_promotion with its activity id and title, and
                            // PromotionManager then records the display.
                            logShow("feed_promotion", null, null,
                                    data.bannerActivityId.toString(), null, data.title)
                            PromotionManager.recordPromotionDisplay(data)
                        }
                        is ForYouRecommend -> {
                            // A visible recommend entry only makes its holder refresh.
                            feedAdapter?.recommendHolder?.notifyDataChanged()
                        }
                    }
                }
            }
            if (first == last) {
                return
            }
            first++
        }
    }

    /**
     * get Layout Id
     */
    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.af
    }

    /**
     * These view-interface callbacks are not used by this screen and are left empty.
     */
    override fun setStories(data: List<Story>, isCache: Boolean) {}

    override fun setStoryHeader(data: List<Story>, isCache: Boolean, title: String, subTitle: String) {}

    override fun setLoadMore(isLoadMore: Boolean) {}

    /**
     * 选中容器内的全部播放器
     */
    class AllPlayersSelector internal constructor() : PlayerSelector {
        /**
         * Returns a new list holding every candidate in order, or an empty list when there are
         * none, so the container may play all of them at once.
         */
        override fun select(container: Container, items: List<ToroPlayer>): Collection<ToroPlayer> {
            val count = items.size
            return if (count < 1) {
                Collections.emptyList()
            } else {
                val selected = ArrayList<ToroPlayer>()
                for (index in 0 until count) {
                    selected.add(items[index])
                }
                selected
            }
        }
    }

    companion object
}
