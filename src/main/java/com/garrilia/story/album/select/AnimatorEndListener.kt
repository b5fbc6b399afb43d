/*
 * When an animator ends, registers a one-shot global-layout listener on the view, so the action
 * runs after the next layout pass and not mid-animation.
 */
package com.garrilia.story.album.select

import android.animation.Animator
import android.view.View

class AnimatorEndListener(
    private val view: View,
    private val action: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) = Unit
    override fun onAnimationEnd(animator: Animator) {
        view.viewTreeObserver.addOnGlobalLayoutListener(OneShotLayoutListener(view, action))
    }

    override fun onAnimationCancel(animator: Animator) = Unit
    override fun onAnimationStart(animator: Animator) = Unit
}
