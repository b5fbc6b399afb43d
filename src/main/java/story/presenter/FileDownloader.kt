/*
 * Builds one okdownload task and enqueues it, then translates the task's listener events into
 * DownloadCallback calls. Start goes straight through, and byte progress becomes a percentage. The
 * end cause splits into completion with the file path, or failure with the exception and the cause
 * name.
 */
package story.presenter

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File

/**
 * Downloads one url to a file with okdownload, reporting progress in percent.
 */
object FileDownloader {

    fun download(url: String, file: File, callback: DownloadCallback) {
        // A file with no parent folder is written under the current directory ".".
        val task = DownloadTask.Builder(url, file.parentFile ?: File("."))
            .setFilename(file.name)
            .setPassIfAlreadyCompleted(false)
            .build()
        task.enqueue(object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                callback.onTaskStart(task)
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                // For example, 512 of 2048 bytes gives 25. An unknown length of 0 or less reports
                // 0.
                callback.onProgress(if (totalLength > 0) (currentOffset * 100 / totalLength).toInt() else 0)
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                if (cause == EndCause.COMPLETED) {
                    // Falls back to the requested file's path when the task reports no file.
                    callback.onTaskComplete(task, task.file?.path ?: file.path)
                } else {
                    // Any other end cause, such as ERROR or CANCELED, is reported as a failure
                    // with its name as the message.
                    callback.onFailed(task, realCause, cause.name)
                }
            }
        })
    }
}
