/*
 * A FrameLayout that hosts a CropVideoTrimmerPairView for choosing time ranges on an NvsTimeline,
 * plus keep and remove buttons that preset those ranges. setTimeline stores the duration and calls
 * loadTimeline. loadTimeline waits for a layout pass, sizes a thumbnail strip from the trimmer
 * width, grabs frames on an IO coroutine while holding a lock on thumbs, then hands them to the
 * trimmer on the main thread. Slider drags are reported in microseconds through onChangeTimeRange,
 * and button clicks go through selectType, which moves the sliders and reports through
 * onChangeType. cancelThumbLoading cancels the shared scope, and the next loadTimeline creates a
 * fresh one.
 */
package com.garrilia.story.vieka.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.prime.story.android.R
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.garrilia.story.vieka.crop.view.CropVideoTrimmerPairView
import com.garrilia.story.vieka.crop.view.TrimThumb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import story.presenter.BuildConfig
import story.presenter.PaintOptions
import story.presenter.PlayerControl
import story.presenter.ScreenUtil
import story.presenter.TimelinePlayerAdapter
import story.presenter.ToastUtils

/**
 * 视频时间裁剪控件
 *
 * 功能：
 * - 显示视频时间范围
 * - 两个拖动条可调整裁剪范围
 * - 支持保留/删除类型切换
 *
 * 状态流：
 * 1. 初始状态：类型=0
 * 2. 拖动滑块：实时回调，调试时打印日志
 * 3. 返回 List<Pair<startUs, endUs>>：
 *    - 保留类型：[(0, totalDuration), (0, totalDuration)]
 *    - 删除类型：[(0, totalDuration / 4), (3 * totalDuration / 4, totalDuration)]
 */
class StoryMakeClipTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * debug is read once from BuildConfig.DEBUG, and every crop_time log in this class is gated on
     * it.
     */
    companion object {
        private val debug: Boolean = BuildConfig.DEBUG
        fun isDebug() = debug

    }

    /**
     * 当前类型
     */
    var mCurrentType: Int = 0

    /**
     * 滑块类型变化回调
     */
    var onChangeType: ((Int, List<Pair<Long, Long>>) -> Unit)? = null

    /**
     * 滑块时间范围变化回调
     */
    var onChangeTimeRange: ((List<Pair<Long, Long>>) -> Unit)? = null

    /**
     * Holds the total timeline length in microseconds and is set only in setTimeline. Until then
     * it is 0, so onRemoveClick shows its toast and a keep selection yields zero-length ranges.
     */
    private var durationUs: Long = 0

    /**
     * Timeline 对象
     */
    var mTimeline: NvsTimeline? = null

    /**
     * 缩略图加载器
     */
    private var thumbLoader: PlayerControl? = null

    /**
     * 缩略图尺寸
     */
    private var thumbSize: Int = ScreenUtil.dpToPx(30f)

    /**
     * 缩略图列表
     */
    private val thumbs = arrayListOf<TrimThumb>()

    /**
     * 协程作用域
     */
    private var scope = MainScope()

    /**
     * 缩略图帧步长（毫秒）
     */
    private var thumbStepMs: Long = 100
    /**
     * Becomes true after the first thumbnail load finishes on the main thread. While it is true,
     * later layout callbacks in loadTimeline reuse the existing strip instead of grabbing frames
     * again.
     */
    private var thumbsLoaded = false

    init {
        // Inflating into this view makes the findViewById lookups below resolve against the
        // inflated layout, so trimmer_view must exist in it.
        LayoutInflater.from(context).inflate(R.layout.hl, this)
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
            .setConfig(PaintOptions.COMPANION.create().setAntiAlias(true))

        // 初始化裁剪滑块
        val thumbNormal: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.pm)
        // If the drawable cannot be decoded, the handle width falls back to 10dp and a null bitmap
        // is passed for both handles.
        val width = thumbNormal?.width ?: ScreenUtil.dpToPx(10f)

        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).setupRangeView(
            thumbNormal, thumbNormal, width, thumbSize
        )

        // 滑块变化监听
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
            .setOnTrimmerListener(object : CropVideoTrimmerPairView.TrimmerListener {
            // The trimmer reports both slider pairs in milliseconds, and each is multiplied by
            // 1000 so listeners get microseconds. For example, 1500 ms becomes 1,500,000 µs. A new
            // list is built for every callback.
            override fun onRangeChanged(
                startMillis1: Long, endMillis1: Long, startMillis2: Long, endMillis2: Long
            ) {
                if (isDebug()) {
                    Log.d(
                        "crop_time",
                        "startMillis1:$startMillis1,endMillis1:$endMillis1,startMillis2:$startMillis2,endMillis2:$endMillis2"
                    )
                }
                // 滑块位置换算为微秒的时间范围
                val list = ArrayList<Pair<Long, Long>>()
                list.add(Pair(startMillis1 * 1000, endMillis1 * 1000))
                list.add(Pair(startMillis2 * 1000, endMillis2 * 1000))
                onChangeTimeRange?.invoke(list)
            }

            override fun onPlayStateChanged(isPlaying: Boolean) {
            }
        })

        bindButtons()
    }

    /**
     * 设置 Timeline 并更新视图
     *
     * 流程：
     * 1. 记录 Timeline
     * 2. 记录时长
     * 3. 调用 loadTimeline 重新加载
     *
     * @param timeline Timeline 对象
     */
    fun setTimeline(timeline: NvsTimeline) {
        // The timeline duration is kept in microseconds here, and it is divided by 1000 for the
        // trimmer. For example, 12,345,678 µs becomes endMillis 12,345, with the remainder
        // truncated.
        this.mTimeline = timeline
        durationUs = timeline.duration

        loadTimeline(
            timeline = timeline, startMillis = 0L, endMillis = timeline.duration / 1000
        )
    }

    /**
     * 绑定按钮点击事件
     */
    private fun bindButtons() {
        // The safe calls mean a layout without these buttons simply gets no click handling.
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_keep_middle)?.setOnClickListener {
            onKeepClick(it)
        }
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_remove_middle)?.setOnClickListener {
            onRemoveClick(it)
        }
    }

    /**
     * 保留按钮点击处理
     *
     * @param view 被点击的按钮
     */
    private fun onKeepClick(view: View?) {
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_keep_middle)
            ?.setTextColor(resources.getColor(org.brilaria.module.R.color.white))
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_keep_middle)
            ?.setBackground(resources.getDrawable(R.drawable.`as`))
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_remove_middle)
            ?.setTextColor(resources.getColor(R.color.br))
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_remove_middle)?.setBackground(null)
        // Only the second button's style is cleared, so exactly one button looks selected. The
        // type value then goes to selectType, which skips all work if it equals mCurrentType.
        selectType(IntConstants.getZeroValue())
    }

    /**
     * 删除按钮点击处理
     *
     * @param view 被点击的按钮
     */
    private fun onRemoveClick(view: View?) {
        val refineDuration = durationUs
        // Remove mode needs more than 500,000 µs of footage. At or below that, a toast is shown
        // and the method returns before any styling or type change, so the current selection stays
        // as it was.
        if (refineDuration <= 500000L) {
            ToastUtils.showToast(view?.context, R.string.a2b)
            return
        }
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_keep_middle)
            ?.setTextColor(resources.getColor(R.color.br))
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_keep_middle)?.setBackground(null)
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_remove_middle)
            ?.setTextColor(resources.getColor(org.brilaria.module.R.color.white))
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_remove_middle)
            ?.setBackground(resources.getDrawable(R.drawable.`as`))
        selectType(IntConstants.getOneValue())
    }

    /**
     * 选择保留/删除类型
     *
     * 流程：
     * 1. 如果类型未变化，直接返回
     * 2. 保留类型：两段都是整段时长
     * 3. 删除类型：前 1/4 与后 1/4
     * 4. 更新滑块位置
     * 5. 返回 List<Pair<startUs, endUs>>：
     *    - 保留类型：[(0, totalDuration), (0, totalDuration)]
     *    - 删除类型：[(0, totalDuration / 4), (3 * totalDuration / 4, totalDuration)]
     *
     * @param type 类型
     */
    private fun selectType(type: Int) {
        // Clicking the already selected button does nothing, even if the sliders were dragged
        // since. mCurrentType starts at 0, so an initial keep click is ignored until the type has
        // been changed.
        if (mCurrentType == type) return
        mCurrentType = type

        val durationUsLocal = durationUs
        val result = ArrayList<Pair<Long, Long>>()

        var startUs = 0L
        var endUs = durationUsLocal
        var startUs2 = 0L
        var endUs2 = 0L

        if (type == IntConstants.getOneValue()) {
            // 删除类型：双滑块范围
            val rangeDuration = (durationUsLocal / 4.0).toLong()
            endUs = rangeDuration
            startUs2 = 3 * rangeDuration
            endUs2 = durationUsLocal
            result.add(Pair(startUs, endUs))
            result.add(Pair(startUs2, endUs2))
        } else {
            // 保留类型：总滑块范围
            result.add(Pair(startUs, endUs))
            // In keep mode the reported list holds (0, duration) twice. startUs2 and endUs2 stay
            // 0, though, so the second slider pair is sent to updateTrimRange as (0, 0).
            result.add(Pair(startUs, endUs))
        }

        if (debug) {
            Log.d("crop_time", "totalDurationUs:$durationUsLocal")
            Log.d("crop_time", "startUs:$startUs,endUs:$endUs")
            Log.d("crop_time", "startUs2:$startUs2,endUs2:$endUs2")
        }

        // Microseconds are turned into milliseconds by integer division, so 2,500,000 µs becomes
        // 2500. The sliders are moved before onChangeType fires, so listeners see the view already
        // updated.
        updateTrimRange(type, startUs / 1000, endUs / 1000, startUs2 / 1000, endUs2 / 1000)
        onChangeType?.invoke(
            type, result,
        )
    }

    /**
     * 恢复/暂停滑块播放
     *
     * @param enabled 是否恢复
     */
    fun setTrimmerEnabled(enabled: Boolean) {
        // This only forwards to the trimmer's resume or pause, and the trimmer range is left
        // unchanged.
        if (enabled) {
            findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).resumePlayback()
        } else {
            findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).pausePlayback()
        }
    }

    /**
     * 加载视频缩略图
     *
     * 流程：
     * 1. 设置 TrimmerView 的时间范围
     * 2. 停止播放器引擎
     * 3. 等待布局完成
     * 4. 已加载过则直接刷新显示
     * 5. 计算缩略图数量与最后一张的宽度
     * 6. 切换到后台线程加载缩略图
     * 7. 回到主线程更新 UI（隐藏进度条，显示列表）
     *
     * @param timeline Timeline 实例
     * @param startMillis 开始时间（毫秒）
     * @param endMillis 结束时间（毫秒）
     */
    fun loadTimeline(timeline: NvsTimeline, startMillis: Long, endMillis: Long) {
        // The view is made visible first so a layout pass can occur, and the shared streaming
        // context is stopped before frames are grabbed from it.
        this.visibility = VISIBLE
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
            .setStartEndMillis(startMillis, endMillis)
        NvsStreamingContext.getInstance().stop()

        // rectWidth is only usable after layout, so the work is deferred to a one-shot listener.
        // The listener removes itself on its first callback. Each loadTimeline call registers its
        // own listener.
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
            .viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                    .viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (isDebug()) {
                    Log.d("crop_time", "handleThumb viewTreeObserver")
                }
                val durationMillis = timeline.duration / 1000

                // When thumbnails already exist, the view only swaps the progress bar for the
                // trimmer, refreshes the range and restarts playback, without grabbing any frames.
                if (thumbsLoaded) {
                    findViewById<ProgressBar>(com.garrilia.story.android.R.id.progress_bar_thumb).visibility = View.GONE
                    findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                        .visibility = View.VISIBLE
                    findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).refreshRange()
                    // 重新开始播放
                    findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).startVideo()
                    return
                }

                findViewById<ProgressBar>(com.garrilia.story.android.R.id.progress_bar_thumb).visibility = View.VISIBLE
                findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                    .visibility = View.GONE
                this@StoryMakeClipTimeView.mTimeline = timeline

                thumbLoader = TimelinePlayerAdapter(timeline)

                val totalWidth =
                    findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).rectWidth
                // Thumbnails are fitted to the trimmer width. For example, rectWidth 1000 and
                // thumbSize 90 give ratio 11.11, so there are 11 full thumbnails. The remainder
                // 0.11 × 90 = 10 becomes lastWidth through myRoundHalfUp, and totalThumb becomes
                // 12. If the width divides exactly, every thumbnail is full width.
                val ratio = totalWidth / thumbSize.toFloat()
                val normalWidth = thumbSize
                var lastWidth = thumbSize
                var totalThumb = ratio.toInt()

                val remain = ratio - totalThumb
                if (remain > 0) {
                    val ratio2 = remain
                    val delta = ratio2 * thumbSize
                    lastWidth = findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                        .myRoundHalfUp(delta)
                    totalThumb += 1
                }

                if (isDebug()) {
                    Log.d("crop_time", "totalThumb:$totalThumb")
                }
                // 作用域已取消时重新创建
                if (!scope.isActive) {
                    scope = MainScope()
                }
                scope.launch(Dispatchers.IO) {

                    // The lock on thumbs keeps overlapping loads from interleaving their clear and
                    // add calls on the shared list.
                    synchronized(thumbs) {
                        loadThumbsByRate(
                            timeline, durationMillis, totalThumb, normalWidth, lastWidth
                        )
                    }
                    // This is launched in the same scope, so cancelling it also stops the UI
                    // update. The setThumbs branch runs when another load finished while this one
                    // was still grabbing frames. Otherwise the trimmer is set up for the first
                    // time.
                    scope.launch(Dispatchers.Main) {
                        if (thumbsLoaded) {
                            findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                                .setThumbs(thumbs)
                        } else {
                            findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                                .setupVideo(
                                    thumbLoader, durationMillis, thumbStepMs, thumbs, normalWidth, lastWidth
                                )
                        }


                        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                            .refreshRange()
                        // 重新开始播放
                        if (visibility == VISIBLE) {
                            findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                                .startVideo()
                        }
                        // The flag is set on the main thread after the trimmer has received the
                        // thumbnails, so later layout passes take the fast path.
                        thumbsLoaded = true
                        findViewById<ProgressBar>(com.garrilia.story.android.R.id.progress_bar_thumb)
                            .visibility = View.GONE
                        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
                            .visibility = View.VISIBLE
                    }
                }
            }
        })


    }

    /**
     * 按粒度加载缩略图
     *
     * 流程：
     * 1. 计算步长：(durationMillis - startMillis) / count
     * 2. 逐个生成缩略图
     * 3. 最后一个位置使用 lastWidth
     *
     * @param timeline Timeline 实例
     * @param durationMillis 总时长（毫秒）
     * @param count 缩略图数量
     * @param normalWidth 普通宽度
     * @param lastWidth 最后宽度
     */
    private fun loadThumbsByRate(
        timeline: NvsTimeline,
        durationMillis: Long,
        count: Int,
        normalWidth: Int,
        lastWidth: Int
    ) {
        thumbs.clear()
        val startMillis = 0L
        // Timestamps are spaced evenly from 0 in milliseconds and then converted to microseconds.
        // For example, 12,000 ms with 12 thumbnails gives a step of 1000, so frames are grabbed at
        // 0, 1,000,000 µs and so on up to 11,000,000 µs.
        val step = (durationMillis - startMillis) / count
        val streamingContext = NvsStreamingContext.getInstance()
        // Every frame grab uses the same 1:1 rational as its third argument.
        val ratio = NvsRational(1, 1)
        val timeMillis = System.currentTimeMillis()
        for (i in 0 until count) {
            // Cancellation is checked before each grab. Thumbnails grabbed so far remain in the
            // list, and the loop stops at the next check.
            if (!scope.isActive) {
                if (debug) {
                    Log.d("crop_time", "thumbScope is not Active,so break")
                }
                break
            }
            // Only the final thumbnail takes the leftover width computed in loadTimeline.
            val width = if (i == count - 1) lastWidth else normalWidth
            val timestamp = (startMillis + i * step) * 1000
            val thumb = streamingContext.grabImageFromTimeline(timeline, timestamp, ratio)
            thumbs.add(TrimThumb(thumb, width, timestamp, false))
        }
        if (debug) {
            Log.d("crop_time", "loadThumbByR durationMillis:$durationMillis")
            Log.d("crop_time", "loadThumbByR TIME:${System.currentTimeMillis() - timeMillis}")
        }
    }

    /**
     * 更新裁剪范围
     *
     * 流程：
     * 1. 根据 type 决定配置标志：type 为 0 时传 false，否则传 true
     * 2. 应用配置标志到 TrimmerView
     * 3. 更新两个滑块的时间范围
     * 4. 刷新视图（重新绘制）
     *
     * @param type 类型
     * @param startMillis1 第一个滑块开始时间（毫秒）
     * @param endMillis1 第一个滑块结束时间（毫秒）
     * @param startMillis2 第二个滑块开始时间（毫秒）
     * @param endMillis2 第二个滑块结束时间（毫秒）
     */
    fun updateTrimRange(
        type: Int, startMillis1: Long, endMillis1: Long, startMillis2: Long, endMillis2: Long
    ) {

        // 根据类型设置不同的配置标志
        if (type == 0) {
            // Only a type of exactly 0 passes false, and every other value passes true.
            findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)?.applyConfigFlag(false)
        } else {
            findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)?.applyConfigFlag(true)
        }

        // 更新两个滑块的时间范围
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)
            ?.setPairStartEndMillis(startMillis1, endMillis1, startMillis2, endMillis2)
        // 刷新范围 (重新绘制)
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view)?.refreshRange()
    }

    /**
     * 暂停裁剪器播放
     */
    fun resetTrimmer() {
        // This only pauses playback and does not reset the slider positions despite its name.
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).pausePlayback()
    }

    /**
     * 取消缩略图加载
     *
     * 取消所有正在运行的协程并销毁裁剪器
     */
    fun cancelThumbLoading() {
        // Cancelling the scope stops the grab loop at its next check and keeps the main-thread
        // update from being scheduled. The trimmer is then destroyed.
        scope.cancel()
        findViewById<CropVideoTrimmerPairView>(com.garrilia.story.android.R.id.trimmer_view).destroy()
    }
}
