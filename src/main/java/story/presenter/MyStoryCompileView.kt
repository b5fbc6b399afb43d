/*
 * Callbacks a story-compile screen implements: finishing a compile, showing a story's data and
 * updating a story's state.
 */
package story.presenter

import com.garrilia.story.bean.MyStoryData

interface MyStoryCompileView : ContextProvider {

    fun finishStoryCompile(state: Int = 2, id: String? = "", errorMsg: String = "", createTime: Long = 0, position: Int)

    fun bindStoryData(story: MyStoryData)

    fun updateStoryState(storyId: String, state: Int)
}
