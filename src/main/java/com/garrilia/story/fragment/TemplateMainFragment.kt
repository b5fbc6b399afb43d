/*
 * Shows the template home screen: a collapsing app bar with a promotion banner, and below it a
 * ViewPager2 with one TemplateChildFragment page per story category. The pages are switched either
 * by a TabLayout or by a horizontally scrolling tag flow layout, chosen once from
 * AppSettings.isTabLayoutStyle(). On the first resume the presenter is asked for hot keys and
 * category stories. It answers through loadStoryFilters, which stores categories and banner
 * subjects and then rebuilds the pager, and through loadPromotions, which picks one of three
 * banner views from the items' ratios. bannerType is state that getCurrentBanner, showBanner and
 * playBannerItem all read, so calcBannerType must run before the banner is shown and bound.
 */
package com.garrilia.story.fragment

import com.gyf.immersionbar.ImmersionBar
import android.animation.ArgbEvaluator
import com.bumptech.glide.load.resource.bitmap.FitCenter
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilia.story.adapter.CommonBannerAdapter
import com.garrilia.story.adapter.StoryCategoryFlowAdapter
import com.garrilia.story.adapter.ViewPager2FragmentPagerAdapter
import cn.prime.story.android.R
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.StoryCategory
import com.garrilia.story.bean.StorySubject
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.promotion.BannerIndicator
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.ColorUtils
import com.garrilia.story.utils.LogUtil
import com.garrilia.story.vieka.widget.ScrollBanner
import com.garrilia.story.widget.ExceptionLayout
import com.garrilia.story.widget.HomeProVIew
import com.garrilia.story.widget.flowlayout.FlowLayout
import com.garrilia.story.widget.flowlayout.TagFlowLayout
import com.youth.banner.listener.OnPageChangeListener
import defPackage.stsearchac
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.DensityUtils
import story.presenter.IconResourceHelper
import story.presenter.MessageEvent
import story.presenter.PrefsUtils
import story.presenter.ScreenUtil
import story.presenter.StoryFilterCallback
import story.presenter.TemplateMainPresenter
import story.presenter.UrlUtils

/**
 * Implements StoryFilterCallback so the TemplateMainPresenter attached in injectPresenters can
 * push category lists, promotions and layout states back into this fragment.
 */
class TemplateMainFragment : BaseMVPFragment(), StoryFilterCallback {

    companion object {
        /**
         * Gates every Log.d call in this class, so those messages are written only when this flag
         * is true.
         */
        val isDebugEnabled: Boolean = BuildConfig.DEBUG

        /**
         * Lives in the companion, so it is shared by all instances. handleCategoryData refills it
         * with the subjects that carry a non-empty bannerUrl and leaves it empty when one or none
         * qualify. Only this class can reassign it, but readers still get the mutable list itself.
         */
        var bannerSubjects: ArrayList<StorySubject>? = null
            private set

        /**
         * Stores id and data in the arguments bundle under the same keys handleArguments reads, so
         * both values survive fragment recreation.
         */
        fun newInstance(id: String?, data: Boolean): TemplateMainFragment {
            val fragment = TemplateMainFragment()
            fragment.arguments = Bundle().apply {
                putString("id", id)
                putBoolean("data", data)
            }
            return fragment
        }
    }

    /**
     * Read from the arguments in handleArguments; loadStoryFilters resets it to null after the
     * first bind.
     */
    private var templateId: String? = null
    private var hasDataArg = false
    private var presenter: TemplateMainPresenter<StoryFilterCallback>? = null
    /**
     * fromSource, highlightTag and extraInfo are set by scrollToCategory. refreshView passes them
     * to the child page whose classifyId equals categoryId; only fromSource goes to the other
     * pages.
     */
    private var fromSource: String? = null
    private var highlightTag: String? = null
    private var extraInfo: String? = null
    private var tagAdapter: StoryCategoryFlowAdapter? = null
    private var categories: ArrayList<StoryCategory>? = null
    /**
     * Read once when the fragment is constructed, so a settings change only affects a new
     * instance. It chooses TabLayout plus mediator or TagFlowLayout in refreshView, and it also
     * switches the behaviour of the page callback.
     */
    private val useTabLayout: Boolean = AppSettings.isTabLayoutStyle()
    private var tabMediator: TabLayoutMediator? = null
    private var pagerAdapter: ViewPager2FragmentPagerAdapter<StoryCategory>? = null
    /**
     * Kept so that refreshView can unregister the previous callback before registering a new one.
     * Without this, every rebuild would stack one more listener on the pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * -1 means no category has been requested. In that case getInitialPage replaces it with the
     * saved category id.
     */
    private var categoryId = -1L
    /**
     * Cleared when a tag click jumps more than one page, so onPageScrolled does not recolor tags
     * for every page passed on the way. Set back to true when the pager becomes idle.
     */
    private var scrollFinished = true
    /**
     * Makes sure the presenter's initial queries run on the first onResume only.
     */
    private var firstResume = true
    /**
     * Time of the last onResume. 0 means the fragment never resumed, and reportPageDuration then
     * logs nothing.
     */
    private var resumeTime = 0L
    /**
     * Set when checkTemplateGuide is called with immediate false. The next onResume clears it and
     * repeats the check with true.
     */
    private var pendingGuide = false
    /**
     * Last page reported by onPageSelected. It anchors the tag color animation and the
     * more-than-one-page jump test in the tag click handler.
     */
    private var currentPage = 0
    private var bannerAdapter: CommonBannerAdapter? = null
    // 0: small banner, 1: middle banner, 2: large banner
    private var bannerType = 0

