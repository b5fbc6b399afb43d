/*
 * Reports true to callback once the retried job ends, whatever its cause, and never relaunches the
 * job.
 */
package com.garrilia.story.utils

import kotlinx.coroutines.CompletionHandler

internal class MyStoryRetryCallback constructor(
    private val callback: (Boolean) -> Unit
) : CompletionHandler {
    override fun invoke(cause: Throwable?) = onCompletion(cause)
    fun onCompletion(cause: Throwable?) {
        callback.invoke(true)
    }
}
