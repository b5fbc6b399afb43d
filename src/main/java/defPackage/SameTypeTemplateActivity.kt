/*
 * Shows a two-column feed of story templates that share a type with one story passed in, with a
 * collapsing header, pull-to-refresh and load-more. The intent supplies the type and story, and
 * initListener sends them to the presenter. The presenter answers through StoryBindView:
 * bindStoryPage builds a new adapter, loadStories appends to it, and the remaining callbacks drive
 * the refresh and exception layouts. After each bind and on scroll, reportVisibleItems finds the
 * mostly visible video cells and preloads their streams. Tapping a story caches the adapter list
 * for the detail screen and opens it.
 */
package defPackage

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.LayoutDirection
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import com.garrilia.story.BaseApplication
import com.garrilia.story.android.R
import com.garrilia.story.adapter.TemplateFeedAdapter
import com.garrilia.story.base.activity.BaseMVPActivity
import com.garrilia.story.bean.ExoPreloadBean
import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.Story
import com.garrilia.story.fragment.TemplateChildFragment
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.utils.ImageLoader
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.widget.CircularImageView
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.widget.MyStoryGridInset
import com.garrilia.story.widget.VerticalContainer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import im.ene.toro.widget.Container
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import im.ene.toro.CacheManager
import im.ene.toro.PlayerSelector
import im.ene.toro.ToroPlayer
import story.presenter.BitmapUtil
import story.presenter.PreloadManager
import story.presenter.SameTypeTemplatesPresenter
import story.presenter.StoryBindView

class SameTypeTemplateActivity : BaseMVPActivity(), StoryBindView {


    companion object Launcher {
        @JvmField val launcher = this

        /**
         * Puts the type under "search_type" and the story under "story", the same keys that
         * handleIntent reads back.
         */
        fun start(
            context: Context,
            type: Int,
            story: Story
        ) {
            Intent(context, SameTypeTemplateActivity::class.java).apply {
                putExtra("search_type", type)
                putExtra("story", story)
            }.also {
                context.startActivity(it)
            }
        }
    }

    /**
     * Null until initPresenter runs, so every caller copies it to a local and checks it before
     * use.
     */
    private var presenter: SameTypeTemplatesPresenter<StoryBindView>? = null

    private var templateType: Int? = null

    private var story: Story? = null

    private var adapter: TemplateFeedAdapter? = null

    /**
     * When true, reportVisibleItems preloads even if the visible range has not changed, then sets
     * it back to false.
     */
    private var forceUpdate: Boolean = false
    /**
     * Both arrays hold two entries, one per span of the two-column StaggeredGridLayoutManager, and
     * are reused on every visibility pass.
     */
    private val firstPositions = IntArray(2)
    private val lastPositions = IntArray(2)
    /**
     * The first and last positions sent to the last preload; -1 means nothing has been preloaded
     * yet.
     */
    private var lastFirst = -1
    private var lastLast = -1

    override fun handleIntent(intent: Intent, newIntent: Boolean) {
        super.handleIntent(intent, newIntent)
        // A missing extra falls back to 1, which bindHeader renders as the clip-count header.
        templateType = intent.getIntExtra("search_type", 1)
        story = intent.getParcelableExtra("story")
    }

