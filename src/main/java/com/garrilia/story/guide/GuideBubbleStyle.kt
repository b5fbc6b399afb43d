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
 * @Description 引导页-气泡
 */
class GuideBubbleStyle : GuideComponent {

    private val rtl = ScreenUtil.isRtl()

    /**
     * When null, tapping the bubble does nothing.
     */
    var onClickAction: (() -> Unit)? = null

    override fun getGravity(): Int = align

    val align: Int
        get() = 2

    /**
     * Mirrored for right-to-left layouts.
     */
    override fun getOffsetX() = if (rtl) 13 else -13

    val widthDp: Int
        get() = 64

    val padding: Int
        get() = 0

    override fun createView(inflater: LayoutInflater, rect: Rect?): View {

        val v = inflater.inflate(R.layout.dv, null)
        val screenWidth = ScreenUtil.getScreenWidth()
        // The bubble is 80% of the screen wide, e.g. 864 px on a 1080 px screen.
        val arrowWidth = ScreenUtil.dpToPx(20f)
        val params = MaskView.LayoutParams(
            (screenWidth * 0.8).toInt(), MaskView.LayoutParams.WRAP_CONTENT
        )

        rect?.let {
            //click area height
            val clickHeight = rect.height()
            params.offsetY = -ScreenUtil.pxToDp(clickHeight.toFloat()).toFloat()

            // Centres the 20 dp arrow on the rect: the bubble starts at the rect's start side
            // (alignment below), so the inset is (width - arrow) / 2, e.g. 70 px for a 200 px rect
            // and a 60 px arrow.
            val arrowLeftMargin = (rect.width() - arrowWidth) / 2


            val arrowEntity =
                v.findViewById<ImageView>(R.id.qu)
            val relativeLayout = arrowEntity.layoutParams as RelativeLayout.LayoutParams
            if (rtl) {
                relativeLayout.rightMargin = arrowLeftMargin
            } else {
                relativeLayout.leftMargin = arrowLeftMargin
            }
            arrowEntity.layoutParams = relativeLayout
        }

        // 设置点击事件
        v.setOnClickListener {
            onViewClicked()
        }

        // Set after the rect block, so this fixed offset is the one MaskView receives.
        params.offsetY = -10f
        params.offsetX = 0f
        params.gravity = align
        params.alignment = if (rtl) MaskView.ALIGN_END else MaskView.ALIGN_START
        v.layoutParams = params

        return v
    }

    private fun onViewClicked() {
        onClickAction?.invoke()
    }
}
