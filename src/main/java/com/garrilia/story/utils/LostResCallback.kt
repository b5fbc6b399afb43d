/*
 * Completion handler that ignores the throwable and always reports true plus the stored
 * lost-resource flag to its callback.
 */
package com.garrilia.story.utils

class LostResCallback(
    private val onCallback: (Boolean, Boolean) -> Unit,
    private val hasLostRes: Boolean,
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        onComplete(throwable)
    }

    fun onComplete(throwable: Throwable?) {
        onCallback.invoke(true, hasLostRes)
    }
}
