/*
 * Downloads stickers in the background, with one IO coroutine per caller-chosen index, and reports
 * the result file path and any error to fontDownloadListener on the main thread. jobMap drops
 * repeat requests for an index whose Job is still active, and the main-thread callback clears the
 * entry. cancelAll cancels the shared scope, so no later download runs.
 */
package story.presenter

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.HashMap

class MultipleStickerDownload(private val fontDownloadListener: (String?, Throwable?, Int) -> Unit) {


    private val scope by lazy {
        MainScope()
    }


    private val isDebug = BuildConfig.DEBUG
    private val tag = if (isDebug) "MultipleResourceDownload" else ""

    private val jobMap = HashMap<Int, Job?>()

    fun downloadSticker(url: String, index: Int) {
        // Skip if a download for this index is still running
        if (jobMap.containsKey(index) && jobMap[index]?.isActive == true) return
        val job = scope.launch(Dispatchers.IO) {
            val pair = downloadSticker(url)
            withContext(Dispatchers.Main) {
                fontDownloadListener(pair.first, pair.second, index)
                jobMap.remove(index)
            }
        }
        jobMap[index] = job
    }

    fun cancelAll() {
        scope.cancel()
    }

    /**
     * Resolves the sticker's storage path from the URL, derives the hidden directory finalFileDir
     * from it, and lets downloadFileSuspend download into file; its result pair is returned to the
     * caller unchanged.
     */
    private suspend fun downloadSticker(url: String): Pair<String?, Throwable?> {
        val stickerPath = ResourceHelper.stickerPath(url)
        val file = File(stickerPath)
        val finalFileDir = toHiddenFile(file)
        // The first lambda tells whether the sticker is already unpacked, the second picks the result file
        val resultPair = downloadFileSuspend(url, file, { isNonEmptyDir(finalFileDir) }) {
            finalFileDir.listFiles()[0]
        }
        if (isDebug) {
            Log.d(tag, "resultPair.second:${resultPair.second}")
        }
        return resultPair
    }

}
