/*
 * Renders an audio file's waveform as one-pixel vertical bars. NvsWaveformDataGenerator reads the
 * file's duration and sample count, and builds grouped sample data in the background.
 * setAudioFilePath stores the file facts and flags that data is needed; the next onDraw starts the
 * generation task, and onWaveformDataReady stores the result and redraws. Bars fill the width
 * given to setWidthAndMargins (or the whole view width) after waveMarginLeft, and in loop mode the
 * pass repeats until it reaches the screen width minus waveMarginRight. Detaching releases the
 * generator and attaching creates a new one.
 */
package com.garrilia.story.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.meicam.sdk.NvsWaveformDataGenerator
import story.presenter.BuildConfig
import story.presenter.ScreenUtil

class StoryWaveformView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), NvsWaveformDataGenerator.WaveformDataCallback {
    private var audioPath: String? = null
    private var clipDuration: Long = 0
    private val screenWidth = ScreenUtil.getScreenWidth()
    private var trimInPoint: Long = 0
    private var trimOutPoint: Long = 0
    /**
     * This is the total number of samples in the file; together with clipDuration it converts trim
     * points into sample indices.
     */
    private var sampleCount: Long = 0


    private var waveformGenerator = NvsWaveformDataGenerator()
    private var generatorReleased = false
    /**
     * This flag is set when data must be requested, and onDraw consumes it, so each request starts
     * from a draw after the view has a width.
     */
    private var needsWaveformData = false
    /**
     * Zero means no task is pending; both cancelWaveformTask and onWaveformDataReady reset it to
     * zero.
     */
    private var waveformTaskId: Long = 0
    private var leftWaveformData: FloatArray? = null
    private var rightWaveformData: FloatArray? = null
    private var samplesPerGroup: Long = 0
    /**
     * Zero means onDraw spreads the waveform over the whole view width.
     */
    private var waveWidth = 0

    private var waveMarginLeft = 0
    private var clearBefore: Boolean = false

    fun getAudioDuration(): Long {
        return clipDuration
    }
    fun setAudioFilePath( audioPath: String) {
        loopMusic = false
        // Passing the same non-empty path again changes nothing, so repeated calls don't restart
        // generation, although loop mode is still switched off above.
        if (this.audioPath.isNullOrEmpty() || !this.audioPath.equals(audioPath)) {
            leftWaveformData = null
            clearBefore = true
            invalidate()
            // An empty path clears all clip state, so onDraw stops at its clipDuration check and
            // draws nothing.
            if (audioPath.isEmpty()){
                this.audioPath = null
                clipDuration = 0
                sampleCount = 0
                trimInPoint = 0
                trimOutPoint = 0
                cancelWaveformTask()
                invalidate()
            }else{
                val tmpDuration = waveformGenerator.getAudioFileDuration(audioPath)
                val tmpSampleCount = waveformGenerator.getAudioFileSampleCount(audioPath)
                if(DEBUG){
                    Log.d(TAG, "audioFileDuration:$tmpDuration,audioFileSampleCount:$tmpSampleCount")
                }
                // A file is kept only when it reports both a positive duration and a positive
                // sample count; otherwise the state is cleared as for an empty path.
                if (tmpDuration > 0 && tmpSampleCount > 0) {
                    this.audioPath = audioPath
                    clipDuration = tmpDuration
                    sampleCount = tmpSampleCount
                    // A new file starts untrimmed, covering everything from 0 to its full
                    // duration.
                    trimInPoint = 0
                    trimOutPoint = tmpDuration
                    needsWaveformData = true
                    cancelWaveformTask()
                    invalidate()
                }else{
                    this.audioPath = null
                    clipDuration = 0
                    sampleCount = 0
                    trimInPoint = 0
                    trimOutPoint = 0
                }

            }
        }
    }

    private var waveMarginRight: Int = 0

    companion object {
        private const val TAG = "StoryWaveformView"
        private val DEBUG = BuildConfig.DEBUG
    }

    fun setWidthAndMargins(newWidth: Int, marginLeft: Int, marginRight: Int) {
        waveWidth = newWidth
        waveMarginLeft = marginLeft
        waveMarginRight = marginRight
        // For example, a wave width of 600 with margins of 20 and 30 makes the view 650 wide.
        var totalWidth = newWidth + marginLeft + marginRight
        val layoutParams = layoutParams as ViewGroup.LayoutParams
        layoutParams.width = totalWidth
        setLayoutParams(layoutParams)
        if (DEBUG){
            Log.d(TAG,
                "setWidthAndMarginLeftRight totalWidth:$totalWidth,marginL:$marginLeft,marginR:$marginRight,waveWidth:$waveWidth"
            )
        }
        invalidate()
    }

