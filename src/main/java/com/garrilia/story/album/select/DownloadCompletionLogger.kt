/*
 * Completion callback that logs the throwable it receives, which may be null, only when the
 * activity's debug-log flag is on.
 */
package com.garrilia.story.album.select

import android.util.Log

internal object DownloadCompletionLogger : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        logDownloadResult(throwable)
    }

    fun logDownloadResult(throwable: Throwable?) {
        if (AlbumSelectActivity.isDebugLogOf()) {
            Log.d("StoryDownLoadPresenter", "templatesDeal: invokeOnCompletion $throwable")
        }
    }
}
