/*
 * Picks a story template that matches the user's selected media and hands it to the view for
 * compiling. queryMatchStoryList runs a single coroutine that follows a fixed path. On-device
 * image classification builds a tags array for each resource, and those tags go to the server
 * together with the recommendation scene lists. The response is parsed with a Gson set up for
 * Story, and the first story's template is downloaded unless its config file already exists. The
 * analyzer, the coroutine job and the current download task are kept in fields so that release can
 * stop all three at any point.
 */
package story.presenter

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.SparseArray
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.classification.MLImageClassification
import com.huawei.hms.mlsdk.classification.MLImageClassificationAnalyzer
import com.huawei.hms.mlsdk.classification.MLLocalClassificationAnalyzerSetting
import com.huawei.hms.mlsdk.common.MLFrame
import com.liulishuo.okdownload.DownloadTask
import com.garrilia.story.BaseApplication
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.garrilia.story.bean.AutoStoryData
import com.garrilia.story.bean.MediaResource
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryJsonDeserializer
import com.garrilia.story.statistics.logDownload
import com.garrilia.story.utils.StoryDownloader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.obvabex.common.net.NetworkUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 *<pre>
 *  desc   : 视频自动合成
 *</pre>
 */

class AutoBuildPresenter<V : StoryCompileView> : BasePresenterImpl<V>(),
    StoryLoadCallback<V> {
    /**
     * Held as a field rather than a local so release can stop it while analyzeImages is still
     * running; stopAnalyzer sets it back to null.
     */
    private var analyzer: MLImageClassificationAnalyzer? = null

    /**
     * The coroutine started by queryMatchStoryList, kept so release can cancel it.
     */
    private var job: Job? = null

    /**
     * Set in onTaskStart and cleared when the task completes or fails, so release only cancels a
     * download that is in flight.
     */
    private var downloadTask: DownloadTask? = null

    /**
     * Lenient parsing plus a Story adapter given the application context; used only for the
     * template-matching response.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Story::class.java, StoryJsonDeserializer(BaseApplication.context))
        .setLenient()
        .create()

    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can build
     * NetData<AutoStoryData> instead of a raw structure.
     */
    private val storyListType = object :
        TypeToken<NetData<AutoStoryData>>() {}.type

    private val TAG = "AutoBuildPresenter"

    override fun queryMatchStoryList(resourceList: ArrayList<MediaResource>) {
        job = runOnUI {
            // An empty selection returns before onCompileStart, so the view receives no callback
            // at all.
            if (resourceList.isEmpty()) return@runOnUI
            view?.onCompileStart()

            // Classification decodes and analyses bitmaps, so it runs on the IO dispatcher; any
            // exception escaping analyzeImages falls back to three empty tag objects, whatever the
            // number of resources.
            val params = withContext(Dispatchers.IO) {
                try {
                    analyzeImages(resourceList)
                } catch (e: Exception) {
                    if (BuildConfig.DEBUG) {
                        e.printStackTrace()
                    }
                    buildDefaultTags()
                }
            }

            // Without network the view gets onCompileSuccess, but compileStories is never called,
            // so no template is delivered.
            if (!NetworkUtil.isNetworkAvailable(view?.viewContext)) {
                view?.onCompileSuccess()
                return@runOnUI
                //no network.
            }

            try {
                // execute() blocks until the response arrives, hence the IO dispatcher; params
                // carries the per-resource tags, and the three scene lists come from
                // StoryRecommendHelper.
                val s = withContext(Dispatchers.IO) {
                    NetApi.getInstance().smartMatchTemplate(
                        params,
                        StoryRecommendHelper.getShortTermScenes(),
                        StoryRecommendHelper.getLongTermScenes(),
                        StoryRecommendHelper.getLatestScenes()
                    ).execute()
                }

                if (!s.isSuccessful) {
                    view?.onCompileFailed()
                } else {
                    // The body is turned back into text so NetCache can parse it with the custom
                    // gson and the type token.
                    val storyListJson = s.body().toString()

                    val storyListData = withContext(Dispatchers.IO) {
                        NetCache.parseNetData<NetData<AutoStoryData>>(storyListJson, gson, storyListType)
                    }
                    // Only code 1 counts as success; a null parse result or any other code reports
                    // failure.
                    if (null != storyListData && storyListData.code == 1) {
                        val list = storyListData.data?.list
                        if (BuildConfig.DEBUG) {
                            Log.d(TAG, "desc:" + storyListData.data?.desc)
                        }
                        if (!list.isNullOrEmpty()) {
                            // Only the first story is marked unpaid and downloaded, but the whole
                            // list still goes to compileStories.
                            list[0].isPayed = 0

                            val story = list[0]
                            // If the view or its context is gone, the download is skipped.
                            view?.viewContext?.let {
                                // The download suspends this coroutine until it ends, so
                                // compileStories waits for it. Any failure other than
                                // cancellation is swallowed by runCatching and the stories are still passed on.
                                if (!isTemplateCached(story)) {
                                    kotlin.runCatching {
                                        downloadStory(it, story)
                                    }.onFailure { e -> if (e is CancellationException) throw e }
                                }
                            }
                            view?.compileStories(list, resourceList)
                        } else {
                            view?.onCompileFailed()
                        }
                    } else {
                        view?.onCompileFailed()
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown before the generic catch so that a job cancelled by release is not
                // reported to the view as a failed compile.
                throw e
            } catch (e: Exception) {
                view?.onCompileFailed()
                if (BuildConfig.DEBUG) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Fallback used when analysis throws: exactly three objects with empty tags arrays, regardless
     * of how many resources were selected.
     */
    private fun buildDefaultTags(): JSONArray {
        val defaultTagsJsonStr = "[{\"tags\":[]},{\"tags\":[]},{\"tags\":[]}]"
        return JSONArray(defaultTagsJsonStr)
    }

    /**
     * Returns one {"tags": [...]} object per resource, in input order; for example [image, video,
     * image] gives [{"tags":[labels]}, {"tags":[]}, {"tags":[labels]}].
     */
    private fun analyzeImages(resourceList: List<MediaResource>): JSONArray {
        val setting = MLLocalClassificationAnalyzerSetting.Factory()
            .setMinAcceptablePossibility(0.5f)
            .create()

        // Labels below the 0.5 minimum possibility set here are filtered out by the analyzer
        // itself.
        analyzer = MLAnalyzerFactory.getInstance().getLocalImageClassificationAnalyzer(setting)

        val jsonArr = JSONArray()

        resourceList.forEach {
            val resourceJson = JSONObject()
            val tags = JSONArray()
            // The object is added to the result before the media-type check, so indexes stay
            // aligned with resourceList even for skipped videos.
            resourceJson.put("tags", tags)
            jsonArr.put(resourceJson)

            if (!it.item.isImage() && !it.item.isGif()) {//视频不分析
                return@forEach
            }

            try {
                // The file is decoded with requested bounds of 1080 by 1920 rather than at full
                // size.
                val bitmap: Bitmap? = ImageUtil.decodeSampledBitmapFromFile(
                    it.mediaPath, 1080, 1920
                )
                // Only ARGB_8888 bitmaps are passed to the analyzer; any other config leaves this
                // resource's tags empty.
                if (bitmap != null && bitmap.config == Bitmap.Config.ARGB_8888) {
                    val frame = MLFrame.fromBitmap(bitmap)
                    val arraySparse: SparseArray<MLImageClassification>? = analyzer?.analyseFrame(frame)
                    if (arraySparse != null) {
                        for (i in 0 until arraySparse.size()) {
                            arraySparse.keyAt(i)
                            val valueAt = arraySparse.valueAt(i)
                            if (BuildConfig.DEBUG)
                                Log.d(
                                    TAG,
                                    "path:" + it.mediaPath + " name:" + valueAt.name + " possibility:" + valueAt.possibility
                                )

                            // Each label becomes a {"name", "possibility"} object appended to this
                            // resource's tags array.
                            val mlResult = JSONObject()
                            mlResult.put("name", valueAt.name)
                            mlResult.put("possibility", valueAt.possibility)
                            tags.put(mlResult)
                        }
                    }
                    bitmap.recycle()
                }

            } catch (e: Exception) {
                // A failure on one resource is caught here, so its tags stay empty and the loop
                // moves on to the next resource.
                if (BuildConfig.DEBUG) {
                    e.printStackTrace()
                }
            }
        }
        // Runs once after the loop, so a single analyzer serves every frame and is freed at the
        // end.
        stopAnalyzer()
        return jsonArr
    }

    private fun stopAnalyzer() {
        try {
            // stop can throw IOException, which is caught so that analyzeImages and release keep
            // going.
            analyzer?.stop()
            analyzer = null
        } catch (e: IOException) {
            if (BuildConfig.DEBUG)
                e.printStackTrace()
        }
    }

    /**
     * Stops any running analysis, cancels the coroutine, then cancels the in-flight template
     * download.
     */
    override fun release() {
        stopAnalyzer()
        job?.cancel()
        downloadTask?.cancel()
    }

    /**
     * A template counts as cached when the config file derived from its URL exists; a null or
     * empty URL returns false, so a download is attempted.
     */
    private fun isTemplateCached(story: Story): Boolean {
        val templateUrl = story.templateUrl
        if (templateUrl.isNullOrEmpty()) {
            return false
        }
        val configPath = getTemplateConfigPath(templateUrl)

        val file = File(configPath)
        return file.exists()
    }

    /**
     * Bridges the callback-based downloader into a suspend call: it resumes with the config file
     * on onSuccess, or with an exception on onFailed or onUnZipError.
     */
    private suspend fun downloadStory(context: Context, mStory: Story): File =
        suspendCancellableCoroutine { cont ->
            val time = System.currentTimeMillis()
            // The start, end and fail events all use the story id as taskId; end and fail also
            // report the milliseconds elapsed since time.
            logDownload(
                "template_download",
                querySign = "start",
                taskId = mStory.id.toString()
            )

            if (BuildConfig.DEBUG) {
                Log.d("StoryDownLoadPresenter", "downloadStory")
            }

            StoryDownloader.downloadTemplate(context, mStory, object : DownloadListener {
                override fun onTaskStart(task: DownloadTask) {
                    // Stored so release can cancel the task while it runs.
                    downloadTask = task
                    if (BuildConfig.DEBUG) {
                        Log.d("StoryDownLoadPresenter", "download start taskId:" + task.id)
                    }
                }

                override fun onProgress(progress: Int) {
                    if (BuildConfig.DEBUG) {
                        Log.d("StoryDownLoadPresenter", "download progress:$progress")
                    }
                }

                override fun onSuccess(configFile: File) {
                    if (BuildConfig.DEBUG) {
                        Log.d("StoryDownLoadPresenter", "download success")
                    }
                    logDownload(
                        "template_download",
                        duration = (System.currentTimeMillis() - time).toInt(),
                        querySign = "end",
                        taskId = mStory.id.toString()
                    )
                    // The only path that resumes normally; the returned config file is not used by
                    // queryMatchStoryList.
                    cont.resume(configFile)
                }

                override fun onFailed(task: DownloadTask, e: Exception?, url: String?) {
                    if (BuildConfig.DEBUG) {
                        Log.d("StoryDownLoadPresenter", "$url download error:$e ")
                    }
                    downloadTask = null

                    val duration = (System.currentTimeMillis() - time).toInt()
                    logDownload(
                        "template_download",
                        duration = duration,
                        errorMessage = "$url $e url:${mStory.templateUrl}",
                        querySign = "fail",
                        taskId = mStory.id.toString()
                    )
                    // A null exception is replaced with a Throwable, so resumeWithException always
                    // receives a non-null cause.
                    cont.resumeWithException(e ?: Throwable("null"))
                }

                override fun onUnZipError(msg: String?) {
                    if (BuildConfig.DEBUG) {
                        Log.d("StoryDownLoadPresenter", "download UnZip")
                    }

                    val duration = (System.currentTimeMillis() - time).toInt()
                    logDownload(
                        "template_download",
                        duration = duration,
                        errorMessage = "unZipFile fail:$msg url:${mStory.templateUrl}",
                        querySign = "fail",
                        taskId = mStory.id.toString()
                    )
                    // Unzip failures surface as a plain Throwable carrying a fixed message;
                    // details go only to the log event.
                    cont.resumeWithException(Throwable("unZipFile fail"))
                }

                override fun onTaskComplete(
                    task: DownloadTask,
                    filePath: String
                ) {
                    // Does not resume the coroutine: the download completes before unzipping, and
                    // the caller waits for onSuccess or onUnZipError.
                    downloadTask = null
                    if (BuildConfig.DEBUG) {
                        Log.d("StoryDownLoadPresenter", "download onCompleted filePath:$filePath")
                        Log.d("StoryDownLoadPresenter", "to unzip")
                    }
                }
            })
        }
}
