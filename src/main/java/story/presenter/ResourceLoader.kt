package story.presenter

import android.content.Context
import com.garrilia.story.bean.Resource

/**
 * Loads server resources of a type through ResourceManager (cache first, then network) and turns
 * its progress into ResourceLoadCallback calls.
 */
class ResourceLoader(context: Context, private val callback: ResourceLoadCallback) : ResourceListener {

    private val manager = ResourceManager(context, this)

    fun queryResource(type: Int) {
        manager.queryResource(type)
    }

    override fun onLoadStart() {
        callback.showLoading()
    }

    override fun onOffline() {
        callback.hideLoading()
        callback.showPlaceholder()
    }

    override fun onLoadFailed() {
        callback.hideLoading()
        callback.showPlaceholder()
    }

    override fun onLoadEmpty() {
        callback.hideLoading()
        callback.showEmpty()
    }

    override fun onResourcesLoaded(resources: MutableList<Resource>) {
        callback.hideLoading()
        callback.showNetResources(resources)
    }
}
