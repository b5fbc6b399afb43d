package com.garrilia.story.vieka.util

/**
 * The template editor a story is made in.
 */
typealias EditorEngine = StoryEditorBase

object EditorEngineProvider {
    @JvmStatic
    fun get(): EditorEngine = StoryContainer.getInstance()
}
