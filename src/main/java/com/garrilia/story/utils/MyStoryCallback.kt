/*
 * Maps the end of a story coroutine job onto a Boolean for callback. Normal completion gives true,
 * a timeout relaunches launchMakeVideoFromAlbum once with the same context, editor and list, and
 * any other cause gives false. On timeout the answer comes from MyStoryRetryCallback on the new
 * job, which never relaunches, so no more than one retry runs.
 */
package com.garrilia.story.utils

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.vieka.util.StoryEditorBase
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.TimeoutCancellationException
import java.util.concurrent.CancellationException

internal class MyStoryCallback constructor(
    private val context: Context,
    private val editor: StoryEditorBase,
    private val list: List<AlbumEditBean>,
    private val callback: (Boolean) -> Unit
) : CompletionHandler {
    /**
     * Registered through invokeOnCompletion, so cause is null on normal completion and otherwise
     * the exception that ended the job.
     */
    override fun invoke(cause: Throwable?) = onCompletion(cause)
    fun onCompletion(cause: Throwable?) {
        if (MakeStoryUtil.instance.isDebug())
            Log.i(
                "MakeStoryUtil",
                "handleMyStoryToMakeVideo invokeOnCompletion -> ${cause?.localizedMessage}"
            )
        // Any other non-null cause reports false.
        if (cause != null) {
            // Must come before the CancellationException test, because a timeout is a subclass of
            // it and would otherwise be reported as false.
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
                ).invokeOnCompletion(MyStoryRetryCallback(callback))
            } else if (cause is CancellationException) {
                if (MakeStoryUtil.instance.isDebug())
                    Log.i(
                        "MakeStoryUtil",
                        "handleMyStoryToMakeVideo invokeOnCompletion with CancellationException"
                    )
                callback.invoke(false)
            } else {
                callback.invoke(false)
            }
        } else {
            callback.invoke(true)
        }
    }
}
