/*
 * Shows a paged sticker store with a row of category icons above the pages. On creation it
 * inflates its layout, registers itself with a StickerNewPresenter and queries the sticker list
 * for one tag. showCategories builds one page and one icon for each non-empty category. The other
 * show methods switch the ExceptionLayout state and show the sticker area only in the data state.
 * A sticker picked on any page goes out through onItemStickerClick, the OK icon calls onOk, and
 * release detaches the presenter.
 */
package com.garrilia.story.vieka.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilia.story.android.R
import com.veltatix.base.view.CustomViewPager
import com.veltatix.base.view.MSNoPreloadViewPager
import com.veltatix.myvideo.fragment.StickerNewChildFragment
import com.veltatix.myvideo.fragment.adapter.StickerCategoryAdapter
import com.veltatix.myvideo.fragment.presenter.StickerNewPresenter
import com.garrilia.story.bean.ResourceCategory
import com.garrilia.story.widget.ExceptionLayout
import story.presenter.BuildConfig
import story.presenter.ExceptionLayoutCallback
import story.presenter.AdIds

class StoryEditStickerStoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StickerNewChildFragment.OnStickerPickListener, ExceptionLayoutCallback {

    private val stickerPresenter = StickerNewPresenter()
    private var stickerCategoryAdapter: StickerCategoryAdapter? = null

    var onOk: (() -> Unit)? = null
    private val designWidth: Int = 720
    private val designHeight: Int = 1280

    init {
        if (DebugFlagE.isDebug()) {
            Log.d("story_sticker_store", "StoryEditStickerStoreView init")
        }
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.hp, this)
        stickerPresenter.attachView(this)

        findViewById<ImageView>(R.id.ic_ok)?.setOnClickListener {
            onOk?.invoke()
        }

        // The reload button shown for error states repeats the same query.
        findViewById<ExceptionLayout>(R.id.exception_layout)?.apply {
            setReloadOnclickListener {
                loadStickers()
            }
        }

        initStickers()
    }

    private fun initStickers() {
        loadStickers()
    }

    private fun loadStickers() {
        //真实
        var givenTagId = 10020975L
        // Debug builds switch to a second tag id when the environment name contains "test-";
        // release builds always query the first id.
        if (BuildConfig.DEBUG) {
            //test
            if (AdIds.getEnvironmentName().contains("test-")) {
                givenTagId = 10020239L
            }
            stickerPresenter.queryStickerList(context, givenTagId)
        } else {
            stickerPresenter.queryStickerList(context, givenTagId)
        }
    }

    var onItemStickerClick: ((stickerPath: String) -> Unit)? = null

    /**
     * Each StickerNewChildFragment gets this view as its listener, so picks from every page arrive
     * here.
     */
    override fun onStickerPicked(stickerPath: String) {
        onItemStickerClick?.invoke(stickerPath)
    }

    private fun setupCategoryIndicator(bitmaps: MutableList<String>) {
        context?.let {
            stickerCategoryAdapter = StickerCategoryAdapter(it)
            stickerCategoryAdapter?.setOnCategoryClickListener(object :
                StickerCategoryAdapter.OnCategoryClickListener {
                // An indicator position equals a page index because showCategories adds icons and
                // pages in the same loop; the jump is made without animation.
                override fun onCategorySelected(position: Int) {
                    findViewById<CustomViewPager>(R.id.pager_sticker)?.setCurrentItem(
                        position, false
                    )
                }

            })
            findViewById<RecyclerView>(R.id.sticker_indicator)?.apply {
                adapter = stickerCategoryAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
            stickerCategoryAdapter?.setIconList(bitmaps)
        }
    }

    private fun setupStickerPager(fragments: ArrayList<Fragment>) {
        // Pages are attached only when the context is an AppCompatActivity, whose support fragment
        // manager the adapter needs; with any other context the pager gets no adapter.
        if (context is AppCompatActivity) {
            val pagerAdapter =
                object : FragmentPagerAdapter((context as AppCompatActivity).supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getItem(position: Int): Fragment {
                        return fragments[position]
                    }

                    override fun getCount(): Int {
                        return fragments.size
                    }
                }
            findViewById<CustomViewPager>(R.id.pager_sticker)?.apply {
                adapter = pagerAdapter
                // The offscreen limit is set to the page count, so the pager is asked to keep
                // every page.
                offscreenPageLimit = pagerAdapter.count
                if (pagerAdapter.count > 0) setCurrentItem(0, false)
                setOnPageChangeListener(object : MSNoPreloadViewPager.SimpleOnPageChangeListener() {
                    // Swiping keeps the highlighted icon in step with the visible page.
                    override fun onPageSelected(position: Int) {
                        stickerCategoryAdapter?.setSelectedPosition(position)
                    }
                })
            }
        }
    }

    override fun showCategories(stickerCategories: MutableList<ResourceCategory>) {
        val bitmaps = mutableListOf<String>()
        val pages = arrayListOf<Fragment>()
        // Categories with null or empty resources are skipped, so no empty page or icon appears;
        // the first sticker's preview image serves as the category icon. With categories of 3, 0
        // and 5 stickers, two pages and two icons are made.
        stickerCategories.forEach { category ->
            category.resources?.let {
                if (it.isNotEmpty()) {
                    val new =
                        StickerNewChildFragment(
                            it, this@StoryEditStickerStoreView
                        )
                    pages.add(new)
                    bitmaps.add(it[0].previewUrl)
                }
            }
        }
        setupCategoryIndicator(bitmaps)
        setupStickerPager(pages)
    }

    /**
     * Both the pager and its container change together, so no state leaves one visible without the
     * other.
     */
    private fun setStickerVisible(isVisible: Boolean) {
        findViewById<CustomViewPager>(R.id.pager_sticker).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.cons_sticker).visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showData() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(
            ExceptionLayout.LayoutState.DATA)
        setStickerVisible(true)
    }

    override fun showError() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(
            ExceptionLayout.LayoutState.ERROR)
        setStickerVisible(false)
    }

    override fun showLoading() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(
            ExceptionLayout.LayoutState.LOADING)
        setStickerVisible(false)
    }

    override fun showEmpty() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(
            ExceptionLayout.LayoutState.EMPTY)
        setStickerVisible(false)
    }

    override fun showNoNet() {
        findViewById<ExceptionLayout>(R.id.exception_layout).setLayoutState(
            ExceptionLayout.LayoutState.NO_NET)
        setStickerVisible(false)
    }

    /**
     * Nothing in this view detaches the presenter on its own, so the owner calls this when the
     * view is discarded.
     */
    fun release() {
        stickerPresenter.detach()
    }

}