    private var loopMusic = false
    public fun setLoopMode( loop: Boolean) {
        loopMusic = loop
        // In loop mode the view reaches to the screen width minus the right margin, so the
        // repeated passes have room. Turning loop mode off restores the width set by
        // setWidthAndMargins.
        val totalWidth = if (loop) {
            screenWidth - waveMarginRight
        } else {
            waveWidth + waveMarginLeft + waveMarginRight
        }
        val  layoutParams = layoutParams as ViewGroup.LayoutParams
        layoutParams.width = totalWidth
        setLayoutParams(layoutParams)
        if (DEBUG){
            Log.d(TAG, "loopMusic totalWidth:$totalWidth")

        }
         invalidate()

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (DEBUG){
            Log.d(TAG, "onSizeChanged w:$w,oldw:$oldw")
        }
        // A change in width can change samplesPerGroup, so the data may need rebuilding; a change
        // in height alone keeps it.
        if (oldw != w) {
            resetWaveform()
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    private val wavePaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = false
        color = Color.parseColor("#ffffff")
        // SRC mode writes the bar colour straight over whatever is beneath it instead of blending
        // with it.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    private val barRect = Rect()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (isInEditMode) {
            return
        }
        if (clipDuration <= 0) {
            return
        }
        // clearBefore is set when the path changes, so the first draw afterwards wipes the canvas
        // before anything else is drawn.
        if (clearBefore){
            clearBefore = false
            canvas?.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
        }
        if (needsWaveformData) {
            needsWaveformData = false
            // The task is started here with a group size taken from the current width; its result
            // arrives later in onWaveformDataReady.
            waveformTaskId = waveformGenerator.generateWaveformData(audioPath, computeSamplesPerGroup(), 0, 0, 0)
        }
        val leftWaveformData = leftWaveformData?: return

        if (samplesPerGroup <= 0){
            return
        }


        // Each group has two values, read at indices 2g and 2g+1, so the number of groups is half
        // the array length.
        val groupCount = leftWaveformData.size / 2
        if (groupCount == 0) {
            return
        }
        val waveWidth = if(this.waveWidth == 0) width else this.waveWidth
        val viewHeight = height
        // base and range turn the trim window into sample positions. For example, with 1,000,000
        // samples, a duration of 10,000 and trim points 2,500 to 7,500, base is 250,000 and range
        // is 500,000.
        val base = (trimInPoint.toDouble() / clipDuration * sampleCount).toLong()
        val range = ((trimOutPoint - trimInPoint).toDouble() / clipDuration * sampleCount).toLong()

        if(range == 0L){
            return
        }

        var drawLeft = waveMarginLeft

        // in loop mode the waveform is repeated until it reaches the right margin of the screen
        do {
            if (DEBUG){
                Log.d(TAG, "for times---")
            }
            for (widthIndex in 0 until waveWidth) {
                // Each pixel column maps linearly into the trim window. Continuing the example
                // with waveWidth 500, column 100 reads sample 250,000 + 100,000 = 350,000, and
                // that sample divided by samplesPerGroup gives its group.
                val sampleIndex = base + (widthIndex.toDouble() / waveWidth * range).toLong()
                val groupIndex = (sampleIndex / samplesPerGroup).toInt()
                if (groupIndex < groupCount) {
                    // This formula maps a value of 1 to y 0 and a value of -1 to the view height.
                    // With a height of 100, an upper value of 0.5 gives top 25 and a lower value
                    // of -0.5 gives bottom 75.
                    var top =
                        (viewHeight * (1 - (leftWaveformData[2 * groupIndex + 1] + 1) / 2)).toInt()
                    var bottom =
                        (viewHeight * (1 - (leftWaveformData[2 * groupIndex] + 1) / 2)).toInt()
                    // When both values are equal the bar would have zero height, so moving top up
                    // by one keeps a one-pixel bar visible.
                    if (bottom - top == 0) {
                        top -= 1
                    }
                    val rectHeight = bottom - top
                    // The bar is re-centred vertically, so in the example the 50-pixel bar spans
                    // 25 to 75.
                    val rectTop = (viewHeight - rectHeight) / 2
                    val rectLeft = drawLeft + widthIndex
                    barRect.set(rectLeft, rectTop, rectLeft + 1, rectTop + rectHeight)
                    canvas?.drawRect(barRect, wavePaint)
                }
            }
            // The next pass starts right after the right edge of the last bar drawn.
            drawLeft = barRect.right
            // In loop mode, passes stop once that edge reaches the screen width minus
            // waveMarginRight; outside loop mode only one pass is drawn.
            val isLoopDone = drawLeft >= screenWidth - waveMarginRight
            if (DEBUG){
                Log.d(TAG, "endLeft:" + drawLeft + ",screenWidth - waveMarginRight:" + (screenWidth - waveMarginRight) + ",isLoopDone:" + isLoopDone)
            }


            if (!loopMusic || isLoopDone) {
                break
            }


        } while (true)
    }

