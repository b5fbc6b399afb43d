/*
 * Draws a dimming overlay with a clear horizontal window, rebuilding it in a private bitmap on
 * each onDraw. The caller sizes the view and places the window with setWidthAndOffset, then widens
 * the window through setProgress, and resetProgress closes it. The window spans from offset to
 * offset + progress pixels and covers the full height.
 */
package com.garrilia.story.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class StoryWaveformMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /**
     * CLEAR mode zeroes every pixel it covers, so drawing with it on the mask erases the dim layer
     * rather than painting white.
     */
    private val clearPaint = Paint().apply {
        color =   Color.WHITE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        flags = Paint.ANTI_ALIAS_FLAG
    }


    private var progress = 0

    private var offset = 0

    fun setWidthAndOffset(newWidth: Int, off : Int) {
        offset = off
        val layoutParams = layoutParams as ViewGroup.LayoutParams

        layoutParams.width = newWidth
        setLayoutParams(layoutParams)
        invalidate()
    }

    fun resetProgress() {
        progress = 0
        invalidate()
    }

    fun setProgress(p : Int) {
        progress = p
        invalidate()
    }

    /**
     * Unlike resetProgress, this does not invalidate, so the old window stays on screen until
     * something else redraws the view.
     */
    fun clearProgress() {
        progress = 0;
    }

   private val dimPaint = Paint().apply {
        style = Paint.Style.FILL
        color =   Color.parseColor("#b0000000" )
        flags =    Paint.ANTI_ALIAS_FLAG
    }
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private val bounds = Rect()
    private val offsetRect = Rect()
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        ensureMaskBitmap()
        bounds.set(0, 0, width, height)
        // The whole mask is wiped first because the bitmap is reused between frames; without this,
        // a smaller progress would still show the older, wider window cut out.
        maskCanvas?.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
        maskCanvas?.drawRect(bounds, dimPaint)
        // the area between offset and offset + progress is cut out of the dim layer
        offsetRect.set(offset, 0, progress + offset, height)
        maskCanvas?.drawRect(offsetRect, clearPaint)
        // Copying the finished mask in one step keeps the CLEAR cut inside the bitmap, so the
        // window shows what lies beneath this view instead of erasing the view's own canvas.
        maskBitmap ?.let {
            canvas?.drawBitmap(it, 0f, 0f, null)
        }
    }

    /**
     * The mask is built when missing or when the view's size no longer matches it. createBitmap
     * rejects a zero width or height, so the view must be laid out before it first draws.
     */
    private fun ensureMaskBitmap() {
        if (maskBitmap == null || maskCanvas == null ||
            maskBitmap?.width != width || maskBitmap?.height != height) {
            // The old bitmap is recycled before it is replaced, so its pixel memory is freed at
            // once instead of waiting for collection.
            maskBitmap?.recycle()
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            maskBitmap?.let { maskCanvas = Canvas(it) }
        }
    }
}
