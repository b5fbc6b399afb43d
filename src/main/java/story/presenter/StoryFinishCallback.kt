/*
 * Receives a story's state changes and the end of its compile, with defaults for most arguments.
 */
package story.presenter

interface StoryFinishCallback : ContextProvider {

    fun updateStoryState(id: String, state: Int)

    fun finishStoryCompile(state: Int = 2, id: String? = "", msg: String = "", startTime: Long = 0, position: Int)
}