    private fun resetWaveform() {
        // Without data yet, a request is only flagged. With data, a new request is made only when
        // the new width gives a different group size, and the redraw is what starts it.
        if (samplesPerGroup <= 0) {
            needsWaveformData = true
            cancelWaveformTask()
        } else if (computeSamplesPerGroup() != samplesPerGroup) {
            needsWaveformData = true
            cancelWaveformTask()
            invalidate()
        }
    }

    private fun cancelWaveformTask() {
        if (!isInEditMode && waveformTaskId != 0L) {
            waveformGenerator.cancelTask(waveformTaskId)
            waveformTaskId = 0
        }
    }

    private fun computeSamplesPerGroup(): Long {
        // denominator is the number of samples in the trim window. Adding half the width before
        // dividing rounds to the nearest whole count: 441,000 samples over 1,000 pixels gives 441.
        // The result is never below 1.
        val denominator: Long =
            (sampleCount * ((trimOutPoint - trimInPoint).toDouble() / clipDuration)).toLong()
        val viewWidth = width
        return if (viewWidth > 0) {
            maxOf((denominator + viewWidth / 2) / viewWidth, 1)
        } else 1
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // generatorReleased records that onDetachedFromWindow released the old generator, so a
        // re-attached view gets a fresh generator with this view as its callback.
        if (generatorReleased) {
            generatorReleased = false
            waveformGenerator = NvsWaveformDataGenerator()
            if (!isInEditMode) {
                waveformGenerator.setWaveformDataCallback(this)
            }
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        // If a task is still running at detach, it is flagged to be requested again, so the first
        // draw after re-attaching starts it afresh.
        if (waveformTaskId != 0L) {
            needsWaveformData = true
        }
        cancelWaveformTask()
        // The callback is detached before release, so no result reaches this view while detached.
        waveformGenerator.setWaveformDataCallback(null)
        waveformGenerator.release()
        generatorReleased = true
        super.onDetachedFromWindow()
    }

    /**
     * Failures are only logged, so the view keeps whatever data it had before, which is null after
     * a path change.
     */
    override fun onWaveformDataGenerationFailed(
        taskId: Long,
        filePath: String?,
        sampleCount: Long
    ) {
        if (DEBUG){
            Log.d(TAG, "onWaveformDataGenerationFailed p1:$filePath")
        }

    }
    public fun setPaintColor(color : Int){
        wavePaint.color = color
        invalidate()
    }

    override fun onWaveformDataReady(
        taskId: Long,
        filePath: String?,
        sampleCount: Long,
        samplesPerGroup: Long,
        leftWaveformData: FloatArray?,
        rightWaveformData: FloatArray?
    ) {
        // The generator's samplesPerGroup replaces the local value, and onDraw uses it to map
        // samples to groups. Clearing waveformTaskId tells cancelWaveformTask that nothing is
        // pending.
        this.leftWaveformData = leftWaveformData
        this.rightWaveformData = rightWaveformData
        this.samplesPerGroup = samplesPerGroup
        if (DEBUG){
            Log.d(TAG, "onWaveformDataReady m_samplesPerGroup:" + this.samplesPerGroup + ",m_leftWaveformData.size:" + leftWaveformData?.size)
        }

        waveformTaskId = 0
        invalidate()
    }

    /**
     * Registers the callback for the first generator, as onAttachedToWindow does for each
     * replacement; in edit mode no callback is registered.
     */
    init {
        if (!isInEditMode) {
            waveformGenerator.setWaveformDataCallback(this)
        }
    }
}
