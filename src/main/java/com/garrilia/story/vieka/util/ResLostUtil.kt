package com.garrilia.story.vieka.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import story.presenter.getResLostPlaceDirectory

/**
 * Placeholders for media a draft or template points at but the device no longer has.
 */
object ResLostUtil {

    /** Whether the path is one of the placeholder pictures made for lost media. */
    @JvmStatic
    fun isResourceLost(path: String?): Boolean {
        val dir = getResLostPlaceDirectory()
        return !path.isNullOrEmpty() && !dir.isNullOrEmpty() && path.startsWith(dir)
    }

    /** Covers the picture with grey and a cross, the sign of a lost picture. */
    @JvmStatic
    fun drawResLostPlaceholder(canvas: Canvas, width: Int, height: Int) {
        canvas.drawColor(Color.LTGRAY)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            strokeWidth = minOf(width, height) / 40f
        }
        canvas.drawLine(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.drawLine(width.toFloat(), 0f, 0f, height.toFloat(), paint)
    }
}
