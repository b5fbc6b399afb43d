/*
 * Runs prepareMyStory under a 65-second limit; if it takes longer, withTimeout cancels it and
 * throws TimeoutCancellationException to the caller.
 */
package com.garrilia.story.utils

import android.content.Context
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.vieka.util.StoryEditorBase
import kotlinx.coroutines.withTimeout

suspend fun makeStoryPrepareCoroutine(storyEditor: StoryEditorBase, context: Context, selectAssetItems: List<AlbumEditBean>, isFromMain: Boolean) {
    val timeOutMs = 65_000L
    withTimeout(timeOutMs) {
        prepareMyStory(storyEditor, context, selectAssetItems, isFromMain)
    }
}
