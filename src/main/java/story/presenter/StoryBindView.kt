package story.presenter

import com.garrilia.story.bean.PromotionInfo
import com.garrilia.story.bean.Story

/**
 * The list screen a story presenter drives: the first page (with promotions and recommendations on
 * the feed), further pages, and the refresh and load-more states. Page states (loading, empty, no
 * network, error, data) come from PageView.
 */
interface StoryBindView : PageView {

    suspend fun onBindData(
        data: ArrayList<Story>,
        empty: Boolean,
        promotions: List<PromotionInfo>? = null,
        recommends: List<Story>? = null,
        showPromotionInsertTopOrBottom: Boolean = true
    ) {
    }

    suspend fun bindStoryPage(data: ArrayList<Story>, empty: Boolean, isVip: Int?) {
    }

    suspend fun loadStories(data: ArrayList<Story>, isCache: Boolean)

    fun setStories(data: List<Story>, isCache: Boolean) {
    }

    fun setStoryHeader(data: List<Story>, isCache: Boolean, title: String, subTitle: String) {
    }

    /** The refresh failed. */
    fun showLoadingState() {
    }

    /** Loading more finished; true when there is nothing more. */
    fun setEmpty(isEmpty: Boolean) {
    }

    fun setLoadMore(isLoadMore: Boolean) {
    }

    /** The refresh found nothing. */
    fun showLoading()

    /** Loading more failed. */
    fun hideLoading()

    /** Loading more found nothing. */
    fun showError()

    /** Loading more found no network. */
    fun hideError()

    /** The refresh is done. */
    fun onRetry()

    /** Nothing to show: the list is hidden. */
    fun onComplete() {
    }

    /** A cache-first load (queryStoryList) started. */
    fun showRefresh() = onBackPress()

    /** A first load or a pull has a list to bind. */
    fun showLoadingFinished() = showDataLayout()

    /** The cache-first load found no cache and no network. */
    fun showNetworkError() = showNoNetworkLayout()

    /** The cache-first load's request failed. */
    fun showLoadFailed() = showErrorLayout()

    /** The cache-first load's request returned no stories. */
    fun showEmptyState() = showEmptyLayout()
}
