package com.garrilia.story.vieka.util

import com.veltatix.engine.bean.TimelineData
import story.presenter.FileSizeUtils
import story.presenter.getResLostPlaceDirectory

/**
 * What an editor leaves behind while it works: the shared project and the placeholder pictures
 * made for lost media.
 */
object StoryTempManager {

    /** Forgets the project being edited and deletes the placeholders. */
    @JvmStatic
    fun clear() {
        TimelineData.getInstance().clearData()
        FileSizeUtils.deletePath(getResLostPlaceDirectory())
    }
}