    /**
     * Creates the presenter and hands it to the base class through attachPresenter, which pairs it
     * with this view.
     */
    override fun injectPresenters() {
        presenter = TemplateMainPresenter()
        presenter?.let { attachPresenter(it) }
    }

    /**
     * Uses the "id" and "data" keys written by newInstance.
     */
    override fun handleArguments(it: Bundle) {
        templateId = it.getString("id")
        hasDataArg = it.getBoolean("data")
    }

    override fun getLayoutId(): Int = cn.prime.story.android.R.layout.di

    /**
     * Registers with EventBus only if not already registered, so a repeated initView cannot
     * register twice; onDestroy unregisters. It then sizes the status-bar spacer to the real
     * status bar height, keeps the banner hidden until promotions arrive, and hooks the app-bar
     * offset listener.
     */
    override fun initView() {
        super.initView()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setupExceptionLayout()
        refreshProView()
        setupSearch()
        with(requireView().findViewById<View>(R.id.view_status)) {
            // The cast assumes view_status sits inside a LinearLayout. The height is written into
            // its existing params object.
            val params = layoutParams as LinearLayout.LayoutParams
            params.height = ImmersionBar.getStatusBarHeight(requireActivity())
        }
        showBanner(false)
        checkTemplateGuide(true)
        requireView().findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener(
            fun(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when the bar is fully expanded and -totalScrollRange when it
                // is fully collapsed, so ratio runs from 0 to 1. For example, an offset of -150
                // with a range of 300 gives 0.5. The clamp caps any overshoot at 1 before the
                // ratio is passed to ColorUtils.blendAlpha for the toolbar color.
                var ratio = -verticalOffset * 1.0f / appBarLayout.totalScrollRange
                if (ratio > 1.0f) ratio = 1.0f
                val baseColor = resources.getColor(cn.prime.story.android.R.color.aw)
                val finalColor = ColorUtils.blendAlpha(baseColor, ratio)
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(finalColor)
                // Banner media changes state only at the two ends: fully expanded resumes the
                // current item and fully collapsed pauses it. Offsets in between leave the
                // playback as it is.
                if (verticalOffset == 0) {
                    val banner = getCurrentBanner()
                    if (banner != null) {
                        playBannerItem(true, banner.currentItem)
                    }
                } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    val banner = getCurrentBanner()
                    if (banner != null) {
                        playBannerItem(false, banner.currentItem)
                    }
                }
            }
        ))
    }

    /**
     * The reload button repeats the category query, whose results come back through
     * loadStoryFilters.
     */
    private fun setupExceptionLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setReloadOnclickListener {
                presenter?.queryCategoryStory()
            }
    }

    /**
     * Uses a custom search icon when IconResourceHelper returns a URI, otherwise a bundled
     * drawable. Tapping it starts the search screen with request code 1000, and onActivityResult
     * answers that code by reloading hot keys.
     */
    private fun setupSearch() {
        requireView().findViewById<ImageView>(R.id.iv_search).visibility = View.VISIBLE
        val uri = IconResourceHelper.getIconUri("search")
        if (uri == null) {
            requireView().findViewById<ImageView>(R.id.iv_search).setImageResource(cn.prime.story.android.R.drawable.ve)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_search).setImageURI(uri)
        }
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            stsearchac.startActivity(this, 1000)
        }
    }

    /**
     * Goes through the nullable view, so a call from onMessageEvent while no view exists simply
     * does nothing.
     */
    private fun refreshProView() {
        view?.findViewById<HomeProVIew>(R.id.home_pro)?.let {
            it.refreshVipState()
        }
    }

    /**
     * Called from onPause. It logs how long the page was visible since the last onResume.
     */
    private fun reportPageDuration() {
        if (resumeTime == 0L) return
        logShow(
            pageId = "pg_home_templates",
            duration = System.currentTimeMillis() - resumeTime
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // getCurrentBanner chooses by bannerType, so only the banner variant currently selected is
        // destroyed and has its adapter removed.
        getCurrentBanner()?.destroy()
        // Taking the adapter off recycles its pages, which releases the video pages' players.
        getCurrentBanner()?.viewPager2?.adapter = null
    }

    /**
     * Puts the exception layout into its loading state.
     */
    override fun onBackPress() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.LOADING)
    }

    override fun showEmptyLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.EMPTY)
    }

    override fun showNoNetworkLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.NO_NET)
    }

    override fun showDataLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.DATA)
    }

    override fun showErrorLayout() {
        requireView().findViewById<ExceptionLayout>(R.id.exception_layout)
            .setLayoutState(ExceptionLayout.LayoutState.ERROR)
    }

    /**
     * Delivered on the main thread. The isAdded/isDetached check drops events that arrive while
     * the fragment is not attached. Only the listed event codes refresh the pro view; all other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (!isDetached && isAdded) {
            when (event.code) {
                4, 18, 19, 22, 24, 26 -> refreshProView()
            }
        }
    }

    /**
     * Stores the request before searching, so that a later refreshView can still apply it through
     * getInitialPage and the child arguments, even if the category is not in the current list yet.
     * If the category is found and the pager already has that page, the page switch is posted so
     * it runs after pending layout. The source, flag and funnel values are then pushed straight
     * into the existing child fragment.
     */
    fun scrollToCategory(
        categoryId: Long,
        from: String,
        highlightTag: String?,
        extraInfo: String?
    ) {
        if (isDebugEnabled) {
            Log.d("StoryCategoryFragment", "scrollCategory categoryId:$categoryId")
        }
        this.categoryId = categoryId
        this.highlightTag = highlightTag
        this.extraInfo = extraInfo
        fromSource = from
        val idx = findCategoryIndex(categoryId)
        if (idx == -1) {
            if (isDebugEnabled) {
                Log.d("StoryCategoryFragment", "scrollCategory findIndex == -1")
            }
            return
        }
        if (isDebugEnabled) {
            Log.d("StoryCategoryFragment", "scrollCategory findIndex:$idx")
        }
        val adapter = pagerAdapter
        if (adapter != null && adapter.itemCount > idx) {
            val pager = requireView().findViewById<ViewPager2>(R.id.view_pager_category)
            pager.post { requireView().findViewById<ViewPager2>(R.id.view_pager_category).setCurrentItem(idx) }
            val child = pagerAdapter?.getFragment(idx) as TemplateChildFragment
            child.setFrom(from)
            child.setFlag(extraInfo)
            child.setFunnelFrom(highlightTag)
        }
    }

    /**
     * Linear search by classifyId. Because forEachIndexed is inline, the return inside the lambda
     * returns from this function. For example, id 7 in categories with ids [3, 7] gives 1. Returns
     * -1 when no id matches or when categories is null.
     */
    private fun findCategoryIndex(categoryId: Long): Int {
        categories?.forEachIndexed { index, category ->
            if (categoryId == category.classifyId) {
                return index
            }
        }
        return -1
    }

    /**
     * Makes both the tab row and the pager visible. refreshView may hide the tab row again
     * afterwards when the flow layout style is in use.
     */
    private fun showTabs() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.mViewPagerIndicator)
        if (tabLayout.visibility != View.VISIBLE) {
            tabLayout.visibility = View.VISIBLE
        }
        val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager_category)
        if (viewPager.visibility != View.VISIBLE) {
            viewPager.visibility = View.VISIBLE
        }
    }

    /**
     * Last banner position recorded by onPageScrolled. onPageSelected uses it to pause the item
     * being left.
     */
    private var bannerPosition = 0

    fun setBannerPosition(position: Int) {
        bannerPosition = position
    }
    fun getBannerPosition(): Int = bannerPosition

    /**
     * Collapses the app bar without animation. The offset listener then sees the full scroll range
     * and pauses the banner media.
     */
    fun collapseAppBar() {
        if (isDebugEnabled) {
            Log.d("StoryCategoryFragment", "expanded---")
        }
        requireView().findViewById<AppBarLayout>(R.id.appbar_layout).setExpanded(false, false)
    }

    /**
     * Ignores results that arrive after the fragment has left its host. The order matters:
     * categories must be stored before refreshView builds pages from them, and the tabs are shown
     * first. templateId and hasDataArg are cleared after this first bind.
     */
    override suspend fun loadStoryFilters(data: List<StoryCategory>, children: List<StorySubject>) {
        if (!this.isAdded || this.isDetached) {
            return
        }
        if (isDebugEnabled) {
            Log.d("StoryCategoryFragment", "onBindData -> templateId = [$templateId]")
        }
        handleCategoryData(data, children)
        showTabs()
        templateId = null
        hasDataArg = false
        refreshView()
    }

    /**
     * Replaces categories with a new list instead of changing the old one, then collects the
     * subjects that have a non-empty bannerUrl. A single match counts as none: with 0 or 1 matches
     * the list ends empty, with 2 or more all matches are kept.
     */
    private fun handleCategoryData(dataList: List<StoryCategory>, children: List<StorySubject>) {
        categories = ArrayList<StoryCategory>()
        categories?.addAll(dataList)
        bannerSubjects = ArrayList<StorySubject>()
        for (item in children) {
            val bannerUrl = item.bannerUrl
            if (!bannerUrl.isNullOrEmpty()) {
                bannerSubjects?.add(item)
            }
        }
        if ((bannerSubjects?.size ?: 0) <= 1) {
            bannerSubjects?.clear()
        }
    }

    /**
     * Resumes media on the banner item currently shown, if a banner view exists.
     */
    fun onRefresh() {
        getCurrentBanner()?.let { playBannerItem(true, it.currentItem) }
    }

    /**
     * Builds one TemplateChildFragment per category in list order; only the page matching
     * categoryId also gets highlightTag and extraInfo. It then wires either the TabLayout or the
     * tag flow layout, installs a new pager adapter, replaces the page callback, and finally jumps
     * to the initial page.
     */
    private fun refreshView() {
        val pagerFragments = ArrayList<Pair<StoryCategory, Fragment>>()
        categories?.forEachIndexed { idx, cat ->
            if (cat.classifyId == categoryId) {
                pagerFragments.add(
                    Pair(
                        cat,
                        TemplateChildFragment.newInstance(
                            cat,
                            idx,
                            fromSource.orEmpty(),
                            highlightTag,
                            extraInfo
                        ) as Fragment
                    )
                )
            } else {
                pagerFragments.add(
                    Pair(
                        cat,
                        TemplateChildFragment.newInstance(cat, idx, fromSource.orEmpty()) as Fragment
                    )
                )
            }
        }

        if (useTabLayout) {
            val tabLayout = view?.findViewById<TabLayout>(R.id.mViewPagerIndicator)
            tabLayout?.visibility = View.VISIBLE

            val flHorizontal = view?.findViewById<HorizontalScrollView>(R.id.hs_flow_layout)
            flHorizontal?.visibility = View.GONE
            // Detaches the previous mediator before creating a new one, so a rebuild does not
            // leave two mediators driving the same TabLayout.
            tabMediator?.detach()
            // The mediator calls this block for each tab. The custom view is inflated only when
            // the tab has none yet. position indexes pagerFragments, which has the same order as
            // the adapter pages.
            val mediator = TabLayoutMediator(
                requireView().findViewById<TabLayout>(R.id.mViewPagerIndicator),
                requireView().findViewById<ViewPager2>(R.id.view_pager_category)
            ) { tab, position ->
                if (tab.customView == null) {
                    tab.setCustomView(cn.prime.story.android.R.layout.ko)
                }
                val pair = pagerFragments[position]
                val storyCategory = pair.first
                // This click listener on the custom view takes over the tab's own click handling.
                // It therefore logs the category click and selects the tab itself.
                tab.customView?.setOnClickListener {
                    reportCategoryClick(storyCategory)
                    tab.select()
                }
                val textView = tab.customView?.findViewById<TextView>(cn.prime.story.android.R.id.agi)
                textView?.text = storyCategory.classifyName
                val iconUrl = storyCategory.icon
                tab.customView?.findViewById<ImageView>(cn.prime.story.android.R.id.img_icon)?.let {
                    if (!iconUrl.isNullOrEmpty() && storyCategory.showIcon == 1) {
                        it.visibility = View.VISIBLE
                        // Clearing first cancels any earlier request on this ImageView before the
                        // new icon loads. Animated WebP sources get an optionalTransform for
                        // WebpDrawable, so FitCenter also applies to their frames.
                        Glide.with(it).clear(it)
                        val gBuilder = Glide.with(it).load(iconUrl)
                            .placeholder(com.vieka.dialog.R.drawable.common_shape_common_placeholder)
                        if (UrlUtils.isWebpGif(iconUrl)) {
                            gBuilder.optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(FitCenter()))
                                .into(it)
                        } else {
                            gBuilder.into(it)
                        }
                    } else {
                        it.visibility = View.GONE
                    }
                }

                // Change-count badge: hidden at 0, and capped at "99+". For example, 150 shows 99+
                // and 42 shows 42. onPageSelected hides the badge once its page is selected.
                val changeCount = storyCategory.numberOfChanges
                tab.customView?.findViewById<TextView>(cn.prime.story.android.R.id.aee)?.let {
                    if (changeCount == 0) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                        it.text = if (changeCount > 99)
                            "99+"
                        else changeCount.toString()
                    }
                }
            }
            tabMediator = mediator
        } else {
            val flHorizontal = view?.findViewById<HorizontalScrollView>(R.id.hs_flow_layout)
            flHorizontal?.visibility = View.VISIBLE
            view?.findViewById<TabLayout>(R.id.mViewPagerIndicator)?.visibility = View.GONE
            categories?.let { categoryList ->
                view?.findViewById<TagFlowLayout>(R.id.flowlayout)?.let { layout ->
                    layout.setMaxColumnCount(if (categoryList.size % 2 == 1) categoryList.size / 2 + 1 else categoryList.size / 2)
                    tagAdapter = StoryCategoryFlowAdapter(layout.context, categoryList)
                    layout.setAdapter(tagAdapter)
                    layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                        override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                            val item = categoryList[position]
                            reportCategoryClick(item)
                            // A jump of more than one page clears scrollFinished, so the smooth
                            // scroll does not recolor every tag it passes. For example, going from
                            // page 0 to page 3 clears it, while going from 0 to 1 does not.
                            if (abs(position - currentPage) > 1) {
                                scrollFinished = false
                            }
                            this@TemplateMainFragment.view?.findViewById<ViewPager2>(R.id.view_pager_category)
                                ?.setCurrentItem(position)
                            // Marks the tag as selected at once, without waiting for
                            // onPageSelected.
                            tagAdapter?.setSelectedIndex(position)

                            // Returning true reports the click as handled.
                            return true
                        }
                    })
                }
            }

        }

        // A new adapter is built on every refresh, hosting the children in this fragment.
        pagerAdapter = ViewPager2FragmentPagerAdapter(pagerFragments, this)
        increaseTouchSlop()
        // The limit equals the page count (at least 1), so every child fragment stays created.
        // scrollToCategory depends on this when it casts getFragment(idx) to TemplateChildFragment.
        requireView().findViewById<ViewPager2>(R.id.view_pager_category).offscreenPageLimit = pagerFragments.size.coerceAtLeast(1)
        requireView().findViewById<ViewPager2>(R.id.view_pager_category).adapter = pagerAdapter
        // Removes the callback from the previous build, so only the one registered next stays
        // active.
        pageChangeCallback?.let { requireView().findViewById<ViewPager2>(R.id.view_pager_category).unregisterOnPageChangeCallback(it) }
        requireView().findViewById<ViewPager2>(R.id.view_pager_category).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Bounds check against the page list captured by this particular build.
                    if (position < 0 || position >= pagerFragments.size) return
                    currentPage = position
                    logShow(
                        pageId = "pg_classify",
                        classifyId = pagerFragments[position].first.classifyId.toString()
                    )
                    if (useTabLayout) {
                        view?.findViewById<TabLayout>(R.id.mViewPagerIndicator)?.let {
                            // Selecting a tab hides its change-count badge.
                            with(it.getTabAt(position)?.customView?.findViewById<View>(cn.prime.story.android.R.id.aee)) {
                                this?.visibility = View.GONE
                            }
                        }
                    } else {
                        tagAdapter?.setSelectedIndex(position)
                        val layoutDirection =
                            context?.resources?.configuration?.layoutDirection
                        // 获取选中的位置x的值
                        var showX =
                            view?.findViewById<TagFlowLayout>(R.id.flowlayout)
                                ?.getTagLeft(position)
                                ?: 0

                        // In RTL layouts a left position of 0 is read again once after 200 ms
                        // before scrolling. In all other cases the scroll uses the value right
                        // away, where 0 means the start of the row.
                        if (layoutDirection != null && layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                            if (showX == 0) {
                                view?.findViewById<HorizontalScrollView>(R.id.hs_flow_layout)
                                    ?.postDelayed({
                                        showX = view?.findViewById<TagFlowLayout>(
                                            R.id.flowlayout
                                        )
                                            ?.getTagLeft(position)
                                            ?: 0
                                        view?.findViewById<HorizontalScrollView>(R.id.hs_flow_layout)
                                            ?.scrollTo(showX, 0)
                                    }, 200)
                            } else {
                                view?.findViewById<HorizontalScrollView>(R.id.hs_flow_layout)
                                    ?.scrollTo(showX, 0)
                            }
                        } else {
                            view?.findViewById<HorizontalScrollView>(R.id.hs_flow_layout)
                                ?.scrollTo(showX, 0)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Idle ends any multi-page jump started by a tag click, which turns the color
                    // animation back on.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        scrollFinished = true
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Only the flow layout style animates here. ViewPager2 reports position as the
                    // left page of the pair in view. A position below currentPage means the user
                    // is dragging back toward the previous page; an equal position means the drag
                    // is toward the next page.
                    if (scrollFinished && !useTabLayout) {
                        if (position < currentPage) {
                            if (isDebugEnabled) {
                                Log.d("StoryCategoryFragment", "当前动作为右滑,当前选中位置：$currentPage")
                            }
                            getTabView(currentPage + 1)?.background =
                                resources.getDrawable(cn.prime.story.android.R.drawable.bk)
                            // When dragging back, the progress is 1 - positionOffset, because the
                            // offset falls toward 0 as the previous page comes in; an offset of
                            // 0.25 gives 0.75. At zero progress the helpers return null, and the
                            // fixed drawable or color after ?: is used instead.
                            getTabView(currentPage)?.background = getUnselectedDrawable(1 - positionOffset)
                                ?: resources.getDrawable(cn.prime.story.android.R.drawable.a7)
                            getTabView(currentPage - 1)?.background = getSelectedDrawable(1 - positionOffset)
                                ?: resources.getDrawable(cn.prime.story.android.R.drawable.bk)
                            getTabTitle(currentPage)?.setTextColor(
                                getActiveTextColor(1 - positionOffset)
                                    ?: resources.getColor(org.brilaria.module.R.color.white)
                            )
                            getTabTitle(currentPage - 1)?.setTextColor(
                                getInactiveTextColor(1 - positionOffset)
                                    ?: resources.getColor(cn.prime.story.android.R.color.c6)
                            )
                        } else if (position == currentPage) {
                            if (isDebugEnabled) {
                                Log.d("StoryCategoryFragment", "当前动作为左滑,当前选中位置：$currentPage")
                            }
                            getTabView(currentPage - 1)?.background =
                                resources.getDrawable(cn.prime.story.android.R.drawable.bk)
                            // When dragging forward, positionOffset is itself the progress toward
                            // currentPage + 1; for example, it is 0.3 when the drag is 30% across.
                            // The page behind is reset to the plain background.
                            getTabView(currentPage)?.background = getUnselectedDrawable(positionOffset)
                                ?: resources.getDrawable(cn.prime.story.android.R.drawable.a7)
                            getTabView(currentPage + 1)?.background = getSelectedDrawable(positionOffset)
                                ?: resources.getDrawable(cn.prime.story.android.R.drawable.bk)
                            getTabTitle(currentPage)?.setTextColor(
                                getActiveTextColor(positionOffset)
                                    ?: resources.getColor(org.brilaria.module.R.color.white)
                            )
                            getTabTitle(currentPage + 1)?.setTextColor(
                                getInactiveTextColor(positionOffset)
                                    ?: resources.getColor(cn.prime.story.android.R.color.c6)
                            )
                        }
                    }
                }

                // Looks up the tag view again on each call. The ?. chain skips a tag view that is
                // missing or has no such child.
                private fun getTabView(position: Int): View? {
                    val currentView = (view?.findViewById<TagFlowLayout>(R.id.flowlayout)
                        ?.getTagView(position))?.findViewById<View>(cn.prime.story.android.R.id.fw)
                    return currentView
                }

                private fun getTabTitle(position: Int): TextView? {
                    val currentTextView =
                        (view?.findViewById<TagFlowLayout>(R.id.flowlayout)
                            ?.getTagView(position))?.findViewById<TextView>(
                                cn.prime.story.android.R.id.ae8
                            )
                    return currentTextView
                }

                // One drawable per role is recolored on every scroll frame instead of being
                // allocated anew. As a result, every tag given selectedDrawable shares one
                // instance and one color.
                private var selectedDrawable = GradientDrawable()
                private var unselectedDrawable = GradientDrawable()
                private var inactiveTextEvaluator = ArgbEvaluator()
                private var activeTextEvaluator = ArgbEvaluator()
                private var selectedEvaluator = ArgbEvaluator()
                private var unselectedEvaluator = ArgbEvaluator()

                // Blends the background from the first color at radio 0 to the second at radio 1,
                // with a 17 dp corner radius. radio 0 returns null so the caller's fallback
                // drawable applies.
                private fun getSelectedDrawable(radio: Float): GradientDrawable? {
                    if (radio == 0f) {
                        return null
                    }
                    val roundRect = ScreenUtil.dpToPx(17f).toFloat()
                    selectedDrawable.cornerRadius = roundRect
                    selectedDrawable.setColor(
                        selectedEvaluator.evaluate(
                            radio,
                            Color.parseColor("#1FD8D8D8"), Color.parseColor("#A14AFF")
                        ) as Int
                    )
                    return selectedDrawable
                }

                // Same as getSelectedDrawable with the two colors swapped, for the tag being left.
                private fun getUnselectedDrawable(radio: Float): GradientDrawable? {
                    if (radio == 0f) {
                        return null
                    }
                    val roundRect = ScreenUtil.dpToPx(17f).toFloat()
                    unselectedDrawable.cornerRadius = roundRect
                    unselectedDrawable.setColor(
                        unselectedEvaluator.evaluate(
                            radio,
                            Color.parseColor("#A14AFF"),
                            Color.parseColor("#1FD8D8D8")
                        ) as Int
                    )
                    return unselectedDrawable
                }

                // Text color for the tag being approached, moving from the first color to the
                // second as radio grows. It returns null at 0 so the caller can use its fallback
                // color.
                private fun getInactiveTextColor(radio: Float): Int? {
                    if (radio == 0f) {
                        return null
                    }
                    return inactiveTextEvaluator.evaluate(
                        radio,
                        Color.parseColor("#B2AEB6"),
                        Color.parseColor("#FFFFFF")
                    ) as Int
                }

                // Reverse blend for the tag being left: it starts at the first color and moves to
                // the second.
                private fun getActiveTextColor(radio: Float): Int? {
                    if (radio == 0f) {
                        return null
                    }
                    return activeTextEvaluator.evaluate(
                        radio,
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#B2AEB6")
                    ) as Int
                }
            }.also { pageChangeCallback = it })
        // attach() runs only after the adapter is set, because TabLayoutMediator needs an adapter
        // on the ViewPager2 at that point. It then builds the tabs through the block above.
        if (useTabLayout) {
            tabMediator?.attach()
        }
        // Jumps without animation, so the pager does not scroll visibly through the pages before
        // the initial one.
        view?.findViewById<ViewPager2>(R.id.view_pager_category)
            ?.setCurrentItem(getInitialPage(), false)
    }

    private fun reportCategoryClick(category: StoryCategory) {

        logClick(
            pageId = "channel",
            btnId = category.classifyId.toString()
        )
    }

    /**
     * Reaches the pager's inner RecyclerView through its first child and rewrites its private
     * mTouchSlop field through reflection. For example, 16 px becomes 24 px, so a horizontal drag
     * must travel farther before paging starts. Any failure, such as a renamed field or a
     * different child type, is caught and only logged, which leaves the default slop.
     */
    private fun increaseTouchSlop() {
        try {
            // 获取ViewPager2的内置RecyclerView
            val mRecyclerView = requireView().findViewById<ViewPager2>(R.id.view_pager_category).getChildAt(0) as RecyclerView
            // 通过反射获取RecyclerView的mTouchSlop字段
            val mTouchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            mTouchSlopField.isAccessible = true
            val mTouchSlop = mTouchSlopField.get(mRecyclerView) as Int
            // 这里将其增大到原始值的1.5倍
            mTouchSlopField.setInt(mRecyclerView, (mTouchSlop * 1.5).toInt())
        } catch (e: Exception) {
            LogUtil.log("StoryCategoryFragment", "change touchSlop failure")
        }
    }

    /**
     * Returns 0 when categories were never loaded. With no requested category, the saved id is
     * used and also written into categoryId. A found index is returned; otherwise page 1 is
     * chosen, so for categories [A, B, C] and an unknown id the second page opens. With a single
     * page, ViewPager2.setCurrentItem clamps that 1 to the last page.
     */
    private fun getInitialPage(): Int {
        if (categories == null) return 0
        if (this.categoryId == -1L) {
            categoryId = AppSettings.getSavedCategoryId()
        }
        val idx = findCategoryIndex(categoryId)
        if (idx >= 0 && idx <= categories!!.size - 1) {
            return idx
        }
        return 1
    }

    /**
     * Logs the visible time, and stops the current banner only when it is shown.
     */
    override fun onPause() {
        super.onPause()
        reportPageDuration()
        if (getCurrentBanner()?.visibility == View.VISIBLE) {
            getCurrentBanner()?.stop()
        }
    }

    /**
     * resumeTime is reset on every resume, so each pause reports only the latest visible span. The
     * first resume starts the initial loads. A guide check deferred by checkTemplateGuide(false)
     * runs here.
     */
    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        if (isDebugEnabled) {
            Log.d("StoryCategoryFragment", "onResume")
        }
        if (getCurrentBanner()?.visibility == View.VISIBLE) {
            getCurrentBanner()?.start()
        }
        if (firstResume) {
            firstResume = false
            presenter?.fetchHotKeys()
            presenter?.queryCategoryStory()
        }
        if (pendingGuide) {
            pendingGuide = false
            checkTemplateGuide(true)
        }
    }

    /**
     * Matches the registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Asks the presenter for hot keys again. Called after the search screen returns.
     */
    fun reloadTemplates() {
        presenter?.fetchHotKeys()
    }

    /**
     * Returns early for a new pro user while the "new_user_use_template_guide" preference is still
     * false. A non-immediate call only sets pendingGuide so the check repeats on the next
     * onResume. Remove-ad subscribers also return early.
     */
    fun checkTemplateGuide(immediate: Boolean) {
        if (AppSettings.isNewUser() && AppContext.isProUser() &&
            !PrefsUtils.getBooleanOrDefault("new_user_use_template_guide", false)
        ) {
            return
        }
        if (!immediate) {
            pendingGuide = true
            return
        }
        if (SubHelper.isRemoveAdVip()) return

    }

    /**
     * Request code 1000 comes from the search screen started in setupSearch and triggers a reload.
     * Any other result is forwarded to the child fragment on the current page, because this
     * fragment receives it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            reloadTemplates()
        } else {
            val fragment = pagerAdapter?.getFragment(requireView().findViewById<ViewPager2>(R.id.view_pager_category).currentItem)
            if (fragment is TemplateChildFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * An empty list hides the current banner and stops. Otherwise the order matters:
     * calcBannerType picks the variant, updateBannerVisibility shows only that view, and
     * showBanner applies its layout, all before getCurrentBanner is used to bind. The adapter
     * receives VISIBLE for types 1 and 2 and GONE for type 0, plus a flag that is true only for
     * type 0. Only types 1 and 2 get a BannerIndicator.
     */
    override suspend fun loadPromotions(data: List<PromotionInfo>) {
        if (data.isNullOrEmpty()) {
            LogUtil.log("StoryCategoryFragment", "onBindBanner data null")
            getCurrentBanner()?.visibility = View.GONE
            return
        }
        val activity = getHostActivity() ?: return
        calcBannerType(data.toMutableList())
        updateBannerVisibility()
        showBanner(true)
        bannerAdapter = CommonBannerAdapter(
            data,
            activity,
            if (getBannerType() != 0) View.VISIBLE else View.GONE,
            getBannerType() == 0
        )
        getCurrentBanner()?.let { banner ->
            banner.addBannerLifecycleObserver(this)
            if (getBannerType() != 0) {
                banner.setIndicator(BannerIndicator(activity, null))
            }
            banner.setAdapter(bannerAdapter)
        }
        // Clicks on PromotionInfo items are logged and then handled by gotoAction with the same
        // source tag.
        getCurrentBanner()?.setOnBannerListener { `object`, position ->
            if (`object` is PromotionInfo) {
                `object`.run {
                    logClick(
                        pageId = "banner_promotion",
                        materialId = this.bannerActivityId.toString(),
                        title = this.title
                    )
                }
                `object`.gotoAction(activity, "banner_promotion")
            }
        }

        getCurrentBanner()?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Records the latest scrolled position for onPageSelected to use.
                setBannerPosition(position)
                if (getBannerPosition() != position) {
                    LogUtil.log("banner", "scroll $position")
                }
            }

            override fun onPageSelected(index: Int) {
                LogUtil.log("banner", "onPageSelected $index")
                // Pauses the media of the previously recorded page and starts the media of the new
                // one. An index outside the data stops before logging; for example, index 5 with 5
                // items logs nothing.
                playBannerItem(false, getBannerPosition())
                playBannerItem(true, index)
                if (index < 0 || index > data.size - 1) return
                logShow(
                    pageId = "banner_promotion",
                    materialId = data[index].bannerActivityId.toString(),
                    btnId = data[index].title
                )
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Posted so the first item's exposure is logged after the banner has been laid out. data
        // is known to be non-empty here.
        getCurrentBanner()?.post {
            logShow(
                pageId = "banner_promotion",
                materialId = data[0].bannerActivityId.toString(),
                btnId = data[0].title
            )
        }
    }

    /**
     * Starts at large (2) and lets each item override it, so the last item with a ratio above 1
     * decides. A ratio in (1, 4/3] gives middle, above 4/3 gives small, and 1 or less keeps the
     * previous value. For example, ratios [1.5, 1.2] give 1 and [0.9] gives 2.
     */
    private fun calcBannerType(data: MutableList<PromotionInfo>) {
        bannerType = 2
        data.forEach {
            if (it.ratio > 1f && it.ratio <= 4f / 3f) {
                LogUtil.log("StoryCategoryFragment", "has middle type")
                bannerType = 1
            } else if (it.ratio > 4f / 3f) {
                LogUtil.log("StoryCategoryFragment", "has small type")
                bannerType = 0
            }
        }
    }

    /**
     * Only the small banner (type 0) gets extra layout. Its top margin is 60 dp plus the status
     * bar height. Its inner RecyclerView gets 18 dp side padding with clipToPadding off, so
     * neighbouring pages show at the edges, and a 10 dp gap separates the pages.
     */
    private fun showBanner(show: Boolean) {
        if (show) {
            getCurrentBanner()?.visibility = View.VISIBLE
            if (bannerType == 0) {
                val linearLayoutParams = requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_small).layoutParams
                if (linearLayoutParams is ViewGroup.MarginLayoutParams) {
                    linearLayoutParams.topMargin = DensityUtils.dpToPx(60f, context).toInt() + ImmersionBar.getStatusBarHeight(requireActivity())
                }
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_small).viewPager2.run {
                    (getChildAt(0) as RecyclerView).run {
                        setPadding(
                            DensityUtils.dpToPx(18f, activity).toInt(),
                            0, DensityUtils.dpToPx(18f, activity).toInt(), 0
                        )
                        clipToPadding = false
                    }
                }
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_small).viewPager2.setPageTransformer(
                    MarginPageTransformer(DensityUtils.dpToPx(10f, activity).toInt()))

            }
        } else {
            getCurrentBanner()?.visibility = View.GONE
        }
    }

    /**
     * Does nothing before promotions are bound, or for a position outside the adapter. The item
     * view is found through the layout manager, which returns null for a page that is not
     * attached, so such items are skipped. View type 1 toggles playWhenReady on the player; view
     * type 2 plays or pauses the Lottie animation.
     */
    private fun playBannerItem(play: Boolean, position: Int) {
        val adapter = bannerAdapter ?: return
        if (position < 0 || position >= adapter.itemCount) return
        val recyclerView = getCurrentBanner()?.viewPager2?.getChildAt(0) as RecyclerView
        val itemViewType = bannerAdapter?.getItemViewType(position)
        // view type 1 holds a video player, view type 2 a Lottie animation
        if (itemViewType != null && itemViewType == 1) {
            val playerView = recyclerView.layoutManager?.findViewByPosition(position)
                ?.findViewById<PlayerView>(cn.prime.story.android.R.id.y1)
            playerView?.player?.setPlayWhenReady(play)
        } else if (itemViewType != null && itemViewType == 2) {
            val lottieView = recyclerView.layoutManager?.findViewByPosition(position)
                ?.findViewById<LottieAnimationView>(cn.prime.story.android.R.id.wo)
            if (play) {
                lottieView?.playAnimation()
            } else {
                lottieView?.pauseAnimation()
            }
        }
    }

    fun getBannerType(): Int = bannerType

    /**
     * Maps bannerType to one of three banner views; any value other than 1 or 2 gives the small
     * banner. Returns null when the fragment has no view.
     */
    private fun getCurrentBanner(): ScrollBanner<PromotionInfo, CommonBannerAdapter>? {
        LogUtil.log("StoryCategoryFragment", "banner type : $bannerType")
        return when (bannerType) {
            1 -> view?.findViewById(R.id.banner_middle)
            2 -> view?.findViewById(R.id.banner_large)
            else -> view?.findViewById(R.id.banner_small)
        }
    }

    /**
     * Shows exactly one of the three banners. The middle banner's height is the screen width
     * divided by 4/3; for example, 1080 px gives 810 px.
     */
    private fun updateBannerVisibility() {
        when (bannerType) {
            1 -> {
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_large).visibility = View.GONE
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_middle).visibility = View.VISIBLE
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_small).visibility = View.GONE
                activity?.let {
                    val layoutParams = requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_middle).layoutParams
                    layoutParams.height = (ScreenUtil.getScreenWidth() / (4f / 3f)).toInt()
                }
            }
            2 -> {
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_large).visibility = View.VISIBLE
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_middle).visibility = View.GONE
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_small).visibility = View.GONE
            }
            else -> {
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_large).visibility = View.GONE
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_middle).visibility = View.GONE
                requireView().findViewById<ScrollBanner<PromotionInfo, CommonBannerAdapter>>(R.id.banner_small).visibility = View.VISIBLE
            }
        }
    }

    override fun showMessage(key: String) {
    }
}
