package com.garrilia.story.utils

import android.content.Context
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StoryEditorBase
import story.presenter.EntryType

object TemplateEditorLauncher {
    /**
     * Applies the template to the editor and opens the album to fill its slots.
     */
    fun launch(
        context: Context,
        editor: StoryEditorBase,
        template: StoryTemplate,
        story: Story,
        fromType: EntryType,
        ancestralBean: AncestralBean?,
        isNewStory: Boolean
    ) = MakeStoryUtil.gotoAlbumSelect(context, editor, template, story, fromType, ancestralBean, isNewStory)
}
