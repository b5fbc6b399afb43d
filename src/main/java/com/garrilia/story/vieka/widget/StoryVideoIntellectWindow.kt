/*
 * Hosts a video preview built on a shared NvsStreamingContext, with a seek bar, play button,
 * text-sticker editing layer and an optional watermark. The host calls applyRatioLayout first,
 * which stores the editor and sizes the preview once layout is known; initTimeline then connects a
 * timeline and adds stickers, pictures, filters and text. registerPlaybackCallbacks routes engine
 * events back into the seek bar, time label and button state. The flags playFromStart and stopped
 * are shared by the engine callbacks, the seek bar listener and the play/pause paths, and they
 * decide whether playback restarts at zero and whether a finished drag resumes playback.
 */
package com.garrilia.story.vieka.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import cn.prime.story.android.R
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoTrack
import com.garrilia.story.bean.RatioType
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.helper.loadNetLottie
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.StoryTimelineBuilder
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.widget.TextDrawRect
import kotlinx.android.synthetic.main.hq.view.*
import story.presenter.BuildConfig
import story.presenter.OverlayLayer
import story.presenter.PlaybackListener
import story.presenter.ScreenUtil
import story.presenter.TextAnimationLayouts
import story.presenter.TextLayoutInfo
import story.presenter.TextOverlayFx

class StoryVideoIntellectWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Exposes the tag and debug flag through functions, which the anonymous listener objects below
     * use for their logging.
     */
    companion object {
        private const val TAG = "video_i_w"
        private val DEBUG = BuildConfig.DEBUG

        fun getTag(): String {
            return TAG
        }

        fun isDebug(): Boolean {
            return DEBUG
        }
    }

    /**
     * Host-supplied callbacks; each is invoked only when non-null, so leaving one unset silently
     * ignores that event.
     */
    var mWaterMarkDeleteListener: (() -> Unit)? = null
    var onRefreshRenderListener: ((TextLayoutInfo) -> Unit)? = null
    var onTimeIconClickListener: ((TextLayoutInfo) -> Unit)? = null
    var onEditIconClickListener: ((TextLayoutInfo) -> Unit)? = null
    var onDeleteIconClickListener: ((TextLayoutInfo) -> Unit)? = null
    var onTouchOutSideClickListener: (() -> Unit)? = null
    private var videoWindowListener: PlaybackListener? = null
    /**
     * Index of the clip last reported through onState during playback; starting at -1 makes the
     * first position callback always report.
     */
    var mIndex = -1
    /**
     * When true, the next play() starts at time zero instead of the current position; set at end
     * of stream and cleared by play() and seeks.
     */
    private var playFromStart = false
    /**
     * True after an explicit pause, a stop or the end of stream; onDragEnd checks it so a seek-bar
     * drag does not restart playback the user stopped.
     */
    private var stopped = false
    private var storyEditor: StoryEditorBase? = null
    private var storyTextContainer: OverlayLayer? = null
    /**
     * The streaming context is a process-wide singleton, so the callbacks set in
     * registerPlaybackCallbacks replace any that another component registered.
     */
    private val streamingContext: NvsStreamingContext = NvsStreamingContext.getInstance()
    private var timeline: NvsTimeline? = null
    private var videoTrack: NvsVideoTrack? = null



    /**
     * Syncs the play button with the engine: selected means stopped. Position counts as the end
     * once it reaches seek bar max times 100000, e.g. a duration of 15,050,000 gives max 150 and a
     * threshold of 15,000,000, so the last 50,000 units already count as finished.
     */
    private fun updateVideoButtonState() {
        if (DEBUG) {
            Log.d(TAG, "changeVideoBtnState:" + streamingContext.streamingEngineState)
        }
        var currentDuration: Long = 0
        val it = timeline
        if (it != null) {
            currentDuration = streamingContext.getTimelineCurrentPosition(it)
            val duration = it.duration
            if (DEBUG){
                Log.d(TAG, "currentDuration :$currentDuration")
                Log.d(TAG, "duration :$duration")
                Log.d(TAG, "seek_bar1.getMax() :" + seek_bar1.max)
            }

        }

        var isStop = true
        // Reaching the end also arms playFromStart and stopped, so the next tap restarts from
        // zero.
        if (currentDuration >= seek_bar1.max.toLong() * 100000) {
            if (DEBUG){
                Log.d(TAG, "000000000")
            }

            playFromStart = true
            stopped = true
        } else if (streamingContext.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            isStop = false
        }
        if (DEBUG){
            Log.d(TAG, "isStop:$isStop")
        }

        iv_video_btn?.isSelected = isStop
    }

    /**
     * Must run before initTimeline, which returns early while storyEditor is still null.
     */
    fun applyRatioLayout(storyEditorBase: StoryEditorBase?) {
        storyEditor = storyEditorBase
        if (DEBUG){
            Log.d(
                TAG,
                "---rl_window_root.width:" + rl_window_root.width
            )
            Log.d(
                TAG,
                "---rl_window_root.height:" + rl_window_root.height
            )
        }

        // Dimensions of rl_window_root are zero until layout, so the sizing is deferred to the
        // first global layout pass.
        val viewTreeObserver = rl_window_root?.viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(),"---rl_window_root.width:" + rl_window_root.width)
                }

                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(),"---rl_window_root.height:" + rl_window_root.height)
                }

                // Removes the listener first so the sizing runs once and later layout passes do
                // not resize the preview again.
                rl_window_root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val layoutParams = live_window.layoutParams as RelativeLayout.LayoutParams
                val maxWidth = rl_window_root.width
                val maxHeight = rl_window_root.height


                val ratio = storyEditorBase?.ratioType
                // Landscape ratios take the full width and derive the height; portrait ratios
                // derive the width from the height and fall back to full width when that
                // overflows. For 9:16 in a 1080x2400 root, 2400*9/16 = 1350 exceeds 1080, so the
                // result is 1080x1920. A null or unlisted ratio leaves the existing params
                // unchanged.
                when (ratio) {
                    RatioType.RATIO_1_1 -> {
                        // Square uses the shorter side for both dimensions so it fits either
                        // orientation.
                        layoutParams.width = Math.min(maxWidth, maxHeight)
                        layoutParams.height = Math.min(maxWidth, maxHeight)

                    }
                    RatioType.RATIO_16_9 -> {
                        layoutParams.width = maxWidth
                        layoutParams.height = (maxWidth * 9.0 / 16).toInt()
                    }
                    RatioType.RATIO_9_16 -> {
                        layoutParams.width = (maxHeight * 9.0 / 16).toInt()
                        if (layoutParams.width > maxWidth) {
                            layoutParams.width = maxWidth
                            layoutParams.height = (maxWidth * 16.0 / 9).toInt()
                        } else {
                            layoutParams.height = maxHeight
                        }
                    }
                    RatioType.RATIO_4_3 -> {
                        layoutParams.width = maxWidth
                        layoutParams.height = (maxWidth * 3.0 / 4).toInt()
                    }
                    RatioType.RATIO_3_4 -> {
                        layoutParams.width = (maxHeight * 3.0 / 4).toInt()
                        if (layoutParams.width > maxWidth) {
                            layoutParams.width = maxWidth
                            layoutParams.height = (maxWidth * 4.0 / 3).toInt()
                        } else {
                            layoutParams.height = maxHeight
                        }
                    }
                    RatioType.RATIO_5_4 -> {
                        layoutParams.width = maxWidth
                        layoutParams.height = (maxWidth * 4.0 / 5).toInt()
                    }
                    RatioType.RATIO_4_5 -> {
                        layoutParams.width = (maxHeight * 4.0 / 5).toInt()
                        if (layoutParams.width > maxWidth) {
                            layoutParams.width = maxWidth
                            layoutParams.height = (maxWidth * 5.0 / 4).toInt()
                        } else {
                            layoutParams.height = maxHeight
                        }
                    }
                    RatioType.RATIO_21_9 -> {
                        layoutParams.width = maxWidth
                        layoutParams.height = (maxWidth * 9.0 / 21).toInt()
                    }
                    else -> {
                    }
                }
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(),"layoutParams.width:" + layoutParams.width)
                }

                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(), "layoutParams.height:" + layoutParams.height)
                }

                // The same LayoutParams instance is assigned to the preview, text rect, picture
                // layer and touch view, so all four stay the same size and position.
                live_window.layoutParams = layoutParams

                text_draw_rect.layoutParams = layoutParams
                pic_layer.layoutParams = layoutParams
                touch_view.layoutParams = layoutParams
                live_window.fillMode = NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT
                // onStart fires only after sizing, so the listener can build the timeline against
                // the final preview size.
                videoWindowListener?.onStart()
                // The watermark is shown only for an editor that is not loaded and a user who is
                // not VIP.
                if (storyEditorBase?.isLoaded != true && !SubHelper.isVip()) {
                    fl_watermark?.let {
                        // 因为要使用宽高，所以需要在View绘制完成后再调用以下方法，使用View#post(Runnable)
                        it.post {
                            val paramWaterMark = it.layoutParams as ViewGroup.MarginLayoutParams
                            // Offsets the watermark 8dp right and 5dp down from the preview's
                            // top-left corner; falls back to 0 if the preview is absent.
                            val rectL = live_window?.left ?: 0
                            val rectT = live_window?.top ?: 0
                            paramWaterMark.marginStart = rectL + ScreenUtil.dpToPx(8.0f)
                            paramWaterMark.topMargin = rectT + ScreenUtil.dpToPx(5.0f)
                            it.layoutParams = paramWaterMark


                            it.visibility = View.VISIBLE
                            // load water mark
                            loadWaterMark()
                            setWaterMarkLogo()
                        }
                    }
                }
            }
        })
    }

    private fun setWaterMarkLogo() {
        // Passes an asset path to the editor as the story name; clearWaterMark passes null to undo
        // it.
        storyEditor?.setStoryName("assets:/watermark/ic_static_water_mark_logo.png")
    }

    /**
     * Read the preview's measured size, so both are zero until layout has run.
     */
    val liveWindowHeight: Int
        get() = live_window.height

    val liveWindowWidth: Int
        get() = live_window.width

    fun getStoryTextContainer(): OverlayLayer? {
        return storyTextContainer
    }

    /**
     * Listener that receives onStart after sizing, onStop before each playback or drag, and
     * onState with the current clip index.
     */
    fun setIVideoWindowListener(listener: PlaybackListener) {
        videoWindowListener = listener
    }

    /**
     * Connects the timeline to the preview and layers its content in order: image stickers,
     * pictures-in-picture, template filters and effects, then the text overlay. Afterwards the
     * seek bar is reset to zero and playback starts from zero only if needPlay is set.
     */
    fun initTimeline(timelineHelper: StoryTimelineBuilder, timeline: NvsTimeline, needPlay: Boolean) {
        val storyEditorBase = storyEditor ?: return
        this.timeline = timeline
        // Only video track 1 is kept; its clips drive the clip index reported during playback and
        // seeking.
        videoTrack = timelineHelper.getVideoTrack(timeline, 1)
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(timeline, live_window)
        timelineHelper.addImageStickers(storyEditorBase, this.timeline, live_window)
        if (DEBUG){
            Log.d(TAG, "clip timeline duration:" + this.timeline?.duration)
        }

        timelineHelper.addPicInPics(context, this.timeline, storyEditorBase, live_window)
        if (DEBUG){
            Log.d(TAG, "pic timeline duration:" + this.timeline?.duration)
            Log.d(TAG, "pic timeline videoTrackCount:" + this.timeline?.videoTrackCount())
        }


        storyEditorBase.storyTemplate?.filters?.let { timelineHelper.addTimelineFilters(context, this.timeline, it) }
        storyEditorBase.storyTemplate?.effects?.let { timelineHelper.addTimelineFilters(context, this.timeline, it) }
        // The overlay is sized to the canvas, not to the preview view, so sticker coordinates are
        // in canvas space.
        val container = OverlayLayer(timelineHelper.getCanvasWidth(), timelineHelper.getCanvasHeight())
        addTextEffects(
            container,
            timeline,
            timelineHelper.getCanvasWidth().toFloat(),
            timelineHelper.getCanvasHeight().toFloat()
        )
        storyTextContainer = container
        // Sets the seek bar max before the progress is reset, since progress is expressed against
        // that max.
        updateTotalTime()
        updateCurrentTime(0)
        seekTimeline(0, 0)
        if (needPlay) {
            playVideo(0, timeline.duration)
        }
        if (DEBUG){
            Log.d(TAG, "initTimeline")
        }

    }

    /**
     * Builds layouts from both animated and static text stickers and renders them through one
     * custom fx spanning the whole timeline as it stands at call time.
     */
    private fun addTextEffects(
        container: OverlayLayer,
        timeline: NvsTimeline,
        width: Float,
        height: Float
    ) {
        var textList: List<TextLayoutInfo>? = TextAnimationLayouts.INSTANCE.buildStickerLayouts(
            storyEditor?.storyTemplate?.animTextStickers,
            storyEditor?.storyTemplate?.textStickers,
            width, height
        )

        container.setItems(textList)
        val fx = TextOverlayFx(container)
        timeline.addCustomTimelineVideoFx(0, timeline.duration, fx)
    }


    /**
     * Installs three callbacks on the shared context; they refer to this view's timeline and
     * fields, so calling it again from elsewhere replaces them.
     */
    fun registerPlaybackCallbacks() {
        if (DEBUG){
            Log.d(TAG, "--addCallback")
        }

        streamingContext.setPlaybackCallback(object : NvsStreamingContext.PlaybackCallback {
            override fun onPlaybackEOF(timeline: NvsTimeline?) {
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(),"onPlaybackEOF")
                }
                // End of stream arms a restart from zero and pins the time display and seek bar to
                // the full duration.
                playFromStart = true
                stopped = true
                this@StoryVideoIntellectWindow.timeline?.let {
                    updateCurrentTime(it.duration)
                }
            }

            override fun onPlaybackStopped(timeline: NvsTimeline?) {
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(), "onPlaybackStopped")
                }
            }

            override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline?) {
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(), "onPlaybackPreloadingCompletion")
                }
            }
        })
        streamingContext.setPlaybackCallback2(object : NvsStreamingContext.PlaybackCallback2 {
            override fun onPlaybackTimelinePosition(timeline: NvsTimeline?, timeStamp: Long) {
                // Reports a clip change only when the clip under the playhead differs from mIndex,
                // so onState fires once per clip boundary rather than every frame.
                videoTrack?.getClipByTimelinePosition(timeStamp)?.let {
                    if (mIndex != it.index) {
                        mIndex = it.index
                        videoWindowListener?.onState(it.index)
                    }
                }

                // 时间显示文字
                updateCurrentTime(timeStamp)
            }
        })

        streamingContext.setStreamingEngineCallback(object : NvsStreamingContext.StreamingEngineCallback {
            override fun onStreamingEngineStateChanged(state: Int) {
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(), "onStreamingEngineStateChanged state:" + state)
                }
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(), "context.isCompilingPaused:" + streamingContext.isCompilingPaused())
                }
                // Every engine state change refreshes the play button, which also detects having
                // reached the end.
                updateVideoButtonState()
            }

            override fun onFirstVideoFramePresented(timeline: NvsTimeline?) {
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(), "onFirstVideoFramePresented")
                }
            }
        })
    }

    /**
     * Toggles playback for a tap on the preview or the button: at the end, or when the engine is
     * not playing, it plays; otherwise it marks the view stopped and halts the engine.
     */
    private fun changePlayState() {
        if (DEBUG){
            Log.d(TAG, "changePlayState :" + streamingContext.streamingEngineState)
        }


        var currentDuration: Long = 0
        val it = timeline
        if (it != null) {
            currentDuration = streamingContext.getTimelineCurrentPosition(it)
        }
        if (currentDuration >= seek_bar1.max.toLong() * 100000 || streamingContext.streamingEngineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            play()
        } else {
            stopped = true
            stopEngine()
        }
    }

    private fun stopEngine() {
        streamingContext.stop()
    }

    /**
     * Restarts from zero after end of stream, otherwise resumes from the current position, then
     * clears both flags; does nothing without a timeline.
     */
    fun play() {
        timeline?.let {
            if (playFromStart) {
                playVideo(0, it.duration)
            } else {
                playVideo(streamingContext.getTimelineCurrentPosition(it), it.duration)
            }
            playFromStart = false
            stopped = false
        }
    }

    /**
     * Notifies the listener before starting playback over the given range; the call is skipped
     * when no timeline is set.
     */
    private fun playVideo(startTime: Long, endTime: Long) {
        videoWindowListener?.onStop()
        if (DEBUG){
            Log.d(TAG, "playVideo start:$startTime")
        }

        if (DEBUG){
            Log.d(TAG, "playVideo end:$endTime")
        }

        timeline?.let { streamingContext.playbackTimeline(it, startTime, endTime, 1, true, 0) }
    }

    /**
     * Clears playFromStart so a later play() resumes from the sought position instead of jumping
     * back to zero.
     */
    fun seekTimeline(timestamp: Long, newIndex: Int) {
        if (DEBUG){
            Log.d(TAG, "seekTimeline timestamp:$timestamp")
        }

        streamingContext.seekTimeline(timeline, timestamp, 1, newIndex)
        playFromStart = false
    }

    /**
     * The seek bar works in steps of 100000 timeline units with truncation, e.g. 7,250,000 becomes
     * progress 72.
     */
    fun updateCurrentTime(timestamp: Long) {
        tv_current_duration.text = StoryUtil.formatDuration(timestamp)
        seek_bar1.setProgress((timestamp / 100000).toInt())
    }

    /**
     * Position of the shared context for the current timeline, and the timeline length or 0 before
     * initTimeline.
     */
    val currentTime: Long
        get() = streamingContext.getTimelineCurrentPosition(timeline)

    val duration: Long
        get() = timeline?.duration ?: 0

    /**
     * Sets the seek bar max from the duration with the same 100000 unit; does nothing without a
     * timeline.
     */
    private fun updateTotalTime() {
        timeline?.let {
            tv_duration.text = "/" + StoryUtil.formatDuration(it.duration)
            seek_bar1.max = (it.duration / 100000).toInt()
            if (DEBUG){
                Log.d(TAG, "updateTotalTime it.duration:" + it.duration)
            }

        }
    }

    init {
        // Inflation must come first, since every synthetic view reference below resolves against
        // the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.hq, this)
        touch_view.setOnTouchUp {
            changePlayState()
        }
        iv_video_btn.setOnClickListener {
            changePlayState()
        }
        // Forwards sticker actions from the text rect to the host callbacks unchanged.
        text_draw_rect.setOnTouchListener(object : TextDrawRect.OnStickerActionListener {
            override fun onStickerChanged(textLayoutInfo: TextLayoutInfo) {
                onRefreshRenderListener?.let { it(textLayoutInfo) }

            }

            override fun onTimeClick(textLayoutInfo: TextLayoutInfo) {
                onTimeIconClickListener?.let { it(textLayoutInfo) }
            }

            override fun onEditClick(textLayoutInfo: TextLayoutInfo) {
                onEditIconClickListener?.let { it(textLayoutInfo) }
            }

            override fun onDeleteClick(textLayoutInfo: TextLayoutInfo) {
                onDeleteIconClickListener?.let { it(textLayoutInfo) }
            }

            override fun onBlankClick() {
                onTouchOutSideClickListener?.let { it() }
            }
        })
        seek_bar1.setOnSeekBarChangeListener(object : StoryProgressBar.OnProgressChangeListener {
            // Tracks the clip shown while dragging separately from mIndex, so drag reports do not
            // suppress or repeat playback reports.
            private var clipIndex = -1
            override fun onProgressChanged(progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Converts the seek bar step back to a timeline time, e.g. progress 72 seeks
                    // to 7,200,000.
                    val newT = progress.toLong() * 100000
                    if (StoryVideoIntellectWindow.isDebug()) {
                        Log.d(StoryVideoIntellectWindow.getTag(),"onProgressChanged progress:$progress")
                    }

                    videoTrack?.getClipByTimelinePosition(newT)?.let {
                        if (clipIndex != it.index) {
                            clipIndex = it.index
                            videoWindowListener?.onState(it.index)
                        }
                    }
                    playFromStart = false
                    seekTimeline(newT, 0)
                    updateCurrentTime(newT)
                }
            }

            override fun onDragStart() {
                // Stops the listener's own activity when dragging begins; the engine itself keeps
                // its current state.
                videoWindowListener?.onStop()
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag()," onStartTrackingTouch")
                }

            }

            override fun onDragEnd() {
                if (StoryVideoIntellectWindow.isDebug()) {
                    Log.d(StoryVideoIntellectWindow.getTag(),"onStopTrackingTouch")
                }
                timeline?.let {
                    // Resumes from the dropped position only when playback was not stopped by the
                    // user or by end of stream.
                    if (!stopped) {
                        playFromStart = false
                        playVideo(streamingContext.getTimelineCurrentPosition(it), it.duration)
                    }
                }
            }
        })

        // Tapping the watermark only notifies the host; hiding it is left to clearWaterMark.
        fl_watermark.setOnClickListener {
            mWaterMarkDeleteListener?.invoke()
        }

    }

    /**
     * Setting stopped keeps a later seek-bar drag from restarting playback.
     */
    fun pause() {
        stopped = true
        stopEngine()
    }


    /**
     * Hides the watermark, removes the logo from the editor and clears the touch view's blocked
     * rect.
     */
    fun clearWaterMark() {
        fl_watermark?.apply {
            visibility = View.GONE
        }
        storyEditor?.setStoryName(null)
        touch_view.setCannotTouchRect(null)
    }

    fun setTextBorderVisibility(visibility: Int) {
        // Writes the visibility only when it changes.
        if (text_draw_rect.visibility != visibility) {
            text_draw_rect.visibility = visibility
        }
    }

    fun setPlaceholderVisible(visible: Boolean) {
        // Uses INVISIBLE rather than GONE, so the placeholder keeps its space in the layout.
        iv_vieka_place.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /* water mark */

    // 更新水印角标
    private fun loadWaterMark() {
        // Loads a remote animation into the watermark rect and picks the frame background by
        // outcome: one drawable when it loads, another when it fails.
        water_mark_rect?.let { loadNetLottie(it,
            url = "https://cdn.example/40b977df/zip/2705ccdb5017ef168a9888dba2110f0d.zip",
            onLoaded = {
                fl_watermark?.background = context.getDrawable(R.drawable.oo)
            },
            onFailed
            = {
                fl_watermark?.background = context.getDrawable(R.drawable.xg)
            }
        ) }
    }
}
