/*
 * Hosts the bottom editing panel of the story editor. It holds an album strip, a text-layer strip,
 * and music, filter, sticker and time-range panels that are inflated on first use, and the bottom
 * tab bar switches between them. The host must call init with the video window, preview view and
 * timeline builder before anything else, then setTimeline once a timeline exists; handlers reach
 * these nullable fields through ?. or early returns, so they skip their work while a field is
 * null. Album clicks and long clicks drive selection, the crop and replace flows, and swap mode on
 * EditAlbumAdapter. Text and sticker selections share one time-range editor. Screens launched from
 * here report back through handleActivityResult by request code, and release drops the window
 * references.
 */
package com.garrilia.story.vieka.widget

import defPackage.EditNavigator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.garrilia.story.album.select.AlbumSelectActivity
import com.garrilia.story.album.select.SwapAlbumGuide
import com.garrilia.story.android.R
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.ClipSourceType
import com.garrilia.story.bean.CropMedia
import com.garrilia.story.bean.ImageSticker
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logOperation
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.vieka.StoryCropActivity
import com.garrilia.story.vieka.adapter.EditAlbumAdapter
import com.garrilia.story.vieka.adapter.EditTextAdapter
import com.garrilia.story.vieka.util.StoryContainer
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.StoryTextController
import com.garrilia.story.vieka.util.StoryTimelineBuilder
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.util.StickerEditor
import com.garrilia.story.widget.guideview.GuideBuilder
import story.presenter.ClickGuard
import story.presenter.EntryType
import story.presenter.PrefsUtils
import story.presenter.ScreenUtil
import story.presenter.TextLayoutInfo
import story.presenter.ToastUtils

/**
 * JvmOverloads generates the constructors that XML inflation needs. The init block inflates the
 * layout into this FrameLayout, so every findViewById below searches that inflated tree.
 */
