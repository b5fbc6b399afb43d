/*
 * Loading-dialog listener that treats both retry and dismiss as cancelling the import. Each
 * callback closes the activity's loading dialog, cancels the next and next-album jobs when they
 * exist, and records a cancel download event and a cancel-wait click event for the story.
 */
package com.garrilia.story.album.select

import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logDownload
import story.presenter.DialogUtils

class ImportCancelListener(
    private val activity: AlbumSelectActivity,
    private val importStartTime: Long
) : LoadingDialog2.Listener {
    override fun onRetry() {
        DialogUtils.dismiss(activity.getLoadingDialog())
        activity.getNextJob()?.cancel()
        activity.getNextAlbumJob()?.cancel()
        // Elapsed milliseconds since importStartTime, narrowed to Int; a start 1500 ms ago logs
        // 1500.
        logDownload(
            evNm = "next_album",
            storyId = activity.getStoryId().toString(),
            time = (System.currentTimeMillis() - importStartTime).toInt(),
            ac = "cancel"
        )
        logClick(
            evNm = "cl_cancel_wait_album",
            storyId = activity.getStoryId().toString()
        )
    }

    override fun onDismiss() {
        DialogUtils.dismiss(activity.getLoadingDialog())
        activity.getNextJob()?.cancel()
        activity.getNextAlbumJob()?.cancel()
        logDownload(
            evNm = "next_album",
            storyId = activity.getStoryId().toString(),
            time = (System.currentTimeMillis() - importStartTime).toInt(),
            ac = "cancel"
        )
        logClick(
            evNm = "cl_cancel_wait_album",
            storyId = activity.getStoryId().toString()
        )
    }
}
