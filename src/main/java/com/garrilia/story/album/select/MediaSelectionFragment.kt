/*
 * Shows one album's media in a pinch-zoomable grid, loads its items through AlbumMediaCollection
 * and passes selection, click, long-click and preview events from AlbumMediaListAdapter on to the
 * host activity. The host context must implement SelectionProvider, and onAttach checks this; the
 * other listener interfaces are optional. newInstance writes the arguments, and onActivityCreated
 * reads them back, builds the adapter and grid, and starts loading. The collection stays attached
 * until onDestroyView. Items arrive either as a whole list in onItemsLoaded or one at a time in
 * onItemLoaded, and each path switches the empty-state tip and may set off guide overlays.
 */
package com.garrilia.story.album.select

import android.animation.ValueAnimator
import android.content.Context
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import com.garrilia.story.album.adapter.AlbumMediaListAdapter
import com.garrilia.story.album.adapter.AlbumMediaListAdapter.OnMediaActionListener
import com.garrilia.story.album.adapter.AlbumMediaListAdapter.OnPreviewListener
import com.garrilia.story.album.adapter.AlbumMediaListAdapter.OnSelectionChangedListener
import com.garrilia.story.album.loader.Album
import com.garrilia.story.album.loader.AlbumMediaCollection
import com.garrilia.story.album.loader.Item
import com.garrilia.story.album.loader.MediaGridInset
import com.garrilia.story.album.loader.SelectionManager
import com.garrilia.story.bean.Tag
import com.garrilia.story.helper.GuideConfig
import com.garrilia.story.utils.GuideHelper
import com.garrilia.story.utils.LogUtil
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.widget.CircleProgressBar
import com.garrilia.story.widget.ZoomRecyclerView
import com.garrilia.story.widget.guideview.GuideBuilder
import com.garrilia.story.widget.guideview.GuideView
import story.presenter.BuildConfig
import story.presenter.EntryType
import story.presenter.PrefsUtils

/**
 * Implements the adapter's listener interfaces itself, so every adapter event passes through this
 * fragment before it reaches the host's listeners.
 */
