package story.presenter

import kotlinx.coroutines.CoroutineScope

/**
 * Always requests the first page, from offset 0, using the presenter's page size.
 */
class QueryStoryListFetch(
    private val presenter: StoryListPresenter<*>,
    private val listId: Long
) {

    // The last two parameters keep their default values
    suspend fun invokeOn(
        scope: CoroutineScope
    ) = presenter.fetchStoryList(
        0,
        presenter.pageSize,
        listId
    ).execute()
}
