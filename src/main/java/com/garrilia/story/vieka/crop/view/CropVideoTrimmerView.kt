/*
 * Lets the user pick a time window of a video over a horizontally scrolling strip of thumbnails,
 * with a RangeView overlay whose two handles set the window's length. Scrolling turns the pixel
 * offset into a start time through absPxTimeMillis, and handle drags are clamped between min_time
 * and max_duration. In dither mode a drag also rescales the strip and rebuilds its items.
 * startTime, endTime, scrollTime and centerTotalTime are the shared window state that playback,
 * getters and listeners read. TrimmerHandler orders the work: a 5 ms progress loop keeps playback
 * inside the window, and thumbnails load through INIT_THUMB, then HANDLE_THUMB, then
 * CHANGE_SCROLL_POSITION. setVideoPath reads rectWidth and centerTotalTime, so initThumbViews and
 * setMaxDuration set them first.
 */
package com.garrilia.story.vieka.crop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.prime.story.android.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import story.presenter.BuildConfig
import story.presenter.DurationFormatter
import story.presenter.PaintOptions
import story.presenter.PlayerControl
import story.presenter.ScreenUtil
import story.presenter.TimelinePlayerAdapter

/**
 * Hosts the inflated layout holding recycler_view_trimmer and range_view, and links the RangeView
 * back to itself through setTrimmerView.
 */
class CropVideoTrimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 显示缩略图列表
    private val mVideoThumbRecyclerView: RecyclerView
    /**
     * Optional receiver of play state and committed ranges; every call site checks it for null
     * first, so running without a listener works.
     */
    private var mOnTrimmerListener: OnTrimmerListener? = null
    /**
     * Milliseconds of video per thumbnail item, computed as videoDuration / totalThumb with Long
     * division, e.g. 65000 / 33 = 1969.
     */
    private var thumbDurationUs: Long = 0
    /**
     * Milliseconds of video per pixel of the strip. Every time-to-pixel conversion here multiplies
     * or divides by it. Each assignment sets it to a length divided by rectWidth, so that length
     * exactly fills the rect between the handles.
     */
    private var absPxTimeMillis: Float = 0.toFloat()
    // 视频播放处理类
    private var mVideoPlayer: PlayerControl? = null
    // 视频最大时间
    private var max_duration: Long = 0L
    // 视频最小时间1s
    private var min_time: Long = 1000L

    /**
     * Length in ms of the selected window between the handles. Scrolling keeps it fixed and moves
     * both ends; setMaxDuration, setStartEndMillis and onRangeDragEnd assign it.
     */
    private var centerTotalTime: Long = 0L
    /**
     * Total video length in ms; the upper clamp for endTime and the base for the strip width.
     */
    private var videoDuration: Long = 0L
    /**
     * Path opened by every MediaMetadataRetriever in this class; empty until setVideoPath.
     */
    private var videoPath: String = ""
    // 左边滑动后游标移动的距离
    private var scrollTime: Long = 0L
    // 编辑时上次滑动的时间
    private var historyScrollTime: Long = 0L
    // 裁剪后开始时间
    private var startTime: Long = 0L
    // 裁剪后结束时间
    private var endTime: Long = 0L

    /**
     * Forwarded by refreshRange to RangeView.setRangeAndSecondRange when the stroke option is on,
     * with the end offset before the start offset.
     */
    private var endOffsetMillis = 0L

    private var startOffsetMillis = 0L

    /**
     * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
     * constructs the view; it carries the progress loop and the thumbnail pipeline in message
     * order.
     */
    private val mEventHandler: TrimmerHandler = TrimmerHandler(this)

    /**
     * Message codes for mEventHandler. They are plain instance fields, so TrimmerHandler reads
     * them through the view, and the four values must stay distinct.
     */
    private var PROGRESS_BAR = 1
    private var CHANGE_SCROLL_POSITION = 2
    private var HANDLE_THUMB = 3
    private var INIT_THUMB = 4

    /**
     * Scope for background frame extraction; handleScrollThumb and destroy cancel it, and
     * handleThumb makes a fresh MainScope when the current one is no longer active.
     */
    private var scope = MainScope()

    /**
     * Total strip width in pixels, videoDuration / absPxTimeMillis, e.g. 65000 ms at 10 ms/px is
     * 6500 px.
     */
    private var recyclerViewWidth = 1
    /**
     * Decoded once in init and handed to RangeView.setProgressBitmap.
     */
    private val mProgressBitmap: Bitmap

    // 绘制时的padding
    private var RECYCLER_VIEW_PADDING = ScreenUtil.dpToPx(60f)

    /**
     * Screen x where item 0's leading edge rests, used by calculateScrollPx to make that resting
     * position scroll offset 0. initThumbViews sets it to the padding in LTR and to viewWidth
     * minus padding in RTL.
     */
    private var SCROLL_X = RECYCLER_VIEW_PADDING

    /**
     * Width in px of the selection rect between the paddings, set by initThumbViews; it stays 1
     * until then, and every ms-per-pixel value divides by it.
     */
    private var rectWidth = 1

    /**
     * Width of a full thumbnail item; initThumbViews replaces it with its itemWidth argument.
     */
    private var thumb_width: Int = ScreenUtil.dpToPx(60f)

    /**
     * Height every thumbnail bitmap is scaled to, also given to RangeView as its rect height.
     */
    private var thumb_height = ScreenUtil.dpToPx(56f)

    /**
     * Item count the strip should have. The loaders divide the duration by it, and
     * handleChangedTimeThumb compares it with the adapter's count.
     */
    private var totalThumb: Int = 20

    /**
     * Most recently added decoration, kept so onRangeDragEnd can pass it a new item count.
     */
    private var spacesItemDecoration2: SpacesItemDecoration? = null

    // 靠近边界时的吸附阈值（毫秒）
    private val MIN_MS_CHANGE_SCROLL_TIME = 6L

    /**
     * Mode flags read throughout: isFilter gates the scroll handling, isDither selects
     * offset-based drags that rescale the strip, and isStroke selects the second-range call in
     * refreshRange.
     */
    private var trimmerBuilder: PaintOptions = PaintOptions.COMPANION.create()

    /**
     * Holds the TrimThumb list together with the common and last item widths; the loaders read
     * widths from it and replace its list.
     */
    private val trimmerAdapter: TrimmerAdapter = TrimmerAdapter()

    /**
     * Acts only when trimmerBuilder.isFilter(). While the strip scrolls it moves the fixed-length
     * window; when scrolling settles it restarts playback and loads thumbnails for the new
     * position.
     */
    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (isDebugEnabled()) {
                Log.d("crop_trimmer", "newState:$newState")
            }
            // On SCROLL_STATE_IDLE playback restarts at the new scrollTime, a delayed thumbnail
            // load is queued, and the start-time bubble is hidden.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (trimmerBuilder.isFilter()) {
                    startVideo()
                    handleScrollThumb()
                    setRangeHandleState(false)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (trimmerBuilder.isFilter()) {

                findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).resetProgressRect()

                // Scroll offset in px; with 10 ms/px, an offset of 710 px becomes a start of 7100
                // ms below.
                val scrollX = calculateScrollPx()
                if (isDebugEnabled()) {
                    Log.d("crop_trimmer", "scrollX:$scrollX")
                }

                // Pauses on every scroll step; playback resumes only from the idle callback above.
                pausePlayback()

                val totalPx = scrollX
                scrollTime = (absPxTimeMillis * totalPx).toLong()
                if (isDebugEnabled()) {
                    Log.d("crop_trimmer", "----scrollTime:${scrollTime}")
                    Log.d(
                        "crop_trimmer",
                        "----scrollTime totalTime:${trimmerAdapter.getTotalWidth() * absPxTimeMillis}"
                    )
                }

                startTime = scrollTime
                // The window keeps its length while scrolling: with centerTotalTime 15000 and
                // start 7100, the end becomes 22100.
                endTime = startTime + centerTotalTime
                if (isDebugEnabled()) {
                    Log.d(
                        "crop_trimmer",
                        "scrollTime ---startTimeMillis:${startTime},----endTimeMillis:${endTime},centerTotalTimeMillis:${centerTotalTime}"
                    )
                }
                // Shows the live start time in the start-side bubble, which is the right one in
                // RTL.
                setRangeHandleState(true)
            }
        }
    }

    /**
     * Inflates the layout and wires the horizontal LinearLayoutManager, adapter and scroll
     * listener. It then connects the RangeView both ways: the RangeView gets this view, the
     * progress bitmap and the thumb height, and reports drags back through the listener below.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fl, this)

        mVideoThumbRecyclerView = findViewById(com.garrilia.story.android.R.id.recycler_view_trimmer)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mVideoThumbRecyclerView.setLayoutManager(layoutManager)
        mVideoThumbRecyclerView.setAdapter(trimmerAdapter)
        mVideoThumbRecyclerView.addOnScrollListener(mOnScrollListener)

        val res = context.resources
        mProgressBitmap = BitmapFactory.decodeResource(res, R.drawable.wv)

        val rangeView = findViewById<RangeView>(com.garrilia.story.android.R.id.range_view)
        rangeView.setTrimmerView(this)
        rangeView.setProgressBitmap(mProgressBitmap)
        rangeView.setRectHeight(thumb_height)
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "RECYCLER_VIEW_PADDING:${RECYCLER_VIEW_PADDING}")
        }

        // onRangeDragStart pauses playback. adjustCenterTime previews a clamped window during the
        // drag without storing it. onRangeDragEnd commits the clamped window to startTime,
        // endTime, scrollTime and centerTotalTime.
        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setRangeDragEndListener(object :
            RangeView.RangeDragEndListener {

            override fun onRangeDragStart() {
                pausePlayback()
            }

            // Returns the clamped window length in ms and refreshes the bubble and length text. It
            // writes only locals, so the committed window is unchanged until onRangeDragEnd.
            override fun adjustCenterTime(
                startPx: Long, endPx: Long, direction: HandleSide,
                isShowStart: Boolean
            ): Long {

                if (isDebugEnabled()) {
                    Log.d("crop_trimmer", "onChangeTimeIng startMillis:${startPx},endMillis:${endPx}")
                }

                var selectStartX = startTime
                var selectEndX = endTime


                var tempStartTime = startPx
                var tempEndTime = endPx

                // In dither mode both values are offsets from the committed window: the first is
                // added to startTime and the second subtracted from endTime. Example: startTime
                // 5000, endTime 20000, startPx 2000, endPx 0 gives 7000..20000.
                if (trimmerBuilder.isDither()) {
                    tempStartTime += selectStartX
                    tempEndTime = selectEndX - tempEndTime
                }

                if (isDebugEnabled()) {
                    Log.d(
                        "crop_trimmer",
                        "onChangeTimeIng tempStartTime:$tempStartTime,tempEndTime:${tempEndTime},centerTotalTime:${centerTotalTime}"
                    )
                }

                // Snaps to 0 when negative or within 6 ms of 0, e.g. 4 becomes 0.
                if (tempStartTime < 0 || Math.abs(0 - tempStartTime) < MIN_MS_CHANGE_SCROLL_TIME) {
                    tempStartTime = 0
                }

                // Same snap at the far end: anything past videoDuration or less than 6 ms below it
                // becomes videoDuration.
                if (videoDuration < tempEndTime || Math.abs(videoDuration - tempEndTime) < MIN_MS_CHANGE_SCROLL_TIME) {
                    tempEndTime = videoDuration
                }

                // Length after snapping; both limit checks in each branch test this value, not the
                // adjusted ends.
                val currentCenterTime = tempEndTime - tempStartTime

                // The dragged side is the one adjusted: left-handle drags keep the end and move
                // the start, right-handle drags keep the start and move the end.
                if (isShowStart) {
                    // isShowStart true 时一定是左游标在移动
                    if (currentCenterTime > max_duration) {
                        // Too long: the start moves to end - max. If that falls below 0 the window
                        // is pinned at 0..max, e.g. end 8000 with max 15000 gives 0..15000.
                        tempStartTime = tempEndTime - max_duration
                        if (tempStartTime < 0) {
                            tempStartTime = 0
                            tempEndTime = tempStartTime + max_duration
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeIng isLeftHandle centerTimeMillis > MAX_TIME")
                        }
                    }

                    // Too short: with min_time 1000 and end 19500 the start becomes 18500; near 0
                    // the window becomes 0..min_time.
                    if (currentCenterTime < min_time) {
                        tempStartTime = tempEndTime - min_time
                        if (tempStartTime < 0) {
                            tempStartTime = 0
                            tempEndTime = tempStartTime + min_time
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeIng isLeftHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }

                    // 根据语言环境设置气泡位置
                    if (isRtlLayout()) {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showRightTime(tempStartTime)
                    } else {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showLeftTime(tempStartTime)
                    }

                } else {
                    if (currentCenterTime > max_duration) {
                        // Too long: the end becomes start + max. If that passes videoDuration, the
                        // window becomes the last max milliseconds of the video.
                        tempEndTime = tempStartTime + max_duration
                        if (tempEndTime > videoDuration) {
                            tempEndTime = videoDuration
                            tempStartTime = tempEndTime - max_duration
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeIng isRightHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    // Too short: the end becomes start + min_time, or the last min_time ms of the
                    // video when that would pass videoDuration.
                    if (currentCenterTime < min_time) {
                        tempEndTime = tempStartTime + min_time
                        if (tempEndTime > videoDuration) {
                            tempEndTime = videoDuration
                            tempStartTime = tempEndTime - min_time
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeIng isRightHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }

                    // 根据语言环境设置气泡位置
                    if (isRtlLayout()) {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showLeftTime(tempEndTime)
                    } else {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showRightTime(tempEndTime)
                    }
                }
                // 实时更新时长文本
                val currentCenterTime1 = tempEndTime - tempStartTime
                // The length text uses the clamped ends, not the raw drag values.
                updateRangeView(tempStartTime, tempEndTime)
                if (isDebugEnabled()) {
                    Log.d(
                        "crop_trimmer",
                        "onChangeTimeIng tempStartTime:$tempStartTime,tempEndTime:${tempEndTime},centerTime:${currentCenterTime1}"
                    )
                }
                // RangeView receives the clamped length, e.g. 13000 for 7000..20000.
                return currentCenterTime1
            }

            // Commits a drag. It turns the reported values into startTime and endTime and applies
            // the same snapping and clamps as adjustCenterTime. Then it either rescales the strip
            // (dither) or restarts playback and realigns RangeView, and it notifies
            // onTrimRangeChanged.
            override fun onRangeDragEnd(startPx: Long, endPx: Long, isShowStart: Boolean) {

                // 游标松开，校准。
                if (isDebugEnabled()) {
                    Log.d("crop_trimmer", "onChangeTimeEnd startMillis:$startPx,endMillis:${endPx}")
                }
                // Dither treats the values as offsets from the current window; otherwise they are
                // taken as the absolute start and end times.
                if (trimmerBuilder.isDither()) {
                    startTime += startPx
                    endTime -= endPx
                } else {
                    startTime = startPx
                    endTime = endPx
                }
                // Same 6 ms snapping as the drag preview, so the committed ends match what the
                // preview showed.
                if (startTime < 0 || Math.abs(0 - startTime) < MIN_MS_CHANGE_SCROLL_TIME) {
                    startTime = 0
                }
                if (videoDuration < endTime || Math.abs(videoDuration - endTime) < MIN_MS_CHANGE_SCROLL_TIME) {
                    endTime = videoDuration
                }
                val timecenterTotalTime = endTime - startTime
                // 容错处理
                var currentCenterTime = timecenterTotalTime
                // A right-handle drag that is too long is cut to start + max here; the
                // right-handle branch below repeats this and also keeps the window inside
                // videoDuration.
                if (currentCenterTime > max_duration && !isShowStart) {
                    if (isDebugEnabled()) {
                        Log.d("crop_trimmer", "onChangeTimeEnd centerTimeMillis > MAX_TIME")
                    }
                    endTime = startTime + max_duration
                }
                // currentCenterTime still holds the length before clamping, so each branch decides
                // from the length the user dragged to.
                if (isShowStart) {
                    if (currentCenterTime > max_duration) {
                        startTime = endTime - max_duration
                        if (startTime < 0) {
                            startTime = 0
                            endTime = startTime + max_duration
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isLeftHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    if (currentCenterTime < min_time) {
                        startTime = endTime - min_time
                        if (startTime < 0) {
                            startTime = 0
                            endTime = startTime + min_time
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isLeftHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                    if (isDebugEnabled()) {
                        Log.d("crop_trimmer", "onChangeTimeEnd isLeftHandle startTimeMillis:$startTime")
                    }
                    if (isRtlLayout()) {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showRightTime(startTime)
                    } else {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showLeftTime(startTime)
                    }
                } else {
                    if (currentCenterTime > max_duration) {
                        endTime = startTime + max_duration
                        if (endTime > videoDuration) {
                            endTime = videoDuration
                            startTime = endTime - max_duration
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isRightHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    if (currentCenterTime < min_time) {
                        endTime = startTime + min_time
                        if (endTime > videoDuration) {
                            endTime = videoDuration
                            startTime = endTime - min_time
                        }
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isRightHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                    if (isDebugEnabled()) {
                        Log.d("crop_trimmer", "onChangeTimeEnd isRightHandle endTimeMillis:$endTime")
                    }
                    if (isRtlLayout()) {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showLeftTime(endTime)
                    } else {
                        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showRightTime(endTime)
                    }
                }

                // Commits the window. scrollTime takes the new start and centerTotalTime the new
                // length, which getStartTime, getEndTime, startVideo and the progress loop read.
                currentCenterTime = endTime - startTime
                scrollTime = startTime
                // 校准中心时间的值
                centerTotalTime = currentCenterTime
                // Rescales so the new window fills rectWidth: ms per px becomes length /
                // rectWidth, and the strip width becomes videoDuration divided by that. Example:
                // 10000 ms over 1000 px is 10 ms/px, so a 65000 ms video needs 6500 px.
                if (trimmerBuilder.isDither()) {
                    val tempPxMillis = currentCenterTime.toFloat() / rectWidth.toFloat()
                    val acquireTotalTime = videoDuration / tempPxMillis
                    if (isDebugEnabled()) {
                        Log.d(
                            "crop_trimmer",
                            "onChangeTimeEnd ---before pxTimeMillis:${findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).getPxTimeMillis()},tempPxMillis:$tempPxMillis"
                        )
                        Log.d("crop_trimmer", "onChangeTimeEnd ---before totalThumb:${totalThumb}")
                    }

                    updateRangeView(startTime, endTime)
                    // 按当前范围重新计算缩略图个数和最后一项的宽度
                    val itemFloat = acquireTotalTime / thumb_width.toFloat()
                    var newitemCount = itemFloat.toInt()
                    val itemWidth = trimmerAdapter.getItemWidth()
                    val oldLastItemWidth = trimmerAdapter.getLastItemWidth()
                    var lastItemWidth = oldLastItemWidth
                    val itemFraction = itemFloat - newitemCount
                    if (itemFraction > 0) {
                        lastItemWidth = (itemFraction * thumb_width).toPxInt()
                        newitemCount++
                    }
                    // RangeView and absPxTimeMillis take the new scale before the list changes, so
                    // later scroll offsets convert with it.
                    findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setPxTimeMillis(tempPxMillis)
                    absPxTimeMillis = tempPxMillis
                    // The common width stays the same; only the last width and the count follow
                    // the new scale.
                    trimmerAdapter.setItemWidth(itemWidth)
                    trimmerAdapter.setLastItemWidth(lastItemWidth)
                    recyclerViewWidth = acquireTotalTime.toInt()
                    // With an unchanged count the existing items stay; only the last one is
                    // redrawn if its width changed. The method notifies the listener and returns
                    // here, before handleChangedTimeThumb.
                    if (totalThumb == newitemCount) {
                        if (isDebugEnabled()) {
                            Log.d(
                                "crop_trimmer",
                                "onChangeTimeEnd totalThumb == itemCount no change lastItemWidth:$lastItemWidth"
                            )
                        }
                        if (oldLastItemWidth != lastItemWidth) {
                            trimmerAdapter.refreshLastThumb()
                        }
                        // 最后间隙问题
                        nudgeScroll()
                        mOnTrimmerListener?.onTrimRangeChanged(startTime, endTime)
                        return
                    }
                    // The count changed: the decoration gets the new count, and
                    // handleChangedTimeThumb rebuilds the items and scrolls back to startTime.
                    totalThumb = newitemCount
                    spacesItemDecoration2?.setItemCount(totalThumb)

                    if (isDebugEnabled()) {
                        Log.d("crop_trimmer", "onChangeTimeEnd totalWidth:${acquireTotalTime}")
                        Log.d("crop_trimmer", "onChangeTimeEnd totalThumb:${totalThumb}")
                        Log.d("crop_trimmer", "onChangeTimeEnd count.toFloat:${itemFloat}")
                        Log.d("crop_trimmer", "onChangeTimeEnd centerTotalTimeMillis:${centerTotalTime}")
                        Log.d("crop_trimmer", "onChangeTimeEnd thumb_width:$thumb_width")
                        Log.d(
                            "crop_trimmer",
                            "onChangeTimeEnd end startTimeMillis:${startTime},---endTimeMillis:${endTime}"
                        )
                    }
                    // 处理完成后校准缩率图时间列表
                    handleChangedTimeThumb()
                } else {
                    // Without dither the strip keeps its scale: playback restarts at the new start
                    // and RangeView is realigned to the committed times.
                    startVideo()
                    findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).correctLeftRightTime(startTime, endTime)
                }

                if (isDebugEnabled()) {
                    Log.d("crop_trimmer", "onChangeTimeEnd ---startTimeMillis:${startTime},---endTimeMillis:${endTime}")
                    Log.d("crop_trimmer", "onChangeTimeEnd ---centerTimeMillis:${currentCenterTime}")
                }
                mOnTrimmerListener?.onTrimRangeChanged(startTime, endTime)
            }
        })
    }

    // 左滑动手柄是否显示时间
    private fun setRangeHandleState(showStart: Boolean) {
        // The start side is the right bubble in RTL and the left bubble in LTR; false hides that
        // bubble.
        if (isRtlLayout()) {
            if (showStart) {
                findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showRightTime(startTime)
            } else {
                findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).hideRightBubble()
            }
        } else {
            if (showStart) {
                findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).showLeftTime(startTime)
            } else {
                findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).hideLeftBubble()
            }
        }
    }

    /**
     * Must run before setVideoPath or setThumbsAndDuration. It sets the padding, the item width,
     * SCROLL_X and rectWidth = viewWidth - 2 * padding, e.g. 1080 - 2 * 90 = 900.
     */
    fun initThumbViews(
        startDrawable: Bitmap?,
        endDrawable: Bitmap?,
        recyclerViewPadding: Int,
        itemWidth: Int
    ) {

        this.RECYCLER_VIEW_PADDING = recyclerViewPadding
        this.rectWidth = getViewWidth() - RECYCLER_VIEW_PADDING * 2
        this.thumb_width = itemWidth
        this.SCROLL_X = if (isRtlLayout()) getViewWidth() - RECYCLER_VIEW_PADDING else RECYCLER_VIEW_PADDING

        if (isDebugEnabled()) {

            Log.d("crop_trimmer", "initSomething rectWidth:$rectWidth,thumb_width:$thumb_width")

            Log.d("crop_trimmer", "initSomething RECYCLER_VIEW_PADDING:$RECYCLER_VIEW_PADDING")
        }

    findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).also {
        // The third argument is the start handle bitmap's width, or 0 when that bitmap is null.
        it.setHandleBitmap(
            startDrawable,
            endDrawable,
            ((startDrawable?.width ?: 0) * 1.0f).toInt(),
            RECYCLER_VIEW_PADDING
        )
        // postInvalidate queues a redraw through the view's message queue.
        it.postInvalidate()
    }
}

    /**
     * Setup path for thumbnails that are already built. The whole video becomes the maximum
     * window, and ms per px is duration / rectWidth, so the full duration spans the rect; 30000 ms
     * over 1000 px gives 30 ms/px.
     */
    fun setThumbsAndDuration(
        videoPlayer: PlayerControl?,
        drationMillis: Long,
        minTimeMillis: Long,
        thumbs: List<TrimThumb>,
        itemWidth: Int,
        lastItemWidth: Int
    ) {

        this.mVideoPlayer = videoPlayer
        this.videoDuration = drationMillis
        totalThumb = thumbs.size

        // The decoration gets the padding for both ends and the item count; spacesItemDecoration2
        // keeps it for later count updates.
        SpacesItemDecoration(RECYCLER_VIEW_PADDING, RECYCLER_VIEW_PADDING, totalThumb).also { decoration ->
            mVideoThumbRecyclerView.addItemDecoration(decoration)
            spacesItemDecoration2 = decoration
        }

        with(trimmerAdapter) {
            setItemWidth(itemWidth)
            setLastItemWidth(lastItemWidth)
            setThumbs(thumbs)
        }

        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).also {
            it.visibility = View.VISIBLE
        }

        // max_duration equals the full duration here, so the max clamp only matters at the video's
        // own length.
        max_duration = drationMillis
        min_time = minTimeMillis

        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).also {
            it.setMAX_TIME(max_duration)
            it.setMIN_TIME_MILLIS(min_time)
        }

        val tempPxMillis = drationMillis.toFloat() / rectWidth.toFloat()
        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setPxTimeMillis(tempPxMillis)
        absPxTimeMillis = tempPxMillis
    }


    /**
     * Replaces the list and count without touching widths, scale or the decoration's count.
     */
    fun setThumbs(thumbs: List<TrimThumb>) {
        totalThumb = thumbs.size
        trimmerAdapter.setThumbs(thumbs)
        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).visibility = View.VISIBLE
    }

    /**
     * Pushes the committed window to RangeView.
     */
    fun refreshRange() {
        if (trimmerBuilder.isStroke()) {
            findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setRangeAndSecondRange(
                startTime,
                endTime,
                endOffsetMillis,
                startOffsetMillis
            )
        } else {
            findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setHandleRect(startTime, endTime)
        }
    }

    /**
     * Sets the window directly; scrollTime follows the start, so getStartTime and getEndTime
     * return exactly these values. RangeView is not touched here; refreshRange pushes the window
     * to it.
     */
    fun setStartEndMillis(startMills: Long, endMills: Long) {
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "setStartEndMills startMills:$startMills,endMills:$endMills")
        }
        this.startTime = startMills
        this.endTime = endMills
        this.centerTotalTime = endMills - startMills
        this.scrollTime = startMills
    }

    /**
     * Also sets centerTotalTime, so the window that setVideoPath opens at 0 is this long. The text
     * gets maxDuration / 1000f as its format argument, e.g. 15.0 for 15000 ms.
     */
    fun setMaxDuration(maxDuration: Long) {
        max_duration = maxDuration
        centerTotalTime = maxDuration

        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).also {
            it.setMAX_TIME(max_duration)
            it.setMIN_TIME_MILLIS(min_time)
        }
        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setTextTotalTime(
            context.resources.getString(R.string.a0y, (maxDuration / 1000f))
        )
    }

    /**
     * Main setup path. It opens the window at 0..centerTotalTime and scales so that window fills
     * rectWidth. It sizes the strip and its items from the video length, then starts thumbnail
     * loading. scrollLastTime is kept for initThumbBitmaps, which scrolls back to it.
     */
    fun setVideoPath(
        player: PlayerControl,
        videoPath: String,
        videoDuration: Long,
        scrollLastTime: Long
    ) {

        this.mVideoPlayer = player
        this.videoDuration = videoDuration
        this.videoPath = videoPath

        // 视频开始
        startTime = 0
        // 视频结束。
        endTime = centerTotalTime
        // 视频两个手柄间时长
        val totalTime = endTime - startTime

        this.historyScrollTime = scrollLastTime

        // Example: a 12000 ms window over 1200 px is 10 ms/px, so a 50000 ms video needs 5000 px.
        // With 300 px items that is 16.67 items: 16 whole plus a last item of 0.667 * 300, which
        // toPxInt rounds to 200, so 17 in all.
        val tempPxMillis = totalTime.toFloat() / rectWidth.toFloat()
        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setPxTimeMillis(tempPxMillis)
        absPxTimeMillis = tempPxMillis
        val itemWidth = thumb_width
        val durationFloat = videoDuration.toFloat()
        val recyclerViewW = (durationFloat / tempPxMillis).toInt()
        var itemWidth2 = 0
        val itemFloat = recyclerViewW.toFloat() / itemWidth
        val wholeItemCount = itemFloat.toInt()
        var newitemCount = wholeItemCount
        val count = itemFloat - wholeItemCount
        // 有小数部分时，最后一项按剩余宽度显示
        if (count > 0) {
            itemWidth2 = (itemWidth * count).toPxInt()
            newitemCount++
        } else {
            itemWidth2 = itemWidth
        }
        totalThumb = newitemCount
        recyclerViewWidth = recyclerViewW

        if (isDebugEnabled()) {
            var acture_count = thumb_width * wholeItemCount

            if (count > 0) {
                acture_count += itemWidth2
            }
            Log.d("crop_trimmer", "setVideoPath recyclerViewW:$recyclerViewW")
            Log.d("crop_trimmer", "setVideoPath itemTotalWidth:$acture_count")
            Log.d("crop_trimmer", "setVideoPath itemFloat * thumb_width:${count * thumb_width}")
            Log.d("crop_trimmer", "setVideoPath lastItemWidth:$itemWidth2")
            Log.d("crop_trimmer", "setVideoPath durationMillis / recyclerViewW:${durationFloat / recyclerViewW.toFloat()}")
            Log.d("crop_trimmer", "setVideoPath durationMillis / itemTotalWidth:${durationFloat / acture_count}")
            Log.d("crop_trimmer", "setVideoPath thumb_width:$thumb_width")
            Log.d("crop_trimmer", "setVideoPath totalThumb:$totalThumb")
            Log.d("crop_trimmer", "setVideoPath count.toFloat:$itemFloat")
            Log.d("crop_trimmer", "setVideoPath recyclerViewW - RECYCLER_VIEW_PADDING*2:${getViewWidth() - RECYCLER_VIEW_PADDING * 2}")

        }

        // Another decoration is added with the new count, and its reference is kept for
        // onRangeDragEnd.
        SpacesItemDecoration(RECYCLER_VIEW_PADDING, RECYCLER_VIEW_PADDING, totalThumb).also {
            mVideoThumbRecyclerView.addItemDecoration(it)
            spacesItemDecoration2 = it
        }


        trimmerAdapter.setItemWidth(itemWidth)
        trimmerAdapter.setLastItemWidth(itemWidth2)

        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "video duration:" + videoDuration)
            Log.d("crop_trimmer", "totalThumb:$totalThumb")
        }
        updateRangeView(startTime, endTime)
        // Installs placeholder items first; their bitmaps arrive later through the INIT_THUMB and
        // HANDLE_THUMB messages.
        loadThumbsByRange(videoPath, videoDuration, 0)
        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).visibility = View.VISIBLE
    }

    /**
     * Shows only the length end - start, formatted by DurationFormatter.formatSecondsFixed; the
     * end times reach RangeView through other calls.
     */
    private fun updateRangeView(startTime: Long, endTime: Long) {
        val totalTime = endTime - startTime
        val timeText = DurationFormatter.formatSecondsFixed(totalTime)
        this.findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setTimeText(timeText)
    }

    /**
     * Derived from scrollTime and centerTotalTime, which scrolling and drag end keep in step with
     * startTime and endTime.
     */
    fun getStartTime(): Long {
        return scrollTime
    }

    fun getEndTime(): Long {
        return scrollTime + centerTotalTime
    }

    /**
     * Stops the progress loop before pausing and reports paused = true to the listener.
     */
    fun pausePlayback() {
        mEventHandler.removeMessages(PROGRESS_BAR)
        mVideoPlayer?.setPlaying(false)
        if (mOnTrimmerListener != null) {
            mOnTrimmerListener!!.onPlayingChanged(true)
        }
    }

    /**
     * Continues from the player's current position, while startVideo seeks back to the window
     * start.
     */
    fun resumePlayback() {
        mEventHandler.removeMessages(PROGRESS_BAR)
        mVideoPlayer?.setPlaying(true)
        if (mOnTrimmerListener != null) {
            mOnTrimmerListener!!.onPlayingChanged(false)
        }
        mEventHandler.sendEmptyMessage(PROGRESS_BAR)
    }

    /**
     * Seeks to scrollTime, plays, reports not paused and starts the progress loop. Removing
     * pending progress messages first keeps only one loop running.
     */
    fun startVideo() {
        mEventHandler.removeMessages(PROGRESS_BAR)
        if (isDebugEnabled()) {
            Log.d(
                "crop_trimmer",
                "startVideo scrollTime + max_duration:${scrollTime + centerTotalTime},scrollTime:${scrollTime}"
            )
        }
        mVideoPlayer?.seekTo(scrollTime)
        mVideoPlayer?.setPlaying(true)
        mOnTrimmerListener?.onPlayingChanged(false)
        mEventHandler.sendEmptyMessage(PROGRESS_BAR)
    }

    /**
     * Cancels background extraction and drops every pending message (a null token matches all),
     * which also ends the progress loop; the player itself is not stopped.
     */
    fun destroy() {
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "destroy")
        }
        scope.cancel()
        mEventHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs every 5 ms while playing. At or past the window end it loops back through startVideo,
     * and an ended TimelinePlayerAdapter also restarts. Otherwise it draws progress as position -
     * scrollTime and reschedules itself. Example: window 7100..22100 at position 9100 draws 2000.
     * An exception ends the loop, since nothing reschedules it.
     */
    private fun checkDurationLoop() {
        try {
            val player = mVideoPlayer ?: return
            if (player.getPosition() >= scrollTime + centerTotalTime) {
                startVideo()
            } else {
                if (player is TimelinePlayerAdapter) {
                    if (player.isEnded()) {
                        if (isDebugEnabled()) {
                            Log.d("crop_trimmer", "checkCurrentDuration vsTrimmerPlayer isStop")
                        }
                        startVideo()
                        return
                    }
                }
                mEventHandler.removeMessages(PROGRESS_BAR)
                val time = player.getPosition() - scrollTime
                // Positions at or before the window start draw no progress.
                if (time > 0) {
                    findViewById<RangeView>(com.garrilia.story.android.R.id.range_view)?.refreshProgress(time)
                }
                // 自定义控制播放器播放
                mEventHandler.sendEmptyMessageDelayed(
                    PROGRESS_BAR, 5
                )
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Redraws the adapter item at this index once handleThumb has filled its bitmap; nothing
     * scrolls.
     */
    fun scrollThumbsTo(position: Int) {
        trimmerAdapter.refreshItem(position)
    }

    // 根据第一个可见项计算列表当前的滚动像素
    fun calculateScrollPx(): Int {
        // Stays 0 when no visible child is found, e.g. when the list is empty.
        var scrollX = 0
        val lm = mVideoThumbRecyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = lm.findFirstVisibleItemPosition()
        val childAt = lm.findViewByPosition(firstVisiblePosition)

        childAt?.let {
            // Assumes every item is as wide as the first visible one. In LTR, item 0 resting at
            // left = SCROLL_X = 60 gives 0, and item 3 of width 200 at left -50 gives 600 + 50 +
            // 60 = 710. RTL mirrors this with right edges and SCROLL_X = viewWidth - padding.
            scrollX = if (isRtlLayout()) {
                (childAt.right + firstVisiblePosition * childAt.width) - SCROLL_X
            } else {
                (firstVisiblePosition * childAt.width - childAt.left) + SCROLL_X
            }

            if (isDebugEnabled()) {
                Log.d("crop_trimmer", "calculateScrollPx it.left:${it.left},it.right:${it.right}")
            }
        }


        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "calculateScrollPx resultScrollPx:${scrollX}")
        }

        return scrollX
    }

    /**
     * Falls back to LTR when resources are unavailable.
     */
    private fun isRtlLayout(): Boolean {
        val config = resources?.configuration ?: return false
        return config.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Left edge of the leftmost item on screen: the last visible position in RTL, the first in
     * LTR; 0 when no view is found.
     */
    fun getRecyclerViewLeftX(): Int {
        var scrollX = 0
        val lm = mVideoThumbRecyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = lm.findFirstVisibleItemPosition()
        val pos = if (isRtlLayout()) {
            lm.findLastVisibleItemPosition()
        } else {
            firstVisiblePosition
        }
        lm.findViewByPosition(pos)?.let {
            scrollX = it.left
        }

        return scrollX
    }

    /**
     * Right edge of the rightmost item on screen: the first visible position in RTL, the last in
     * LTR; 0 when no view is found.
     */
    fun getRecyclerViewRightX(): Int {
        var scrollX = 0
        val lm = mVideoThumbRecyclerView.layoutManager as LinearLayoutManager
        val lastVisiblePosition = lm.findLastVisibleItemPosition()
        val pos = if (isRtlLayout()) {
            lm.findFirstVisibleItemPosition()
        } else {
            lastVisiblePosition
        }
        lm.findViewByPosition(pos)?.let {
            scrollX = it.right
        }
        return scrollX
    }

    fun getRectWidth(): Int {
        return rectWidth
    }

    /**
     * Installs one TrimThumb per item with no bitmap, at evenly spaced times, then posts
     * INIT_THUMB. Example: 65000 ms over 33 items is 1969 ms each, so item 5 sits at 9845 ms,
     * stored as 9845000 microseconds.
     */
    private fun loadThumbsByRange(videoPath: String, durationMillis: Long, scrollAbsX: Int) {

        MediaMetadataRetriever().also {

            try {
                it.setDataSource(videoPath)
            } catch (e: Exception) {

            }
            // Long division drops the remainder, so item starts stay below the duration: 32 * 1969
            // = 63008 for a 65000 ms video.
            thumbDurationUs = (durationMillis - 0) / totalThumb


            val time = System.currentTimeMillis()
            val items = mutableListOf<TrimThumb>()
            for (i in 0 until totalThumb) {
                val position = 0 + i * thumbDurationUs
                // Only the last item uses the adapter's last width, which can be narrower than the
                // rest.
                val itemWidth = if (i == totalThumb - 1) {
                    trimmerAdapter.getLastItemWidth()
                } else {
                    trimmerAdapter.getItemWidth()
                }
                items.add(
                    TrimThumb(
                        null,
                        itemWidth,
                        position * 1000
                    )
                )
            }
            if (isDebugEnabled()) {
                Log.d("crop_trimmer", "loadThumbByR absPxTimeMillis:${absPxTimeMillis}")
                Log.d("crop_trimmer", "loadThumbByR range_view.pxTimeMillis:${findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).getPxTimeMillis()}")
                Log.d("crop_trimmer", "loadThumbByR scrollAbsX:${scrollAbsX}")
                Log.d("crop_trimmer", "loadThumbByR durationMillis:${durationMillis}")
                Log.d("crop_trimmer", "loadThumbByR TIME:${System.currentTimeMillis() - time}")
            }

            trimmerAdapter.setThumbs(items)
            // Released before INIT_THUMB runs, because initThumbBitmaps opens its own retriever.
            it.release()
            mEventHandler.sendEmptyMessage(INIT_THUMB)
        }

    }

    /**
     * Runs on the handler's thread. It extracts only item 0's frame and gives each later item the
     * previous item's bitmap, so every item shows that frame until handleThumb replaces it. It
     * then restores the saved scroll position and posts HANDLE_THUMB for index 0.
     */
    private fun initThumbBitmaps() {
        MediaMetadataRetriever().also {

            try {
                it.setDataSource(videoPath)
            } catch (e: Exception) {

            }

            val sliceItems = trimmerAdapter.getThumbs()

            val time = System.currentTimeMillis()

            val lastIndex = sliceItems.size - 1

            for (i in 0..lastIndex) {
                val item = sliceItems[i]

                if (i < 1) {
                    // Item 0 is marked done, so handleThumb skips it; the flags of the other items
                    // are left as they are.
                    item.setNeedRestBitmap(false)
                    // OPTION_CLOSEST_SYNC takes the sync frame nearest the time;
                    // OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the full-size frame
                    // after scaling it to item width by thumb_height.
                    var bitmap = it.getFrameAtTime(item.getFrameTimeUs(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    // 获取相应的宽高的缩略图
                    bitmap =
                        ThumbnailUtils.extractThumbnail(bitmap, item.getItemWidth(), thumb_height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                    // A failed frame leaves item 0 without a bitmap, and so also every item that
                    // copies from it.
                    if (bitmap != null) {
                        item.setThumb(bitmap)
                    }

                } else {
                    item.setThumb(sliceItems[i - 1].getThumb())
                }
            }

            if (isDebugEnabled()) {
                Log.d("crop_trimmer", "initThumb TIME:${System.currentTimeMillis() - time}")
            }

            trimmerAdapter.notifyDataSetChanged()

            // With no saved time it only nudges. Otherwise it scrolls by the saved time in pixels,
            // e.g. 30000 ms at 10 ms/px is 3000 px, negated in RTL.
            if (historyScrollTime <= 0) {
                nudgeScroll()
            } else {
                var scrollX = (historyScrollTime / absPxTimeMillis).toInt()
                if (isRtlLayout()) {
                    scrollX = -scrollX
                }

                if (isDebugEnabled()) {
                    Log.d("crop_trimmer", "第一次进入滑动右边手柄 historyScrollTime:${historyScrollTime}")
                    Log.d("crop_trimmer", "第一次进入滑动右边手柄 scrollX:${scrollX}")
                }

                mVideoThumbRecyclerView.smoothScrollBy(
                    scrollX,
                    0
                )
            }

            val message = mEventHandler.obtainMessage(HANDLE_THUMB)
            message.arg1 = 0
            mEventHandler.sendMessage(message)
            it.release()

        }

    }

    /**
     * Fills real frames from startIndex to the end on Dispatchers.IO. It loops over a copy of the
     * adapter's list, so the adapter can swap lists meanwhile, and skips items already marked
     * done. Each finished index is posted as CHANGE_SCROLL_POSITION so its redraw runs on the
     * handler's thread. The loop ends early once the scope is cancelled.
     */
    private fun handleThumb(startIndex: Int) {
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "----------handleThumb start startIndex:${startIndex}-------")
        }

        // handleScrollThumb cancels the scope, so a new one is created before launching again.
        if (!scope.isActive) {
            scope = MainScope()
        }

        scope.launch(Dispatchers.IO) {

            val it = MediaMetadataRetriever()
            try {
                it.setDataSource(videoPath)
            } catch (e: Exception) {
            }

            val sliceItems = ArrayList<TrimThumb>(trimmerAdapter.getThumbs())

            // An index outside the list, such as the -1 that handleScrollThumb can produce, loads
            // nothing.
            if (startIndex < 0 || startIndex >= sliceItems.size) {
                return@launch
            }
            for (i in startIndex until sliceItems.size) {
                if (!scope.isActive) break
                val sliceItem = sliceItems[i]
                if (!sliceItem.isNeedRestBitmap()) {
                    if (isDebugEnabled()) {
                        Log.d("crop_trimmer", "handleThumb has bitmap continue")
                    }
                    continue
                }
                var bitmap = it.getFrameAtTime(sliceItem.getFrameTimeUs(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                val itemWidth = sliceItem.getItemWidth()
                // Items whose width is not positive fall back to thumb_width for the scaled size.
                bitmap = ThumbnailUtils.extractThumbnail(
                    bitmap,
                    if (sliceItem.getItemWidth() > 0) itemWidth else thumb_width,
                    thumb_height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                )
                if (bitmap != null) {
                    sliceItem.setThumb(bitmap)
                    sliceItem.setNeedRestBitmap(false)
                    val message = mEventHandler.obtainMessage(CHANGE_SCROLL_POSITION)
                    message.arg1 = i
                    mEventHandler.sendMessage(message)
                }
            }
            it.release()
        }

    }

    /**
     * 裁剪后重新加载缩率图列表
     */
    private fun handleChangedTimeThumb() {
        // 视频总时长
        val durationMillis = videoDuration
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "handleChangedTimeThumb videoPath:${videoPath}")
        }
        val it = MediaMetadataRetriever()
        try {
            it.setDataSource(videoPath)
        } catch (e: Exception) {

        }
        val totalTime = durationMillis - 0
        thumbDurationUs = totalTime / totalThumb

        val currentItemCount = totalThumb
        val itemCount = trimmerAdapter.itemCount
        // Nothing is rebuilt when the adapter already holds totalThumb items.
        if (currentItemCount - itemCount == 0) {
            return
        }
        val items = mutableListOf<TrimThumb>()
        val time = System.currentTimeMillis()
        // New items borrow bitmaps from the old list by index modulo its size, e.g. with 20 old
        // items new item 25 reuses old item 5, so existing frames show while new ones load.
        for (i in 0 until totalThumb) {
            val position = 0 + i * thumbDurationUs
            val thumbnail: Bitmap? = null

            val itemWidth = if (i == totalThumb - 1) {
                trimmerAdapter.getLastItemWidth()
            } else {
                trimmerAdapter.getItemWidth()
            }

            TrimThumb(
                thumbnail,
                itemWidth,
                position * 1000
            ).also {
                fillThumbBitmap(it, i)
                items.add(it)
            }
        }

        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "handleChangedTimeThumb TIME:${System.currentTimeMillis() - time}")
        }

        trimmerAdapter.setThumbs(items)

        if (isDebugEnabled()) {
            Log.d(
                "crop_trimmer",
                "handleChangedTimeThumb trimmerAdapter.getItemTotalWidth:${trimmerAdapter.getTotalWidth()}"
            )
            Log.d("crop_trimmer", "handleChangedTimeThumb totalCount:${trimmerAdapter.itemCount}")
        }

        // After the jump to item 0 and the nudge, scrolling by startTime in pixels puts the
        // committed start back at the scroll origin, e.g. 7000 ms at 10 ms/px is 700 px; the
        // offset is negated in RTL.
        val scrollX = if (isRtlLayout()) -getByStartTimeMillisScrollX() else getByStartTimeMillisScrollX()
        mVideoThumbRecyclerView.scrollToPosition(0)

        nudgeScroll()

        mVideoThumbRecyclerView.scrollBy(scrollX, 0)
        it.release()
    }

    /**
     * Called when scrolling settles. It cancels running extraction, finds the item holding
     * scrollTime, and queues HANDLE_THUMB for it after 200 ms. Any earlier queued request is
     * replaced, so a quick run of scrolls loads only once.
     */
    private fun handleScrollThumb() {
        val scrollTime = scrollTime
        scope.cancel()

        val lm = mVideoThumbRecyclerView.layoutManager as LinearLayoutManager
        val position = lm.findFirstVisibleItemPosition()
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "handleScrollThumb position:$position")
        }

        var updateIndex = 0
        val sliceItems = trimmerAdapter.getThumbs()

        // Item start time is index * item width * ms per px. With 200 px items at 10 ms/px the
        // starts are 0, 2000, 4000, 6000; for scrollTime 4500 the first start above it is index 3,
        // so loading begins at 2. If no start exceeds scrollTime, loading begins at 0.
        for ((index, item) in sliceItems.withIndex()) {
            val targetAbsX = index * item.getItemWidth()
            val startPoint = targetAbsX * absPxTimeMillis
            if (startPoint > scrollTime) {
                updateIndex = index - 1
                break
            }
        }
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "handleScrollThumb updateIndex:$updateIndex")
        }
        // 延时 200ms 后从 updateIndex 开始加载缩略图
        mEventHandler.removeMessages(HANDLE_THUMB)
        val message = mEventHandler.obtainMessage(HANDLE_THUMB)
        message.arg1 = updateIndex
        mEventHandler.sendMessageDelayed(message, 200)

    }

    /**
     * Takes the bitmap of the current item at position modulo the list size; with an empty list,
     * thumb keeps the bitmap it had.
     */
    private fun fillThumbBitmap(thumb: TrimThumb, position: Int) {
        val currentThumbs = trimmerAdapter.getThumbs()
        if (currentThumbs.isEmpty()) {
            return
        }
        thumb.setThumb(currentThumbs[position % currentThumbs.size].getThumb())
    }

    /**
     * Requests a 1 px smooth scroll forward and then one back, used after list or scale changes.
     */
    private fun nudgeScroll() {
        mVideoThumbRecyclerView.smoothScrollBy(1, 0)
        mVideoThumbRecyclerView.smoothScrollBy(-1, 0)
    }

    /**
     * Pixel offset of startTime, truncated: 7050 ms at 10 ms/px gives 705.
     */
    private fun getByStartTimeMillisScrollX(): Int {
        val scrollAbsX = startTime / absPxTimeMillis
        if (isDebugEnabled()) {
            Log.d(
                "crop_trimmer",
                "getByStartTimeMillisScrollX scrollAbsX:${scrollAbsX},scrollAbsX.toInt():${scrollAbsX.toInt()}"
            )
        }
        return scrollAbsX.toInt()
    }

    /**
     * Index of the item holding startTime: 4500 ms / 10 ms/px / 200 px = 2.25, truncated to 2.
     */
    private fun getByStartTimeMillisScrollPosition(): Int {
        val scrollAbsX = startTime / absPxTimeMillis / trimmerAdapter.getItemWidth()
        if (isDebugEnabled()) {
            Log.d("crop_trimmer", "getByStartTimeMillisScrollPosition itemCount:${scrollAbsX}")
        }
        return scrollAbsX.toInt()
    }

    /**
     * Screen width minus this view's start and end padding, e.g. 1080 - 0 - 0 = 1080; the view's
     * measured width is not used.
     */
    fun getViewWidth(): Int {
        return ScreenUtil.getScreenWidth() - this.getPaddingEnd() - this.getPaddingStart()
    }

    fun setOnTrimmerListener(listener: OnTrimmerListener) {
        mOnTrimmerListener = listener
    }

    /**
     * Replaces the mode flags read by the scroll and drag handlers and passes the same options to
     * RangeView.
     */
    fun setTrimmerConfig(builder: PaintOptions) {
        trimmerBuilder = builder
        findViewById<RangeView>(com.garrilia.story.android.R.id.range_view).setBuilder(builder)
    }

    /**
     * Routes the four message codes to the view. It holds the view through a WeakReference, so
     * queued or delayed messages do not keep the view reachable, and they are dropped once the
     * view is collected.
     */
    class TrimmerHandler(cropView: CropVideoTrimmerView) : Handler() {
        private val mView: WeakReference<CropVideoTrimmerView> = WeakReference(cropView)

        override fun handleMessage(msg: Message) {
            val view = mView.get() ?: return

            // The codes are fields rather than constants, so each branch compares msg.what with
            // the view's value at run time.
            when (msg.what) {
                view.PROGRESS_BAR -> view.checkDurationLoop()

                view.CHANGE_SCROLL_POSITION -> view.scrollThumbsTo(msg.arg1)

                view.HANDLE_THUMB -> view.handleThumb(msg.arg1)
                view.INIT_THUMB -> view.initThumbBitmaps()
            }
        }

    }

    /**
     * Listeners
     */
    interface OnTrimmerListener {

        /**
         * Receives true from pausePlayback, and false when startVideo or resumePlayback starts
         * playback.
         */
        fun onPlayingChanged(paused: Boolean)

        /**
         * Default no-op; gets the committed window in ms each time a handle drag ends.
         */
        fun onTrimRangeChanged(startMs: Long, endMs: Long) {}
    }

    /**
     * Rounds up only when the fraction is above 0.5: 2.6 gives 3 and 2.5 gives 2. For negatives
     * the fraction is not positive, so -2.7 gives -2.
     */
    fun Float.toPxInt(): Int {
        return if (this - this.toInt() > 0.5) {
            this.toInt() + 1
        } else {
            this.toInt()
        }
    }

    /**
     * Debug logging follows BuildConfig.DEBUG, read once when the class loads.
     */
    companion object {
        private val debug = BuildConfig.DEBUG
        fun isDebugEnabled(): Boolean = debug
    }
}
