/*
 * Calls presenter.fetchStoryList(0, pageSize, i) and runs it with execute, which blocks the
 * calling thread until Retrofit returns the response.
 */
package story.presenter

internal fun forceQueryResponse(presenter: StoryListPresenter, i: Long): NetResponse<String>? {
    return presenter.fetchStoryList(0, presenter.pageSize, i)
        .execute()
}
