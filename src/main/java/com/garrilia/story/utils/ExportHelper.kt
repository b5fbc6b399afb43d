package com.garrilia.story.utils

import androidx.fragment.app.FragmentManager
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.bean.Story
import com.garrilia.story.vieka.util.AncestralBean
import android.content.Context

/**
 * The export gates of the preview screens on top of TemplateUseManager: a paid template is
 * unlocked (reward ad, subscription) before the definition dialog lets the export start.
 */
class ExportHelper(
    context: Context,
    fromSource: String,
    container: String,
    fragmentManager: FragmentManager,
    ancestralBean: AncestralBean?
) {
    private val manager = TemplateUseManager(context, fromSource, container, fragmentManager, ancestralBean)

    fun setOnUnlocked(callback: (Story, UsageMode) -> Unit) {
        manager.templateUseCallback = callback
    }

    /** A higher definition was unlocked by a reward ad. */
    fun setOnRewardHd(callback: (Int) -> Unit) {
        manager.exportCallback = callback
    }

    fun setOnOpenVip(callback: (String, Long?, UsageMode?) -> Unit) {
        manager.templateActionCallback = callback
    }

    /** A definition was chosen to export and share. */
    fun setOnRewardDone(callback: (Int) -> Unit) {
        manager.sdHdCallback = callback
    }

    fun check(storyAndDraftStory: Pair<Story?, MyStoryData?>) = manager.toExportVideo(storyAndDraftStory)

    fun release() = manager.destroyAd()
}
