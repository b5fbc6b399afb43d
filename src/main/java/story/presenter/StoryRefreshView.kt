/*
 * A page view that gets play lists, cached or fresh, further pages, and changes of visibility.
 */
package story.presenter

import com.garrilia.story.bean.Story

interface StoryRefreshView : PageView {

    suspend fun loadPlayList(data: ArrayList<Story>, cached: Boolean)

    fun onHide()

    fun onShow()

    fun setVisible(isVisible: Boolean)

    suspend fun loadMorePlayList(data: ArrayList<Story>, loadMore: Boolean)
}
