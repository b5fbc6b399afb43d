package com.garrilia.story.widget

/**
 * What a preview player reports to its card: start, loading and its end, playing, progress in
 * percent, pause, completion, error, release and detach.
 */
interface PlayStateListener {
    fun onPlayStart()

    fun onLoading()

    fun onLoadingEnd()

    fun onPlaying()

    fun onProgress(progress: Int)

    fun onPause()

    fun onPlayComplete()

    fun onError(message: String?)

    fun onRelease() {}

    fun onDetached()
}
