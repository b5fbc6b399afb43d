package com.garrilia.story.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * The spinner a video card shows while its preview buffers: start shows it, stop hides it.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    init {
        isIndeterminate = true
        visibility = View.GONE
    }

    fun start() {
        visibility = View.VISIBLE
    }

    fun stop() {
        visibility = View.GONE
    }
}
