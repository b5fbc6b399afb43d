/*
 * Mutable media description whose mediaType is TYPE_VIDEO (0) or TYPE_IMAGE (1).
 */
package com.garrilia.story.vieka.data

data class StoryMediaFile(var width: Int, var height: Int, var mediaType: Int, var duration: Long = 0, var angle: Int = 0) {

    companion object {
        const val TYPE_VIDEO = 0
        const val TYPE_IMAGE = 1
    }

}
