package story.presenter

import com.garrilia.story.bean.Resource

/**
 * What a ResourceLoader reports while it loads one type of server resources.
 */
interface ResourceLoadCallback {
    fun showLoading()

    fun hideLoading()

    /** Loading failed or the device is offline with nothing cached. */
    fun showPlaceholder()

    fun showEmpty()

    fun showNetResources(netResourceList: MutableList<Resource>)
}
