/*
 * Hides a ViewStub's inflated content when an animation ends. Setting GONE on an inflated stub
 * applies to the view it inflated.
 */
package com.veltatix.myvideo.activity

import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation

class StubHideListener(private val stub: ViewStub) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (MakeSameActivity.DEBUG) {
            Log.d(MakeSameActivity.TAG, "onEnd")
        }
        stub.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
