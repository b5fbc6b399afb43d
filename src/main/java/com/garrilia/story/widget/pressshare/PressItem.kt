package com.garrilia.story.widget.pressshare

import android.graphics.Canvas
import android.graphics.drawable.Drawable

/**
 * One icon of the long-press menu: where it sits, how big it is drawn and whether the finger is on
 * it (then it shows its selected icon).
 */
class PressItem(val type: ShareTarget) {
    var normalIcon: Drawable? = null
    var selectedIcon: Drawable? = null
    var labelRes: Int? = null
    var iconSize: Int = 0
    var targetSize: Int = 0
    var centerX: Float = 0f
    var centerY: Float = 0f
    var scale: Float = 1f
    var selected: Boolean = false

    /** Back to the resting look: normal icon, normal size. */
    fun reset() {
        scale = 1f
        selected = false
    }

    fun draw(canvas: Canvas) {
        val icon = (if (selected) selectedIcon else normalIcon) ?: return
        val half = iconSize * scale / 2f
        icon.setBounds(
            (centerX - half).toInt(),
            (centerY - half).toInt(),
            (centerX + half).toInt(),
            (centerY + half).toInt()
        )
        icon.draw(canvas)
    }
}
