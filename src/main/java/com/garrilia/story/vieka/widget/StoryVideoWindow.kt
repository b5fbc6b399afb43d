/*
 * Hosts a video preview that binds an NvsTimeline to an NvsLiveWindow and surrounds it with a play
 * button, a seek bar, text-sticker editing, picture-in-picture highlighting and a watermark badge.
 * The caller first passes the story to setEditData, which sizes the preview to the story's aspect
 * ratio once layout is known. The caller then calls initTimeline to attach the timeline, add
 * stickers, filters, effects and the text overlay, and register engine callbacks. Playback state
 * lives in playFromStart and isStopped, which the play button, seek bar and engine callbacks all
 * read and write. Engine callbacks drive the time label and seek bar, and report clip changes and
 * progress to the registered listener.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoTrack
import com.garrilia.story.android.R
import com.garrilia.story.bean.RatioType
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.helper.loadNetLottie
import com.garrilia.story.vieka.data.ClipInfo
import com.garrilia.story.vieka.data.PicInPicRect
import com.garrilia.story.vieka.util.StoryEditorBase as StoryEditorInfo
import com.garrilia.story.vieka.util.StoryTimelineBuilder
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.widget.DrawRect
import com.garrilia.story.widget.StoryTouchView
import com.garrilia.story.widget.TextDrawRect
import java.lang.ref.WeakReference
import story.presenter.BuildConfig
import story.presenter.PlaybackListener as IVideoWindowListener
import story.presenter.OverlayLayer
import story.presenter.ScreenUtil
import story.presenter.TextAnimationLayouts
import story.presenter.TextLayoutInfo
import story.presenter.TextOverlayFx

/**
 * FrameLayout that inflates its own child layout in init; each child view is looked up by id at
 * each use rather than cached.
 */
class StoryVideoWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Timeline and videoTrack are null until initTimeline stores them; code that reaches them
     * through ?.let does nothing before then.
     */
    private var timeline: NvsTimeline? = null
    private var videoTrack: NvsVideoTrack? = null
    private val streamingContext = NvsStreamingContext.getInstance()
    private var videoWindowListener: IVideoWindowListener? = null

    /**
     * Index of the clip under the last reported playback position. It starts at -1, so the first
     * position callback counts as a clip change and reports onState.
     */
    var mIndex = -1

    /**
     * When true, the next startVideo plays from 0 instead of the engine's current position. It is
     * set at the end of playback and by resetPlayVideo, and cleared by seeks, drags and starts.
     */
    private var playFromStart = false
    /**
     * Marks that playback was halted by a pause, by stopPlayback or by reaching the end. onDragEnd
     * reads it to decide whether a seek bar drag resumes playback, and startVideo clears it.
     */
    private var isStopped = false
    /**
     * Story set by setEditData. initTimeline returns early while it is null, and its storyName is
     * what setBottomBarVisible checks before touching the watermark.
     */
    private var editData: StoryEditorInfo? = null

    var mWaterMarkDeleteListener: (() -> Unit)? = null

    /**
     * Overlay layer built in initTimeline that holds the text sticker layouts drawn by the custom
     * video fx; it is readable from outside but assigned only here.
     */
    var storyTextContainer: OverlayLayer? = null
        private set


    /**
     * These four callbacks and onTouchOutSideClickListener are relays: the TextDrawRect listener
     * set up in init forwards each sticker event to the matching lambda when one is set.
     */
    var onRefreshRenderListener:  ((config: TextLayoutInfo) -> Unit)? = null
    var onTimeIconClickListener: ((config: TextLayoutInfo) -> Unit)? = null
    var onEditIconClickListener: ((config: TextLayoutInfo) -> Unit)? = null

    var onDeleteIconClickListener:((config: TextLayoutInfo) -> Unit)? = null

    var onTouchOutSideClickListener: (() -> Unit)? = null

    init {
        // Inflates the children into this view; every later findViewById depends on this having
        // run.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.hr, this)
        // Lifting a touch anywhere on the touch layer toggles playback, the same as the play
        // button.
        findViewById<StoryTouchView>(R.id.touch_view)
            .setOnTouchUp {
                if (isDebug) Log.d(TAG, "onTouchUp---")
                togglePlayState()
            }

        findViewById<TextDrawRect>(R.id.text_draw_rect).setOnTouchListener(object :   TextDrawRect.OnStickerActionListener {
            override fun onStickerChanged(textLayer: TextLayoutInfo) {
                onRefreshRenderListener?.invoke(textLayer)
            }

            override fun onTimeClick(textLayer: TextLayoutInfo) {
                onTimeIconClickListener?.invoke(textLayer)
            }

            override fun onEditClick(textLayer: TextLayoutInfo) {
                onEditIconClickListener?.invoke(textLayer)
            }

            override fun onDeleteClick(textLayer: TextLayoutInfo) {
                onDeleteIconClickListener?.invoke(textLayer)
            }

            override fun onBlankClick() {
                onTouchOutSideClickListener?.invoke()
            }

        })

        // Seek bar progress is in steps of 100,000 µs, per the comments in updateCurrentTime, so
        // progress 25 maps to 2,500,000 µs.
        findViewById<StoryProgressBar>(R.id.seek_bar1).setOnSeekBarChangeListener(
            object : StoryProgressBar.OnProgressChangeListener {
                // Clip index last reported during a drag, kept apart from mIndex, so onState fires
                // only when a drag crosses into another clip.
                private var lastClipIndex = -1
                override fun onProgressChanged(progress: Int, fromUser: Boolean) {
                    val timestamp = progress * 100_000L
                    // Only user drags seek; progress changes that are not from the user are
                    // ignored here.
                    if (fromUser) {
                        if (isDebug) Log.d(TAG, "onProgressChanged progress:$progress")

                        val clip = videoTrack?.getClipByTimelinePosition(timestamp)
                        if (clip != null) {
                            if (lastClipIndex != clip.index) {
                                lastClipIndex = clip.index
                                videoWindowListener?.onState(clip.index)
                            }
                        }

                        // A manual seek cancels any pending restart from 0, so the next start
                        // resumes from the dragged position.
                        playFromStart = false
                        seekTimeline(timestamp, 0)
                        updateCurrentTime(timestamp)
                        videoWindowListener?.onProgress(timestamp)
                    }
                }

                // Starting a drag only tells the listener onStop; the engine itself is not stopped
                // here.
                override fun onDragStart() {
                    videoWindowListener?.onStop()
                    if (isDebug) Log.d(TAG, " onStartTrackingTouch")
                }

                override fun onDragEnd() {
                    if (isDebug) Log.d(TAG, "onStopTrackingTouch")
                    timeline?.let {
                        // Resumes from the dragged position only if the user had not paused, so a
                        // drag made while paused leaves playback paused.
                        if (!isStopped) {
                            playFromStart = false
                            playVideo(
                                streamingContext.getTimelineCurrentPosition(it),
                                it.duration
                            )
                        }
                    }
                }
            }
        )

        findViewById<ImageView>(R.id.iv_video_state).setOnClickListener { onPlayButtonClick(it) }
        findViewById<FrameLayout>(R.id.fl_watermark).setOnClickListener { onWatermarkClick(it) }
    }

    private fun onPlayButtonClick(view: View) {
        togglePlayState()
    }

    private fun onWatermarkClick(view: View) {
        mWaterMarkDeleteListener?.invoke()
    }


    fun hideWatermark() {
        findViewById<FrameLayout>(R.id.fl_watermark)?.visibility = View.GONE
    }

    fun setTextDrawRectEnabled(enabled: Boolean) {
        findViewById<TextDrawRect>(R.id.text_draw_rect).setEditable(enabled)
    }

    /**
     * Sets the play button's selected state. Positions at or past the seek bar maximum count as
     * the end, and then playFromStart and isStopped are set so the next toggle restarts from 0.
     * The maximum is the duration truncated to 0.1 s, so a 5,050,000 µs timeline gets max 50 and
     * any position from 5,000,000 µs counts as ended.
     */
    private fun updatePlayButtonState() {
        if (isDebug) Log.d(TAG, "changeVideoBtnState:${streamingContext.streamingEngineState}")
        var currentDuration = 0L
        timeline?.let {
            currentDuration = streamingContext.getTimelineCurrentPosition(it)
            val duration = it.duration

            if (isDebug) {
                Log.d(TAG, "currentDuration :$currentDuration")
                Log.d(TAG, "duration :$duration")
            }
        }

        val maxDuration = findViewById<StoryProgressBar>(R.id.seek_bar1).max * 100_000L
        val isStop: Boolean
        if (currentDuration >= maxDuration) {
            playFromStart = true
            isStopped = true
            isStop = true
        } else {
            // Before the end, the button shows paused whenever the engine state is anything other
            // than STATE_PLAY.
            isStop = streamingContext.streamingEngineState != STATE_PLAY
        }

        // true 表示暂停
        findViewById<ImageView>(R.id.iv_video_state).isSelected = isStop

        if (isDebug) Log.d(TAG, "isStop:$isStop")
    }

    /**
     * Stores the story and registers a global layout listener, so sizing waits until
     * rl_window_root has a measured width and height. Each call adds a new listener, and each
     * listener removes itself on its first pass.
     */
    fun setEditData(story: StoryEditorInfo?) {
        editData = story
        this.findViewById<RelativeLayout>(R.id.rl_window_root)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isDebug) {
                    Log.d(
                        TAG,
                        "rl_window_root.width:${findViewById<RelativeLayout>(R.id.rl_window_root).width}"
                    )
                    Log.d(
                        TAG,
                        "rl_window_root.height:${findViewById<RelativeLayout>(R.id.rl_window_root).height}"
                    )
                }
                // Removed before the resizing below, so the layout pass that resizing causes does
                // not run this listener again.
                findViewById<RelativeLayout>(R.id.rl_window_root)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val liveWindow = findViewById<NvsLiveWindow>(R.id.live_window)
                val layoutParams = liveWindow.layoutParams as RelativeLayout.LayoutParams
                val w = findViewById<RelativeLayout>(R.id.rl_window_root).width
                val h = findViewById<RelativeLayout>(R.id.rl_window_root).height
                val ratio = story?.ratioType
                // Fits the preview inside w by h. Square and landscape ratios take the full width
                // (square takes the smaller side) and derive the height, which is not compared
                // with h. Portrait ratios try the full height and fall back to the full width if
                // that is too wide. For 9:16 with w=600 and h=1500, the width 1500*9/16=843
                // exceeds 600, so the width becomes 600 and the height 600*16/9=1066.
                when (ratio) {
                    RatioType.RATIO_1_1 -> {
                        layoutParams.width = minOf(w, h)
                        layoutParams.height = minOf(w, h)
                    }

                    RatioType.RATIO_16_9 -> {
                        layoutParams.width = w
                        layoutParams.height = (w * 9.0 / 16).toInt()
                    }

                    RatioType.RATIO_9_16 -> {
                        layoutParams.width = (h * 9.0 / 16).toInt()
                        if (layoutParams.width > w) {
                            layoutParams.width = w
                            layoutParams.height = (w * 16.0 / 9).toInt()
                        } else {
                            layoutParams.height = h
                        }
                    }

                    RatioType.RATIO_4_3 -> {
                        layoutParams.width = w
                        layoutParams.height = (w * 3.0 / 4).toInt()
                    }

                    RatioType.RATIO_3_4 -> {
                        layoutParams.width = (h * 3.0 / 4).toInt()
                        if (layoutParams.width > w) {
                            layoutParams.width = w
                            layoutParams.height = (w * 4.0 / 3).toInt()
                        } else {
                            layoutParams.height = h
                        }
                    }

                    RatioType.RATIO_5_4 -> {
                        layoutParams.width = w
                        layoutParams.height = (w * 4.0 / 5).toInt()
                    }

                    RatioType.RATIO_4_5 -> {
                        layoutParams.width = (h * 4.0 / 5).toInt()
                        if (layoutParams.width > w) {
                            layoutParams.width = w
                            layoutParams.height = (w * 5.0 / 4).toInt()
                        } else {
                            layoutParams.height = h
                        }
                    }

                    RatioType.RATIO_21_9 -> {
                        layoutParams.width = w
                        layoutParams.height = (w * 9.0 / 21).toInt()
                    }

                    else -> {}
                }
                if (isDebug) {
                    Log.d(TAG, "layoutParams.width:${layoutParams.width}")
                    Log.d(TAG, "layoutParams.height:${layoutParams.height}")
                }
                // Null or unlisted ratios leave the params unchanged. One params instance is
                // assigned to all five views, so the overlays, touch layer and pic-in-pic layer
                // cover the same area as the live window.
                findViewById<NvsLiveWindow>(R.id.live_window).layoutParams = layoutParams
                findViewById<TextDrawRect>(R.id.text_draw_rect).layoutParams = layoutParams
                findViewById<DrawRect>(R.id.draw_rect).layoutParams = layoutParams
                findViewById<PicInPicLayerView>(R.id.pic_layer).layoutParams = layoutParams
                findViewById<StoryTouchView>(R.id.touch_view).layoutParams = layoutParams

                val liveWindow2 = findViewById<NvsLiveWindow>(R.id.live_window)
                liveWindow2.fillMode = 1

                // onStart fires once the preview has been sized, before the watermark is decided.
                videoWindowListener?.onStart()
                // The watermark is skipped when the story is already loaded or SubHelper.isVip()
                // is true. Otherwise it is shown and storyName is set as its marker.
                if (story?.isLoaded == true || SubHelper.isVip()) {
                    resetWatermarkState()
                } else findViewById<FrameLayout>(R.id.fl_watermark)?.apply {
                    // Posted so the live window's left and top reflect the params just applied;
                    // the badge is placed 8 dp in from the preview's start edge and 5 dp below its
                    // top.
                    post {
                        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
                        val liveWindow = this@StoryVideoWindow.findViewById<NvsLiveWindow>(R.id.live_window)
                        val left = liveWindow?.left ?: 0
                        val top = liveWindow?.top ?: 0
                        layoutParams.marginStart = left + ScreenUtil.dpToPx(8f)
                        layoutParams.topMargin = top + ScreenUtil.dpToPx(5f)
                        this.layoutParams = layoutParams
                        this.visibility = View.VISIBLE
                        loadWatermarkAnimation()
                    }
                    setWatermarkLogo()
                }
            }
        })
    }

    /**
     * Writes an asset path into storyName; setBottomBarVisible treats a non-null storyName as the
     * watermark being active.
     */
    private fun setWatermarkLogo() {
        editData?.storyName = "assets:/watermark/ic_static_water_mark_logo.png"
    }

    fun getLiveWindowHeight() = findViewById<NvsLiveWindow>(R.id.live_window).height
    fun getLiveWindowWidth() = findViewById<NvsLiveWindow>(R.id.live_window).width

    /**
     * Attaches the timeline and decorates it. setEditData must be called first, because with no
     * story this returns before storing the timeline. The order is: connect to the live window,
     * then add image stickers, pic-in-pics, template filters and effects, and the text overlay fx.
     * It then registers callbacks, sets the seek bar range and seeks to 0, and plays from 0 when
     * isPlay is true.
     */
    fun initTimeline(
        builder: StoryTimelineBuilder,
        timeline: NvsTimeline,
        isPlay: Boolean
    ) {
        val editData = editData ?: return
        this.timeline = timeline
        // Track index 1 is the track used for clip lookups in onState reporting and
        // handleSelectClip.
        videoTrack = builder.getVideoTrack(timeline, VIDEO_TRACK_INDEX)
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(timeline, findViewById<NvsLiveWindow>(R.id.live_window))
        builder.addImageStickers(editData, timeline, findViewById<NvsLiveWindow>(R.id.live_window))

        if (isDebug) Log.d(TAG, "clip timeline duration:${timeline.duration}")
        builder.addPicInPics(context, timeline, editData, findViewById<NvsLiveWindow>(R.id.live_window))

        if (isDebug) {
            Log.d(TAG, "pic timeline duration:${timeline.duration}")
            Log.d(TAG, "pic timeline videoTrackCount:${timeline.videoTrackCount()}")
        }

        editData.storyTemplate?.filters?.let {
            builder.addTimelineFilters(context, timeline, it.toMutableList())
        }
        // Effects go through the same addTimelineFilters call as filters.
        editData.storyTemplate?.effects?.let {
            builder.addTimelineFilters(context, timeline, it.toMutableList())
        }

        // The overlay is sized to the builder's canvas. Its fx range comes from timeline.duration
        // at this point, after the pic-in-pic step.
        val container = OverlayLayer(builder.canvasWidth.toFloat(), builder.canvasHeight.toFloat())
        applyTextFx(container, timeline, builder.canvasWidth.toFloat(), builder.canvasHeight.toFloat())
        storyTextContainer = container

        addPlaybackCallbacks()
        // updateTotalTime sets the seek bar maximum, which togglePlayState and
        // updatePlayButtonState compare positions against.
        updateTotalTime()
        updateCurrentTime(0L)
        seekTimeline(0L, 0)
        if (isPlay) {
            playVideo(0L, timeline.duration)
        }
        if (isDebug) Log.d(TAG, "initTimeline")
    }

    /**
     * Computes layouts for the animated and plain text stickers at the canvas size and stores them
     * in the overlay layer. It then adds one custom video fx, from 0 to the current duration,
     * built on that layer. Missing template lists reach buildStickerLayouts as null.
     */
    private fun applyTextFx(container: OverlayLayer,
                            timeline: NvsTimeline,
                            canvasWidth: Float,
                            canvasHeight: Float) {
        val animTextStickers = editData?.storyTemplate?.animTextStickers?.toMutableList()
        val textStickers = editData?.storyTemplate?.textStickers?.toMutableList()
        // 计算文字贴纸区域后设置到容器
        val layouts = TextAnimationLayouts.INSTANCE.buildStickerLayouts(
            animTextStickers,
            textStickers,
            canvasWidth,
            canvasHeight
        )
        container.setItems(layouts)
        timeline.addCustomTimelineVideoFx(0, timeline.duration, TextOverlayFx(container))
    }


    /**
     * Registers three callback objects on the engine; each holds this view only through a
     * WeakReference, so after the view is collected they do nothing.
     */
    private fun addPlaybackCallbacks() {
        if (isDebug) Log.d(TAG, "addCallback")
        streamingContext.setPlaybackCallback(PlaybackListener(this))
        streamingContext.setPlaybackCallback2(PlaybackPositionListener(this))
        streamingContext.setStreamingEngineCallback(StreamingStateListener(this))
    }

    /**
     * Pauses only when the engine reports STATE_PLAY and the position is before the seek bar
     * maximum. In every other case, including at the end, it calls startVideo, which restarts from
     * 0 if playFromStart was set.
     */
    fun togglePlayState() {
        if (isDebug) Log.d(TAG, "changePlayState :${streamingContext.streamingEngineState}")
        var currentDuration = 0L
        timeline?.let {
            currentDuration = streamingContext.getTimelineCurrentPosition(it)
        }
        val maxDuration = findViewById<StoryProgressBar>(R.id.seek_bar1).max * 100_000L
        if (currentDuration < maxDuration && streamingContext.streamingEngineState == STATE_PLAY) {
            isStopped = true
            stopEngine()
        } else {
            startVideo()
        }
    }

    private fun stopEngine() {
        streamingContext.stop()
    }

    /**
     * Forces the next start to begin at 0. With isNeedPlay it plays from 0 at once; otherwise it
     * stops the engine, seeks to 0 and shows 0 without starting.
     */
    fun resetPlayVideo(isNeedPlay: Boolean = true) {
        if (isDebug) Log.d(TAG, "resetPlayVideo isNeedPlay:$isNeedPlay")
        playFromStart = true
        if (isNeedPlay) {
            startVideo()
        } else {
            stopEngine()
            seekTimeline(0L, 0)
            updateCurrentTime(0L)
        }
    }

    /**
     * Plays from 0 when playFromStart is set, else from the engine's current position, always up
     * to the full duration, then clears both flags. With no timeline nothing happens and the flags
     * are kept.
     */
    fun startVideo() {
        if (isDebug) Log.d(TAG, "fun startVideo invoke and isStop:${isStopped}")
        val timeline = timeline
        if (timeline != null) {
            if (playFromStart) {
                playVideo(0L, timeline.duration)
            } else {
                playVideo(streamingContext.getTimelineCurrentPosition(timeline), timeline.duration)
            }
            playFromStart = false
            isStopped = false
        }
    }

    /**
     * Tells the listener onStop before asking the engine to play from start to end; the listener
     * call happens even when there is no timeline.
     */
    private fun playVideo(start: Long, end: Long) {
        videoWindowListener?.onStop()
        if (isDebug) {
            Log.d(TAG, "playVideo start:$start")
            Log.d(TAG, "playVideo end:$end")
        }
        timeline?.let {
            streamingContext.playbackTimeline(
                it,
                start,
                end,
                1,
                true,
                0
            )
        }
    }


    /**
     * Passes seekShowMode to the engine unchanged; every call in this class passes 0.
     */
    fun seekTimeline(timestamp: Long, seekShowMode: Int) {
        if (isDebug) Log.d(TAG, "seekTimeline timestamp:$timestamp")
        streamingContext.seekTimeline(
            timeline,
            timestamp,
            1,
            seekShowMode
        )
    }

    /**
     * Shows the current time followed by a slash, with the total in tv_duration beside it. Moves
     * the seek bar to the position truncated to 100,000 µs steps, so 2,560,000 µs gives progress
     * 25.
     */
    fun updateCurrentTime(currentDuration: Long) {
        findViewById<TextView>(R.id.tv_current_duration).text =
            StoryUtil.formatDuration(currentDuration) + UNIT_SLASH
        // 进度条单位为 100000 微秒
        findViewById<StoryProgressBar>(R.id.seek_bar1).setProgress((currentDuration / 100_000L).toInt())
    }

    fun getCurrentTime(): Long {
        return streamingContext.getTimelineCurrentPosition(timeline)
    }

    fun getDuration(): Long {
        return timeline?.duration ?: 0L
    }

    /**
     * Sets the seek bar maximum to the duration in 100,000 µs steps, truncated; togglePlayState
     * and updatePlayButtonState treat this maximum as the end.
     */
    private fun updateTotalTime() {
        timeline?.let {
            findViewById<TextView>(R.id.tv_duration).text = StoryUtil.formatDuration(it.duration)
            // 进度条单位为 100000 微秒
            findViewById<StoryProgressBar>(R.id.seek_bar1).max = (it.duration / 100_000L).toInt()
            if (isDebug) Log.d(TAG, "updateTotalTime it.duration:${it.duration}")
        }
    }

    /**
     * Seeks to the moment a pic-in-pic clip is shown: its in point plus picShowTime, or, when
     * picShowTime is 0 or less, the in point plus 0.9 of picContinueTime. An in point of 2,000,000
     * with a continue time of 1,000,000 gives 2,900,000. A null clipInfo does nothing.
     */
    fun seekToPicInPicClip(clipInfo: ClipInfo?) {
        clipInfo?.let {
            val trimOutTime = it.getTrimOut() - it.getTrimIn()
            var time = it.getInPointTime() + it.getPicShowTime()

            // picShowTime <= 0 时取 0.9 倍区域时长当作图层选中时间
            if (it.getPicShowTime() <= 0L) {
                time = (it.getInPointTime() + it.getPicContinueTime() * 0.9).toLong()
            }

            if (isDebug) {
                Log.d(TAG, "PicInPicClip trimOut:${it.getTrimOut()}")
                Log.d(TAG, "PicInPicClip trimIn:${it.getTrimIn()}")
                Log.d(TAG, "PicInPicClip picShowTime:${it.getPicShowTime()}")
                Log.d(TAG, "PicInPicClip duration1:${trimOutTime}")
                Log.d(TAG, "PicInPicClip duration:${time}")
            }

            // 如果当前进度和目标时间戳一致，则不重复刷新
            playFromStart = false
            // playFromStart was cleared even if this returns without seeking, so a later start
            // resumes from the current position rather than from 0.
            if (streamingContext.getTimelineCurrentPosition(timeline) == time) {
                return
            }

            seekTimeline(time, 0)
            updateCurrentTime(time)
        }
    }

    /**
     * Seeks into the clip at position: the sum of the trimOut values of all earlier clips, plus a
     * tenth of the target clip's trimOut minus trimIn. With earlier trimOuts of 3,000,000 and
     * 2,000,000 and a target trimmed from 0 to 4,000,000, position 2 seeks to 5,400,000. Position
     * 0 targets 0, and clips that are not found add nothing.
     */
    fun handleSelectClip(position: Int) {
        videoTrack?.let {
            if (isDebug) Log.d(TAG, "handleSelectClip position:$position")
            var duration = 0L
            if (position != 0) { // 先加上前面的时长
                var index = 0
                while (index < position) {
                    val clip = it.getClipByIndex(index)
                    clip?.let {
                        duration += clip.trimOut
                    }
                    index++
                }
                // 再加上当前片段的 0.1 倍
                val clip = it.getClipByIndex(position)
                if (isDebug) Log.d(TAG, "handleSelectClip clip:$clip")
                clip?.let {
                    val absTime = clip.trimOut - clip.trimIn
                    if (isDebug) Log.d(TAG, "absTime:$absTime")
                    duration += (absTime * 0.1).toLong()
                }
            }

            // 如果当前进度和目标时间戳一致，则不重复刷新
            playFromStart = false
            if (streamingContext.getTimelineCurrentPosition(timeline) == duration) {
                return
            }
            timeline?.let { timeline ->
                // 不超出时间轴长度
                if (timeline.duration < duration) {
                    if (isDebug) Log.d(TAG, "seekTimeline it.duration < duration")
                    duration = timeline.duration - 1000
                }
                seekTimeline(duration, 0)
                updateCurrentTime(duration)
            }
        }
    }

    /**
     * Issues a seek to the position the engine already reports, so the time does not move.
     */
    fun syncToEngineTime() {
        val position = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline)
        seekTimeline(position, 0)
    }

    fun setIVideoWindowListener(listener: IVideoWindowListener) {
        videoWindowListener = listener
    }

    fun showPicInPicRect(rectInfo: PicInPicRect?) {
        rectInfo?.let {
            findViewById<PicInPicLayerView>(R.id.pic_layer).show(it)
        }
    }

    fun clearPicInPic() {
        findViewById<PicInPicLayerView>(R.id.pic_layer).hide()
    }


    /**
     * Sets isStopped so that a later seek bar drag does not resume playback, then stops the
     * engine.
     */
    fun stopPlayback(clearLayer: Boolean = false) {
        isStopped = true
        stopEngine()
    }

    /**
     * Hides the watermark, clears storyName so setBottomBarVisible stops showing it, and clears
     * the touch view's no-touch rect.
     */
    fun resetWatermarkState() {
        findViewById<FrameLayout>(R.id.fl_watermark)?.let {
            it.visibility = View.GONE
        }
        editData?.storyName = null
        findViewById<StoryTouchView>(R.id.touch_view).setCannotTouchRect(null)
    }

    /**
     * Assigns the visibility only when it differs from the current value.
     */
    fun setTextBorderVisibility(visibility: Int) {
        if (findViewById<TextDrawRect>(R.id.text_draw_rect).visibility != visibility)
            findViewById<TextDrawRect>(R.id.text_draw_rect).visibility = visibility
    }

    /**
     * Null clears the selection box; any other value selects the given sticker.
     */
    fun setTextDrawRectItem(config: TextLayoutInfo?) {
        if (config == null) {
            findViewById<TextDrawRect>(R.id.text_draw_rect).clearSelection()
        } else {
            findViewById<TextDrawRect>(R.id.text_draw_rect).setStickerItem(config)
        }
    }

    /**
     * Shows or hides the bottom bar and seek bar together and sets the touch view's intercept flag
     * to match. The watermark follows only while storyName is non-null, and its animation is
     * reloaded each time it is shown.
     */
    fun setBottomBarVisible(isVisible: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_window_bottom).visibility = if (isVisible) VISIBLE else INVISIBLE
        findViewById<StoryProgressBar>(R.id.seek_bar1).visibility = if (isVisible) VISIBLE else INVISIBLE
        findViewById<StoryTouchView>(R.id.touch_view).setInterceptTouch(isVisible)
        if (editData?.storyName != null) {
            if (isVisible) {
                findViewById<FrameLayout>(R.id.fl_watermark)?.let {
                    it.visibility = View.VISIBLE
                }
                loadWatermarkAnimation()

            } else {
                findViewById<FrameLayout>(R.id.fl_watermark)?.let {
                    it.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Returns at once if the layout has no Lottie view. loadNetLottie gets two callbacks, and each
     * sets a different background drawable on the watermark frame.
     */
    private fun loadWatermarkAnimation() {
        if (findViewById<LottieAnimationView>(R.id.water_mark_rect) == null) return
        val jsonString = "https://cdn.example/zip/watermark.zip"
        loadNetLottie(findViewById<LottieAnimationView>(R.id.water_mark_rect), jsonString, {
                findViewById<FrameLayout>(R.id.fl_watermark)?.background = context.getDrawable(cn.prime.story.android.R.drawable.oo)
        }, {
            findViewById<FrameLayout>(R.id.fl_watermark)?.background = context.getDrawable(cn.prime.story.android.R.drawable.xg)
        })
    }


    /**
     * At end of playback, flags the window so the next start goes from 0 and a drag does not
     * resume. It also shows the full duration and passes the timeline to onTimelineChanged.
     */
    class PlaybackListener(videoView: StoryVideoWindow) :
        NvsStreamingContext.PlaybackCallback {

        private val viewRef = WeakReference(videoView)

        override fun onPlaybackEOF(timeline: NvsTimeline) {
            if (isDebug) Log.d(TAG, "onPlaybackEOF")
            viewRef.get()?.let {
                it.playFromStart = true
                it.isStopped = true
                it.timeline?.let { timeline ->
                    it.updateCurrentTime(timeline.duration)
                }
                it.videoWindowListener?.onTimelineChanged(timeline)
            }
        }

        override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline) {
            if (isDebug) Log.d(TAG, "onPlaybackPreloadingCompletion")

        }

        override fun onPlaybackStopped(timeline: NvsTimeline) {
            if (isDebug) Log.d(TAG, "onPlaybackStopped")
        }
    }

    class PlaybackPositionListener(videoView: StoryVideoWindow) :
        NvsStreamingContext.PlaybackCallback2 {

        private val viewRef = WeakReference(videoView)

        /**
         * Runs for each reported position. It reports onState only when the clip under the
         * position differs from mIndex, then updates the time display and reports onProgress.
         */
        override fun onPlaybackTimelinePosition(timeline: NvsTimeline, position: Long) {
            viewRef.get()?.let { window ->
                val clip = window.videoTrack?.getClipByTimelinePosition(position)
                clip?.let {
                    if (window.mIndex != clip.index) {
                        window.mIndex = clip.index
                        window.videoWindowListener?.onState(clip.index)
                    }
                    if (isDebug) {
                    }
                }
                window.updateCurrentTime(position)
                window.videoWindowListener?.onProgress(position)
            }
            if (isDebug) {
            }
        }
    }


    class StreamingStateListener(videoView: StoryVideoWindow) :
        NvsStreamingContext.StreamingEngineCallback {

        private val viewRef = WeakReference(videoView)

        /**
         * Each engine state change refreshes the play button, which also applies the
         * end-of-timeline flags in updatePlayButtonState.
         */
        override fun onStreamingEngineStateChanged(state: Int) {
            if (isDebug) Log.d(TAG, "onStreamingEngineStateChanged state:$state")
            if (isDebug) {
            }
            viewRef.get()?.let {
                it.updatePlayButtonState()
            }
        }

        override fun onFirstVideoFramePresented(timeline: NvsTimeline) {
            if (isDebug) Log.d(TAG, "onFirstVideoFramePresented")
        }
    }

    companion object {
        private const val UNIT_SLASH = "/"
        /**
         * Track index passed to builder.getVideoTrack to obtain videoTrack.
         */
        private const val VIDEO_TRACK_INDEX = 1
        private val TAG = "video_w"
        /**
         * isDebug gates every log call in this class; STATE_PLAY below is the value compared with
         * streamingEngineState.
         */
        private val isDebug = BuildConfig.DEBUG

        // 引擎播放状态
        private const val STATE_PLAY = 3
    }
}
