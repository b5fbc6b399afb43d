/*
 * Draws a purple rounded-stroke rectangle outline, rotated by the given angle, around a
 * picture-in-picture region and briefly flashes it. show stores the rectangle and starts a
 * two-second alpha animation; each frame updates the paint's alpha and redraws. When the animation
 * ends, or hide is called, the view is gone and its rectangle cleared. onDraw uses the stored
 * angle and rectangle to rotate the canvas about the rectangle's center, draw the outline and
 * restore the canvas.
 */
package com.garrilia.story.vieka.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garrilia.story.vieka.data.PicInPicRect
import story.presenter.BuildConfig
import story.presenter.ScreenUtil

/**
 * 画中画边框
 */
class PicInPicLayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var picRect: PicInPicRect? = null

    /**
     * The lazy holders create the rectangle, animator and paint on first use and then reuse them
     * on every show and draw.
     */
    private val rectFHolder = lazy { RectF() }

    /**
     * The alpha fades up to full, then back down through 100 and 50 to fully transparent.
     */
    private val alphaAnimator = lazy { ValueAnimator.ofInt(0, 255, 100, 50, 0) }

    private val paintHolder = lazy {
        Paint().apply {
            color = Color.parseColor("#9935FF")
            isAntiAlias = true
            strokeWidth = ScreenUtil.dpToPx(3f).toFloat()
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
    }

    fun hide() {
        visibility = GONE
        picRect = null
    }

    fun show(rect: PicInPicRect) {
        visibility = VISIBLE
        picRect = rect
        rectFHolder.value.set(rect.left, rect.top, rect.right, rect.bottom)
        // Stops a flash still in progress before the new one starts.
        if (alphaAnimator.value.isRunning) {
            alphaAnimator.value.pause()
        }
        alphaAnimator.value.apply {
            duration = 2000
            addUpdateListener {
                val value = it.animatedValue as Int
                paintHolder.value.alpha = value
                invalidate()
            }
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Hides the view once the fade reaches transparency, matching hide().
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = GONE
                        picRect = null
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                }
            )
            start()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A null rectangle marks the hidden state, so nothing is drawn.
        if (picRect == null) {
            return
        }
        // save and restore keep the rotation from affecting later drawing on the same canvas.
        canvas?.save()
        picRect?.apply {
            canvas?.rotate(
                angle, rectFHolder.value.centerX(), rectFHolder.value.centerY()
            )
        }
        canvas?.drawRect(rectFHolder.value, paintHolder.value)
        canvas?.restore()
    }

    companion object {
        private val logTag = "pic_layer"

        private val logPrint = BuildConfig.DEBUG
    }
}
