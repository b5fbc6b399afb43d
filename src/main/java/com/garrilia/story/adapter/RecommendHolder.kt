/*
 * Shows stories in a horizontal Toro Container inside a SmartRefreshLayout that pages with
 * load-more only. Incoming lists lose their null entries and go to one ForYouRecommendAdapter.
 * When scrolling stops, the visible range is reported to the callback and the m3u8 streams of
 * mostly visible items are handed to PreloadManager; any other scroll state pauses the players. A
 * load-more request goes to callback.onDataChanged, and updateStories later closes the footer or
 * ends paging.
 */
package com.garrilia.story.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.garrilia.story.bean.ExoPreloadBean
import com.garrilia.story.bean.Story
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
import story.presenter.PreloadManager
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import story.presenter.ScreenUtil

/**
 * Holder showing recommended stories in a horizontal list.
 */
class RecommendHolder(
    viewGroup: View,
    data: List<Story?>,
    disableLoadMore: Boolean,
    val callback: StoryItemListener?
) : RecyclerView.ViewHolder(viewGroup), StorySelectionHost {

    private var refreshLayout: SmartRefreshLayout? = null
    private var container: Container? = null
    /**
     * This is the same adapter given to the container, so setStories, updateStories and both range
     * methods reach it; if the container view is not found it stays null and those calls do
     * nothing.
     */
    private var adapter: ForYouRecommendAdapter? = null

    init {
        refreshLayout = viewGroup.findViewById(R.id.a7s)
        container = viewGroup.findViewById(R.id.a6h)

        container?.apply {
            val recommendAdapter = ForYouRecommendAdapter(callback)
            recommendAdapter.updateStories(data.filterNotNull())
            this@RecommendHolder.adapter = recommendAdapter
            setAdapter(recommendAdapter)

            layoutManager = LinearLayoutManager(viewGroup.context, RecyclerView.HORIZONTAL, false)
            // AllPlayersSelector returns every candidate player Toro offers, so none is filtered
            // out before playback.
            setPlayerSelector(AllPlayersSelector())
            setCacheManager(CacheManager.DEFAULT)

            addItemDecoration(RecommendSpacesItemDecoration(ScreenUtil.dpToPx(14f)))

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The dragging and settling states both pause playback, so players only run,
                    // report and preload once the list has come to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleRange()
                        preloadVisibleItems(recyclerView)
                    } else {
                        this@apply.pausePlayers()
                    }
                }
            })

            // Posting waits until after the first layout, because before it the visible positions
            // are RecyclerView.NO_POSITION (-1) and there is nothing to measure.
            post {
                preloadVisibleItems(this@apply)
            }
        }

        // Configure the refresh layout
        refreshLayout?.apply {
            // The flag is inverted, so passing true turns load-more off.
            setEnableLoadMore(disableLoadMore.not())
            setEnableAutoLoadMore(true)
            // Under a right-to-left locale the layout inherits its parent's direction
            if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT)
            }
            setHeaderHeight(60f)
            // The refresh gesture is off, so new pages come only through load-more at the end of
            // the list, which also fires on its own there.
            setEnableRefresh(false)
            setOnRefreshListener(OnRefreshListener {
                callback?.onEmptyShown()
            })
            setOnLoadMoreListener(OnLoadMoreListener {
                // The footer stays open until updateStories or setEditMode closes it.
                callback?.onDataChanged()
            })
        }
    }

    override fun setStories(data: MutableList<Story?>) {
        adapter?.updateStories(data.filterNotNull())
        // Posting reports the range after the adapter change has been laid out, not before.
        container?.post { reportVisibleRange() }
    }

    override fun updateStories(data: MutableList<Story?>, isLastPage: Boolean) {
        // On the last page load-more is switched off and the footer shows its no-more-data state;
        // otherwise the footer just closes so the next load-more can run.
        if (isLastPage) {
            refreshLayout?.setEnableLoadMore(false)
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout?.closeHeaderOrFooter()
        }
        adapter?.updateStories(data.filterNotNull(), true)
    }

    override fun setEditMode(editMode: Boolean) {
        refreshLayout?.let {
            // Entering edit mode turns load-more off, and leaving it does not turn it back on; the
            // footer closes in both cases.
            if (editMode) {
                it.setEnableLoadMore(false)
            }
            it.closeHeaderOrFooter()
        }
    }

    override fun getSelectedStories(): ArrayList<Story> {
        // This is the adapter's whole story list, not a subset, or an empty list when there is no
        // adapter.
        return adapter?.stories ?: arrayListOf()
    }

    override fun clearSelection() {
        // Instead of touching any selection, this starts a load-more on the refresh layout.
        refreshLayout?.autoLoadMore()
    }

    override fun showEmptyView() {
        PreloadManager.clear()
        container?.pausePlayers()
    }

    override fun hideEmptyView() {
        container?.let {
            preloadVisibleItems(it)
            // Calling the view's own hook does not reach listeners added with addOnScrollListener,
            // so the preload above has to be done separately before Toro handles the idle state.
            it.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        }
    }

    override fun notifyDataChanged() {
        reportVisibleRange()
    }

    private fun reportVisibleRange() {
        container?.apply {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            // Either position can be -1 when nothing is laid out, and it is passed on unchanged.
            callback?.onPageLoaded(this@RecommendHolder.adapter?.stories, firstItemPosition, lastItemPosition)
        }
    }

    private fun preloadVisibleItems(view: RecyclerView?) {
        val linearLayoutManager = view?.layoutManager as? LinearLayoutManager
        linearLayoutManager?.apply {
            val firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            val parentRect = Rect().apply {
                view?.getGlobalVisibleRect(this)
            }
            val preloadList = mutableListOf<Int>()
            // Percentages divide by this fixed width, not by each child's width. For example, if
            // 360dp is 1080px, this gives 604, so a child showing 400px scores 400 * 100 / 604 =
            // 66 and is preloaded.
            val height = (ScreenUtil.dpToPx(360f) * 0.56f).toInt()
            for (index in firstItemPosition..lastItemPosition) {
                val childRect = Rect().apply {
                    // A position with no view leaves an empty rect whose right edge is 0, which
                    // gives a result of zero or less, so it is skipped.
                    linearLayoutManager.findViewByPosition(index)?.getGlobalVisibleRect(this)
                }
                // Share of the item, in percent, that lies inside the list's visible area
                val percentage = if (childRect.right >= parentRect.right) {
                    (parentRect.right - childRect.left) * 100 / height
                } else {
                    (childRect.right - parentRect.left) * 100 / height
                }
                if (percentage >= 60) {
                    preloadList.add(index)
                }
            }

            if (preloadList.isNotEmpty()) {
                // The preload runs on the IO dispatcher, off the main thread.
                MainScope().launch(Dispatchers.IO) {
                    PreloadManager.preload(buildPreloadList(preloadList))
                }
            }
        }
    }

    private fun buildPreloadList(list: List<Int>): MutableList<ExoPreloadBean>? {
        // Returns null when there is no adapter.
        val stories = adapter?.stories ?: return null
        val preloadList = arrayListOf<ExoPreloadBean>()
        list.forEach { position ->
            val story = stories.getOrNull(position) ?: return@forEach
            val url = story.m3u8Url ?: return@forEach
            preloadList.add(ExoPreloadBean(url, 3, false))
        }
        // Returns null rather than an empty list.
        return if (preloadList.isNotEmpty()) preloadList else null
    }

    class AllPlayersSelector : PlayerSelector {
        override fun select(container: Container, items: MutableList<ToroPlayer>): MutableCollection<ToroPlayer> {
            val size = items.size
            // An empty input gets the immutable empty list; otherwise every player is copied into
            // a new list.
            if (size < 1) {
                return Collections.emptyList()
            }

            val ret = arrayListOf<ToroPlayer>()
            for (i in 0 until size) {
                val item = items[i]
                ret.add(item)
            }
            return ret
        }
    }
}
