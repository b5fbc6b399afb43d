package com.garrilia.story.utils

import android.graphics.Color

object ColorUtils {
    /**
     * The colour with its alpha scaled by ratio (0 transparent, 1 unchanged).
     */
    fun blendAlpha(color: Int, ratio: Float): Int {
        val alpha = (Color.alpha(color) * ratio.coerceIn(0f, 1f)).toInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }
}
