package com.garrilia.story.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A circular progress ring. setProgress takes a fraction from 0 to 1. With a fixed percentage the
 * ring jumps to the value; otherwise it moves towards it a little on every frame.
 */
class ProgressWheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        color = Color.parseColor("#33FFFFFF")
    }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val bounds = RectF()
    private var target = 0f
    private var shown = 0f
    private var fixedPercentage = false

    fun setProgress(progress: Float) {
        target = progress.coerceIn(0f, 1f)
        if (fixedPercentage) shown = target
        invalidate()
    }

    fun setFixedPercentage(fixed: Boolean) {
        fixedPercentage = fixed
        if (fixed) {
            shown = target
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = barPaint.strokeWidth / 2 + paddingLeft
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, 0f, 360f, false, rimPaint)
        if (shown < target) {
            // A tenth of the way per frame until the ring reaches the value.
            shown = minOf(target, shown + maxOf(0.01f, (target - shown) / 10f))
            postInvalidateOnAnimation()
        } else if (shown > target) {
            shown = target
        }
        canvas.drawArc(bounds, -90f, 360f * shown, false, barPaint)
    }
}
