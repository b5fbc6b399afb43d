/*
 * Hosts a horizontal thumbnail strip and a RangePairView overlay that let the user pick either one
 * time range or two ranges of a video, and loops playback over the selection. Setup runs
 * setupRangeView to fix the strip padding and frame width, then setupVideo to hand over the
 * player, thumbnails and duration limits; setupVideo derives the milliseconds-per-pixel scale from
 * those. While a handle moves, the range view calls the listener built in init, which snaps values
 * near 0 or the video end and keeps each range between the min and max length. On release the
 * corrected bounds are stored, sent back to the range view and reported through TrimmerListener. A
 * Handler message with what = 1 polls the player every 5 ms to move the progress marker, and
 * restarts playback once the position reaches durationMillis.
 */
package com.garrilia.story.vieka.crop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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

import kotlin.math.absoluteValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import story.presenter.BuildConfig
import story.presenter.DurationFormatter
import story.presenter.PaintOptions
import story.presenter.PlayerControl
import story.presenter.ScreenUtil
import story.presenter.TimelinePlayerAdapter

class CropVideoTrimmerPairView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //范围框配置
    private var config: PaintOptions = PaintOptions.COMPANION.create()

    //阈值，与边界的差距小于该值时直接吸附到边界（毫秒）
    private val THRESHOLD: Long = 6

    //编辑框外框与icon的间距
    private var RECYCLER_VIEW_PADDING: Int = ScreenUtil.dpToPx(60f)

    /**
     * Horizontal offset for the strip's start edge. setupRangeView sets it to the padding in
     * left-to-right layouts and to viewWidth minus the padding in right-to-left ones.
     */
    private var recyclerPadding: Int = RECYCLER_VIEW_PADDING

    //视频缩略图列表
    private val mHorizontalScrollView
        get() = findViewById<RecyclerView>(com.garrilia.story.android.R.id.recycler_view_trimmer)

    //容器
    private val mRangeView
        get() = findViewById<RangePairView>(com.garrilia.story.android.R.id.range_view)

    //缩率图列表长度
    private var thumb_count: Int = 20
    /**
     * Thumbnail cell width in pixels; setupRangeView replaces it with thumbWidthPx.
     */
    private var thumb_width = ScreenUtil.dpToPx(60f)
    /**
     * Height handed to the range view's frame in init.
     */
    private var rect_height = ScreenUtil.dpToPx(64f)

    //单位长度代表的时间
    private var averageMsPx = 0f

    //算出来的结果按照四舍五入，如果小数部分大于0.5取1，小于0.5取0
    fun myRoundHalfUp(f: Float): Int {
        // Truncation toward zero gives the whole part. For example, 2.6 becomes 2 with fraction
        // 0.6, which rounds up to 3, while a fraction of exactly 0.5 stays at 2 because the test
        // is strict. For negatives, -1.7 becomes -1 with fraction -0.7, so the result is -1.
        val tempValue = f.toInt()
        val decimalValue = f - tempValue
        return if (decimalValue > 0.5) {
            tempValue + 1
        } else {
            tempValue
        }
    }

    //视频缩略图列表
    private val mAdapter: TrimmerAdapter
    /**
     * Drives the progress loop through message 1 and holds this view only weakly.
     */
    private val mHandler: TrimmerHandler = TrimmerHandler(this)
    /**
     * Shortest allowed length of one range in ms; setupVideo replaces it with minDuration.
     */
    private var minTimeMillis = 1000L
    /**
     * Longest allowed length of one range in ms. setupVideo sets it to the whole cut duration;
     * until then every max clamp compares against 0.
     */
    private var maxTimeMillis: Long = 0

    //选中区间的总时长
    private var durationMillis: Long = 0

    //视频总时长
    private var videoDurationMillis: Long = 0

    //视屏开始位置,（关键数据）
    private var startMillis: Long = 0

    /**
     * Start of the second range in paired mode; only setPairStartEndMillis and onDragEnd write it.
     */
    private var pairStartMillis: Long = 0

    //视频结束位置,（关键数据）
    private var endMillis: Long = 0

    /**
     * End of the second range in paired mode.
     */
    private var pairEndMillis: Long = 0

    //处于的播放的位置
    private var scrollTimeMillis: Long = 0

    //裁剪监听
    private var onTrimVideoListener: TrimmerListener? = null
    /**
     * Player that receives seek and play/pause calls. Every use is null-safe, so the view still
     * runs its logic without one.
     */
    private var mediaController: PlayerControl? = null

    private var itemDecoration: SpacesItemDecoration? = null

    /**
     * Decoded once at construction and handed to the range view in init as the progress marker
     * image.
     */
    private val progressBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.wv)

    /**
     * Main-thread coroutine scope; its only lifecycle step here is the cancel in destroy.
     */
    private val scope: CoroutineScope = MainScope()

    init {
        // Must run first, because mHorizontalScrollView and mRangeView are getters that look the
        // children up with findViewById on every access.
        LayoutInflater.from(context).inflate(R.layout.fm, this)
        mHorizontalScrollView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = TrimmerAdapter()
        mHorizontalScrollView.adapter = mAdapter
        this@CropVideoTrimmerPairView.mRangeView.setTrimmerView(this)
        mRangeView.setProgressBitmap(progressBitmap)
        mRangeView.rectHeight = rect_height
        if (DEBUG) {
            Log.d("crop_trimmer", "RECYCLER_VIEW_PADDING:$RECYCLER_VIEW_PADDING")
        }
        // All drag feedback flows through this listener. queryCenterTime and queryTimeRange only
        // compute and display values while dragging, whereas onDragEndSingle and onDragEnd store
        // the corrected bounds, restart playback and notify the TrimmerListener.
        mRangeView.setRangeDragEndListener(object : RangePairView.RangeDragListener {

            override fun onDragStart() {
                // Stops the progress loop so the marker does not move while a handle is being
                // dragged.
                pausePlayback()
            }

            /**
             * 拖拽中更新中间部分的时间长度显示
             * @param dragLeftXAxis X轴位置 单位：ms
             * @param dragRightXAxis X轴位置 单位：ms
             * @param direction 拖动方向
             * @param isLeftHandle 是否为左边控制点tag
             * @return 中间部分的时间长度 单位：ms
             */
            override fun queryCenterTime(
                dragLeftXAxis: Long,
                dragRightXAxis: Long,
                direction: EdgeSide,
                isLeftHandle: Boolean
            ): Long {
                // Works on copies, so intermediate drag positions never change the stored
                // startMillis/endMillis.
                var tempStartTime = dragLeftXAxis
                var tempEndTime = dragRightXAxis
                var centerTimeMillis: Long
                if (DEBUG) {
                    Log.d("crop_trimmer", "onChangeTimeIng startMillis:$tempStartTime,endMillis:$tempEndTime")
                }
                if (DEBUG) {
                    Log.d("crop_trimmer", "onChangeTimeIng tempStartTime:$tempStartTime,tempEndTime:$tempEndTime,centerTotalTime:$durationMillis")
                }
                //拖动的时候多了判断，如果小于阈值，那么直接变为0
                //1.判断区间
                if (tempStartTime < 0 || (0 - tempStartTime).absoluteValue < THRESHOLD) {
                    // A start below 0, or within THRESHOLD (6 ms) of it, such as 4 ms, snaps to 0.
                    tempStartTime = 0
                }
                // Same snapping at the far edge: with a 10000 ms video, an end of 9996 ms is
                // within 6 ms and becomes 10000, and anything past the end is pulled back to it.
                if (videoDurationMillis < tempEndTime || (videoDurationMillis - tempEndTime).absoluteValue < THRESHOLD) {
                    tempEndTime = videoDurationMillis
                }
                // Length before the min/max limits. Those limits move the dragged side, and push
                // the other side only when a video edge is hit.
                centerTimeMillis = tempEndTime - tempStartTime
                //2.判断最大值和最小值
                if (isLeftHandle) {
                    //左侧的拖拽点
                    if (centerTimeMillis > maxTimeMillis) {
                        // Left handle keeps the end fixed and moves the start. For example, end
                        // 8000, max 5000 and a 7000 ms span give start 3000; if the start would
                        // fall below 0, it stays at 0 and the end is pushed to max instead.
                        tempStartTime = tempEndTime - maxTimeMillis
                        if (tempStartTime < 0) {
                            tempStartTime = 0
                            tempEndTime = tempStartTime + maxTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeIng isLeftHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    // Compares the span measured before the max correction above. A too-short span
                    // keeps the end and moves the start back: end 600 with min 1000 gives start
                    // -400, which becomes 0 with the end pushed to 1000.
                    if (centerTimeMillis < minTimeMillis) {
                        tempStartTime = tempEndTime - minTimeMillis
                        if (tempStartTime < 0) {
                            tempStartTime = 0
                            tempEndTime = tempStartTime + minTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeIng isLeftHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                } else {
                    //右侧的拖拽点
                    if (centerTimeMillis > maxTimeMillis) {
                        // Right handle mirrors this: it keeps the start and moves the end, and
                        // shifts the start back only when the end would pass the video length.
                        tempEndTime = tempStartTime + maxTimeMillis
                        if (tempEndTime > videoDurationMillis) {
                            tempEndTime = videoDurationMillis
                            tempStartTime = tempEndTime - maxTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeIng isRightHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    if (centerTimeMillis < minTimeMillis) {
                        // For example, duration 10000, min 1000 and start 9500 give end 10500,
                        // which exceeds the video, so the end becomes 10000 and the start 9000.
                        tempEndTime = tempStartTime + minTimeMillis
                        if (tempEndTime > videoDurationMillis) {
                            tempEndTime = videoDurationMillis
                            tempStartTime = tempEndTime - minTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeIng isRightHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                }
                // Recomputed because the corrections above may have moved either side; this is the
                // value shown and returned to the range view.
                centerTimeMillis = tempEndTime - tempStartTime
                mRangeView.refreshMiddleTimeText(DurationFormatter.formatSecondsFixed(centerTimeMillis))
                if (DEBUG) {
                    Log.d("crop_trimmer", "onChangeTimeIng tempStartTime:$tempStartTime,tempEndTime:$tempEndTime,centerTime:$centerTimeMillis")
                }
                return centerTimeMillis
            }

            /**
             * 更新左侧和右侧剪辑掉的时间长度显示
             * @param startMillis1 左侧区域开始位置 单位：ms
             * @param endMillis1 左侧区域结束位置 单位：ms
             * @param startMillis2 右侧区域开始位置 单位：ms
             * @param endMillis2 右侧区域结束位置 单位：ms
             * @return 总是返回 1
             */
            override fun queryTimeRange(
                startMillis1: Long, endMillis1: Long, startMillis2: Long, endMillis2: Long
            ): Long {
                // Each of the two ranges gets the same 6 ms edge snapping as the single range, but
                // no min/max limits are applied during the drag.
                var rangeLeftMillis1 = startMillis1
                var rangeRightMillis1 = endMillis1
                var rangeLeftMillis2 = startMillis2
                var rangeRightMillis2 = endMillis2
                if (DEBUG) {
                    Log.d("crop_trimmer", "onPairChangeTimeIng startMillis1:$rangeLeftMillis1,endMillis1:$rangeRightMillis1")
                    Log.d("crop_trimmer", "onPairChangeTimeIng startMillis2:$rangeLeftMillis2,endMillis2:$rangeRightMillis2")
                }
                if (rangeLeftMillis1 < 0 || (0 - rangeLeftMillis1).absoluteValue < THRESHOLD) {
                    rangeLeftMillis1 = 0
                }
                if (videoDurationMillis < rangeRightMillis1 || (videoDurationMillis - rangeRightMillis1).absoluteValue < THRESHOLD) {
                    rangeRightMillis1 = videoDurationMillis
                }
                val totalLeftMills = rangeRightMillis1 - rangeLeftMillis1

                if (rangeLeftMillis2 < 0 || (0 - rangeLeftMillis2).absoluteValue < THRESHOLD) {
                    rangeLeftMillis2 = 0
                }
                if (videoDurationMillis < rangeRightMillis2 || (videoDurationMillis - rangeRightMillis2).absoluteValue < THRESHOLD) {
                    rangeRightMillis2 = videoDurationMillis
                }
                val totalRightMills = rangeRightMillis2 - rangeLeftMillis2

                // Shows the length of the first range on one side and the length of the second
                // range on the other.
                mRangeView.refreshLeftAndRightTimeText(
                    DurationFormatter.formatSecondsFixed(totalLeftMills),
                    DurationFormatter.formatSecondsFixed(totalRightMills)
                )
                // Constant return value, so callers get no length back from this query.
                return 1
            }

            /**
             * 左右都是单个拖拽区域时，涉及矫正最终的时间戳
             * @param leftTime 左侧区域开始位置 单位：ms
             * @param rightTime 右侧区域结束位置 单位：ms
             * @param isLeftHandle 是否为左边控制点tag
             */
            override fun onDragEndSingle(leftTime: Long, rightTime: Long, isLeftHandle: Boolean) {
                // Unlike the drag queries, this stores the bounds that startVideo, refreshRange
                // and the listener report rely on.
                if (DEBUG) {
                    Log.d("crop_trimmer", "onChangeTimeEnd startMillis:$leftTime,endMillis:$rightTime")
                }
                //拖动结束后，回到start开始点（开始位置）
                startMillis = leftTime
                endMillis = rightTime
                if (startMillis < 0 || (0 - startMillis).absoluteValue < THRESHOLD) {
                    startMillis = 0
                }
                if (videoDurationMillis < endMillis || (videoDurationMillis - endMillis).absoluteValue < THRESHOLD) {
                    endMillis = videoDurationMillis
                }
                // Span after snapping. The branch checks below still compare this value, even
                // after the max trim just below changes endMillis.
                var centerTimeMillis: Long = endMillis - startMillis
                if (centerTimeMillis > maxTimeMillis) {
                    if (DEBUG) {
                        Log.d("crop_trimmer", "onChangeTimeEnd centerTimeMillis > MAX_TIME")
                    }
                    // An over-long span is first trimmed at the end, and the left-handle branch
                    // then recomputes the start from that new end. For example, start 1000, end
                    // 8000 and max 5000 give end 6000, then start 1000.
                    endMillis = startMillis + maxTimeMillis

                }
                if (isLeftHandle) {
                    if (centerTimeMillis > maxTimeMillis) {
                        startMillis = endMillis - maxTimeMillis
                        if (startMillis < 0) {
                            startMillis = 0
                            endMillis = startMillis + maxTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isLeftHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    // Minimum handling as in queryCenterTime, but written to the stored fields.
                    if (centerTimeMillis < minTimeMillis) {
                        startMillis = endMillis - minTimeMillis
                        if (startMillis < 0) {
                            startMillis = 0
                            endMillis = startMillis + minTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isLeftHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                    if (DEBUG) {
                        Log.d("crop_trimmer", "onChangeTimeEnd isLeftHandle startTimeMillis:$startMillis")
                    }
                } else {
                    // Right handle with an over-long span keeps the start, and shifts it back only
                    // when the end would pass the video length.
                    if (centerTimeMillis > maxTimeMillis) {
                        endMillis = startMillis + maxTimeMillis
                        if (endMillis > videoDurationMillis) {
                            endMillis = videoDurationMillis
                            startMillis = endMillis - maxTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isRightHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    if (centerTimeMillis < minTimeMillis) {
                        endMillis = startMillis + minTimeMillis
                        if (endMillis > videoDurationMillis) {
                            endMillis = videoDurationMillis
                            startMillis = endMillis - minTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onChangeTimeEnd isRightHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                    if (DEBUG) {
                        Log.d("crop_trimmer", "onChangeTimeEnd isRightHandle endTimeMillis:$endMillis")
                    }
                }
                centerTimeMillis = endMillis - startMillis
                //1.回到起始位置
                //开始拖动的时候换位置
                scrollTimeMillis = 0
                // startVideo below seeks to scrollTimeMillis, just reset to 0, and updateProgress
                // restarts playback once the position reaches this span.
                durationMillis = centerTimeMillis
                startVideo()
                //显示时间
                mRangeView.refreshMiddleTimeText(DurationFormatter.formatSecondsFixed(endMillis - startMillis))
                //刷新两端位置
                mRangeView.correctLeftRightTime(
                    startMillis,
                    endMillis
                )
                if (DEBUG) {
                    Log.d("crop_trimmer", "onChangeTimeEnd ---startTimeMillis:$startMillis,---endTimeMillis:$endMillis")
                    Log.d("crop_trimmer", "onChangeTimeEnd ---centerTimeMillis:$centerTimeMillis")
                }
                // Single mode reports zeros for the second range.
                onTrimVideoListener?.onRangeChanged(startMillis, endMillis, 0, 0)
            }


            /**
             * 最终的左右剪辑掉的时长确定
             * @param leftTime1 左侧区域开始位置 单位：ms
             * @param rightTime1 左侧区域结束位置 单位：ms
             * @param leftTime2 右侧区域开始位置 单位：ms
             * @param rightTime2 右侧区域结束位置 单位：ms
             * @param isLeftHandle 是否为左边控制点tag
             */
            override fun onDragEnd(
                leftTime1: Long, rightTime1: Long, leftTime2: Long, rightTime2: Long,
                isLeftHandle: Boolean
            ) {
                //拖动结束后，回到start开始点（开始位置）
                startMillis = leftTime1
                // Both ranges are copied into the stored fields and snapped separately before any
                // limit is applied.
                endMillis = rightTime1
                pairStartMillis = leftTime2
                pairEndMillis = rightTime2
                // first continues time
                if (startMillis < 0 || (0 - startMillis).absoluteValue < THRESHOLD) {
                    startMillis = 0
                }
                if (videoDurationMillis < endMillis || (videoDurationMillis - endMillis).absoluteValue < THRESHOLD) {
                    endMillis = videoDurationMillis
                }
                var centerTimeMillis: Long = endMillis - startMillis
                if (centerTimeMillis > maxTimeMillis) {
                    if (DEBUG) {
                        Log.d("crop_trimmer", "onChangeTimeEnd centerTimeMillis > MAX_TIME")
                    }
                    // Each range is first trimmed at its end when it is longer than maxTimeMillis.
                    endMillis = startMillis + maxTimeMillis
                }
                // second continues time
                if (pairStartMillis < 0 || (0 - pairStartMillis).absoluteValue < THRESHOLD) {
                    pairStartMillis = 0
                }
                if (videoDurationMillis < pairEndMillis || (videoDurationMillis - pairEndMillis).absoluteValue < THRESHOLD) {
                    pairEndMillis = videoDurationMillis
                }
                var pairCenterTimeMillis: Long = pairEndMillis - pairStartMillis
                if (pairCenterTimeMillis > maxTimeMillis) {
                    if (DEBUG) {
                        Log.d("crop_trimmer", "onChangeTimeEnd centerTimeMillis > MAX_TIME")
                    }
                    pairEndMillis = pairStartMillis + maxTimeMillis
                }


                // With isLeftHandle true, only the first range gets the limit corrections, and
                // they move its end; otherwise only the second range is corrected, moving its
                // start. Both branches compare the spans measured before the trims above.
                if (isLeftHandle) {
                    if (centerTimeMillis > maxTimeMillis) {
                        endMillis = startMillis + maxTimeMillis
                        if (endMillis > videoDurationMillis) {
                            endMillis = videoDurationMillis
                            startMillis = endMillis - maxTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onPairChangeTimeEnd isLeftHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    if (centerTimeMillis < minTimeMillis) {
                        endMillis = startMillis + minTimeMillis
                        if (endMillis > videoDurationMillis) {
                            endMillis = videoDurationMillis
                            startMillis = endMillis - minTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onPairChangeTimeEnd isLeftHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                } else {
                    if (pairCenterTimeMillis > maxTimeMillis) {
                        // For example, pair end 9000, max 5000 and span 7000 give start 4000. A
                        // start below 0 is set to 0, and the end is pushed to max.
                        pairStartMillis = pairEndMillis - maxTimeMillis
                        if (pairStartMillis < 0) {
                            pairStartMillis = 0
                            pairEndMillis = pairStartMillis + maxTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onPairChangeTimeEnd isLeftHandle centerTimeMillis > MAX_TIME")
                        }
                    }
                    if (pairCenterTimeMillis < minTimeMillis) {
                        pairStartMillis = pairEndMillis - minTimeMillis
                        if (pairStartMillis < 0) {
                            pairStartMillis = 0
                            pairEndMillis = pairStartMillis + minTimeMillis
                        }
                        if (DEBUG) {
                            Log.d("crop_trimmer", "onPairChangeTimeEnd isLeftHandle centerTimeMillis < MIN_TIME_MILLIS")
                        }
                    }
                }
                //1.回到起始位置
                //开始拖动的时候换位置
                centerTimeMillis = endMillis - startMillis
                pairCenterTimeMillis = pairEndMillis - pairStartMillis
                scrollTimeMillis = 0
                // Playback length is the sum of both spans, such as 2000 + 3000 = 5000 ms, so the
                // loop in updateProgress runs over the combined time.
                durationMillis = centerTimeMillis + pairCenterTimeMillis
                //开始播放
                startVideo()
                //显示时间
                mRangeView.refreshLeftAndRightTimeText(
                    DurationFormatter.formatSecondsFixed(centerTimeMillis),
                    DurationFormatter.formatSecondsFixed(pairCenterTimeMillis)
                )
                //刷新两端位置
                mRangeView.correctAllLeftRightTime(
                    startMillis,
                    endMillis,
                    pairStartMillis,
                    pairEndMillis
                )
                if (DEBUG) {
                    Log.d("crop_trimmer", "onPairChangeTimeEnd ---startTimeMillis:$startMillis,---endTimeMillis:$endMillis")
                    Log.d("crop_trimmer", "onPairChangeTimeEnd ---totalLeftMills:$centerTimeMillis,totalRightMills:$pairCenterTimeMillis")
                }
                // Reports all four corrected bounds.
                onTrimVideoListener?.onRangeChanged(startMillis, endMillis, pairStartMillis, pairEndMillis)
            }
        })
    }

    /**
     * Fixes the layout geometry: the frame width is viewWidth minus the padding on both sides, for
     * example 1080 - 2 * 60 = 960 px with no view padding. It updates RECYCLER_VIEW_PADDING and
     * rect_width, which setupVideo reads for the item decoration and the ms-per-pixel scale, so
     * setupVideo gives a sensible scale only after this has run. The left handle's width, or 0
     * when it is null, goes to the range view together with the padding.
     */
    fun setupRangeView(
        leftHandle: Bitmap?, rightHandle: Bitmap?, padding: Int, thumbWidthPx: Int
    ) {
        //指定左右两侧的padding值
        RECYCLER_VIEW_PADDING = padding
        //编辑框的背景长度
        rect_width = (viewWidth - RECYCLER_VIEW_PADDING * 2)
        thumb_width = thumbWidthPx
        recyclerPadding = if (isRtl) {
            viewWidth - RECYCLER_VIEW_PADDING
        } else {
            RECYCLER_VIEW_PADDING
        }
        if (DEBUG) {
            Log.d("crop_trimmer", "initSomething rectWidth:$rect_width,thumb_width:$thumb_width")
            Log.d("crop_trimmer", "initSomething RECYCLER_VIEW_PADDING:$RECYCLER_VIEW_PADDING")
        }
        mRangeView.setHandleBitmap(
            leftHandle, rightHandle,
            ((leftHandle?.width ?: 0) * 1.0F).toInt(), RECYCLER_VIEW_PADDING
        )
        // postInvalidate queues a redraw and may be called from a non-UI thread.
        mRangeView.postInvalidate()
    }

    /**
     * Hands over the player and thumbnails and sets both duration limits. maxTimeMillis equals the
     * whole cut duration, so one range can cover all of it; objectFrame and tailFrame go to the
     * adapter as itemWidth and lastItemWidth.
     */
    fun setupVideo(
        playerAdapter: PlayerControl?,
        cutDuration: Long,
        minDuration: Long,
        thumbs: List<TrimThumb>,
        objectFrame: Int,
        tailFrame: Int
    ) {
        mediaController = playerAdapter
        videoDurationMillis = cutDuration
        thumb_count = thumbs.size
        itemDecoration = SpacesItemDecoration(RECYCLER_VIEW_PADDING, RECYCLER_VIEW_PADDING, thumb_count)
        mHorizontalScrollView.addItemDecoration(itemDecoration!!)
        //1.设置每个Item缩略图的宽度和缩略图列表
        mAdapter.apply {
            itemWidth = objectFrame
            lastItemWidth = tailFrame
            setThumbs(thumbs)
        }

        //拖动条的时间
        mRangeView.visibility = VISIBLE
        maxTimeMillis = cutDuration
        minTimeMillis = minDuration
        mRangeView.setMAX_TIME(maxTimeMillis)
        mRangeView.setMIN_TIME_MILLIS(minTimeMillis)
        //2.每个像素对应的时长
        averageMsPx = cutDuration * 1.0F / rect_width
        mRangeView.pxTimeMillis = averageMsPx
    }

    /**
     * Replaces the thumbnails without touching the durations or the scale.
     */
    fun setThumbs(thumbs: List<TrimThumb>) {
        thumb_count = thumbs.size
        mAdapter.setThumbs(thumbs)
        mRangeView.visibility = VISIBLE
    }


    /**
     * config.isStroke selects the mode: when set, this draws the two ranges and their lengths;
     * when clear, it draws the single range and its length. It reads the stored bounds, so it
     * reflects whatever the setters or drag handlers last wrote.
     */
    fun refreshRange() {
        if (config.isStroke) {
            mRangeView.setLeftRightRects(startMillis, endMillis, pairStartMillis, pairEndMillis)
            mRangeView.setLeftAndRightTimeText(
                DurationFormatter.formatSecondsFixed(endMillis - startMillis),
                DurationFormatter.formatSecondsFixed(pairEndMillis - pairStartMillis)
            )
        } else {
            mRangeView.setRangeTime(startMillis, endMillis)
            mRangeView.setMiddleTimeText(DurationFormatter.formatSecondsFixed(endMillis - startMillis))
        }
    }


    /**
     * Single-range setter. It also resets scrollTimeMillis to 0 and sets durationMillis to the
     * span, so the next startVideo loops over it; it does not redraw, and refreshRange does that.
     */
    fun setStartEndMillis(startMills: Long, endMills: Long) {
        if (DEBUG) {
            Log.d("crop_trimmer", "setStartEndMills startMills:$startMills,endMills:$endMills")
        }
        startMillis = startMills
        endMillis = endMills
        durationMillis = endMillis - startMillis
        scrollTimeMillis = 0
    }


    /**
     * Paired setter: durationMillis becomes the sum of both spans. Unlike setStartEndMillis, it
     * leaves scrollTimeMillis unchanged.
     */
    fun setPairStartEndMillis(startMills1: Long, endMills1: Long, startMills2: Long, endMills2: Long) {
        startMillis = startMills1
        endMillis = endMills1
        pairStartMillis = startMills2
        pairEndMillis = endMills2
        durationMillis = (endMillis - startMillis) + (pairEndMillis - pairStartMillis)
    }

    /**
     * scrollTimeMillis is private and only ever set to 0 in this class, so startTime reads 0 and
     * endTime equals durationMillis.
     */
    val startTime: Long get() = scrollTimeMillis
    val endTime: Long get() = scrollTimeMillis + durationMillis

    /**
     * Clears any pending poll before pausing so the marker stops. Here and in the two methods
     * below, the listener receives true for paused and false for playing.
     */
    fun pausePlayback() {
        mHandler.removeMessages(1)
        mediaController?.setPlaying(false)
        onTrimVideoListener?.onPlayStateChanged(true)
    }

    /**
     * Continues from the current position without seeking, unlike startVideo.
     */
    fun resumePlayback() {
        mHandler.removeMessages(1)
        mediaController?.setPlaying(true)
        onTrimVideoListener?.onPlayStateChanged(false)
        mHandler.sendEmptyMessage(1)
    }

    /**
     * Seeks to scrollTimeMillis, starts the player and kicks off the poll loop at once. Removing
     * message 1 first keeps only one loop pending.
     */
    fun startVideo() {
        mHandler.removeMessages(1)
        if (DEBUG) {
            Log.d(
                "crop_trimmer",
                "startVideo scrollTime + max_duration:" + (scrollTimeMillis + durationMillis) + ",scrollTime:" + scrollTimeMillis
            )
        }
        mediaController?.seekTo(scrollTimeMillis)
        mediaController?.setPlaying(true)
        onTrimVideoListener?.onPlayStateChanged(false)
        mHandler.sendEmptyMessage(1)
    }

    /**
     * Cancels the coroutine scope and drops every pending message, so the poll loop stops until
     * startVideo or resumePlayback sends message 1 again.
     */
    fun destroy() {
        if (DEBUG) {
            Log.d("crop_trimmer", "destroy")
        }
        scope.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * One poll step, run by TrimmerHandler for message 1 on the handler's thread.
     */
    private fun updateProgress() {
        try {
            val player = mediaController ?: return
            val position = player.position
            // Looping: once the position reaches the selected length, startVideo seeks back to
            // scrollTimeMillis and restarts. For example, a 5000 ms selection restarts when the
            // position reaches 5000.
            if (position >= durationMillis) {
                startVideo()
            } else {
                // A TimelinePlayerAdapter that has ended also restarts, after one last marker
                // update.
                if (player is TimelinePlayerAdapter && player.isEnded()) {
                    if (position > 0) {
                        mRangeView?.updateProgress(position)
                    }
                    startVideo()
                    return
                }

                mHandler.removeMessages(1)
                if (position > 0) {
                    mRangeView?.updateProgress(position)
                }
                // Reschedules itself every 5 ms; the paths that call startVideo instead rely on it
                // to send the next message.
                mHandler.sendEmptyMessageDelayed(1, 5)
            }
        } catch (e: Exception) {
            // Any exception ends this step without rescheduling, so polling stops until message 1
            // is sent again.
            return
        }
    }

    /**
     * Reads the layout direction from the resource configuration; false when no configuration is
     * available.
     */
    private val isRtl: Boolean
        get() {
            val configuration = resources?.configuration
            return configuration != null && configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }

    /**
     * Based on the screen width rather than the measured width, minus this view's own start and
     * end padding.
     */
    val viewWidth: Int get() = ScreenUtil.getScreenWidth() - paddingEnd - paddingStart

    /**
     * Handler() without a Looper binds to the looper of the thread that constructs it, here the
     * thread creating this view.
     */
    class TrimmerHandler(cropView: CropVideoTrimmerPairView) : Handler() {
        /**
         * Weak reference, so pending messages do not keep the view alive.
         */
        private val videoView = WeakReference(cropView)
        override fun handleMessage(msg: Message) {
            // Messages for a collected view are ignored.
            val trimmerView = videoView.get() ?: return
            // 1：刷新播放进度
            if (msg.what == 1) {
                trimmerView.updateProgress()
            }
        }
    }

    /**
     * Left pixel edge, within the RecyclerView, of the item at the left end of the visible strip.
     * In RTL the layout is reversed, so that item is the last visible position; the method returns
     * 0 when no item view is laid out there.
     */
    fun getRecyclerViewLeftX(): Int {
        val scrollView = mHorizontalScrollView
        val layoutManager = scrollView.layoutManager as LinearLayoutManager
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()

        // 容错：返回0（边缘无数据时）
        val leftStartView = layoutManager.findViewByPosition(
            if (isRtl) layoutManager.findLastVisibleItemPosition() else firstVisiblePos
        ) ?: return 0
        return leftStartView.left
    }

    /**
     * Mirror of getRecyclerViewLeftX: the right edge of the item at the right end, which in RTL is
     * the first visible position.
     */
    fun getRecyclerViewRightX(): Int {
        val scrollView = mHorizontalScrollView
        val layoutManager = scrollView.layoutManager as LinearLayoutManager
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()

        // 容错：返回0（边缘无数据时）
        val rightEndView = layoutManager.findViewByPosition(
            if (isRtl) layoutManager.findFirstVisibleItemPosition() else lastVisiblePos
        ) ?: return 0
        return rightEndView.right
    }


    /**
     * 获取控件宽度(时间轴的粗略宽度)
     */
    private var rect_width: Int = 1

    /**
     * Read-only access to the frame width that setupRangeView computes; it is 1 before that.
     */
    val rectWidth: Int get() = rect_width

    fun setOnTrimmerListener(listener: TrimmerListener) {
        onTrimVideoListener = listener
    }

    /**
     * onRangeChanged gets the corrected bounds after each drag, with zeros for the second range in
     * single mode. onPlayStateChanged gets true when paused and false when playing.
     */
    interface TrimmerListener {
        fun onRangeChanged(startMils: Long, endMills: Long, pairStartMills: Long, pairEndMills: Long)
        fun onPlayStateChanged(state: Boolean)
    }

    /**
     * Replaces the options and forwards them to the range view; their isStroke flag decides which
     * mode refreshRange draws.
     */
    fun setConfig(builder: PaintOptions) {
        config = builder
        mRangeView.setRangeConfig(builder)
    }

    /**
     * Changes only isStroke on the current options and sends them to the range view again.
     */
    fun applyConfigFlag(roundClip: Boolean) {
        config.isStroke = roundClip
        mRangeView.setRangeConfig(config)
    }

    companion object {
        /**
         * Gates every log call in this class.
         */
        private val DEBUG = BuildConfig.DEBUG
    }
}