class MakeStoryBottomArea @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Written only by setTimeline. Music, filter and time-range editing skip their work or return
     * early while it is null.
     */
    private var timeline: NvsTimeline? = null
    /**
     * Supplied by init. It applies filters, reloads the timeline, and rebuilds clips after a
     * replace or a crop.
     */
    private var clipEditor: StoryTimelineBuilder? = null
    /**
     * Created in setupTextAdapter and shared with textHelper, which adds, updates and clears its
     * layers.
     */
    private var textAdapter: EditTextAdapter? = null
    /**
     * Set by init and cleared by release; every use goes through ?. so calls after release do
     * nothing.
     */
    private var videoWindow: StoryVideoWindow? = null
    private var previewView: View? = null
    /**
     * Inflated from view_stub_swap by the first swap long click while the "edit_page_swap_tip"
     * preference is unset. It is hidden again when the swap edit result arrives.
     */
    private var swapHintView: TextView? = null

    /**
     * This panel and the next three stay null until the matching show*Stub call inflates their
     * ViewStub, so each use goes through ?. and a panel that was never opened is skipped.
     */
    private var filterView: StoryEditFilterView? = null
    private var stickerView: StoryEditStickerView? = null
    private var musicView: StoryEditMusicView? = null
    private var timeTextView: StoryMakeTextTimeView? = null

    /**
     * Owns text-layer selection and playback on the video window; it is bound to the window and
     * text adapter in setupTextAdapter.
     */
    private val textHelper = StoryTextController(context)

    /**
     * Bound to the window, builder, sticker panel and timeline only when the sticker panel is
     * first inflated.
     */
    private val stickerHelper = StickerEditor(context)

    /**
     * Used only as the contentKey of the tab-click log events.
     */
    private var contentKey: String? = null

    fun setContentKey(contentKey: String?) {
        this.contentKey = contentKey
    }

    /**
     * Kept as a Lazy object, so the adapter is built on first use, which may be submitAlbumList
     * before init attaches it to the RecyclerView.
     */
    private val adapterLazy = lazy {
        EditAlbumAdapter()
    }

    private val mEditVideoAdapter: EditAlbumAdapter by adapterLazy

    /**
     * Hands the list to the adapter; it does not touch the timeline or the selection.
     */
    fun submitAlbumList(list: List<AlbumEditBean>) {
        mEditVideoAdapter.updateData(list)
    }

    /**
     * Mirrors the last value sent to toShowTimeOrVolume. It is updated only when that callback is
     * set, so without a callback it stays false.
     */
    var showTimeOrVolumeView: Boolean = false
    /**
     * Invoked from the selection listener when a swap ends with a selection that did not succeed;
     * the host receives the adapter to carry out the swap.
     */
    var toSwapAlbum: ((EditAlbumAdapter) -> Unit)? = null
    /**
     * Receives true when a time-range or volume overlay opens and false when it closes, through
     * notifyTimeOrVolumeView.
     */
    var toShowTimeOrVolume: ((Boolean) -> Unit)? = null

    init {
        // Inflates the layout with this view as its parent; all the view ids used below must exist
        // in it.
        LayoutInflater.from(context).inflate(
            cn.prime.story.android.R.layout.gg,
            this
        )
    }

    /**
     * Must run once, before the other public calls. It stores the three collaborators, then wires
     * the text adapter, the tab bar, the album listeners and the album RecyclerView. The !! throws
     * if the layout lacks recycler_media.
     */
    fun init(videoWindow: StoryVideoWindow?, previewView: View?, clipEditor: StoryTimelineBuilder?) {
        this.videoWindow = videoWindow
        this.previewView = previewView
        this.clipEditor = clipEditor
        setupTextAdapter()
        setupAlbumAdapter()

        findViewById<RecyclerView>(R.id.recycler_media)!!.run {
            this.layoutManager = CenterLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            this.adapter = mEditVideoAdapter
        }
    }

    /**
     * findRightNormalClipPosition maps the position to an adapter index. updateSelect runs even
     * when that index is negative, but scrolling happens only for an index of 0 or more.
     */
    fun selectAlbumItem(position: Int) {
        val index = mEditVideoAdapter.findRightNormalClipPosition(position)
        mEditVideoAdapter.updateSelect(index)
        if (index >= 0) {
            findViewById<RecyclerView>(R.id.recycler_media)?.smoothScrollToPosition(index)
        }
    }

    fun setMusicProgress(progress: Long) {
        // Copied to a local so that the null and visibility check applies to one value. The
        // progress is forwarded only while the music panel is visible.
        val musicView = musicView
        if (musicView != null && musicView.visibility == View.VISIBLE) {
            this.musicView?.setProgress(progress)
        }
    }

    // --- Lazy-loading stubs ---
    private fun showTimeStub() {
        // ViewStub.inflate replaces the stub in the hierarchy, so after the first inflation
        // findViewById returns null and this returns early. The parent check covers a stub that is
        // found but already detached, so the panel is inflated at most once.
        val stub = findViewById<ViewStub>(R.id.view_stub_make_time) ?: return
        if (stub.parent == null) return
        // The cast throws if the stub's layout root is not a StoryMakeTextTimeView.
        timeTextView = stub.inflate() as StoryMakeTextTimeView
    }

    private fun showMusicStub() {
        val stub = findViewById<ViewStub>(R.id.view_stub_music) ?: return
        if (stub.parent == null) return
        musicView = stub.inflate() as StoryEditMusicView
        // When the music changes, the video restarts; the flag from the panel says whether to play
        // from the start.
        musicView?.setOnMusicChangeToRePlay { playFromStart ->
            videoWindow?.resetPlayVideo(playFromStart)
        }
        val volumeView = findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view)
        // The volume view is a plain view in the layout, not a stub. Its callback restores the
        // preview, bottom bar and text rectangles only when isCancel is true. It replays from the
        // start when isMusicPlay is true, and in every case it forwards the volume to the music
        // panel.
        volumeView.setOnVolume { volumeProgress, isCancel, isMusicPlay ->
            if (isCancel) {
                previewView?.visibility = View.VISIBLE
                videoWindow?.setBottomBarVisible(true)
                videoWindow?.setTextDrawRectEnabled(true)
                notifyTimeOrVolumeView(false)
            }
            if (isMusicPlay) {
                videoWindow?.resetPlayVideo(true)
            }
            musicView?.setVolume(volumeProgress)
        }
        // Opening the volume overlay hides the preview and the bottom bar and reports the overlay
        // as shown. The isCancel branch above is the matching restore.
        musicView?.setOnMusicVolumeSelect { volume ->
            previewView?.visibility = View.INVISIBLE
            videoWindow?.setBottomBarVisible(false)
            findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view).setVolume(volume)
            notifyTimeOrVolumeView(true)
        }
    }

    private fun showFilterStub() {
        val stub = findViewById<ViewStub>(R.id.view_stub_filter) ?: return
        if (stub.parent == null) return
        filterView = stub.inflate() as StoryEditFilterView
        // On each filter pick, the filter is added through the builder only if a timeline is set,
        // and then the preview seeks to the same position.
        filterView?.setOnFilterSelect { filterName, _ ->
            if (DebugFlagC.isDebug()) {
                Log.d(
                    "story_bottom_area",
                    "filterName:" + filterName
                )
            }
            // Picking the filter named "None" applies like any other filter but is not logged.
            if (filterName != "None") {
                logClick("editing_filter")
            }
            val nvsTimeline = timeline
            if (nvsTimeline != null) {
                clipEditor?.addClipFilter(
                    context,
                    nvsTimeline,
                    StoryContainer.getInstance() as StoryEditorBase, filterName
                )
                // After the filter is applied, the preview seeks to the timeline's current
                // position with flag 0, so it shows the same moment of the changed timeline.
                val streamingContext = NvsStreamingContext.getInstance()
                videoWindow?.seekTimeline(
                    streamingContext.getTimelineCurrentPosition(nvsTimeline),
                    0
                )
            }
        }
        // On first inflation, the list scrolls to the filter already stored in the story
        // container.
        val filterName = StoryUtil.findUserFilter(StoryContainer.getInstance() as StoryEditorBase)
        filterView?.scrollToFilter(filterName)
    }

    private fun showStickerStub() {
        val stub = findViewById<ViewStub>(R.id.view_stub_sticker) ?: return
        if (stub.parent == null) return
        stickerView = stub.inflate() as StoryEditStickerView
        // Reads the bottom bar's measured height. It is 0 if the bar has not been laid out yet,
        // and the value is not updated later.
        val bottomView = findViewById<StoryEditBottomView>(R.id.story_bottom_view)
        if (bottomView != null) stickerView?.setBottomViewHeight(bottomView.height)

        // Passes the timeline value held at this moment. A later setTimeline call does not rebind
        // the sticker helper from here.
        stickerHelper.bind(videoWindow, clipEditor, stickerView, timeline)
        // When a sticker changes, it is added to the panel only when add is true. The panel is
        // then hidden and the time-range editor opens with isFromSticker true, so the panel
        // returns when that editor closes.
        stickerHelper.setStickerChangeListener { sticker, add ->
            if (add) stickerView?.addSticker(sticker)
            stickerView?.visibility = View.GONE
            onStickerSelected(sticker, true)
        }
    }

    private fun setupAlbumAdapter() {
        // Reordering only logs here; the timeline is rebuilt in onSwapResult.
        mEditVideoAdapter.setOnOrderChangedListener {
            logClick("cl_swap")
        }
        mEditVideoAdapter.animationEnable = false
        // type is "0" for success and "1" otherwise. With a selection, a failed result also hands
        // the adapter to toSwapAlbum before logging the save. Without a selection, only the close
        // is logged.
        mEditVideoAdapter.setSelectionChangedListener { hasSelection, success ->
            val type : Int
            if(success){
                type = 0
            }else{
                type = 1
            }
            if (hasSelection) {
                if (!success) {
                    toSwapAlbum?.invoke(mEditVideoAdapter)
                }
                logClick(
                    "cl_save_swap",
                    switchType = type.toString()
                )
            } else {
                logClick(
                    "cl_close_swap",
                    switchType = type.toString()
                )
            }
        }
        // Anonymous functions forward to the private handlers with the same three arguments; the
        // long-click result decides whether the event is consumed.
        mEditVideoAdapter.setOnItemClickListener(fun(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            onAlbumItemClick(adapter, view, position)
        })
        mEditVideoAdapter.setOnItemLongClickListener(fun(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
            return onAlbumItemLongClick(adapter, view, position)
        })

        // The !! throws if recycler_media is missing. Edit state is refreshed only when scrolling
        // stops, not on every scroll frame.
        findViewById<RecyclerView>(R.id.recycler_media)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && DebugFlagC.isDebug()) {
                    Log.d(
                        "story_bottom_area",
                        "RecyclerView.SCROLL_STATE_IDLE"
                    )
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mEditVideoAdapter.refreshEditState()
                }
            }
        })
    }

    private fun onAlbumItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // ClickGuard throttles clicks, so a rejected click changes nothing at all.
        if (!ClickGuard.canClick())
            return

        val bean = mEditVideoAdapter.getItem(position)

        // Taps act only in normal mode (editMode 0). In swap mode the adapter handles dragging and
        // taps are ignored.
        if (mEditVideoAdapter.editMode == 0) {
            // On the first tap ever, the swap guide may take over this click, and then nothing is
            // selected by the handler below.
            if (showSwapGuide(position)) {
                return
            }
            handleAlbumItemChosen(position, bean, view)
            // updateSelect must come after handleAlbumItemChosen, because that method compares
            // selectedPosition with position to tell a second tap on the same item from a first
            // tap.
            mEditVideoAdapter.updateSelect(position)
        }
    }

    private fun onAlbumItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        // Returns true to consume the press without acting when swap mode is already on or when
        // there are one or no items, so nothing can be reordered.
        if (mEditVideoAdapter.editMode != 0
            || adapter.itemCount <= 1) return true

        // If any item has clipType 4 or 3, a toast is shown and the press is not consumed, so swap
        // mode cannot start.
        val data = mEditVideoAdapter.data.firstOrNull {
            it.clipType == 4 || it.clipType == 3
        }
        if (data != null) {
            ToastUtils.showToast(context, cn.prime.story.android.R.string.a1b)
            return false
        }

        // Enters swap mode: the video is reset, the preview and bottom bar are hidden, the bottom
        // view switches to mode 1, and the adapter enters edit mode 1 anchored at the pressed
        // position.
        videoWindow?.resetPlayVideo()
        previewView?.visibility = View.INVISIBLE
        findViewById<StoryEditBottomView>(R.id.story_bottom_view).setMode(1)
        videoWindow?.setBottomBarVisible(false)
        mEditVideoAdapter.setEditMode(1, position, false)

        // The blinking hint is shown on each long click until the edit result sets
        // "edit_page_swap_tip".
        if (!PrefsUtils.getBooleanOrDefault("edit_page_swap_tip", false)
        ) {
            showSwapHint()
        }
        // Setting the guide preference here means that a user who finds swapping by long press
        // never sees the tap guide in showSwapGuide.
        if (!PrefsUtils.getBooleanOrDefault("edit_page_swap_guide", false)) {
            PrefsUtils.put(
                "edit_page_swap_guide",
                true
            )
        }
        logShow("pg_swap")
        return true
    }

    /**
     * Show swap guide for the target position if first time.
     * Returns true if guide was triggered (and caller should return).
     */
    private fun showSwapGuide(
        position: Int
    ): Boolean {
        // Once "edit_page_swap_guide" is true, the guide is never shown again and the tap proceeds
        // normally.
        if (PrefsUtils.getBooleanOrDefault(
                "edit_page_swap_guide",
                false
            )
        ) return false

        val mediaRecyclerView = findViewById<RecyclerView>(R.id.recycler_media)!!
        // A negative result from findRightChildPosition skips the guide before any scrolling,
        // selection or seeking.
        val targetPosition = ViekaUtil.findRightChildPosition(mediaRecyclerView, position)
        if (targetPosition < 0) return false

        findViewById<RecyclerView>(R.id.recycler_media).smoothScrollToPosition(targetPosition)
        val item = mEditVideoAdapter.getItemOrNull(targetPosition)
        item?.let { scrollItem ->
            val timestamp = scrollItem.inPointTime * 1000000L
            videoWindow?.resetPlayVideo()
            videoWindow?.seekTimeline(
                timestamp.toLong(),
                0
            )
        }

        // The holder can be null if the target item is not laid out yet, because the smooth scroll
        // has only just started. The guide is then skipped, but the scroll and seek above have
        // already happened.
        val targetView = findViewById<RecyclerView>(R.id.recycler_media)
            ?.findViewHolderForAdapterPosition(targetPosition)?.itemView
        if (targetView == null) {
            if (DebugFlagC.isDebug()) {
                Log.d(
                    "story_bottom_area",
                    "itemView == null--"
                )
            }
            return false
        }

        // The item is selected and its mark hidden while the guide is up. Both onDismiss and
        // onError restore the mark, but only onDismiss sets the preference, so after an error the
        // guide can appear again on a later tap.
        mEditVideoAdapter.updateSelect(targetPosition)
        mEditVideoAdapter.setHideMark(true)

        val builder = GuideBuilder()
        builder.setTargetView(targetView)
            .setAlpha(178)
            .setCorner(16)
            .setPadding(0)
            .setOverlayTarget(false)
        builder.setListener(object : GuideBuilder.GuideListenerAdapter() {
            override fun onDismiss() {
                mEditVideoAdapter.setHideMark(false)
                PrefsUtils.put(
                    "edit_page_swap_guide", true
                )
            }

            override fun onError() {
                if (DebugFlagC.isDebug()) {
                    Log.d(
                        "story_bottom_area",
                        "builder.createGuide  onError"
                    )
                }
                mEditVideoAdapter.setHideMark(false)
            }
        })
        // The guide component takes a negative offset of 5 dp converted to pixels.
        builder.addComponent(SwapAlbumGuide(-ScreenUtil.dpToPx(5f)))
        // This cast throws if the view's context is not an Activity. The guide is not shown when
        // the activity is finishing or destroyed.
        val activity = context as Activity
        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }
        if (DebugFlagC.isDebug()) {
            Log.d(
                "story_bottom_area",
                "builder.createGuide().show"
            )
        }
        // Passes half of the screen width minus the target width; for a 1080 px screen and a 200
        // px item, offsetX is 440.
        val offsetX = (ScreenUtil.getScreenWidth() - targetView.width) / 2
        builder.createGuide().show(activity, offsetX)
        return true
    }

    /**
     * A second tap on the selected item opens the replace or crop popup, and a first tap only
     * scrolls to it. In both cases the preview then jumps to the clip.
     */
    private fun handleAlbumItemChosen(
        position: Int,
        bean: AlbumEditBean,
        view: View
    ) {
        // Returns before the preview seek as well when the context is not an Activity.
        val activity = (context as? Activity) ?: return
        if (mEditVideoAdapter.selectedPosition == position) {
            // Only editable items open the popup; others get a toast.
            if (bean.isEditable) {
                logClick("cl_edit_preview")
                TipPopup.companion.show(
                    activity,
                    view,
                    bean.isLostUsePlaceHold,
                    object : TipPopup.ActionListener {
                        // Replace starts the album picker with request code 101, which
                        // handleActivityResult consumes. The source type is looked up in
                        // extraClipInfos only for a non-zero clipType and stays null otherwise.
                        override fun onConfirm() {
                            logClick("cl_replace_preview")
                            var clipSourceType: ClipSourceType? = null
                            if (bean.clipType != 0) {
                                val extraClipInfo =
                                    StoryContainer.getInstance().extraClipInfos.firstOrNull {
                                        it.hashCodeToClip == bean.hashCodeToClip
                                    }
                                val overlayClip = extraClipInfo?.overlayClip
                                val clipInfo = overlayClip?.clipInfo
                                clipSourceType = clipInfo?.sourceType
                            }
                            AlbumSelectActivity.startActivity(
                                context,
                                bean.clipType,
                                clipSourceType,
                                bean.ratio,
                                bean.hashCodeToClip,
                                EntryType.NONE,
                                AlbumSelectActivity.AlbumMode.REPLACE_CLIP_RESOURCE_FOR_OLD,
                                101,
                                null
                            )
                        }

                        // Crop reads the previous content id, crop data, source path and ratio,
                        // then opens the crop screen with request code 102.
                        override fun onCancel() {
                            logClick("cl_crop_preview")
                            var oldContentID: String? = null
                            var oldCropMedia: CropMedia? = null
                            var oldPath: String?
                            var ratio: Float
                            if (bean.clipType != 0) {
                                val extraClipInfo =
                                    StoryContainer.getInstance().extraClipInfos.firstOrNull {
                                        it.hashCodeToClip == bean.hashCodeToClip
                                    }
                                oldContentID = extraClipInfo?.overlayClip?.clipInfo?.let {
                                    it.contentID
                                }
                                oldCropMedia = extraClipInfo?.overlayClip?.clipInfo?.let {
                                    it.cropMedia
                                }
                                // For a non-zero clipType without media, this returns from
                                // onCancel, so the crop screen is not opened.
                                val editMedia = bean.mediaResource ?: return
                                oldPath = editMedia.originalPath
                                // For clipType 2, 3 or 4, the crop uses mediaPath in place of
                                // originalPath.
                                if (bean.clipType == 2 || bean.clipType == 3 || bean.clipType == 4) {
                                    oldPath = editMedia.mediaPath
                                }
                                ratio = bean.ratio
                            } else {
                                val clipInfo =
                                    StoryContainer.getInstance().clipInfos.firstOrNull {
                                        it.hashCodeToClip == bean.hashCodeToClip
                                    }
                                oldContentID = clipInfo?.clip?.let {
                                    it.contentID
                                }
                                oldCropMedia = clipInfo?.clip?.let {
                                    it.cropMedia
                                }
                                // For clipType 0, oldPath may stay null when the bean has no
                                // media, but the check below then skips the crop as well.
                                oldPath =
                                    bean.mediaResource?.originalPath
                                val contentRatio =
                                    StoryContainer.getInstance().contentRatio
                                // Uses the container's content ratio when set; otherwise it
                                // derives one from the container's ratioType.
                                ratio = if (contentRatio != null) {
                                    contentRatio
                                } else {
                                    StoryUtil.getRatioValue(
                                        StoryContainer.getInstance().ratioType
                                    )
                                }
                            }
                            val editMedia = bean.mediaResource
                            if (editMedia != null) {
                                StoryCropActivity.start(
                                    activity,
                                    102,
                                    oldPath,
                                    bean.duration,
                                    ratio,
                                    oldContentID,
                                    oldCropMedia
                                )
                            }
                        }
                    })
            } else {
                ToastUtils.showToast(context, cn.prime.story.android.R.string.lt)
            }
        } else {
            findViewById<RecyclerView>(R.id.recycler_media).smoothScrollToPosition(position)
        }
        // For a clipType 0 item, any picture-in-picture rectangle is cleared and the clip is
        // selected by its index in clipInfos. An item not found there falls back to index 0.
        if (bean.clipType == 0) {
            videoWindow?.clearPicInPic()
            var selectIndex = StoryContainer.getInstance().clipInfos.indexOfFirst {
                it.hashCodeToClip == bean.hashCodeToClip
            }
            if (selectIndex < 0) selectIndex = 0
            videoWindow?.handleSelectClip(selectIndex)
        } else {
            // For other types, mIndex is set to -1 and the matching overlay is looked up in
            // extraClipInfos. Because updateSelect has not run yet, the check on selectedPosition
            // shows the overlay rectangle only on a first tap, and only for an editable overlay.
            videoWindow?.mIndex = -1
            val clipInfo = StoryContainer.getInstance().extraClipInfos.firstOrNull {
                it.hashCodeToClip == bean.hashCodeToClip
            }
            if (mEditVideoAdapter.selectedPosition != position && clipInfo != null && clipInfo.overlayClip?.clipInfo?.isEditable == true) {
                videoWindow?.showPicInPicRect(clipInfo.picInPicRect)
            }
            // Seeks to the overlay clip even when no matching entry was found; in that case a null
            // value is passed.
            videoWindow?.seekToPicInPicClip(clipInfo)
        }
    }

    private fun showSwapHint() {
        // After the first inflation the stub is no longer in the tree and findViewById returns
        // null, so the hint is inflated and animated at most once per view.
        val swapViewStub = findViewById<ViewStub>(R.id.view_stub_swap)
        if (swapViewStub != null) {
            swapHintView = swapViewStub.inflate() as TextView
            swapHintView?.visibility = View.VISIBLE
            // The hint fades between full and 0.4 alpha, reversing each second. Three repeats give
            // four passes, about four seconds, ending back at full alpha.
            val animation = AlphaAnimation(1f, .4f)
            animation.repeatCount = 3
            animation.repeatMode = Animation.REVERSE
            animation.duration = 1000
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // Once a ViewStub has been inflated, setVisibility on it is applied to the
                    // inflated view, so this hides the hint when the animation ends.
                    swapViewStub.visibility = GONE
                }
            })
            swapHintView?.startAnimation(animation)
        }
    }

    private fun setupTextAdapter() {
        textAdapter = EditTextAdapter().apply {
            setListener(object : EditTextAdapter.ItemListener {
                override fun onTextLayerSelected(textLayer: TextLayoutInfo) {
                    textHelper.playTextLayer(textLayer, videoWindow)
                }

                // The add button opens the text editor with request code 104 only when the context
                // is an Activity; the result arrives in handleActivityResult.
                override fun onAddClicked() {
                    context.let {
                        if (it is Activity) {
                            EditNavigator.startEditForResultDefault(it, 104)
                        }
                    }
                }
            })
        }

        // The !! throws if recycler_text is missing from the layout.
        val mTextRecyclerView = findViewById<RecyclerView>(R.id.recycler_text)!!
        mTextRecyclerView.run {
            this.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = textAdapter
        }
        textHelper.bindWindow(videoWindow, findViewById<TextView>(R.id.tv_add_text), textAdapter)

        // When the helper reports a selected text layer, the shared time-range editor opens for
        // it.
        textHelper.setListener { textLayer ->
            onTextLayerSelected(textLayer)
        }

        // Each tab shows its own panel and hides the others. The music, filter and sticker tabs
        // inflate their stub the first time they are used.
        findViewById<StoryEditBottomView>(R.id.story_bottom_view)
            .setOnStoryEditBottomListener(object : StoryEditBottomView.StoryEditListener {
                override fun onVideoClick() {
                    // Clearing the text selection and hiding sticker editing first leaves no
                    // selection rectangle over the video when the album strip returns.
                    textHelper.clearSelection(
                        videoWindow,
                        textAdapter
                    )
                    stickerHelper.hideSticker()
                    findViewById<RecyclerView>(R.id.recycler_text).visibility = GONE
                    findViewById<TextView>(R.id.tv_add_text).visibility = GONE
                    musicView?.visibility = GONE
                    findViewById<RecyclerView>(R.id.recycler_media).visibility = VISIBLE
                    filterView?.visibility = GONE
                    stickerView?.visibility = GONE
                    logClick(
                        pageName = "cl_preview",
                        clickName = "video_edit",
                        contentKey = contentKey
                    )
                }

                override fun onTextClick() {
                    stickerHelper.hideSticker()
                    findViewById<RecyclerView>(R.id.recycler_text).visibility = VISIBLE
                    // The add-text button is shown only when the text adapter holds exactly one
                    // item.
                    findViewById<TextView>(R.id.tv_add_text).visibility =
                        if (textAdapter?.itemCount == 1) VISIBLE else GONE
                    findViewById<RecyclerView>(R.id.recycler_media).visibility = GONE
                    musicView?.visibility = GONE
                    filterView?.visibility = GONE
                    stickerView?.visibility = GONE
                    logClick(
                        pageName = "cl_preview",
                        clickName = "txt_edit",
                        contentKey = contentKey
                    )
                }

                override fun onMusicClick() {
                    logOperation(
                        pageName = "music",
                        typeName = "cl_music"
                    )
                    logClick(
                        pageName = "cl_preview",
                        clickName = "music_edit",
                        contentKey = contentKey
                     )
                    // The panel is inflated here only once, because afterwards musicView is no
                    // longer null.
                    if (musicView == null) {
                        showMusicStub()
                    }
                    textHelper.clearSelection(
                        videoWindow,
                        textAdapter
                    )
                    stickerHelper.hideSticker()
                    // Without a timeline this returns before any panel changes, so the panel that
                    // was showing stays visible.
                    val nvsTimeline = timeline ?: return
                    // The music panel is rebound to the current timeline each time the tab is
                    // opened.
                    clipEditor?.let {
                        musicView?.bindTimeline(
                            nvsTimeline,
                            it,
                            StoryContainer.getInstance() as StoryEditorBase
                        )
                    }
                    musicView?.visibility = VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_media).visibility = GONE
                    findViewById<RecyclerView>(R.id.recycler_text).visibility = GONE
                    findViewById<TextView>(R.id.tv_add_text).visibility = GONE
                    filterView?.visibility = GONE
                    stickerView?.visibility = GONE
                }

                override fun onFilterClick() {
                    logClick(
                        pageName = "cl_preview",
                        clickName = "filter_edit",
                        contentKey = contentKey
                    )
                    textHelper.clearSelection(
                        videoWindow,
                        textAdapter
                    )
                    stickerHelper.hideSticker()
                    findViewById<RecyclerView>(R.id.recycler_media).visibility = GONE
                    findViewById<RecyclerView>(R.id.recycler_text).visibility = GONE
                    findViewById<TextView>(R.id.tv_add_text).visibility = GONE
                    musicView?.visibility = GONE
                    stickerView?.visibility = GONE
                    // The filter stub is inflated on the first visit and scrolls to the stored
                    // filter as part of that inflation.
                    if (filterView == null) {
                        showFilterStub()
                    }
                    filterView?.visibility = VISIBLE
                }

                override fun onStickerClick() {
                    logClick(
                        pageName = "cl_preview",
                        clickName = "sticker_edit",
                        contentKey = contentKey
                    )
                    textHelper.clearSelection(
                        videoWindow,
                        textAdapter
                    )
                    findViewById<RecyclerView>(R.id.recycler_media).visibility = GONE
                    findViewById<RecyclerView>(R.id.recycler_text).visibility = GONE
                    findViewById<TextView>(R.id.tv_add_text).visibility = GONE
                    musicView?.visibility = GONE
                    filterView?.visibility = GONE
                    // The sticker stub is inflated on the first visit, which also binds
                    // stickerHelper to the timeline held at that moment.
                    if (stickerView == null) {
                        showStickerStub()
                    }
                    stickerView?.visibility = VISIBLE
                    stickerView?.applyBottomMargin(true)
                }
            })

        // Ends swap mode with the reported result and restores the preview and bottom bar. The
        // first result also sets "edit_page_swap_tip" and stops and hides the blinking hint, so
        // later long clicks no longer show it.
        findViewById<StoryEditBottomView>(R.id.story_bottom_view).setOnEditResult { success ->
            previewView?.visibility = VISIBLE
            videoWindow?.setBottomBarVisible(true)
            mEditVideoAdapter.setEditMode(0, -1, success)
            if (!PrefsUtils.getBooleanOrDefault(
                    "edit_page_swap_tip", false
                )
            ) {
                PrefsUtils.put("edit_page_swap_tip", true)
                swapHintView?.let {
                    it.visibility = GONE
                    it.clearAnimation()
                }
            }
        }

    }

    /**
     * The caller passes points scaled by 1,000,000 and the editor is shown them divided by 1000.
     * It reports ranges on that smaller scale, which the callers divide by 1000f. For example, a
     * start of 1.5 becomes 1,500,000, the editor receives 1500, and a confirmed 2000 is stored as
     * 2.0.
     */
    private fun setupTextTimeEditor(
        inPoint: Long, outPoint: Long,
        onCancel: () -> Unit,
        onConfirm: (Long, Long) -> Unit,
        onChange: (Long, Long) -> Unit
    ) {
        // Without a timeline nothing is shown, and the callbacks never fire.
        val nvsTimeline = timeline ?: return
        // Inflates the time-range view on the first call only; later calls reuse it.
        showTimeStub()
        previewView?.visibility = INVISIBLE
        videoWindow?.setTextDrawRectEnabled(false)
        videoWindow?.setBottomBarVisible(false)
        // Gives the time view this panel's current height.
        this.timeTextView?.setViewHeight(this.height)
        this.timeTextView?.showTimeline(nvsTimeline, inPoint / 1000, outPoint / 1000)
        this.timeTextView?.setOnTextTimeRangeListener(object :
            StoryMakeTextTimeView.TextTimeRangeListener {
            // Cancel restores the preview, bottom bar and text rectangles, runs the caller's
            // rollback, and then re-seeks the text layer.
            override fun onCancel() {
                previewView?.visibility = VISIBLE
                videoWindow?.setBottomBarVisible(true)
                videoWindow?.setTextDrawRectEnabled(true)
                onCancel.invoke()
                textHelper.seekToCurrent(videoWindow)
            }

            // Confirm restores the same views and leaves it to the caller to store the range.
            override fun onRangeConfirmed(inPoint: Long, outPoint: Long) {
                previewView?.visibility = VISIBLE
                videoWindow?.setBottomBarVisible(true)
                videoWindow?.setTextDrawRectEnabled(true)
                onConfirm(inPoint, outPoint)
            }

            // Fires while the handles move, so the caller can update the layer live before
            // confirming.
            override fun onRangeChanged(inPoint: Long, outPoint: Long) {
                onChange(inPoint, outPoint)
            }
        })
    }

    private fun onTextLayerSelected(textLayer: TextLayoutInfo) {
        // offsetX and offsetY are used here as the layer's start and end. The originals are kept
        // so that cancel can undo the live changes made by onChange.
        val originalInPoint = textLayer.offsetX
        val originalOutPoint = textLayer.offsetY
        notifyTimeOrVolumeView(true)
        setupTextTimeEditor((originalInPoint * 1000000f).toLong(),
            (1000000f * originalOutPoint).toLong(), {
                textLayer.offsetX = originalInPoint
                textLayer.offsetY = originalOutPoint
                textHelper.seekToCurrent(videoWindow)
                notifyTimeOrVolumeView(false)
            }, { inPoint, outPoint ->
                textLayer.offsetX = inPoint / 1000f
                textLayer.offsetY = outPoint / 1000f
                // The confirmed range is copied into the matching text sticker. With offsetX 2.0,
                // offsetY 5.0 and timeScale 600, start becomes 1200 and duration 1800. Both are
                // scaled by the start's timeScale.
                StoryContainer.getInstance().textStickers?.find {
                    it.uuid == textLayer.uid
                }?.let {
                    it.timeRange.start.value =
                        (textLayer.offsetX * it.timeRange.start.timeScale).toInt()
                    it.timeRange.duration.value =
                        ((textLayer.offsetY - textLayer.offsetX) * it.timeRange.start.timeScale).toInt()
                }
                textHelper.seekToCurrent(videoWindow)
                notifyTimeOrVolumeView(false)
            }, { inPoint, outPoint ->
                textLayer.offsetX = inPoint / 1000f
                textLayer.offsetY = outPoint / 1000f
            })
    }

    /**
     * The sticker's in and out points come from value divided by timeScale: a start of 1200 and a
     * duration of 1800 at scale 600 give 2.0 and 5.0. The editor then shows 2000 to 5000.
     */
    private fun onStickerSelected(
        sticker: ImageSticker,
        isFromSticker: Boolean
    ) {
        val timeRange = sticker.timeRange
        val stickerInPoint = timeRange.start.value.toFloat() / timeRange.start.timeScale
        val stickerOutPoint = stickerInPoint + timeRange.duration.value.toFloat() / timeRange.duration.timeScale
        val uuid = sticker.uuid
        notifyTimeOrVolumeView(true)
        // Cancel writes back the original range, scaled by 1000 to match what onConfirm receives;
        // confirm and change write the editor's range. When isFromSticker is true, closing the
        // editor either way reopens the sticker in the panel.
        setupTextTimeEditor(
            (stickerInPoint * 1000000f).toLong(),
            (1000000f * stickerOutPoint).toLong(),
            onCancel = {
                stickerHelper.updateStickerTime(
                    clipEditor,
                    timeline,
                    videoWindow,
                    sticker,
                    (1000f * stickerInPoint).toLong(),
                    (1000f * stickerOutPoint).toLong()
                )
                if (isFromSticker) {
                    stickerHelper.showSticker(stickerView, uuid)
                }
                notifyTimeOrVolumeView(false)
            }, onConfirm = { inPoint, outPoint ->
                stickerHelper.updateStickerTime(
                    clipEditor,
                    timeline,
                    videoWindow,
                    sticker,
                    inPoint,
                    outPoint
                )
                if (isFromSticker) {
                    stickerHelper.showSticker(stickerView, uuid)
                }
                notifyTimeOrVolumeView(false)
            }, onChange = { inPoint, outPoint ->
                stickerHelper.updateStickerTime(
                    clipEditor, timeline, videoWindow, sticker, inPoint, outPoint
                )
            }
        )
    }

    /**
     * Without a callback, neither the flag nor the host is updated.
     */
    private fun notifyTimeOrVolumeView(show: Boolean) {
        if (toShowTimeOrVolume != null) {
            this.showTimeOrVolumeView = show
            toShowTimeOrVolume?.invoke(show)
        }
    }

    /**
     * The timeline is stored before the early return, so it is set even when the window or its
     * text container is missing. Text layers are handed to the adapter sorted by offsetX, their
     * start; an empty list only refreshes the adapter.
     */
    fun setTimeline(timeline: NvsTimeline?) {
        this.timeline = timeline
        val container = videoWindow?.storyTextContainer ?: return
        val textInfoList = container.items
        if (textInfoList == null || textInfoList.isEmpty()) {
            textAdapter?.notifyDataSetChanged()
        } else {
            val sortedTextLayers = textInfoList.sortedBy { it.offsetX }
            val textLayers = sortedTextLayers.toMutableList()
            textAdapter?.setTextLayers(textLayers)
        }
    }

    /**
     * Drops any text selection and hides sticker editing without changing the data.
     */
    fun refreshTextAndSticker() {
        textHelper.clearSelection(videoWindow, textAdapter)
        stickerHelper.hideSticker()
    }

    /**
     * On success, the timeline is rebuilt in the new clip order on the window's live view, the
     * strip is refreshed, and playback restarts from the in-point of the item where the swap
     * began. On failure, the adapter only leaves edit mode.
     */
    fun onSwapResult(success: Boolean) {
        if (success) {
            videoWindow?.run {
                clipEditor?.reloadTimeline(
                    this@MakeStoryBottomArea.context,
                    StoryContainer.getInstance() as StoryEditorBase,
                    this@MakeStoryBottomArea.timeline,
                    findViewById<NvsLiveWindow>(R.id.live_window)
                )
            }
            mEditVideoAdapter.refreshAll()
            mEditVideoAdapter.getItemOrNull(mEditVideoAdapter.swapStartPosition)?.let {
                // Uses the same ×1,000,000 scaling as showSwapGuide; an inPointTime of 3 gives
                // 3,000,000.
                val timestamp = it.inPointTime * 1000000L
                if (DebugFlagC.isDebug()) {
                    Log.d(
                        "story_bottom_area",
                        "finishSwap timestamp:$timestamp"
                    )
                }
                videoWindow?.run {
                    seekTimeline(timestamp.toLong(), 0)
                    startVideo()
                }
            }
        } else {
            mEditVideoAdapter.setEditMode(0, -1, false)
        }
    }

    /**
     * Rebuilds the timeline from the container, redraws the strip, and seeks back to the window's
     * current time so that the preview redraws the same moment.
     */
    fun refreshAlbumView() {
        videoWindow?.run {
            clipEditor?.reloadTimeline(
                this@MakeStoryBottomArea.context,
                StoryContainer.getInstance() as StoryEditorBase,
                this@MakeStoryBottomArea.timeline,
                findViewById<NvsLiveWindow>(R.id.live_window)
            )
        }
        mEditVideoAdapter.notifyDataSetChanged()
        videoWindow?.let {
            it.seekTimeline(it.getCurrentTime(), 0)
        }
    }

    /**
     * Routes results by request code: 101 replace, 102 crop, 103 text update and 104 new text come
     * from screens opened in this class, and 109 brings a music choice. Other codes are ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            109 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val path = data?.getStringExtra("path")
                    val coverPath = data?.getStringExtra("title")
                    // A missing type defaults to 1. The music changes only for a non-empty path.
                    val musicType = data?.getIntExtra("type", 1) ?: 1
                    if (!path.isNullOrEmpty()) {
                        musicView?.changeMusic(path, coverPath, musicType)
                        videoWindow?.setTextDrawRectEnabled(true)
                    }
                }
            }
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (DebugFlagC.isDebug()) {
                        Log.d(
                            "story_bottom_area",
                            "result for replace media success"
                        )
                    }
                    // Without a window the replace result is dropped.
                    val videoWindow = videoWindow ?: return
                    val path = data?.getStringExtra("path")

                    if (path != null) {
                        // Needs a selected item, because the new media goes into the bean at
                        // selectedPosition. Any open time-range editor is cancelled first.
                        if (mEditVideoAdapter.selectedPosition <= -1) return
                        timeTextView?.cancel()
                        val editData = mEditVideoAdapter.data[mEditVideoAdapter.selectedPosition]
                        editData.mediaResource?.apply {
                            originalPath = path
                        }
                        editData.isLostUsePlaceHold = false
                        // The old crop no longer fits the new media, so cropPath is cleared along
                        // with the placeholder flag before the builder replaces the clip.
                        editData.cropPath = ""
                        mEditVideoAdapter.notifyItemChanged(mEditVideoAdapter.selectedPosition)
                        clipEditor?.updateClipByReplace(
                            context,
                            timeline,
                            StoryContainer.getInstance() as StoryEditorBase,
                            mEditVideoAdapter,
                            editData,
                            videoWindow
                        )
                    } else {
                        if (DebugFlagC.isDebug()) {
                            Log.e(
                                "story_bottom_area",
                                "result for replace media with null data"
                            )
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (DebugFlagC.isDebug()) {
                        Log.e(
                            "story_bottom_area",
                            "result for replace media error"
                        )
                    }
                }
            }
            102 -> {
                val videoWindow = videoWindow ?: return
                // Unlike the other codes, this one does not check resultCode; any result with a
                // path and a selected item applies the crop.
                val data = data
                if (data != null) {
                    val path = data.getStringExtra("path")
                    val cropMedia = data.getParcelableExtra<CropMedia>("crop_media")
                    if (path == null) return
                    if (mEditVideoAdapter.selectedPosition > -1) {
                        timeTextView?.cancel()
                        val editData = mEditVideoAdapter.data[mEditVideoAdapter.selectedPosition]
                        // The crop path and crop data go to the selected bean, and the builder
                        // then rebuilds that clip.
                        editData.cropPath = path
                        mEditVideoAdapter.notifyItemChanged(mEditVideoAdapter.selectedPosition)
                        clipEditor?.updateClipByCrop(
                            context,
                            timeline,
                            StoryContainer.getInstance() as StoryEditorBase,
                            mEditVideoAdapter,
                            editData,
                            cropMedia,
                            videoWindow
                        )
                    }
                }
            }
            103 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the returned data string to the helper, which updates the existing
                    // text layer.
                    val jsonData = data?.getStringExtra("data") ?: return
                    textHelper.updateText(jsonData, videoWindow, textAdapter)
                }
            }
            104 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val data = data?.getStringExtra("data") ?: return
                    // An empty string is ignored. Otherwise the bottom bar is hidden and the
                    // helper adds the layer to the window, the adapter and the two text views.
                    if (data.isEmpty()) return
                    videoWindow?.setBottomBarVisible(false)
                    textHelper.addText(
                        data, videoWindow, textAdapter,
                        findViewById<RecyclerView>(R.id.recycler_text),
                        findViewById<TextView>(R.id.tv_add_text)
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Returns the current filter name.
     */
    fun getCurrentFilterName(): String? {
        // Returns null until the filter panel has been opened at least once.
        return filterView?.getCurrentFilterName()
    }

    fun pauseTimeText() {
        // Forwards to the time view only if it has been inflated.
        timeTextView?.resetTrimmer()
    }

    /**
     * Release resources.
     */
    fun release() {
        // Frees the panel resources and drops the window and preview references; the ?. uses
        // elsewhere then turn later calls into no-ops.
        timeTextView?.recycleThumbs()
        stickerView?.resetStore()
        filterView?.cancelDownload()
        videoWindow = null
        previewView = null
    }

    /**
     * Handles a back press. Returns true if consumed.
     */
    fun handleBackPress(): Boolean {
        // Back closes the innermost layer first, in this order: the time editor, the volume
        // overlay, swap mode, then the sticker store. If none is open, the press is not consumed.
        when {
            timeTextView?.visibility == VISIBLE -> {
                timeTextView?.dismiss()
                return true
            }
            findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view).visibility == VISIBLE -> {
                findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view).dismiss()
                return true
            }
            findViewById<StoryEditBottomView>(R.id.story_bottom_view).isEditMode() -> {
                findViewById<StoryEditBottomView>(R.id.story_bottom_view).cancelEdit()
                return true
            }
            // A panel that was never inflated yields null here, which does not equal true, so the
            // check falls through to false.
            stickerView?.dismissStore() == true -> {
                return true
            }
            else -> return false
        }
    }

    /**
     * Reports the music, stickers, filter and text used in the exported story.
     */
    fun reportExportStats() {
        // Sends one "res_export" event for the music, one for each user-added sticker, one for the
        // stored filter, and one if any text was added by the user.
        val container = StoryContainer.getInstance()
        val music = container.music
        if (music != null) {
            // Music types 2 and 3 send fixed ids, type 1 sends the display name, and any other
            // type sends a null id.
            val resId = when (music.musicType) {
                2 -> "local_video"
                1 -> music.displayName
                3 -> "local_audio"
                else -> null
            }
            logOperation(
                pageName = "res_export",
                resourceId = resId,
                typeName = "res_music"
            )
        }
        // Only stickers added by the user are reported; a missing or empty contentID sends a null
        // id.
        container.imageStickers?.forEach {
            if (it.isByUserAdd) {
                val tempId = if (!it.contentID.isNullOrEmpty()) {
                    with(it.contentID ?: "") {
                        // Takes the text between the first "/" and the next "." after it, or the
                        // end if there is none. For example, "pack/heart.webp" gives "heart".
                        val first = this.indexOf("/") + 1
                        // Without a "/" the first index is 0, so "heart.webp" also gives "heart".
                        val last = this.indexOf(".", first).let { if (it < 0) this.length else it }
                        this.substring(first, last)
                    }
                } else {
                    null
                }
                logOperation(
                    "res_export",
                    resourceId = tempId,
                    typeName = "res_sticker"
                )
            }
        }
        val userFilterName = StoryUtil.findUserFilter(container as StoryEditorBase)
        // The filter event is sent only when a user filter was found.
        if (userFilterName != null) {
            logOperation(
                "res_export",
                resourceId = userFilterName,
                typeName = "res_filter"
            )
        }
        // Sends a single event no matter how many text layers the user added.
        if (container.textStickers?.any { it.isByUserAdd } == true) {
            logOperation(
                "res_export",
                typeName = "res_text"
            )
        }
    }
}
