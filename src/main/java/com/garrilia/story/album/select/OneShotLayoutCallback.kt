/*
 * Runs an action on the first global layout after registration, removing itself first so it fires
 * only once.
 */
package com.garrilia.story.album.select

import android.view.View
import android.view.ViewTreeObserver

class OneShotLayoutCallback(
    private val view: View,
    private val action: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        action()
    }
}
