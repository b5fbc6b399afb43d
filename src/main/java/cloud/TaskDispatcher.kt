package cloud

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * One background thread for the experiment store, so its reads and writes stay in order.
 */
object TaskDispatcher {
    private val dispatcher: CoroutineDispatcher =
        Executors.newSingleThreadExecutor { Thread(it, "cloud-exp") }.asCoroutineDispatcher()

    @JvmStatic
    fun getDispatcher(): CoroutineDispatcher = dispatcher
}
