package com.garrilia.story.bean

import com.garrilia.story.transition.CustomTransitionHelper

/**
 * Decides which transitions are built in and which are downloaded as resources.
 */
object VideoTransitionType {

    /**
     * The video SDK's built-in transitions; they are never downloaded.
     */
    @JvmField
    val NOT_SUPPORT_LIST = listOf(
        "Fade", "Turning", "Swap", "Stretch In", "Page Curl", "Lens Flare", "Star",
        "Dip To Black", "Dip To White", "Push To Right", "Push To Top", "Upper Left Into"
    )

    @JvmStatic
    fun convertResourceName(name: String): String = name

    /**
     * Built-in and extra (app-drawn) transitions need no download.
     */
    @JvmStatic
    fun isSupportDownload(name: String): Boolean {
        return !NOT_SUPPORT_LIST.contains(name) && !CustomTransitionHelper.INSTANCE.isExtraTransition(name)
    }
}
