/*
 * Fetches the next page of a story list from the presenter's stored offset with the given list,
 * executing the call and returning its result.
 */
package story.presenter

import kotlinx.coroutines.CoroutineScope

class QueryStoryMoreResponse(
    private val presenter: StoryListPresenter,
    private val listId: Long,
    private val list: List<Any?>
) {

    // A list id of -1001 always requests from offset -1
    suspend fun invokeOn(scope: CoroutineScope) = presenter.fetchStoryList(
        if (listId == - 1001L) - 1 else presenter.getNextFrom(),
        presenter.getPageSize(presenter),
        listId,
        true,
        list
    ).execute()
}