    override fun initPresenter() {
        presenter = SameTypeTemplatesPresenter<StoryBindView>().also {
            attachPresenter(it)
        }
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(com.vieka.dialog.R.color.translucent)
            .navigationBarColor(com.vieka.dialog.R.color.theme_black)
            .autoDarkModeEnable(true)
            .init()

        // Reads templateType and story. If templateType is still null, the when falls to its else
        // branch and shows the author avatar and name.
        bindHeader()

        setupScrollListener()

        setupAppBar()

        mirrorCancelIcon()

        setupRefresh()

        // setup toolbar
        val params: CollapsingToolbarLayout.LayoutParams =
            findViewById<Toolbar>(R.id.toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
        // Pushes the toolbar below the translucent status bar set up just above, so the two do not
        // overlap.
        params.topMargin = ImmersionBar.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun onCancelClicked(v: View?) {
        this.onBackPressed()
    }

    override fun initListener() {
        val tempType = templateType
        val tempStory = story
        val presenter = presenter

        // The first page is requested only when type, story and presenter are all present;
        // otherwise the list stays empty and nothing reports back.
        if (tempType != null && tempStory != null && null != presenter) {
            presenter.queryStoryList(tempType, tempStory)
        }
    }

    private fun mirrorCancelIcon() {
        // In right-to-left layouts the back icon is flipped horizontally so it points toward the
        // start edge.
        if (this.resources.configuration.layoutDirection == LayoutDirection.RTL) {
            findViewById<ImageView>(R.id.iv_cancel).scaleX = -1f
        }
    }

    private fun setupRefresh() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refreshLayout.setEnableAutoLoadMore(true)

        refreshLayout.setHeaderHeight(60f)

        // Pull-to-refresh goes to onRefresh, which forces a reload. Reaching the bottom goes to
        // onLoadMore, which asks for the next page.
        refreshLayout.setOnRefreshListener(
            OnRefreshListener { layout ->
                this.onRefresh(layout)
            }
        )
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            onLoadMore(it)
        })
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        val tempType = templateType
        val tempStory = story
        val presenter = presenter
        if (null != tempType && null != tempStory && null != presenter){
            presenter.queryStoryMoreList(tempType, tempStory)
        }
    }

    /**
     * Uses the force variant of the query, unlike the first load in initListener, so a pull always
     * asks for fresh data.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        val tempType = templateType
        val tempStory = story
        val presenter = presenter
        if (null == tempType || null == tempStory || null == presenter) {
            return
        }
        presenter.forceQueryStoryList(tempType, tempStory)
    }

    private fun setupAppBar() {
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                // Maps the collapse progress to 0..1. With totalScrollRange 400 and offset -100,
                // fraction is 0.25, so top_content shows at 0.75 alpha and the toolbar title at
                // 0.25. Fully collapsed, the header is hidden and the title is opaque.
                val fraction = abs(offset).toFloat() / appBarLayout!!.totalScrollRange
                // 展开时，折叠的View显示
                findViewById<ConstraintLayout>(R.id.top_content)?.alpha = 1 - fraction
                findViewById<TextView>(R.id.toolbar_title)?.alpha = fraction
            }
        })
    }

    private fun bindHeader() {
        // Type 1 shows the clip-count icon with one number when fragmentMin equals fragmentMax,
        // otherwise a min-to-max range. Type 2 shows the duration. Any other type shows the author
        // portrait and name.
        when (templateType) {
            1 -> {
                findViewById<ImageView>(R.id.iv_portrait)?.visibility = View.GONE
                findViewById<ImageView>(R.id.head_img)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.head_img)?.setImageResource(cn.prime.story.android.R.drawable.ic_clip_count)
                val version = story?.fragmentMax
                if (version == story?.fragmentMin) {
                    findViewById<TextView>(R.id.type_name)
                        ?.text = String.format(resources.getString(cn.prime.story.android.R.string.clip_count_same), story?.fragmentMin)
                } else {
                    findViewById<TextView>(R.id.type_name)
                        ?.text = String.format(
                        resources.getString(cn.prime.story.android.R.string.clip_count_different),
                        story?.fragmentMin, story?.fragmentMax
                    )
                }
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_portrait)?.visibility = View.GONE
                findViewById<ImageView>(R.id.head_img)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.head_img)?.setImageResource(cn.prime.story.android.R.drawable.ic_duration)
                // Integer division by 1000 with an "s" suffix appended, so a duration of 15000 is
                // shown as "15s".
                val duration = story?.duration?.div(1000)
                findViewById<TextView>(R.id.type_name)
                    ?.text =
                    String.format(resources.getString(cn.prime.story.android.R.string.duration_collections), "${duration}s")
            }
            else -> {
                findViewById<CircularImageView>(R.id.iv_portrait)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.head_img)?.visibility = View.INVISIBLE
                ImageLoader.load(story?.aut?.hp, findViewById<ImageView>(R.id.iv_portrait))
                findViewById<TextView>(R.id.type_name)?.text = story?.aut?.nm
            }
        }
        // Copies the header text just set into the toolbar title, so the collapsed bar shows the
        // same label.
        findViewById<TextView>(R.id.toolbar_title)?.apply {
            text = this@SameTypeTemplateActivity.findViewById<TextView>(R.id.type_name)?.text
        }
    }

    override fun getLayoutId(): Int = cn.prime.story.android.R.layout.activity_same_type_template

    /**
     * Called for a fresh page. It replaces the whole adapter instead of appending; appending is
     * loadStories' job.
     */
    override suspend fun bindStoryPage(
        feed: ArrayList<Story>,
        reset: Boolean,
        total: Int?
    ) {
        // 调整内容
        showRefreshLayout()

        setupAdapter(feed, null, reset)

        showTemplateNum(total, feed)
    }

    private fun showTemplateNum(total: Int?, items: ArrayList<Story>) {
        // On an empty page the count and the blurred cover keep their previous values.
        if (items.isEmpty()) return
        findViewById<TextView>(R.id.tv_template_count)?.text = String.format(
            resources.getString(cn.prime.story.android.R.string.template_count),
            total
        )
        val story = items[0]

        // Blurs a cover image from the first story: the author's picture when the type is 3,
        // otherwise the story's static image. The bitmap is then set on iv_cover.
        MainScope().launch {
            val bitmap =
                BitmapUtil.fastBlur(
                    this@SameTypeTemplateActivity,
                    if (templateType == 3) {
                        story.aut?.hp
                    } else {
                        story.staticUrl
                    },
                    10
                )
            findViewById<ImageView>(R.id.iv_cover)?.setImageBitmap(bitmap)
        }
    }

    /**
     * 显示刷新布局
     */
    private fun showRefreshLayout() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        if (refreshLayout.visibility != View.VISIBLE) {
            refreshLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new adapter on every call. A reset page turns load-more off, and any other page
     * turns it on.
     */
    private fun setupAdapter(
        feed: ArrayList<Story>,
        promotions: List<PromotionInfo>?,
        reset: Boolean
    ) {
        adapter = TemplateFeedAdapter(
            mContext = this,
            storyList = feed,
            promotions = promotions,
            rowIndex = -1,
            showFeedback = reset,
            feedbackEnabled = false,
            recommendFlag = false
        ).also { feedAdapter ->
            if (reset) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(true)
            }


            findViewById<VerticalContainer>(R.id.rlv_template).apply {
                adapter = feedAdapter
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
                }
                // The inset decoration is added only once, because this method runs again on each
                // page and would otherwise stack the spacing.
                if (itemDecorationCount <= 0) {
                    addItemDecoration(MyStoryGridInset())
                }
            }
            // Hands player selection and caching to the container before the first layout pass.
            val manager = ItemSelector()
            findViewById<VerticalContainer>(R.id.rlv_template).setPlayerSelector(manager)
            findViewById<VerticalContainer>(R.id.rlv_template).setCacheManager(CacheManager.DEFAULT)
            // Posted so the visibility check runs after the new adapter has laid out its rows;
            // before that, findViewByPosition would return null.
            findViewById<VerticalContainer>(R.id.rlv_template).post {
                reportVisibleItems(findViewById<VerticalContainer>(R.id.rlv_template))
            }

            feedAdapter.setItemClickListener(object : TemplateFeedAdapter.ItemClickListener {
                override fun onItemClick(position: Int, any: Any, itemView: View) {
                    if (any is Story) {
                        openDetail(any, position, reset)
                    }
                }

                override fun onItemTouch(event: MotionEvent, position: Int, any: Any, itemView: View) {

                }

                override fun onFeedbackClick(show: Boolean) {

                }

                override fun onItemLongClick(position: Int, any: Any, itemView: View) {

                }

                override fun onFeedbackChanged(show: Boolean) {

                }

            })
        }
    }

    /**
     * Returns every candidate player the container offers, copied into a new list, or an empty
     * list when there are none.
     */
    internal class ItemSelector : PlayerSelector {
        override fun select(
            container: Container,
            items: List<ToroPlayer>
        ): Collection<ToroPlayer> {
            return if (items.size < 1) Collections.emptyList() else ArrayList(items)
        }
    }


    /**
     * Runs after each bind and is also available to the scroll listener. It measures how much of
     * each laid-out row is on screen and starts preloading when the set of well-visible video rows
     * changes.
     */
    fun reportVisibleItems(recyclerView: RecyclerView?) {
        val layoutManager = recyclerView?.layoutManager
        val layout = layoutManager as? StaggeredGridLayoutManager ?: return

        val firstV = layout.findFirstVisibleItemPositions(firstPositions)
        val lastV = layout.findLastVisibleItemPositions(lastPositions)

        // A span with no visible item reports a negative position, so the smaller value is used
        // only when it is not negative. For example, [3, 4] gives 3 and [-1, 4] gives 4.
        val first = (if ((firstV.minOrNull() ?: 0) < 0) firstV.maxOrNull() else firstV.minOrNull()) ?: 0
        val last = (lastV.maxOrNull()) ?: 0
        val visibleRect = Rect()
        recyclerView?.getGlobalVisibleRect(visibleRect)
        val visible = ArrayList<Int>()
        // Positions from first up to and including last are measured.
        for (i in maxOf(first, 0)..last) {
            val itemRect = Rect()
            layout.findViewByPosition(i)?.getGlobalVisibleRect(itemRect)
            // A row without a view keeps an empty rect and a height of 1, which avoids dividing by
            // zero.
            val height = layout.findViewByPosition(i)?.height ?: 1
            // visible part of the item, in percent of its height
            val percent = if (itemRect.bottom >= visibleRect.bottom) {
                (visibleRect.bottom - itemRect.top) * 100 / height
            } else {
                (itemRect.bottom - visibleRect.top) * 100 / height
            }
            // View type 1 rows count as visible at 80 percent or more. Type 5 rows never enter the
            // list; once 60 percent of such a row shows, the recommend holder hides its empty
            // view.
            if (adapter?.getItemViewType(i) == 1) {
                if (percent >= 80) {
                    if (TemplateChildFragment.DEBUG) {
                        Log.v("TemplateChildFragment", "i = $i , percent = $percent")
                    }
                    visible.add(i)
                }
            } else if (adapter?.getItemViewType(i) == 5) {
                if (percent >= 60) {
                    adapter?.recommendHolder?.hideEmptyView()
                }
            }
        }

        visible.sort()
        if (visible.isNotEmpty()) {
            val first = visible.first()
            val last = visible.last()
            // The preload fires only when the first or last visible index moves, or forceUpdate is
            // set, so repeated scroll callbacks over the same rows do not preload again.
            if (first != lastFirst || last != lastLast || forceUpdate) {
                if (forceUpdate) {
                    forceUpdate = false
                }
                lastFirst = first
                lastLast = last
                // Preloading runs on the IO dispatcher, off the main thread.
                MainScope().launch(Dispatchers.IO) {
                    PreloadManager.preload(buildPreloadBeans(visible))
                }
            }
        }
        if (TemplateChildFragment.DEBUG) {
            Log.v("TemplateChildFragment", "index = $visible")
        }
    }

    /**
     * Turns visible positions into preload entries. Out-of-range positions and stories without an
     * m3u8Url are skipped, and the result is null rather than an empty list.
     */
    private fun buildPreloadBeans(visible: List<Int>): List<ExoPreloadBean>? {
        val items = adapter?.storyList ?: return null
        return visible.mapNotNull {
            items.getOrNull(it)
        }.mapNotNull {
            val url = it.m3u8Url ?: return@mapNotNull null
            ExoPreloadBean(url,  3)
        }.takeIf { it.isNotEmpty() }
    }

    private fun openDetail(any: Story, position: Int, isDetailPages: Boolean) {
        // The detail screen reads the feed from this shared static field, so it is refreshed with
        // the current adapter list before launching.
        TemplateChildFragment.cachedStories = adapter?.storyList

        val feed = TemplateChildFragment.cachedStories
        val index =  feed?.indexOfFirst { it.id == any.id }
        // A story no longer found by id in the cached feed is not opened.
        if (index == -1){
            return
        }
        // Carries the source screen and the clicked story's id and adapter position to the detail
        // activity.
        val info = AncestralBean().apply {
            label = "templates"
            musicPath = "particulars_special"
            filePath = any.id.toString()
            endTime = position
        }
        Intent(this@SameTypeTemplateActivity, NormalStoryDetailActivity::class.java)
            .apply {
                // SINGLE_TOP reuses a detail activity already on top of the stack instead of
                // stacking another. The share source is set as a side effect while the intent is
                // built.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("index", index)
                putExtra("feed_index", position)
                putExtra("type", isDetailPages)
                putExtra("content_id", any.id)
                putExtra("ancestral", info)
                BaseApplication.setShareSource(VideoShareActivity.getDetailSource())
            }
            .also {
                // Started for a result with request code 0 and no options bundle.
                ActivityCompat.startActivityForResult(this@SameTypeTemplateActivity, it, 0, null)
            }
    }

    private fun setupScrollListener() {
        val listener = SameTypeScrollListener(this)
        findViewById<VerticalContainer>(R.id.rlv_template).addOnScrollListener(listener)
    }

    /**
     * Appends a further page to the current adapter and updates its feedback flag; it has no
     * effect if no adapter has been built yet.
     */
    override suspend fun loadStories(
        feed: ArrayList<Story>,
        showFeedback: Boolean
    ) {
        adapter?.showFeedback = showFeedback
        adapter?.addStory(feed)
    }

    /**
     * Both loading callbacks only close whichever refresh header or load-more footer is showing.
     */
    override fun showLoadingState() {
        stopRefreshing()
    }

    override fun showLoading() {
        stopRefreshing()
    }

    private fun stopRefreshing() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refreshLayout.closeHeaderOrFooter()
    }

    /**
     * When hasMore is true, the footer shows its no-more-data state and load-more is switched off.
     * Otherwise the header or footer is simply closed.
     */
    override fun setEmpty(hasMore: Boolean) {
        if (hasMore) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.closeHeaderOrFooter()
        }
    }

    /**
     * The hide-loading and both error callbacks end the pull-to-refresh animation only; the
     * exception layout is left as it is.
     */
    override fun hideLoading() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refreshLayout?.finishRefresh()
    }

    override fun showError() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refreshLayout?.finishRefresh()
    }

    override fun hideError() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refreshLayout?.finishRefresh()
    }

    /**
     * Posted to the list so it runs on the UI thread after pending layout.
     */
    override fun onRetry() {
        val container = findViewById<VerticalContainer>(R.id.rlv_template)
        container?.post {
            finishRefresh()
        }
    }

    /**
     * Despite its name, this starts a refresh programmatically. The refresh listener then calls
     * onRefresh, which forces the query again.
     */
    private fun finishRefresh() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        refreshLayout?.autoRefresh()
    }

    /**
     * Switches the exception layout to its loading state; back navigation itself is handled by
     * onCancelClicked.
     */
    override fun onBackPress() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    /**
     * These four callbacks each set one state on the exception layout: empty, no network, error or
     * data.
     */
    override fun showEmptyLayout() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(ExceptionLayout.LayoutState.EMPTY)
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

}
