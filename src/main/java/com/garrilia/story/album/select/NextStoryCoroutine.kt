/*
 * Ends the album step: a TEMPLATE_AGAIN entry posts a MessageEvent on the default EventBus, and
 * any other entry starts MakeStoryActivity with the entry type and ancestral bean. After a pause
 * it dismisses the loading dialog, logs an end download event and finishes the activity.
 */
package com.garrilia.story.album.select

import android.util.Log
import com.garrilia.story.statistics.logDownload
import com.garrilia.story.vieka.MakeStoryActivity
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import story.presenter.DialogUtils
import story.presenter.EntryType
import story.presenter.MessageEvent

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun AlbumSelectActivity.nextStoryCoroutine(importStartTime: Long) {
    if (AlbumSelectActivity.isDebugLogOf()) {
        Log.d("album_select_activity", "go make normal story")
    }
    if (getFromType() == EntryType.TEMPLATE_AGAIN) {
        EventBus.getDefault().post(MessageEvent("", 23))
    } else {
        MakeStoryActivity.startActivity(
            this@nextStoryCoroutine,
            getFromType(),
            getAncestralBean()
        )
    }
    // delay is cancellable, so cancelling the calling coroutine during these 500 ms skips the
    // dismissal, the logging and finish.
    delay(500)
    DialogUtils.dismiss(getLoadingDialog())
    logDownload(
        evNm = "next_album",
        storyId = getStoryId().toString(),
        time = (System.currentTimeMillis() - importStartTime).toInt(),
        ac = "end"
    )
    finish()
}