class MediaSelectionFragment : Fragment(), OnSelectionChangedListener, OnMediaActionListener,
    OnPreviewListener, AlbumMediaCollection.Callbacks {

    /**
     * The host must implement this; the SelectionManager it returns is handed to the adapter when
     * the adapter is built.
     */
    interface SelectionProvider {
        fun getSelectionManager(): SelectionManager
    }

    companion object {
        /**
         * @param album 相册
         * @param showCheckbox 是否显示复选框
         * @param mediaType 支持的类型
         * @param tags 标签过滤
         * @param numSelect 复选框是否按照数字显示
         * @param isEditor 是否剪辑
         * @param builtInImage 是否内置配图
         */
        fun newInstance(
            album: Album?, showCheckbox: Boolean, mediaType: Int,
            tags: ArrayList<Tag>?, numSelect: Boolean, durationMiniSec: Float,
            builtInImage: Boolean, portraitOnly: Boolean, isEditor: Boolean, fromType: EntryType
        ): MediaSelectionFragment = MediaSelectionFragment().apply {
            // These keys must match the ones read in onActivityCreated. "extra_video_only" is true
            // only when fromType is VIDEO_CLIP. fromType is stored as its ordinal, so reordering
            // EntryType constants changes how stored arguments decode.
            arguments = Bundle().apply {
                putParcelable("extra_album", album)
                putBoolean("extra_show_checkbox", showCheckbox)
                putBoolean("extra_num_select", numSelect)
                putBoolean("extra_built_in_image", builtInImage)
                putInt("extra_media_type", mediaType)
                putParcelableArrayList("tag", tags)
                putFloat("extra_duration_mini_sec", durationMiniSec)
                putBoolean("extra_porotrait_only", portraitOnly)
                putBoolean("is_editor", isEditor)
                putBoolean("extra_video_only", fromType == EntryType.VIDEO_CLIP)
                putInt("from_type", fromType.ordinal)
            }
        }
    }

    /**
     * Holds the attached context after onAttach; its SelectionManager is fetched only once, when
     * the adapter is created.
     */
    private var selectionProvider: SelectionProvider? = null
    private var selectionChangedListener: OnSelectionChangedListener? = null
    private var mediaActionListener: OnMediaActionListener? = null
    private var previewListener: OnPreviewListener? = null
    private var numSelect: Boolean = false
    /**
     * Nullable, but the adapter receives portraitOnly == true, so null is treated as false.
     */
    private var portraitOnly: Boolean? = null
    private var isEditor: Boolean = false
    private var builtInImage = false
    private var adapter: AlbumMediaListAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var album: Album? = null
    /**
     * Reloaded from preferences on each non-empty onItemsLoaded call; together with isEditor it
     * decides whether the orientation guide is queued.
     */
    private var recommendVideoBetter = false
    private var guideView: GuideView? = null
    private val albumMediaCollection = AlbumMediaCollection()
    /**
     * Latches: once a load schedules the built-in image guide it stays true. The local variable of
     * the same name in onItemsLoaded decides what happens on each call.
     */
    private var recommendResult = false

    /**
     * Pinch zoom only toggles between these two widths; any other stored span count stays as it is
     * until it is reset.
     */
    private val maxSpanCount = 5
    private val minSpanCount = 3
    private var tipsView: TextView? = null
    private var fromType = EntryType.NONE
    /**
     * Read once, when the fragment is constructed, with 3 as the default. It is also handed to
     * MediaGridInset when the grid is built.
     */
    val columnCount = PrefsUtils.getIntOrDefault("album_column_i", minSpanCount)

    /**
     * Values 2 and 3 select one empty-state text, and every other value selects the other.
     */
    private var mediaType = 1


    /**
     * check throws IllegalStateException when the context lacks SelectionProvider. The three
     * listener fields are set only when the context implements the matching interface, and
     * otherwise stay null so events are dropped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        check(context is SelectionProvider) {
            "Context must implement SelectionProvider."
        }
        selectionProvider = context
        if (BuildConfig.DEBUG) Log.d(
            "MediaSelectionFragment",
            "context is AlbumMediaAdapter.CheckStateListener = ${context is OnSelectionChangedListener}"
        )
        if (context is OnSelectionChangedListener) {
            selectionChangedListener = context
        }
        if (BuildConfig.DEBUG) Log.d(
            "MediaSelectionFragment",
            "context is AlbumMediaAdapter.OnMediaClickListener = ${context is OnMediaActionListener}"
        )
        if (context is OnMediaActionListener) {
            mediaActionListener = context
        }
        if (context is OnPreviewListener) {
            previewListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.d4, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipsView = view.findViewById(R.id.xk)
        val itemAnimator = AlbumItemAnimator()
        // The scale callback switches columns only at the extremes. For example, a factor of 1.3
        // at 5 columns gives 3 columns, and 0.7 at 3 columns gives 5. Factors between 0.8 and 1.2,
        // or a mismatched span, leave the grid unchanged.
        this.view!!.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview).itemAnimator =
            itemAnimator
        this.view!!.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview).setScaleListener { it ->
            when {
                it > 1.2f -> {
                    gridLayoutManager?.spanCount?.let {
                        if (it == maxSpanCount) {
                            gridLayoutManager?.spanCount = minSpanCount
                        }
                    }
                }

                it < 0.8f -> {
                    gridLayoutManager?.spanCount?.let {
                        if (it == minSpanCount) {
                            gridLayoutManager?.spanCount = maxSpanCount
                        }
                    }
                }
            }
            // Saves the span after every scale callback, even when nothing changed, so the next
            // fragment starts with the last width.
            PrefsUtils.put("album_column_i", gridLayoutManager?.spanCount)

            // Asks the layout manager to animate the reflow, so AlbumItemAnimator can move the
            // items to their new cells.
            gridLayoutManager?.requestSimpleAnimationsInNextLayout()
        }

    }

    /**
     * Runs after onViewCreated, so view lookups here find the inflated RecyclerView. Everything
     * the grid needs is set up here rather than in onViewCreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mediaType = arguments?.getInt("extra_media_type") ?: 1
        album = arguments?.getParcelable("extra_album")
        numSelect = arguments?.getBoolean("extra_num_select") ?: false
        // -1 is used when no minimum duration was supplied and is passed unchanged to loadAlbum.
        val durationMiniSec =
            arguments?.getFloat("extra_duration_mini_sec", -1f) ?: -1f
        val showCheckbox = arguments?.getBoolean("extra_show_checkbox") ?: false
        builtInImage = arguments?.getBoolean("extra_built_in_image") ?: false
        val tags = arguments?.getParcelableArrayList<Tag>("tag") ?: emptyList()
        portraitOnly = arguments?.getBoolean("extra_porotrait_only") ?: false
        isEditor = arguments?.getBoolean("is_editor") ?: false
        val videoOnly = arguments?.getBoolean("extra_video_only") ?: false
        // The ordinal is turned back into the enum by indexing EntryType.values(), the reverse of
        // what newInstance stored.
        val fromTypeOrdinal =
            arguments?.getInt("from_type", EntryType.NONE.ordinal)
        if (fromTypeOrdinal != null) {
            this.fromType = EntryType.values()[fromTypeOrdinal]
        }

        adapter = AlbumMediaListAdapter(
            context, selectionProvider?.getSelectionManager(),
            view?.findViewById<RecyclerView>(com.garrilia.story.android.R.id.recyclerview),
            showCheckbox, tags, numSelect, portraitOnly == true, videoOnly
        ).apply {
            setOnSelectionChangedListener(this@MediaSelectionFragment)
            setOnMediaActionListener(this@MediaSelectionFragment)
            setOnPreviewListener(this@MediaSelectionFragment)
        }



        view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.setHasFixedSize(true)
        // Starts with the persisted column count, and pinch zoom later changes spanCount in place.
        gridLayoutManager = GridLayoutManager(context, columnCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Reads spanCount at call time, so full-width rows follow zoom changes. At 5
                // columns a non-type-2 row spans 5 cells, and at 3 columns it spans 3.
                override fun getSpanSize(position: Int): Int {
                    // 类型 2 占一格，其余类型占满一行
                    return if (adapter?.getItemViewType(position) == 2) {
                        1
                    } else gridLayoutManager?.spanCount ?: 1
                }
            }
        }

        view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)
            ?.layoutManager = gridLayoutManager

        val spacing =
            resources.getDimensionPixelSize(R.dimen.a7z)
        view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.addItemDecoration(
            MediaGridInset(
                columnCount,
                spacing,
                false, false
            )
        )
        view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.adapter = adapter
        // A special album is first filled from AlbumSelectActivity's shared selected list, and its
        // progress spinner stays visible until onItemLoaded reports that loading finished.
        album?.let {
            if (it.isSpecial()) {
                val selecteditems = AlbumSelectActivity.getSelectedItems()
                adapter?.replaceItems(selecteditems)
                view!!.findViewById<CircleProgressBar>(com.garrilia.story.android.R.id.circle_progress_bar)
                    .visibility = View.VISIBLE
                view!!.findViewById<CircleProgressBar>(com.garrilia.story.android.R.id.circle_progress_bar)
                    .show()
            }
        }


        // The collection must be attached before loadAlbum. Nothing loads if the fragment has no
        // activity or no album.
        activity?.let {
            albumMediaCollection.attach(it, this, true)
            album?.let { albumMediaCollection.loadAlbum(it, durationMiniSec, builtInImage) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach in onActivityCreated, so load callbacks stop once the view is
        // gone.
        albumMediaCollection.detach()
    }

    /**
     * Replaces the whole adapter content with the loaded list; if the adapter does not exist yet,
     * the call does nothing else. Album type thumbnails are refreshed only for the "all" album.
     */
    override fun onItemsLoaded(list: ArrayList<Item>?) {
        if (BuildConfig.DEBUG) Log.d("MediaSelectionFragment", "onAlbumMediaLoad")
        val adapter = adapter ?: return
        adapter.replaceItems(list)
        if (album?.isAll() == true) {
            updateThumbs(list)
        }
        // Shadows the field: only a built-in guide scheduled by this call makes the host show the
        // select guide below.
        var recommendResult = false
        if (adapter.getItemCount() > 0) {
            recommendVideoBetter =
                PrefsUtils.getBooleanOrDefault("sp_key_recommend_vidoe_better", false)
            // checkBuiltInGuide may also queue the orientation guide for the next layout, which is
            // why the tab guide below is skipped when recommendVideoBetter or isEditor is set.
            recommendResult = checkBuiltInGuide()
            if (!this.recommendResult) {
                this.recommendResult = recommendResult
            }
            tipsView?.visibility = View.GONE
        } else {
            tipsView?.visibility = View.VISIBLE
            when (mediaType) {
                2, 3 -> {
                    tipsView?.setText(R.string.a0g)
                }
                else -> {
                    tipsView?.setText(R.string.a11)
                }
            }
        }

        (activity as? AlbumSelectActivity)?.also {
            if (recommendResult) {
                (activity as? AlbumSelectActivity)?.showSelectGuide(
                    adapter.getItemCount(),
                    true
                )
            } else if (!recommendVideoBetter && !isEditor) {
                it.showTabGuide()
            }
        }
    }

    /**
     * A null item is the end marker. When isFinish is true, the shared tips flag is set and the
     * spinner is hidden and removed from the layout.
     */
    override fun onItemLoaded(item: Item?, isFinish: Boolean) {
        if (item == null) {
            if (isFinish) {
                AlbumSelectActivity.setTipsShown(isFinish)
                view!!.findViewById<CircleProgressBar>(com.garrilia.story.android.R.id.circle_progress_bar).hide()
                view!!.findViewById<CircleProgressBar>(com.garrilia.story.android.R.id.circle_progress_bar)
                    .visibility = View.GONE
                LogUtil.log("onAlbumMediaLoad", "$isFinish")
            }
            return
        }
        // Removes duplicates by id against the shared selected list; a duplicate returns before
        // touching the adapter. New items are appended to that shared list. If the list is null,
        // the item goes to the adapter without the duplicate check.
        val selecteditems = AlbumSelectActivity.getSelectedItems()
        if (selecteditems != null) {
            selecteditems.forEach {
                if (item.id == it.id) {
                    return
                }
            }
            selecteditems.add(item)
        }
        val adapter = adapter ?: return
        adapter.addItem(item)
        if (adapter.getItemCount() > 0) {
            tipsView?.visibility = View.GONE
        } else {
            tipsView?.visibility = View.VISIBLE
            when (mediaType) {
                2, 3 -> {
                    tipsView?.setText(R.string.a0g)
                }
                else -> {
                    tipsView?.setText(R.string.a11)
                }
            }
        }
    }

    /**
     * Runs at most once per activity, guarded by the shared thumbs-loaded flag. It counts videos
     * and images and keeps the first URI of each. For example, [image A, video B, image C] gives
     * imgCount 2 with URI A and videoCount 1 with URI B. An item that is both image and video
     * counts in both totals.
     */
    private fun updateThumbs(items: ArrayList<Item>?) {
        if (AlbumSelectActivity.isAlbumThumbsLoaded()) {
            return
        }
        var oneImageUri: Uri? = null
        var videoUri: Uri? = null
        var imgCount: Long = 0
        var videoCount: Long = 0
        items?.forEach { item ->
            if (item.isVideo()) {
                videoCount += 1
                if (videoUri == null) {
                    videoUri = item.contentUri
                }
            }
            if (item.isImage()) {
                imgCount += 1
                if (oneImageUri == null) {
                    oneImageUri = item.contentUri
                }
            }
        }
        // Marked as shown before the check below, so the flag is set even when the list held no
        // usable media.
        AlbumSelectActivity.setGuideShown(true)
        // The tab is updated only when at least one media type has both a URI and a nonzero count.
        if ((videoUri != null && videoCount > 0) || (oneImageUri != null && imgCount > 0)) {
            (activity as? AlbumSelectActivity)?.updateAlbumTypeTab(
                videoUri, videoCount, oneImageUri,
                imgCount
            )
        }

    }

    override fun onReset() {
        if (BuildConfig.DEBUG) Log.d("MediaSelectionFragment", "onAlbumMediaReset")
        // Clears the grid with an empty list rather than null.
        adapter?.replaceItems(arrayListOf())
    }

    /**
     * Forwards the album from the fragment arguments, not the album parameter. Returns false when
     * no host listener is set.
     */
    override fun onSelectionClick(view: View?, album: Album?, item: Item?, position: Int): Boolean =
        mediaActionListener?.onSelectionClick(
            view,
            arguments?.getParcelable("extra_album"),
            item,
            position
        ) == true

    override fun onSelectionLongClick(
        view: View?,
        album: Album?,
        item: Item?,
        position: Int
    ) {
        mediaActionListener?.onSelectionLongClick(
            view,
            arguments?.getParcelable("extra_album"),
            item,
            position
        )
    }

    override fun onPreview(item: Item) {
        previewListener?.onPreview(item)
    }

    /**
     * Tells the host activity to ignore tag filtering; does nothing when the fragment is hosted
     * elsewhere.
     */
    override fun onTagsCleared() {
        if (activity is AlbumSelectActivity) {
            (activity as? AlbumSelectActivity)?.setIgnoreTags(true)
        }

    }

    override fun onSelectionChanged(item: Item, selected: Boolean) {
        selectionChangedListener?.onSelectionChanged(item, selected)
    }

    override fun onCursorLoaded(cursor: Cursor) {

    }

    /**
     * A null selected value is passed unchanged to the adapter.
     */
    fun setItemSelected(item: Item, selected: Boolean?) {
        adapter?.selectItem(item, context, selected)
    }

    fun setPortraitMode(portrait: Boolean) {
        portraitOnly = portrait
    }


    /**
     * Both branches wait for the next global layout so that the RecyclerView children exist, and
     * each listener removes itself so it runs once. Only the built-in image branch returns true;
     * it also records its preference flag immediately, before the guide appears.
     */
    private fun checkBuiltInGuide(): Boolean {
        val shouldBuiltInImageGuideShow = GuideConfig.shared.isEnabled() && builtInImage
        if (shouldBuiltInImageGuideShow) {
            PrefsUtils.put("built_in_6_image_guide_show", true)
            view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)
                            ?.viewTreeObserver?.removeOnGlobalLayoutListener(
                                this
                            )
                        GuideHelper.showAlbumBuiltInMediaGuide(
                            view?.findViewById<RecyclerView>(com.garrilia.story.android.R.id.recyclerview),
                            activity
                        )
                    }

                }
            )
            return true
        } else if (recommendVideoBetter || isEditor) {
            view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)
                            ?.viewTreeObserver?.removeOnGlobalLayoutListener(
                                this
                            )
                        adapter?.let { listAdapter ->
                            listAdapter.getItemCount().let { itemCount ->
                                showOrientationGuide(itemCount)
                            }

                        }
                    }

                }
            )
        }
        return false
    }

    /**
     * Finds the grid child under the touch coordinates and clicks its inner view. Does nothing if
     * the event is null or no child lies at that point.
     */
    fun clickChildAt(ev: MotionEvent?) {
        val x = ev?.x
        val y = ev?.y
        if (x != null && y != null) {
            val childView = ViekaUtil.findChildAt(
                x, y,
                view!!.findViewById<RecyclerView>(com.garrilia.story.android.R.id.recyclerview)
            )
            childView?.findViewById<View>(R.id.yz)?.performClick()
        }
    }

    /**
     * Scrolls the grid so that clickViewRect ends up between the bottom of topRect and the top of
     * bottomRect. Any null rect makes the call do nothing.
     */
    fun animateScrollToRect(topRect: Rect?, bottomRect: Rect?, clickViewRect: Rect?) {

        if (BuildConfig.DEBUG) {
            Log.d(
                "MediaSelectionFragment", "topRect:$topRect,bottomRect:$bottomRect，clickViewRect:$clickViewRect"
            )
        }
        if (topRect == null || bottomRect == null || clickViewRect == null) {
            return
        }
        // A negative topAbsY means the clicked view starts above the top boundary. For example,
        // top 100 against a boundary at 150 gives -50, which scrolls 50 px up.
        val topAbsY: Int = clickViewRect.top - topRect.bottom
        val bottomAbsY: Int = clickViewRect.bottom - bottomRect.top
        if (BuildConfig.DEBUG) {
            Log.d(
                "MediaSelectionFragment", "bottomAbsY：$bottomAbsY,topAbsY:$topAbsY"
            )
        }

        // 点击的View超出上下边界时滑动
        var animator: ValueAnimator? = null
        if (topAbsY < 0) {
            animator = ValueAnimator.ofInt(topAbsY)
        }
        // If both edges overflow, the bottom offset replaces the top one.
        if (bottomAbsY > 0) {
            animator = ValueAnimator.ofInt(bottomAbsY)
        }

        if (animator == null) {
            return
        }

        animator.duration = 200
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // With a single value the animator starts at 0, so the per-frame deltas measured from
            // lastValue add up to the whole offset over 200 ms.
            private var lastValue = 0
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val currentValue = valueAnimator.animatedValue as Int
                val dy = currentValue - lastValue
                lastValue = currentValue
                view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.scrollBy(0, dy)
            }
        })
        animator.start()
    }

    /**
     * Several guards end the method early: a guide is already showing, the entry is
     * TEMPLATE_AGAIN, neither flag is set, the guide was already shown, the list is empty, or
     * fewer than two children are laid out.
     */
    private fun showOrientationGuide(itemCount: Int) {
        if (AlbumSelectActivity.isGuideShowing()) {
            return
        }

        if (fromType == EntryType.TEMPLATE_AGAIN) {
            return
        }
        if (!recommendVideoBetter && !isEditor) {
            return
        }

        if (PrefsUtils.getBooleanOrDefault("album_orientation_guide", false)) {
            return
        }
        if (itemCount <= 0) {
            return
        }

        val childCount =
            view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.childCount ?: 0
        if (childCount < 2) {
            return
        }
        var target: View? = null
        if (childCount > 0) {
            // Scans children from index 0 for the first view type 2, and picks the next child if
            // it is also type 2. For example, types [1, 2, 2] pick index 2, and [1, 2, 1] pick
            // index 1. If no type 2 is found, target stays null.
            var i = 0
            while (true) {
                val noImageViewPosition = i + 1
                if (adapter?.getItemViewType(i) == 2) {
                    if (noImageViewPosition < childCount) {
                        //下一个也是同类型则取下一个
                        if (adapter?.getItemViewType(noImageViewPosition) == 2) {
                            target =
                                view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.getChildAt(
                                    noImageViewPosition
                                )
                        }
                        //下一个不是同类型则取当前
                        else {
                            target =
                                view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.getChildAt(
                                    i
                                )
                        }
                    } else {
                        target =
                            view?.findViewById<ZoomRecyclerView>(com.garrilia.story.android.R.id.recyclerview)?.getChildAt(
                                i
                            )
                    }
                    break
                }
                if (noImageViewPosition >= childCount) {
                    break
                }
                i = noImageViewPosition
            }
        }

        if (target == null) return

        target = target.findViewById<View>(R.id.yx)
        val builder = GuideBuilder()
        builder.setTargetView(target)
            .setPadding(16)
            .setCorner(0)
            .setAutoDismiss(true)
            .setOutsideTouchable(false)
        // The preference is set only in onShown, so a guide that never appears can be tried again
        // on a later load. Dismissing the guide clears the guideView reference.
        builder.setGuideListener(object : GuideBuilder.GuideListenerAdapter() {
            override fun onDismiss() {
                guideView = null
            }

            override fun onShown() {
                PrefsUtils.put("album_orientation_guide", true)
            }
        })
        builder.addComponent(ArrowGuide())
        val guide = builder.createGuide()
        guideView = guide
        guide?.show(activity)

    }


    /**
     * 0 until onActivityCreated has built the layout manager.
     */
    val currentSpanCount: Int
        get() = gridLayoutManager?.spanCount ?: 0

    /**
     * Forwards the limit state to the adapter; does nothing before the adapter exists.
     */
    fun setLimitReached(limitReached: Boolean) {
        adapter?.setLimitReached(limitReached)
    }


}
