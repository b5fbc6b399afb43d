/*
 * Downloads fonts in the background, with one IO coroutine per caller-chosen index. Each coroutine
 * downloads with resource type 2, locates the font file in the result, and calls
 * fontDownloadListener on the main thread with the path, any error and the index. An index whose
 * Job in jobMap is still active is skipped until its callback removes it. cancelAll stops the
 * shared scope for good.
 */
package story.presenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class MultipleFontDownload constructor(private val fontDownloadListener: (String?, Throwable?, Int) -> Unit) {


    private val scope by lazy {
        MainScope()
    }


    private val isDebug = BuildConfig.DEBUG
    private val tag = if (isDebug) "MultipleResourceDownload" else ""

    private val jobMap = HashMap<Int, Job?>()

    fun downloadFont(url: String, index: Int) {
        // Skip if a download for this index is still running
        if (jobMap.containsKey(index) && jobMap[index]?.isActive == true) return
        val job = scope.launch(Dispatchers.IO) {
            val pair = ResourceHelper.downloadResource(url, 2)
            val path = ResourceHelper.findFontFile(pair.first)
            withContext(Dispatchers.Main) {
                fontDownloadListener(path, pair.second, index)
                jobMap.remove(index)
            }
        }
        jobMap[index] = job
    }

    fun cancelAll() {
        scope.cancel()
    }

}
