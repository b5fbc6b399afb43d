/*
 * Builds a tip view for a guide overlay: createView inflates the layout, lowercases its title,
 * forwards clicks to clickCallback and attaches MaskView.LayoutParams filled from the getter
 * overrides, whose gravity and horizontal offset flip with isWide.
 */
package com.garrilia.story.widget

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garrilia.story.widget.guideview.GuideComponent
import com.garrilia.story.widget.guideview.MaskView

import story.presenter.ScreenUtil

class GuideTip(private val position: Int) : GuideComponent {

    /**
     * Read once at construction, so a later change in ScreenUtil.isRtl() does not reach an
     * existing tip.
     */
    private val isWide = ScreenUtil.isRtl()

    override fun createView(inflater: LayoutInflater, touch: Rect?): View {
        return inflater.inflate(cn.prime.story.android.R.layout.e0, null).apply {
            val layoutParams = MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            this.findViewById<TextView>(com.vieka.dialog.R.id.tv_title).apply {
                text = text.toString().lowercase()
            }

            this.setOnClickListener {
                clickCallback?.invoke()
            }

            // The getters are read once, while the view is built, and reach the overlay only
            // through these params.
            layoutParams.offsetX = getOffsetX().toFloat()
            layoutParams.index = getIndex()
            layoutParams.gravity = getGravity()
            layoutParams.anchor = getAnchor()
            this.layoutParams = layoutParams
        }
    }

    override fun getGravity(): Int = if (isWide) 7 else 8

    override fun getOffsetX(): Int = if (isWide) 13 else -13

    override fun getIndex(): Int = position

    override fun getAnchor(): Int = -1

    /**
     * Read on each click rather than at creation, so it may be set after createView; clicks do
     * nothing while it is null.
     */
    var clickCallback:(()->Unit)?=null
}
