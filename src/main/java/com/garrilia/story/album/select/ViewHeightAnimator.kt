/*
 * Reveals or hides a view by changing its layout height, either with a 400 ms
 * accelerate-decelerate animation or in one layout change. The large flag picks which of two
 * dimension resources gives the expanded height. The expand functions run the caller's action only
 * after layout has settled, and each function returns a boolean derived from its flags as traced
 * below.
 */
package com.garrilia.story.album.select

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import cn.prime.story.android.R

internal object ViewHeightAnimator {
    fun animateExpand(
        large: Boolean,
        animate: Boolean,
        expanded: Boolean,
        view: View,
        action: () -> Unit
    ): Boolean {
        // Expands only when animate is true and the view is not yet expanded, then returns false
        // after starting. Otherwise it runs the action at once and returns animate unchanged.
        return if (animate && !expanded) {
            val layoutParams = view.layoutParams
            val animator = ValueAnimator.ofInt(
                0,
                view.resources.getDimensionPixelOffset(if (large) R.dimen.expand_height_large else R.dimen.expand_height)
            )
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener { valueAnimator ->
                layoutParams.height = valueAnimator.animatedValue as Int
                // Reassigning the same params object makes the view request a new layout, which
                // mutating the height field alone would not.
                view.layoutParams = layoutParams
            }
            // The action waits for the animation to end plus one layout pass, so it sees the final
            // height.
            animator.addListener(AnimatorEndListener(view, action))
            animator.duration = 400
            animator.start()
            false
        } else {
            action()
            animate
        }
    }

    fun expandAfterLayout(
        large: Boolean,
        animate: Boolean,
        expanded: Boolean,
        view: View,
        action: () -> Unit
    ): Boolean {
        return if (animate && !expanded) {
            val lp = view.layoutParams
            lp.height = view.resources.getDimensionPixelOffset(
                if (large) R.dimen.expand_height_large else R.dimen.expand_height
            )
            view.layoutParams = lp
            view.viewTreeObserver.addOnGlobalLayoutListener(OneShotLayoutCallback(view, action))
            false
        } else {
            action()
            animate
        }
    }

    fun collapse(
        expanded: Boolean,
        animating: Boolean,
        view: View
    ): Boolean {
        // Collapses from the current measured height only when neither flag is set, and then
        // returns true. Otherwise it returns expanded and leaves the view alone.
        return if (expanded.not() && animating.not()) {
            val layoutParams = view.layoutParams
            with(ValueAnimator.ofInt(view.height, 0)) {
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    layoutParams.height = animation.animatedValue as Int
                    view.layoutParams = layoutParams
                }
                duration = 400
                start()
            }
            return true
        } else {
            expanded
        }
    }
}
