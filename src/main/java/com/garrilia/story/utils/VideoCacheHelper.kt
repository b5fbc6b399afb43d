package com.garrilia.story.utils

import java.io.File
import story.presenter.AppContext

object VideoCacheHelper {
    /**
     * Makes sure the folder for cached template preview videos exists.
     */
    fun init() {
        File(AppContext.getContext().cacheDir, "video_cache").mkdirs()
    }
}
