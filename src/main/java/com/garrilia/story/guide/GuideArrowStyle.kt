/*
 * Builds the arrow view that a guide mask places next to a highlighted area. It inflates the arrow
 * layout and wraps it in MaskView layout params with gravity value 4 and a fixed vertical offset.
 * When a rect is given, it also insets the arrow image from the right or the left edge, as the
 * constructor flag selects.
 */
package com.garrilia.story.guide

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.prime.story.android.R
import com.garrilia.story.widget.guideview.GuideComponent
import com.garrilia.story.widget.guideview.MaskView
import story.presenter.ScreenUtil

/**
 * @Description  引导页箭头
 */
class GuideArrowStyle(private val rightDirection: Boolean) : GuideComponent {


    override fun getGravity(): Int = align

    val align: Int
        get() = 4

    override fun getOffsetX() = 0

    val widthDp: Int
        get() = 64

    val padding: Int
        get() = 0

    override fun createView(inflater: LayoutInflater, rect: Rect?): View {

        val v = inflater.inflate(R.layout.du, null)
        val screenWidth = ScreenUtil.getScreenWidth()
        val params = MaskView.LayoutParams(
            MaskView.LayoutParams.WRAP_CONTENT, MaskView.LayoutParams.WRAP_CONTENT
        )

        rect?.let {
            //click area height
            val clickHeight = rect.height()
            params.offsetY = -ScreenUtil.pxToDp(clickHeight.toFloat()).toFloat()
            //guide anchor point
            val guidePoint = screenWidth * 0.25
            val arrowEntity =
                v.findViewById<ImageView>(R.id.qu)
            val relativeLayout = arrowEntity.layoutParams as RelativeLayout.LayoutParams
            if (rightDirection) {
                // The inset is a quarter of the screen width, e.g. 270 px on a 1080 px screen. It
                // is measured from the right edge when rightDirection is set and from the left
                // edge otherwise.
                relativeLayout.rightMargin = guidePoint.toInt()
            } else {
                relativeLayout.leftMargin = guidePoint.toInt()
            }
            // Assigning the params back to the image is what applies the changed margin to its
            // layout.
            arrowEntity.layoutParams = relativeLayout
        }

        params.offsetY = 6f
        params.offsetX = 0f
        params.gravity = align
        v.layoutParams = params

        return v
    }
}
