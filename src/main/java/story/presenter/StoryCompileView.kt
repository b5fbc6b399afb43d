/*
 * Receives a story compile's start, success and failure, and the stories with optional media
 * resources to compile.
 */
package story.presenter

import com.garrilia.story.bean.MediaResource
import com.garrilia.story.bean.Story

interface StoryCompileView : ContextProvider {

    fun onCompileStart()

    fun onCompileSuccess()

    fun onCompileFailed()

    suspend fun compileStories(stories: ArrayList<Story>, resources: ArrayList<MediaResource>?)
}
