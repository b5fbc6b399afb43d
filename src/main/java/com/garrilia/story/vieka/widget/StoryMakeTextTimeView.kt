/*
 * A FrameLayout overlay in which the user picks a time range on an NvsTimeline with a
 * CropVideoTrimmerView backed by a strip of thumbnails grabbed from that timeline. showTimeline
 * makes it visible and waits for layout. It then either reuses thumbnails already loaded, or grabs
 * new ones on an IO coroutine and hands them to the trimmer on the main thread. Range edits and
 * the final choice go out through TextTimeRangeListener. Close, done and recycleThumbs cancel the
 * shared coroutine scope, and showTimeline recreates it when needed.
 */
package com.garrilia.story.vieka.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import cn.prime.story.android.R
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.garrilia.story.vieka.crop.view.CropVideoTrimmerView
import com.garrilia.story.vieka.crop.view.TrimThumb
import java.util.ArrayList
import kotlinx.android.synthetic.main.hm.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import story.presenter.BuildConfig
import story.presenter.PlayerControl
import story.presenter.ScreenUtil
import story.presenter.TimelinePlayerAdapter
import story.presenter.PaintOptions

class StoryMakeTextTimeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    companion object {
        private val debugEnabled = BuildConfig.DEBUG
    }

    private var timeline: NvsTimeline? = null
    private var thumbSource: PlayerControl? = null
    /**
     * Becomes true after the first thumbnail load finishes; while it is true and canceled is
     * false, showTimeline reuses the loaded strip instead of grabbing frames again.
     */
    private var thumbsReady = false
    private var rangeListener: TextTimeRangeListener? = null
    /**
     * Set only by cancel() and cleared after a load; it forces the next showTimeline to reload and
     * makes that load pass only the thumbnails to the trimmer.
     */
    private var canceled = false
    private val thumbs = ArrayList<TrimThumb>()
    private var thumbSize =
        ScreenUtil.dpToPx(30f)
    private var thumbIntervalMs = 500L
    /**
     * Cancelled by done, dismiss and recycleThumbs, which also stops extractThumbs at its next
     * frame; a cancelled scope cannot launch, so showTimeline replaces it.
     */
    private var scope = MainScope()
    init {
        // Passing this as the parent attaches the inflated layout to this view, so the synthetic
        // view properties resolve against it.
        val root = LayoutInflater.from(context).inflate(R.layout.hm, this)
        root.trimmer_view
            .setTrimmerConfig(
                PaintOptions.COMPANION.create()
                    .setAntiAlias(true)
                    .setPaint(Paint().apply {
                        color = Color.parseColor("#66700EFF")
                        flags = Paint.ANTI_ALIAS_FLAG
                    })
            )
        val leftDrawable = BitmapFactory.decodeResource(context.resources, R.drawable.sf)
        val rightDrawable = BitmapFactory.decodeResource(context.resources, R.drawable.sg)
        //左右把手尺寸
        val thumbWidth =
            ScreenUtil.dpToPx(10f) + ((leftDrawable?.width ?: 0) * 1.0f).toInt()
        root.trimmer_view.initThumbViews(leftDrawable, rightDrawable, thumbWidth, thumbSize)
        root.iv_crop_close.setOnClickListener(this::onCloseClick)
        root.iv_crop_done.setOnClickListener(this::onDoneClick)
        root.trimmer_view.setOnTrimmerListener(object :
            CropVideoTrimmerView.OnTrimmerListener {

            override fun onPlayingChanged(selected: Boolean) {
                iv_video_state.isSelected = selected
            }

            override fun onTrimRangeChanged(startTime: Long, endTime: Long) {
                rangeListener?.onRangeChanged(
                    startTime,
                    endTime
                )
            }
        })
        root.iv_video_state.setOnClickListener(this::onVideoStateClick)
    }

    private fun onCloseClick(
        view: View
    ) = dismiss()

    private fun onDoneClick(
        view: View
    ){
        // Cancelling first stops any pending thumbnail load before the range is reported.
        scope.cancel()
        visibility = View.GONE
        trimmer_view.pausePlayback()
        rangeListener?.onRangeConfirmed(
            trimmer_view.getStartTime(),
            trimmer_view.getEndTime()
        )
    }

    /**
     * The choice follows the button's selected flag, which the trimmer sets through
     * onPlayingChanged.
     */
    private fun onVideoStateClick(view: View) = if (iv_video_state.isSelected) {
        trimmer_view.resumePlayback()
    } else {
        trimmer_view.pausePlayback()
    }

    /**
     * 设置高度
     */
    fun setViewHeight(height: Int) {
        // Needs the view to already have layout params, which it gets once added to a parent.
        val lp = layoutParams
        lp.height = height
        layoutParams = lp
        invalidate()
    }

    /**
     * 显示进行选择时间范围
     * start: 开始位置
     * end: 结束位置
     */
    fun showTimeline(timeline: NvsTimeline, start: Long, end: Long) {
        visibility = View.VISIBLE
        trimmer_view.setStartEndMillis(start, end)
        // Stops whatever the shared streaming context is playing before the trimmer takes over
        // playback.
        NvsStreamingContext.getInstance().stop()
        // Waits for the next layout pass so getRectWidth returns the measured strip width; the
        // listener removes itself so this runs once per call.
        trimmer_view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                trimmer_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (debugEnabled) Log.d("crop_time", "handleThumb viewTreeObserver")
                // The timeline duration is in microseconds; dividing by 1000 gives milliseconds
                // for the trimmer and for frame spacing.
                val durationMillis = timeline.duration / 1000
                if (thumbsReady && !canceled) {
                    progress_bar_thumb.visibility = View.GONE
                    trimmer_view.visibility = View.VISIBLE
                    iv_video_state.visibility = View.VISIBLE
                    //还原视频状态
                    trimmer_view.refreshRange()
                    trimmer_view.startVideo()
                } else {
                    progress_bar_thumb.visibility = View.VISIBLE
                    trimmer_view.visibility = View.GONE
                    iv_video_state.visibility = View.GONE
                    this@StoryMakeTextTimeView.timeline = timeline
                    thumbSource =
                        TimelinePlayerAdapter(timeline)
                    // Splits the strip into full-size thumbnails plus one narrower last one, e.g.
                    // width 330px and thumbSize 90 give 3.67, so count 3 becomes 4 with a last
                    // thumbnail of 60px; an exact multiple keeps the last at thumbSize.
                    val countF = trimmer_view.getRectWidth() * 1.0f / thumbSize
                    //单个缩略图尺寸
                    val single = thumbSize
                    var count = countF.toInt()
                    var lastPx = thumbSize
                    val remainF = countF - count
                    if (remainF > 0) {
                        lastPx = with(trimmer_view) { (thumbSize * remainF).toPxInt() }
                        count += 1
                    }
                    if (debugEnabled) Log.d("crop_time", "totalThumb:$count")
                    // A scope cancelled by an earlier close, done or recycle would ignore launch,
                    // so a fresh one is made.
                    if (!scope.isActive) {
                        scope = MainScope()
                    }
                    scope.launch(Dispatchers.IO) {
                        val grabbed = extractThumbs(timeline, durationMillis, count, single, lastPx)
                        // Back on the main thread, because the views below and the thumbs list
                        // (read and recycled there) may only be touched there.
                        scope.launch(Dispatchers.Main) {
                            thumbs.clear()
                            thumbs.addAll(grabbed)
                            // After a cancel, only the new bitmaps are passed; otherwise the
                            // trimmer also gets the player source, duration and thumbnail widths.
                            if (thumbsReady && canceled) {
                                trimmer_view.setThumbs(
                                    thumbs
                                )
                            } else {
                                trimmer_view.setThumbsAndDuration(
                                    thumbSource,
                                    durationMillis,
                                    thumbIntervalMs,
                                    thumbs,
                                    single,
                                    lastPx
                                )
                            }
                            trimmer_view.refreshRange()
                            // The user may have closed the view while thumbnails loaded, so
                            // playback starts only if it is still shown.
                            if (visibility == View.VISIBLE) trimmer_view.startVideo()
                            thumbsReady = true
                            canceled = false
                            progress_bar_thumb.visibility = View.GONE
                            trimmer_view.visibility = View.VISIBLE
                            iv_video_state.visibility = View.VISIBLE
                        }
                    }
                }
            }

        })
    }

    /**
     * Grabs count frames evenly spaced from 0 on a background thread, e.g. 10000ms with count 4
     * gives a step of 2500ms and frames at 0, 2500000, 5000000 and 7500000 microseconds. The step
     * uses integer division. Because the loop checks the scope each frame, cancelling returns only
     * the frames grabbed so far.
     */
    private fun extractThumbs(
        timeline: NvsTimeline,
        videoDurationMs: Long,
        count: Int,
        width: Int,//单个宽度
        lastWidth: Int//最后一个宽度
    ): List<TrimThumb> {
        val grabbed = ArrayList<TrimThumb>()
        val startTime = 0L
        val endTime = videoDurationMs
        val stepMs = (endTime - startTime) / count
        val streamingContext = NvsStreamingContext.getInstance()
        val aspectRatio = NvsRational(1, 1)
        val startLoadTime = System.currentTimeMillis()
        for (i in 0 until count) {
            if (!scope.isActive) {
                if (debugEnabled)
                    Log.d("crop_time", "thumbScope is not Active,so break")
                break
            }
            // Only the final thumbnail takes the narrower remainder width.
            val w = if (i == count - 1) lastWidth else width
            // Converts the millisecond offset back to the microseconds the streaming context
            // expects.
            val atTimeMicros = 1000 * (i * stepMs + startTime)
            val bitmap = streamingContext.grabImageFromTimeline(
                timeline,
                atTimeMicros,
                aspectRatio
            )
            grabbed.add(
                TrimThumb(
                    bitmap,
                    w,
                    atTimeMicros,
                    false
                )
            )
        }
        if (debugEnabled) {
            Log.d("crop_time", "loadThumbByR durationMillis:$videoDurationMs")
            Log.d(
                "crop_time",
                "loadThumbByR TIME:${System.currentTimeMillis() - startLoadTime}"
            )
        }
        return grabbed
    }

    /**
     * 取消操作
     */
    fun cancel() {
        // Only sets the flag; nothing stops until the next showTimeline reloads the thumbnails.
        canceled = true
    }

    /**
     * Hides the view and pauses the trimmer, then notifies the listener, then stops any thumbnail
     * load in progress.
     */
    fun dismiss() {
        visibility = View.GONE
        trimmer_view.pausePlayback()
        rangeListener?.onCancel()
        scope.cancel()
    }

    fun resetTrimmer() = trimmer_view.pausePlayback()

    /**
     * 回收并释放缩略图
     */
    fun recycleThumbs() {
        // Cancelling first keeps a running load from adding bitmaps after they are recycled.
        scope.cancel()
        trimmer_view.destroy()
        // Walking the indexes backwards lets removeAt drop items without shifting those not yet
        // visited.
        for (i in thumbs.indices.reversed()) {
            if (debugEnabled) Log.d("crop_time", "bitmap recycle ${thumbs[i].thumb}")
            thumbs[i].thumb?.recycle()
            thumbs.removeAt(i)
        }
    }

    fun setOnTextTimeRangeListener(
        listener: TextTimeRangeListener
    ) {
        rangeListener = listener
    }

    interface TextTimeRangeListener {
        fun onCancel()
        /**
         * Receives the trimmer's start and end times as this view passes them, whatever the
         * parameter names say.
         */
        fun onRangeChanged(position: Long, length: Long)
        fun onRangeConfirmed(position: Long, length: Long)
    }
}
