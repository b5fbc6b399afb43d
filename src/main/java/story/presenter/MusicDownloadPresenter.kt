/*
 * Downloads a music template's audio file and reports each step to the attached MusicTemplateView.
 * downloadMusic checks the context and URL, and checks the URL format in debug builds, then hands
 * the work to StoryDownloader. The callbacks update the template's status, record the file path,
 * and post view updates through runOnUI. The task list and the start-time map are shared between
 * these callbacks and hide, which cancels any download still in flight.
 */
package story.presenter

import android.util.Log
import cn.prime.story.android.R
import com.liulishuo.okdownload.DownloadTask
import com.garrilia.story.BaseApplication
import com.garrilia.story.bean.MusicTemplate
import com.garrilia.story.statistics.logDownload
import com.garrilia.story.utils.StoryDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MusicDownloadPresenter : BasePresenterImpl<MusicTemplateView>() {
    companion object {
        /**
         * Controls the debug logging and also the URL-format check in downloadMusic.
         */
        val DEBUG = BuildConfig.DEBUG
    }

    /**
     * Holds each task from onTaskStart until onFailed or onTaskComplete removes it. Iterating a
     * CopyOnWriteArrayList works on a snapshot, so callbacks that add or remove tasks while hide
     * iterates cannot cause a ConcurrentModificationException.
     */
    private val downloadTasks = CopyOnWriteArrayList<DownloadTask?>()

    /**
     * Passes the whole download flow to runOnIO. Each callback below switches back with runOnUI
     * before touching the view.
     */
    private fun playMusicScope(block: suspend CoroutineScope.() -> Unit) = runOnIO(block)

    // Start time of each download by template id, used to report how long it took
    private val startTimes = ConcurrentHashMap<Long, Long>()

    fun downloadMusic(musicTemplate: MusicTemplate, position: Int) {
        playMusicScope {
            val viewContext = view?.viewContext
            val templateUrl = musicTemplate.templateUrl
            // The time is recorded before any check, so even the early failures below report a
            // duration. A second download with the same templateId overwrites this entry, and
            // whichever download finishes first removes it.
            startTimes[musicTemplate.templateId] = System.currentTimeMillis()
            logDownload("music_download", action = "start", value = musicTemplate.templateId.toString())
            // On this path the user only gets a toast: the template's status is left unchanged and
            // the view gets no callback.
            if (viewContext == null || templateUrl.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showToast(BaseApplication.context, R.string.h0)
                }
                // The duration is now minus the stored start, for example 1350 − 1000 = 350 ms. If
                // the entry is missing, the fallback start is 0L.
                val startTime = startTimes[musicTemplate.templateId] ?: 0L
                val costTime = System.currentTimeMillis() - startTime
                startTimes.remove(musicTemplate.templateId)
                logDownload("music_download", duration = costTime.toInt(),
                    reason = if (viewContext == null) "context is null" else "templateUrl is null",
                    action = "fail", value = musicTemplate.templateId.toString())
                return@playMusicScope
            }
            // Derives the local destination path from the URL.
            val getMusicTemplatePath = getMusicTemplatePath(templateUrl)
            val file = File(getMusicTemplatePath)
            if (DEBUG) {
                Log.d("MusicDownload_p", "templateUrl:" + templateUrl)
                Log.d("MusicDownload_p", "musicFile.absolutePath:" + file.absolutePath)
                // Only debug builds reject URLs that don't start with http
                if (templateUrl.startsWith("http").not()) {
                    Log.d("MusicDownload_p", "templateUrl 不合法")
                    // Every failure path that reaches the view sets status 1, both here and in
                    // onFailed.
                    musicTemplate.status = 1
                    val startTime = startTimes[musicTemplate.templateId] ?: 0L
                    val costTime = System.currentTimeMillis() - startTime
                    startTimes.remove(musicTemplate.templateId)
                    logDownload("music_download", duration = costTime.toInt(),
                        reason = "templateUrl is invalid", action = "fail",
                        value = musicTemplate.templateId.toString())
                    runOnUI {
                        view?.onTemplateFailed(null, musicTemplate, position)
                    }
                    return@playMusicScope
                }
            }
            try {
                // Anything thrown synchronously by downloadFile is handled by the catch below,
                // which notifies the view but sets no status and logs no event.
                StoryDownloader.downloadFile(viewContext, file, templateUrl, object : DownloadCallback {
                    override fun onProgress(progress: Int) {
                        if (DEBUG) {
                            Log.d("MusicDownload_p", "download progress:" + progress)
                        }
                    }

                    override fun onTaskStart(task: DownloadTask) {
                        if (DEBUG) {
                            Log.d("MusicDownload_p", "download start taskId:" + task.id)
                        }
                        // Registered here so that hide can cancel the task while it is running.
                        downloadTasks.add(task)

                        musicTemplate.status = 3
                        runOnUI {
                            view?.onTemplateSelected(musicTemplate, position)
                        }
                    }

                    override fun onFailed(task: DownloadTask, e: Exception?, errorMsg: String?) {
                        if (DEBUG) {
                            Log.d("MusicDownload_p", "download error:" + e)
                        }
                        // Removed so that hide will not try to cancel a task that has already
                        // ended.
                        downloadTasks.remove(task)
                        musicTemplate.status = 1
                        runOnUI {
                            view?.onTemplateFailed(e, musicTemplate, position)
                        }
                        val startTime = startTimes[musicTemplate.templateId] ?: 0L
                        val costTime = System.currentTimeMillis() - startTime
                        startTimes.remove(musicTemplate.templateId)
                        // A null errorMsg or e appears as the text "null" in the reason string.
                        logDownload("music_download", duration = costTime.toInt(),
                            reason = errorMsg + " " + e + " url:" + musicTemplate.templateUrl, action = "fail",
                            value = musicTemplate.templateId.toString())
                    }

                    override fun onTaskComplete(task: DownloadTask, filePath: String) {
                        if (DEBUG) {
                            Log.d("MusicDownload_p", "download onCompleted filePath:" + filePath)
                        }
                        // The duration is logged and the start time cleared before the template is
                        // marked downloaded.
                        val startTime = startTimes[musicTemplate.templateId] ?: 0L
                        val costTime = System.currentTimeMillis() - startTime
                        startTimes.remove(musicTemplate.templateId)
                        logDownload("music_download", duration = costTime.toInt(), action = "end",
                            value = musicTemplate.templateId.toString())
                        downloadTasks.remove(task)
                        // The template records the path reported by the downloader, not the path
                        // computed earlier, before the view is told.
                        musicTemplate.isDownload = true
                        musicTemplate.musicSavePath = filePath
                        musicTemplate.status = 2
                        runOnUI {
                            view?.onTemplateDownloaded(musicTemplate, position)
                        }
                    }
                })
            } catch (e: Throwable) {
                runOnUI {
                    view?.onTemplateFailed(e, musicTemplate, position)
                }
            }
        }
    }

    /**
     * Cancels only tasks still in the list, because finished or failed tasks were already removed
     * by their callbacks.
     */
    override fun hide() {
        super.hide()
        downloadTasks.forEach {
            it?.cancel()
        }
    }
}
