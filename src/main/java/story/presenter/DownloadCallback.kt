package story.presenter

import com.liulishuo.okdownload.DownloadTask

/**
 * Progress of one file download; progress is in percent (0..100).
 */
interface DownloadCallback {
    fun onTaskStart(task: DownloadTask)

    fun onProgress(currentOffset: Int)

    fun onTaskComplete(task: DownloadTask, filePath: String)

    fun onFailed(task: DownloadTask, e: Exception?, message: String? = null)
}
