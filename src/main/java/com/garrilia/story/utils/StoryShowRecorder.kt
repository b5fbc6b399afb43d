package com.garrilia.story.utils

import com.garrilia.story.bean.Story
import story.presenter.StoryRecommendHelper

object StoryShowRecorder {
    /**
     * Notes that the template was shown, so recommendations can leave it out.
     */
    fun record(story: Story) = StoryRecommendHelper.recordStoryScan(story.id)
}
