/*
 * Builds a compound view that inflates its own layout and drives two children: an angle seek bar
 * covering -45 to 45 and a video trimmer. initView must run first so the vibrator and children
 * exist, then setupSeekBars wires the angle label and calls setupTrimmer. Moving the bar
 * repositions a floating label over the thumb, shows the angle and vibrates at zero. setProgress
 * maps an angle back to progress, and video loading, trim start and playback control go straight
 * to the trimmer. Every child is looked up by id again on each call rather than cached.
 */
package com.veltatix.myvideo.view

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.meicam.sdk.NvsTimeline
import com.veltatix.base.utils.DisplayUtils
import com.garrilia.story.android.R
import com.garrilia.story.vieka.crop.view.CropVideoTrimmerView

import story.presenter.DensityUtils
import story.presenter.PaintOptions
import story.presenter.TimelinePlayerAdapter

class MakeSameCuttingMenuView(context: Context, attrs: AttributeSet?)
    : RelativeLayout(context, attrs) {
    /**
     * Set in initView and read only by the angle listener, which uses it for a short pulse at
     * zero.
     */
    private var vibrator: Vibrator? = null

    init {
        initView()
        setupSeekBars()
    }

    private fun setupSeekBars() {
        findViewById<MYSeekBarView>(R.id.view_seek_bar).setAngleRange(-45f, 45f)
        findViewById<MYSeekBarView>(R.id.view_seek_bar).initProgress(90, 45, true)
        findViewById<MYSeekBarView>(R.id.view_seek_bar).setmAngleChangedListener(object : MYSeekBarView.OnAngleChangedListener {
            override fun onAngleChanged(seekBar: SeekBar, perAngle: Int, formUser: Boolean) {
                val max = findViewById<MYSeekBarView>(R.id.view_seek_bar).maxProgress
                val left = seekBar.left
                // The usable width is the bar width minus 15dp. With left 0, max 90 and a usable
                // width of 300, perAngle 45 places the label at x 150.
                val parentWidth = seekBar.width - DisplayUtils.dp2px(15f)
                // keep the angle label centred over the thumb but inside the bar's bounds
                var x = (left + perAngle * 1.0 / max * parentWidth).toInt()
                // Clamps the label to within half its own width of each end. With parentWidth 300
                // and a label 40 wide, x 295 becomes 280 and x 5 becomes 20.
                if (x >= left + parentWidth - findViewById<TextView>(R.id.tv_angle).width / 2) {
                    x = left + parentWidth - findViewById<TextView>(R.id.tv_angle).width / 2
                } else if (x <= left + findViewById<TextView>(R.id.tv_angle).width / 2) {
                    x = left + findViewById<TextView>(R.id.tv_angle).width / 2
                }
                findViewById<TextView>(R.id.tv_angle)?.x = x.toFloat()
                // perAngle 0 shows -45.0, 45 shows 0.0 and 90 shows 45.0.
                val value = (-45 + perAngle) * 1.0f
                if (value == 0f) {
                    // Pulses for 50 ms on every update that lands exactly on zero, not only the
                    // first one.
                    vibrator?.vibrate(50)
                }
                findViewById<TextView>(R.id.tv_angle)?.text = "$value"
            }

            override fun onNameChanged(x: Int, angle: String) {

            }

        })
        setupTrimmer()
    }

    private fun setupTrimmer() {
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.setTrimmerConfig(PaintOptions.COMPANION.create().setFilter(true))
        // Thumbnail width and height are both 60dp converted to pixels for the current density.
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.initThumbViews(null, null, DensityUtils.dp2px(60f, context).toInt(), DensityUtils.dp2px(60f, context).toInt())
    }

    fun loadVideo(timeline: NvsTimeline, duration: Long, inPoint: Long, outPoint: Long, videoPath: String) {
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.setMaxDuration(duration)
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.setVideoPath(TimelinePlayerAdapter(timeline), videoPath, inPoint, outPoint)

    }

    fun setOnSeekBarListener(listener: MYSeekBarView.OnSeekBarListener?) {
        findViewById<MYSeekBarView>(R.id.view_seek_bar)?.setListener(listener)
    }

    fun setProgress(angle: Float) {
        // Inverse of the label mapping: angle -45 gives progress 0, 0 gives 45 and 45 gives 90.
        // toInt truncates toward zero, so 10.7 gives 55.
        findViewById<MYSeekBarView>(R.id.view_seek_bar).setSeekProgress((angle + 45).toInt())
    }

    fun getTrimInMs(): Long?{
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.let {
            // Returns null only when the trimmer view is absent from the inflated layout.
            return it.getStartTime()
        }
        return null
    }

    fun setTrimmerVisible(visible: Int){
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE, applied to the frame that holds the
        // trimmer.
        findViewById<FrameLayout>(R.id.fl_trimmer).visibility = visible
    }

    fun pauseTrimmer(){
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.pausePlayback()
    }

    fun startTrimmer(){
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.resumePlayback()
    }

    fun stopTrimmer(){
        findViewById<CropVideoTrimmerView>(R.id.trimmer_view)?.destroy()
    }

    private fun initView() {
        // Inflates with this as root, so the layout's views become children here and can be found
        // by the later setup steps.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.gf, this)
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
