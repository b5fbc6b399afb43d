/*
 * Handles the end of a story video job by giving a two-argument callback a success Boolean and the
 * unchanged flag. Normal completion reports true, a timeout relaunches launchMakeVideoFromAlbum
 * once with the same context, editor and list, and other causes report false. On timeout no result
 * is sent from here; the relaunched job is given LostResCallback with the same callback and flag.
 */
package com.garrilia.story.utils

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.vieka.util.StoryEditorBase
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.TimeoutCancellationException
import java.util.concurrent.CancellationException

internal class MyStoryVideoCallback constructor(
    private val context: Context,
    private val editor: StoryEditorBase,
    private val list: ArrayList<AlbumEditBean>,
    private val callback: (Boolean, Boolean) -> Unit,
    private val flag: Boolean
) : CompletionHandler {
    override fun invoke(cause: Throwable?) = onCompletion(cause)
    fun onCompletion(cause: Throwable?) {
        if (MakeStoryUtil.instance.isDebug())
            Log.i(
                "MakeStoryUtil",
                "handleMyStoryToMakeVideo invokeOnCompletion -> ${cause?.localizedMessage}"
            )
        // A non-null cause that is not a cancellation reports failure through callback.
        if (cause != null) {
            // Placed ahead of the CancellationException branch because a timeout also matches that
            // type, which would skip the retry.
            if (cause is TimeoutCancellationException) {
                if (MakeStoryUtil.instance.isDebug())
                    Log.i(
                        "MakeStoryUtil",
                        "handleMyStoryToMakeVideo invokeOnCompletion with TimeoutCancellationException"
                    )
                //处理超时，重新执行一次
                MakeStoryUtil.instance.launchMakeVideoFromAlbum(
                    context,
                    editor,
                    list,
                    false
                ).invokeOnCompletion(LostResCallback(callback, flag))
            } else if (cause is CancellationException) {
                if (MakeStoryUtil.instance.isDebug())
                    Log.i(
                        "MakeStoryUtil",
                        "handleMyStoryToMakeVideo invokeOnCompletion with CancellationException"
                    )
                callback.invoke(false, flag)
            } else {
                callback.invoke(false, flag)
            }
        } else {
            callback.invoke(true, flag)
        }
    }
}
