/*
 * Plays an NvsTimeline inside a preview window and mirrors playback in a play/pause icon, a time
 * label and a non-touchable progress bar. setTimeline stores the timeline and sets the total-time
 * text and bar maximum; connectTimeline then registers callbacks on the shared streaming context
 * and attaches the live window. Position callbacks drive updateProgress, and engine-state changes
 * drive updateButtonState. togglePlay, startVideo, resetPlay and halt share the isStop and
 * isNeedRestartPlayFirstFrame flags, which decide whether the next start resumes or begins at
 * zero. setClipPairs supplies the offsets that updateProgress uses to map timeline time onto the
 * displayed position.
 */
package com.garrilia.story.vieka.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrilia.story.android.R
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.garrilia.story.vieka.util.StoryUtil
import story.presenter.BuildConfig
import story.presenter.PlaybackListener

class MakeClipVideoWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setTimeline; the play methods do nothing while it is null, so setTimeline must come
     * before them.
     */
    private var mTimeline: NvsTimeline? = null

    /**
     * True after end-of-stream, at-end detection or resetPlay; startVideo then plays from 0
     * instead of the current position and clears it.
     */
    private var isNeedRestartPlayFirstFrame = false

    private var isStop = false

    private var listener: PlaybackListener? = null

    /**
     * Filled only by setClipPairs. updateProgress adds startPointTime to every timestamp, and uses
     * endPointTime and nextStartPointTime only when combinationIndex matches
     * ClipCombination.splitIndex().
     */
    private var startPointTime = 0L
    private var endPointTime = 0L
    private var nextStartPointTime = 0L
    private var combinationIndex = 0

    /**
     * One shared instance, read by every playback and position method below.
     */
    private val streamingContext = NvsStreamingContext.getInstance()

    /**
     * Pass the same timeline to connectTimeline so that callbacks and controls refer to one
     * timeline.
     */
    fun setTimeline(timeline: NvsTimeline) {
        mTimeline = timeline
        // 视频总时间
        updateTotalTime()
        // 设置进度条进度
        updateProgress(0)
        if (logPrint) {
            Log.d(logTag, "initTimeline")
        }
    }

    var mIndex = -1

    /**
     * Receives true when togglePlay starts playback and false when it pauses.
     */
    var onPlayState: ((Boolean) -> Unit)? = null

    init {
        // Inflates the layout into this view; the ids looked up below come from it.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.ge, this)
        findViewById<StoryProgressBar>(R.id.seek_bar1)?.run {
            setCanTouch(false)
        }

        findViewById<ImageView>(R.id.iv_video_state).setOnClickListener {
            togglePlay()
        }
    }

    /**
     * Sizing waits for the first global layout, when the root has real dimensions. The live window
     * is then fitted inside it at the video's aspect ratio. For example, a 1920x1080 video (ratio
     * 1.778) in a 1080x1200 root (ratio 0.9) is wider, so the window becomes 1080 wide and
     * 1080/1.778 = 607 high.
     */
    fun fitLiveWindow(videoRes: NvsVideoResolution) {
        findViewById<RelativeLayout>(R.id.rl_window_root)?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (logPrint) {
                        Log.d(logTag, "rl_window_root.width:" + findViewById<RelativeLayout>(R.id.rl_window_root).width)
                        Log.d(logTag, "rl_window_root.height:" + findViewById<RelativeLayout>(R.id.rl_window_root).height)
                    }
                    // Removing the listener makes the sizing run once, not on every later layout
                    // pass.
                    findViewById<RelativeLayout>(R.id.rl_window_root)?.let {
                        it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                    val layoutParams = findViewById<NvsLiveWindow>(R.id.live_window).layoutParams as RelativeLayout.LayoutParams
                    val parentWidth = findViewById<RelativeLayout>(R.id.rl_window_root).width
                    val parentHeight = findViewById<RelativeLayout>(R.id.rl_window_root).height
                    val videoRatio = videoRes.imageWidth * 1.0f / videoRes.imageHeight
                    val parentRatio = parentWidth * 1.0f / parentHeight

                    if (videoRatio > parentRatio) {
                        // 视频比预览窗口宽
                        layoutParams.width = parentWidth
                        layoutParams.height = (parentWidth / videoRatio).toInt()
                    } else {
                        // 视频比预览窗口高
                        layoutParams.height = parentHeight
                        layoutParams.width = (parentHeight * videoRatio).toInt()
                    }
                    if (logPrint) {
                        Log.d(logTag, "layoutParams.width:" + layoutParams.width)
                        Log.d(logTag, "layoutParams.height:" + layoutParams.height)
                    }
                    findViewById<NvsLiveWindow>(R.id.live_window).layoutParams = layoutParams
                    findViewById<NvsLiveWindow>(R.id.live_window).fillMode =
                        NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT
                    listener?.onStart()
                }
            })
        }
    }

    /**
     * Returns without effect if the streaming context is unavailable. The callbacks close over
     * this view, so their results go to whichever timeline mTimeline holds.
     */
    fun connectTimeline(timeline: NvsTimeline) {
        val instance = NvsStreamingContext.getInstance()
        if (instance == null) {
            return
        }
        val callback: NvsStreamingContext.PlaybackCallback = object : NvsStreamingContext.PlaybackCallback {
            override fun onPlaybackEOF(timeline: NvsTimeline) {
                if (logPrint) {
                    Log.d(logTag, "onPlaybackEOF")
                }
                // Marking the end lets the next togglePlay or startVideo restart from the first
                // frame instead of resuming at the end.
                isNeedRestartPlayFirstFrame = true
                isStop = true
                mTimeline?.run {
                    // Forces the bar to full, because position callbacks may not report the exact
                    // final timestamp.
                    updateProgress(duration)
                }
                listener?.onTimelineChanged(timeline)
            }

            override fun onPlaybackPreloadingCompletion(timeline: NvsTimeline) {
                if (logPrint) {
                    Log.d(logTag, "onPlaybackPreloadingCompletion")
                }
            }

            override fun onPlaybackStopped(timeline: NvsTimeline) {
                if (logPrint) {
                    Log.d(logTag, "onPlaybackStopped")
                }
            }
        }
        instance.setPlaybackCallback(callback)
        val callback2: NvsStreamingContext.PlaybackCallback2 = object : NvsStreamingContext.PlaybackCallback2 {
            override fun onPlaybackTimelinePosition(timeline: NvsTimeline, timestamp: Long) {
                updateProgress(timestamp)
            }
        }
        instance.setPlaybackCallback2(callback2)
        val engineCallback: NvsStreamingContext.StreamingEngineCallback =
            object : NvsStreamingContext.StreamingEngineCallback {
                override fun onFirstVideoFramePresented(timeline: NvsTimeline) {
                    if (logPrint) {
                        Log.d(logTag, "onFirstVideoFramePresented")
                    }
                }

                override fun onStreamingEngineStateChanged(state: Int) {
                    if (logPrint) {
                        Log.d(logTag, "onStreamingEngineStateChanged state:$state")
                    }
                    if (logPrint) {
                        Log.d(logTag, "context.isCompilingPaused:" + instance.isCompilingPaused)
                    }
                    updateButtonState()
                }
            }
        instance.setStreamingEngineCallback(engineCallback)
        instance.connectTimelineWithLiveWindow(timeline, findViewById(R.id.live_window))
    }

    /**
     * The icon is selected (stopped) unless the engine reports playback and the position is still
     * below the bar's end. Reaching the end also sets the restart flags.
     */
    private fun updateButtonState() {
        if (logPrint) {
            Log.d(logTag, "changeVideoBtnState:" + streamingContext.streamingEngineState)
        }
        var currentDuration: Long = 0
        mTimeline?.run {
            currentDuration = streamingContext.getTimelineCurrentPosition(this)
            val duration = this.duration
            if (logPrint) {
                Log.d(logTag, "currentDuration :$currentDuration")
                Log.d(logTag, "duration :$duration")
            }
        }
        var stopped = true

        // The end threshold is max * 100_000, the truncated duration. A duration of 12,345,678
        // gives max 123, so any position from 12,300,000 counts as finished.
        if (currentDuration >= findViewById<StoryProgressBar>(R.id.seek_bar1).max * 100_000L) {
            isNeedRestartPlayFirstFrame = true
            isStop = true
        } else if (streamingContext.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopped = false
        }
        findViewById<ImageView>(R.id.iv_video_state).run {
            isSelected = stopped
        }
        if (logPrint) {
            Log.d(logTag, "isStop:$stopped")
        }
    }

    /**
     * Pauses only when the engine is playing and the position is before the end threshold.
     * Otherwise it starts, restarting from 0 if an end or reset was recorded.
     */
    fun togglePlay() {
        if (logPrint) {
            Log.d(logTag, "changePlayState :" + streamingContext.streamingEngineState)
        }
        var currentDuration: Long = 0
        mTimeline?.run {
            currentDuration = streamingContext.getTimelineCurrentPosition(this)
        }
        if (currentDuration < findViewById<StoryProgressBar>(R.id.seek_bar1).max * 100_000L && streamingContext.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            isStop = true
            stopPlayback()
            onPlayState?.invoke(false)
        } else {
            startVideo()
            onPlayState?.invoke(true)
        }
    }

    private fun stopPlayback() {
        streamingContext.stop()
    }

    /**
     * With isAutoPlay false it stops, seeks and shows zero. The flag stays set, so the next start
     * still begins at 0.
     */
    fun resetPlay(isAutoPlay: Boolean) {
        if (logPrint) {
            Log.d(logTag, "resetPlayVideo isNeedPlay:$isAutoPlay")
        }
        // 是否从开头开始播放
        isNeedRestartPlayFirstFrame = true
        if (isAutoPlay) {
            startVideo()
        } else {
            stopPlayback()
            seekTo(0, 0)
            updateProgress(0)
        }
    }

    fun startVideo() {
        if (logPrint) {
            Log.d(logTag, "fun startVideo invoke and isStop:$isStop")
        }
        mTimeline?.let {
            if (isNeedRestartPlayFirstFrame) {
                playRange(0, it.duration)
            } else {
                val startPoint = streamingContext.getTimelineCurrentPosition(it)
                playRange(startPoint, it.duration)
            }
            // The flags are cleared only when a timeline exists; with none they keep their old
            // values.
            isNeedRestartPlayFirstFrame = false
            isStop = false
        }
    }

    /**
     * Plays the given range of the current timeline.
     */
    fun playRange(start: Long, end: Long) {
        listener?.onStop()
        if (logPrint) {
            Log.d(logTag, "playVideo start:$start")
            Log.d(logTag, "playVideo end:$end")
        }
        mTimeline?.run {
            streamingContext.playbackTimeline(
                this, start, end, 1, true, 0
            )
        }
    }

    fun seekTo(timeStamp: Long, seekMode: Int) {
        if (logPrint) {
            Log.d(logTag, "seekTimeline timestamp:$timeStamp")
        }
        streamingContext.seekTimeline(mTimeline, timeStamp, 1, seekMode)
    }

    fun halt(isAutoPlay: Boolean) {
        isStop = true
        stopPlayback()
    }

    /**
     * Converts a timeline timestamp into the displayed position. Example: start 1,000,000, end
     * 3,000,000, next start 5,000,000 and timestamp 2,500,000 give 3,500,000. On the matching
     * combination this is past the end, so it becomes 5,000,000 + 500,000 = 5,500,000, and the bar
     * shows 55.
     */
    fun updateProgress(timestamp: Long) {
        // 当前时间位置 = 子项起点时间 + 播放位置
        var currentPosition = startPointTime + timestamp
        if (combinationIndex == ClipCombination.splitIndex() && currentPosition >= endPointTime) {
            currentPosition = nextStartPointTime + (currentPosition - endPointTime)
        }
        findViewById<TextView>(R.id.tv_current_duration).run {
            text = StoryUtil.formatDuration(currentPosition) + "/"
        }
        findViewById<StoryProgressBar>(R.id.seek_bar1).setProgress((currentPosition / 100_000L).toInt())
    }

    /**
     * Any list without exactly two pairs is ignored. A null index keeps the previous
     * combinationIndex, while the three point times are always replaced.
     */
    fun setClipPairs(
        index: Int?,
        clipPairs: List<Pair<Long, Long>>
    ) {
        if (clipPairs.size != 2) {
            return
        }
        if (index != null) {
            this.combinationIndex = index
        }
        val first = clipPairs[0]
        val second = clipPairs[1]
        this.startPointTime = first.first
        this.endPointTime = first.second
        this.nextStartPointTime = second.first
    }

    val currentTime: Long
        get() = streamingContext.getTimelineCurrentPosition(mTimeline)

    /**
     * Reports 0 when no timeline is set.
     */
    val duration: Long
        get() = if (mTimeline == null) {
            0
        } else mTimeline!!.duration

    /**
     * The bar uses the same 100_000 divisor as updateProgress, so progress and maximum stay in the
     * same units.
     */
    private fun updateTotalTime() {
        mTimeline?.run {
            val duration2 = StoryUtil.formatDuration(duration)
            findViewById<TextView>(R.id.tv_duration).run {
                text = duration2
            }
            findViewById<StoryProgressBar>(R.id.seek_bar1).run {
                max = (duration / 100_000L).toInt()
            }
            if (logPrint) {
                Log.d(logTag, "updateTotalTime it.duration:$duration")
            }
        }
    }

    companion object {
        private val logTag = "video_w"

        /**
         * Logging is tied to debug builds.
         */
        private val logPrint = BuildConfig.DEBUG
    }

}
