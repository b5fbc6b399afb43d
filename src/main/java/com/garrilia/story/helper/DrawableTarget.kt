/*
 * Glide target that sizes a view's height to fit a loaded drawable at the view's current width,
 * then shows it as the image of an ImageView or as the background of any other view. A successful
 * load and an error drawable both go through the same sizing path, so the view must already have
 * been laid out for its width to be meaningful.
 */
package com.garrilia.story.helper

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import story.presenter.ScreenUtil

/**
 * 根据宽度自适应drawable高度
 */
class DrawableTarget(
    private val view: View
) : SimpleTarget<Drawable>() {
    /**
     * 根据宽度自适应Drawable高度
     */
    private fun applyDrawable(drawable: Drawable) {
        val layoutParams = view.layoutParams
        if (debug) {
            Log.d(
                tag,
                "intrinsicWidth:${drawable.intrinsicWidth},intrinsicHeight:${drawable.intrinsicHeight}"
            )
            Log.d(tag, "getScreenHeight:${ScreenUtil.getScreenHeight()}")
            Log.d(tag, "view.width:${view.width},view.height:${view.height}")
        }
        // Example: a view 1080 wide with no padding and a 540x960 drawable gives scale 2 and vh
        // 1920; on an 1800 px tall screen vh is clamped to 1800, and the vertical padding is then
        // added back for the final height.
        val vw = view.width - view.paddingLeft - view.paddingRight
        val scale = vw.toFloat() / drawable.intrinsicWidth
        var vh = Math.round(drawable.intrinsicHeight * scale)
        if (vh > ScreenUtil.getScreenHeight()) {
            vh = ScreenUtil.getScreenHeight()
        }
        layoutParams.height = view.paddingTop + vh + view.paddingBottom
        if (debug) {
            Log.d(tag, "vw:$vw,vh:$vh,scale:$scale")
            Log.d(
                tag,
                "layoutParams.width:${layoutParams.width},layoutParams.height:${layoutParams.height}"
            )
        }
        // Reassigning layoutParams is what requests a new layout with the changed height.
        view.layoutParams = layoutParams
        //需要兼容ImageView和普通View，普通View不能用setImageDrawable
        if (view is ImageView) {
            view.setImageDrawable(drawable)
        } else {
            view.background = drawable
        }
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        applyDrawable(resource)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        if (debug) {
            Log.d(tag, "placeholder")
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        if (debug) {
            Log.d(tag, "errorDrawable intrinsicWidth:${errorDrawable?.intrinsicWidth},intrinsicHeight:${errorDrawable?.intrinsicHeight}")
        }
        errorDrawable?.let { applyDrawable(it) }
    }
}
