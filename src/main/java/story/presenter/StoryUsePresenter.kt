/*
 * Resolves a story's template configuration and hands the loaded template to the page view. It
 * checks the story's URLs, then uses a local config file if one exists or downloads one first. The
 * work runs in a coroutine off the main thread, and every view update switches back to the main
 * thread. The running job and the active download task are kept in fields so that cancel, called
 * from hide, can stop both.
 */
package story.presenter

import android.content.Context
import android.util.Log
import android.util.Patterns
import com.garrilia.story.BaseApplication
import com.garrilia.story.bean.Story
import com.garrilia.story.utils.StoryDownloader
import cn.prime.story.android.R
import com.liulishuo.okdownload.DownloadTask
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class StoryUsePresenter<V : StoryPageView> :
        BasePresenterImpl<V>(), StoryShareListener<V> {
    
    companion object {
        private const val TAG = "StoryUsePresenter"
        private val DEBUG = BuildConfig.DEBUG
        val isDebugEnabled get() = DEBUG
    }

    /**
     * Each call to downloadOrApplyTemplateConfig replaces this job, so cancel only reaches the
     * most recently started one.
     */
    private var job: Job? = null

    /**
     * Set when a download starts and cleared on completion or failure, so it is non-null only
     * while a transfer is running.
     */
    private var downloadTask: DownloadTask? = null
    
    fun downloadOrApplyTemplateConfig(story: Story) {
        job = runOnIO {
            if (isDebugEnabled) {
                Log.d(TAG, "useTemplate name:${story.name}")
                Log.d(TAG, "useTemplate templateUrl:${story.templateUrl}")
                Log.d(TAG, "useTemplate config:${story.config}")
                Log.d(TAG, "useTemplate ratio:${story.ratio}")
            }
            val context = view?.viewContext
            val configUrl = story.config
            val templateUrl = story.templateUrl
            // The config URL must match the web URL pattern, while the template URL only has to be
            // non-empty; any failure shows a toast on the main thread and ends the job.
            if (context == null || configUrl.isNullOrEmpty() || templateUrl.isNullOrEmpty() || !Patterns.WEB_URL.matcher(configUrl).matches()) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showToast(BaseApplication.context, R.string.h0)
                }
                return@runOnIO
            }
            /* config provided */
            val storyConfigFile = File(getStoryConfigPath(templateUrl, configUrl))
            val templateFile = File(getTemplateConfigPath(templateUrl))
            // Lookup order: the template-derived file first, then the story config file. Only when
            // neither exists is the config downloaded into the story config file's path.
            if (templateFile.exists()) {
                /* use templateFile */
                if (isDebugEnabled) Log.d(TAG, "use templateConfig:${templateFile.path}")
                decodeConfig(templateFile, templateUrl, story)
            } else if (storyConfigFile.exists()) {
                if (isDebugEnabled) Log.d(TAG, "use storyConfigFile:${storyConfigFile.path}")
                decodeConfig(storyConfigFile, templateUrl, story)
            } else {
                if (isDebugEnabled) Log.d(TAG, "downloadStoryConfigFile")
                try {
                    val tempConfigFile = downloadConfigFile(context, storyConfigFile, configUrl)
                    if (isDebugEnabled) Log.d(TAG, "use storyConfigFile:${tempConfigFile.path}")
                    decodeConfig(tempConfigFile, templateUrl, story)
                } catch (e: Throwable) {
                    if (isDebugEnabled) Log.d(TAG, "downloadStory e:$e")
                }
            }
        }
        job?.invokeOnCompletion {
            if (isDebugEnabled) Log.d(TAG, "downloadJob:$it")
        }
    }

    /**
     * Loads the template on the caller's dispatcher, which is IO here, then touches the view only
     * on Main; a null result gives the same toast as invalid input.
     */
    private suspend fun decodeConfig(config: File, templateUrl: String, story: Story) {
        val template = loadStoryTemplate(config, getTemplateDirectory(templateUrl), story)
        withContext(Dispatchers.Main) {
            if (template == null) {
                ToastUtils.showToast(BaseApplication.context, R.string.h0)
            } else {
                view?.applyTemplate(template, story)
            }
        }
    }

    /**
     * Turns the callback-based downloader into a suspend call that resumes with the saved file or
     * throws on failure.
     */
    private suspend fun downloadConfigFile(
            context: Context,
            file: File,
            url: String
    ) = suspendCancellableCoroutine<File> {
        StoryDownloader.downloadFile(context, file, url, object : DownloadCallback {
            override fun onTaskStart(task: DownloadTask) {
                downloadTask = task
                if (isDebugEnabled) Log.d(TAG, "download start taskId:${task.id}")
                runOnUI {
                    view?.onStoryLoaded()
                }
            }

            override fun onProgress(progress: Int) {
                if (isDebugEnabled) Log.d(TAG, "download progress:$progress")
                runOnUI {
                    view?.setDownloadProgress(progress)
                }
            }

            override fun onTaskComplete(task: DownloadTask, filePath: String) {
                downloadTask = null
                if (isDebugEnabled) Log.d(TAG, "download onCompleted filePath:$filePath")
                // Resumes the suspended caller first, then posts onFinish to the UI thread, so
                // decoding may begin before the view has finished.
                it.resume(File(filePath))
                runOnUI {
                    view?.onFinish()
                }
            }

            override fun onFailed(task: DownloadTask, e: Exception?, cause: String?) {
                downloadTask = null
                if (isDebugEnabled)
                    Log.d(TAG, "download error:$e")
                runOnUI {
                    view?.onResult(!org.obvabex.common.net.a.a(AppContext.getContext()), e)
                }
                // Wraps only the exception's text in a new Throwable, which the catch in
                // downloadOrApplyTemplateConfig receives.
                it.resumeWithException(Throwable(e.toString()))
            }
        })
    }

    /**
     * Stops the in-flight download before cancelling the coroutine that is waiting on it.
     */
    fun cancel() {
        downloadTask?.cancel()
        job?.cancel()
    }

    override fun hide() {
        cancel()
    }
}
