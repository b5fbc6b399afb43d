/*
 * Downloads filter resources in the background, with one coroutine per caller-chosen index, and
 * hands each result to downloadListener on the main thread. jobMap tracks the running Job for each
 * index, so a repeat request is dropped while one is active, and the main-thread callback clears
 * the entry. cancelAll cancels the shared scope, so the bodies of any later downloads on this
 * instance never run.
 */
package story.presenter

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class MultipleFilterDownload @JvmOverloads constructor(val type: Long = 3, private val downloadListener: (String?, Throwable?, Int) -> Unit) {


    private val scope by lazy {
        MainScope()
    }


    private val isDebug = BuildConfig.DEBUG
    private val tag = if (isDebug) "filter_download" else ""

    private val jobMap = HashMap<Int, Job?>()

    fun downloadFilter(url: String, index: Int, isXml: Boolean = false) {
        // Skip if a download for this index is still running
        if (jobMap.containsKey(index) && jobMap[index]?.isActive == true) return
        if (isDebug) {
            Log.d(tag, "downloadFilter url:$url")
        }
        val job = scope.launch(Dispatchers.IO) {
            val pair = ResourceHelper.downloadResource(url, type)
            // isXml only picks which helper searches the downloaded location pair.first; the error
            // in pair.second goes to the listener as is.
            val path = if (isXml) {
                ResourceHelper.findXmlDir(pair.first)
            } else {
                ResourceHelper.findImageDir(pair.first)
            }
            withContext(Dispatchers.Main) {
                downloadListener(path, pair.second, index)
                jobMap.remove(index)
            }
        }
        jobMap[index] = job
    }

    fun cancelAll() {
        scope.cancel()
    }

}
