package com.garrilia.story.utils

import android.content.Context

object FeedbackHelper {
    /**
     * Opens the Instagram profile when instagram is true, otherwise a feedback email.
     */
    fun openFeedback(context: Context, instagram: Boolean) = ViekaUtil.openFeedback(context, instagram)
}
