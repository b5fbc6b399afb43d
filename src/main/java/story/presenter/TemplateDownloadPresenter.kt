/*
 * Gates template video downloads behind a subscription or a watched reward ad, then downloads the
 * file, converts it with NvsMediaFileConvertor and reports each stage to the view.
 * downloadTemplate either downloads at once or shows RewardVideoForExportDialog. The ad path goes
 * through queryRewardVideo, whose single RewardVideoAdManager listener calls whatever
 * rewardCallback was stored last, and that callback starts doDownload. doDownload writes a
 * timestamped .mp4 under getMyStoryDirectory and, on success, hands it to convertMedia, which
 * keeps either the original or the converted copy. A per-story preference flag records an earned
 * reward until a download succeeds, and the downloading flag blocks overlapping ad requests.
 */
package story.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.prime.story.android.R
import com.meicam.sdk.NvsAVFileInfo
import com.meicam.sdk.NvsMediaFileConvertor
import com.meicam.sdk.NvsStreamingContext
import com.garrilia.story.ad.RewardAdUnitIds
import com.garrilia.story.ad.preloadRewardAd
import com.garrilia.story.ad.RewardVideoAdManager
import com.garrilia.story.base.net.FileDownloader
import com.garrilia.story.bean.Story
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.dialog.RewardVideoForExportDialog
import com.garrilia.story.statistics.logClick
import com.garrilia.story.widget.RewardLoadingDialog
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call

class TemplateDownloadPresenter : BasePresenterImpl<StoryEditCallback>(), VideoListener<StoryEditCallback> {

    /**
     * Set true when queryRewardVideo starts an ad request. It goes back to false on every reward
     * listener callback and on a back press in the loading dialog; while it is true, further ad
     * requests only show a toast.
     */
    private var downloading = false
    private var loadingDialog: RewardLoadingDialog? = null
    /**
     * Handle of the running FileDownloader request, kept so cancelDownload can abort it; each
     * doDownload overwrites it.
     */
    private var call: Call? = null
    /**
     * Kept so the reward callback in showSubAndRewardDialog can dismiss the offer dialog through
     * getExportDialog.
     */
    private var exportDialog: RewardVideoForExportDialog? = null
    private var rewardAd: RewardVideoAdManager? = null
    /**
     * Replaced on every queryRewardVideo call, so the listener registered once on rewardAd always
     * runs the newest onReward.
     */
    private var rewardCallback: (() -> Unit)? = null

    companion object{
        private const val TAG = "TemplateDownload"
    }

    fun getExportDialog(): RewardVideoForExportDialog? {
        return exportDialog
    }

    /**
     * 下载模板
     * @param manager FragmentManager
     * @param story Story
     */
    suspend fun downloadTemplate(context: Context,story: Story,manager:FragmentManager) {
        // The preference key is per story id. It is set true when a reward is earned and removed
        // after a successful download, so one watched ad unlocks one download of that story. If
        // the download fails, the flag stays and the next call skips the dialog.
        if (!SubHelper.isVip() && !PrefsUtils.getBoolean("reward_video_for_template_download_${story.id}")) {
            //弹窗(订阅或观看广告弹窗)
            launchTask {
                // The dialog is shown on the main dispatcher, and downloadTemplate returns without
                // waiting for the user's choice.
                showSubAndRewardDialog(context, story ,manager)
            }
        } else {
            //vip 或看过广告后 --> 直接下载
            doDownload(context, story)
        }
    }

    /**
     * 显示订阅弹窗
     * @param context Context
     * @param story Story
     */
    private fun showSubAndRewardDialog(context: Context,story: Story,manager:FragmentManager){
        exportDialog = RewardVideoForExportDialog
            .newInstance(2)
            .withVipListener(object : RewardVideoForExportDialog.VipListener {
                override fun onVipClick() {
                    launchTask {
                        // A VIP click only asks the view to start payment; the dialog stays open
                        // and no download starts here.
                        view?.onPayForDownload(story)
                    }
                }
            })
            .withAdListener(object : RewardVideoForExportDialog.AdListener {
                override fun onAdClick() {
                    logClick("cl_reward_for_download")
                    queryRewardVideo(
                        context, manager, "id_reward_ad_template_download",
                        RewardAdUnitIds.get()
                    ) {
                        if (BuildConfig.DEBUG){
                            Log.e(TAG, "queryRewardVideo onreward ")
                        }
                        // Runs only from onRewardEarned. It dismisses the offer dialog, starts the
                        // download on an IO coroutine, then records the reward flag for this
                        // story.
                        DialogUtils.dismiss(getExportDialog() as DialogFragment?)
                        launchIoTask {
                            doDownload(context, story)
                        }
                        PrefsUtils.put("reward_video_for_template_download_${story.id}", true)
                    }
                }
            })
            .withCloseCallback {
                // When the close callback reports true, a reward ad for the same unit ids is
                // preloaded for later requests.
                if (it) {
                    preloadRewardAd(RewardAdUnitIds.get())
                }
            }.withCancelable(false)
        exportDialog?.showDialog(manager)

    }

    /**
     * 查询是否有适合的广告
     * @param context Context
     * @param manager FragmentManager
     * @param adPosition String
     * @param adUnitIds String
     * @param onReward Function0<Unit>
     */
    private fun queryRewardVideo(
        context: Context,
        manager: FragmentManager,
        adPosition: String,
        adUnitIds: String,
        onReward: () -> Unit
    ) {
        // A second tap while an ad request is pending is rejected here, so only one request and
        // one loading dialog exist at a time.
        if (downloading) {
            ToastUtils.showToast(context, R.string.vp)
            return
        }
        downloading = true
        // The existing loading dialog is reused only while it is added and not being removed;
        // otherwise a fresh non-cancelable one is built.
        if (loadingDialog == null || loadingDialog?.isAdded == false || loadingDialog?.isRemoving == true) {
            loadingDialog = RewardLoadingDialog.newInstance()
            loadingDialog
                ?.withCancelable(false)
                ?.withBackPressListener(object : RewardLoadingDialog.OnBackPressListener {
                    override fun onBackPress() {
                        downloading = false
                    }
                })
        }

        rewardCallback = onReward
        // The listener is attached only on the first call; later calls reuse the same manager and
        // only swap rewardCallback.
        if (rewardAd == null) {
            rewardAd = RewardVideoAdManager()
            rewardAd?.setListener(object : RewardVideoAdManager.RewardListener {
                override fun onRewardEarned() {
                    if (BuildConfig.DEBUG) Log.d(TAG, "onRewarded")
                    downloading = false
                    // The loading dialog is dismissed before the stored callback runs, so the
                    // callback can show its own UI.
                    DialogUtils.dismiss(loadingDialog as DialogFragment?)
                    rewardCallback?.invoke()
                }

                override fun onRewardStarted() {
                    if (BuildConfig.DEBUG) Log.d(TAG, "onAdFail")
                    downloading = false
                    // This branch and onRewardFailed dismiss and toast inside a main-dispatcher
                    // coroutine. The earned, skipped and shown callbacks dismiss directly on the
                    // calling thread.
                    MainScope().launch {
                        DialogUtils.dismiss(loadingDialog as DialogFragment?)
                        ToastUtils.showToast(context, R.string.vn)
                    }
                }

                override fun onRewardSkipped() {
                    if (BuildConfig.DEBUG) Log.d(TAG, "onAdClosed")
                    downloading = false
                    DialogUtils.dismiss(loadingDialog as DialogFragment?)
                }

                override fun onRewardShown() {
                    downloading = false
                    if (BuildConfig.DEBUG) Log.d(TAG, "onAdImpression")
                    DialogUtils.dismiss(loadingDialog as DialogFragment?)
                }

                override fun onRewardFailed() {
                    if (BuildConfig.DEBUG) Log.d(TAG, "onAdImpressionFail")
                    downloading = false
                    MainScope().launch {
                        DialogUtils.dismiss(loadingDialog as DialogFragment?)
                        ToastUtils.showToast(context, R.string.vo)

                    }
                }

                // Closing only clears the flag; dismissing the loading dialog is left to the other
                // callbacks.
                override fun onRewardClosed() {
                    downloading = false
                }
            })
        }
        // The loading dialog is shown before initAd, so it covers the whole ad load.
        loadingDialog?.showDialog(manager)
        rewardAd?.initAd(adPosition, adUnitIds)
    }

    /**
     * 执行下载任务
     * @param context Context
     * @param story Story
     */
    private suspend fun doDownload(context: Context, story: Story) {
        // The continuation is resumed with Unit at the end of the block on every branch.
        // doDownload therefore returns once the request is issued, not when the file arrives;
        // results come back through the callbacks.
        suspendCancellableCoroutine<Unit> {

            val downloadUrl = story.dynamicUrl
            // A null or empty URL, like a missing story directory below, reports
            // onDownloadFailed(false) without ever showing the download dialog.
            if (downloadUrl.isNullOrEmpty()) {
                launchTask {
                    view?.onDownloadFailed(false)
                }
            } else {

                var fileDir = getMyStoryDirectory()
                if (BuildConfig.DEBUG) Log.d(TAG, "tryAgain makeStoryPath:$fileDir")
                if (fileDir.isNullOrEmpty()) {
                    launchTask {
                        view?.onDownloadFailed(false)
                    }
                } else {

                    // Example: name "Tea:Time" at millis 12345 gives
                    // "<dir>/vieka-Tea-Time-12345.mp4". A null name becomes "vieka-null-12345.mp4"
                    // through string templating.
                    val storyName = story.name?.replace(":", "-")
                    var fileNewDir = "$fileDir" + File.separator + "vieka-$storyName-${System.currentTimeMillis()}" + ".mp4"
                    if (BuildConfig.DEBUG) Log.d(TAG, "tryAgain makeStoryPath absolutePath:$fileNewDir")

                    val file = File(fileNewDir)
                    launchTask {
                        view?.showDownloadDialog()
                    }
                    call = FileDownloader.getInstance().download(downloadUrl, file, object : FileDownloader.DownloadCallback {
                        override fun onProgress(progress: Int) {
                            // Download progress is scaled down and truncated: 100 becomes 90 (90.9
                            // truncated) and 55 becomes 50.
                            val mProgress = (progress / 1.1).toInt()
                            if (BuildConfig.DEBUG) Log.d(TAG, "download progress:$mProgress")
                            launchTask {
                                view?.onDownloadProgress(mProgress)
                            }
                        }

                        override fun onSuccess() {
                            if (BuildConfig.DEBUG) Log.d(TAG, "download complete:$fileNewDir")
                            // The reward flag is cleared as soon as the file is saved, before
                            // conversion starts.
                            PrefsUtils.remove("reward_video_for_template_download_${story.id}")     //下载保存后移除标记
                            launchTask {
                                view?.onDownloadSuccess(file)
                                // The conversion target gets a fresh timestamp, so it differs from
                                // fileNewDir in the millis part, e.g. "-12345.mp4" downloaded and
                                // "-12400.mp4" converted.
                                val outPutPath = "$fileDir" + File.separator + "vieka-$storyName-${System.currentTimeMillis()}" + ".mp4"
                                convertMedia(context, fileNewDir, outPutPath)
                            }
                        }

                        override fun onFailure() {
                            if (BuildConfig.DEBUG) Log.d(TAG, "download error:")
                            launchTask {
                                view?.onDownloadFailed(!org.obvabex.common.net.a.a(AppContext.getContext()))
                            }
                        }
                    })
                }
            }
            it.resume(Unit)
        }
    }

    /**
     * @param context Context?
     * @param storyPath String
     * @param outPutPath String
     */
    private fun convertMedia(context: Context?, storyPath: String, outPutPath: String) {
        // Runs on the IO dispatcher in the presenter's own scope from getScope.
        getScope().launch(Dispatchers.IO) {
            val meta: NvsAVFileInfo? =
                NvsStreamingContext.getInstance().getAVFileInfo(storyPath)
            // Conversion starts only when getAVFileInfo returns info whose avFileType is 0.
            // Otherwise only a log line is written, and onVideoSaved is never called for this
            // download.
            if (meta != null && meta.avFileType == 0) {
                val convertor = NvsMediaFileConvertor()
                convertor.setMeidaFileConvertorCallback(object :
                    NvsMediaFileConvertor.MeidaFileConvertorCallback {
                    override fun onProgress(taskId: Long, rawProgress: Float) {
                        // Example: rawProgress 0.5 gives 5, and 0.37 gives 3 after truncation.
                        val progress = (rawProgress / 0.1).toInt()
                        if (BuildConfig.DEBUG) Log.d(TAG, "onProgress progress:$progress")
                        launchTask {
                            view?.onMergeProgress(progress)
                        }
                    }

                    override fun onFinish(
                        taskId: Long,
                        assetPackageFilePath: String?,
                        destFile: String?,
                        errorCode: Int
                    ) {
                        if (BuildConfig.DEBUG) {
                            Log.d(TAG, "转码结束")
                            Log.d(TAG, "onFinish destFile:$destFile--errorCode:$errorCode")
                        }
                        // A positive errorCode keeps the downloaded file, deletes the conversion
                        // output, and then scans and reports the original. Zero or below keeps the
                        // converted file and deletes the original instead.
                        if (errorCode > 0) {
                            TextFileUtils.delete(outPutPath)
                            context?.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(
                                        File(
                                            storyPath
                                        )
                                    )
                                )
                            )
                            launchTask {
                                view?.onVideoSaved(storyPath)
                            }

                        } else {
                            TextFileUtils.delete(storyPath)
                            context?.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(
                                        File(
                                            outPutPath
                                        )
                                    )
                                )
                            )
                            launchTask {
                                view?.onVideoSaved(outPutPath)
                            }
                        }
                        // The convertor is released in a separate coroutine after the result has
                        // been reported, not inside its own callback.
                        getScope().launch {
                            convertor.release()
                        }
                    }

                    override fun notifyAudioMuteRage(taskId: Long, startPts: Long, endPts: Long) {
                        if (BuildConfig.DEBUG) Log.d(
                            TAG,
                            "notifyAudioMuteRage startPts:$startPts,endPts:$endPts"
                        )
                    }

                }, false)
                if (BuildConfig.DEBUG) Log.d(TAG, "转码开始。。。")
                // The duration from the file info read above is passed, so the whole file is
                // converted into outPutPath.
                convertor.convertMeidaFile(
                    storyPath,
                    outPutPath,
                    false,
                    0,
                    meta.duration,
                    null
                )
            } else {
                if (BuildConfig.DEBUG) Log.d(TAG, "不是视频文件，不用转码")
            }
        }
    }

    /**
     * Runs on the main dispatcher in its own scope, independent of the presenter's scope.
     */
    private fun launchTask(block: suspend CoroutineScope.() -> Unit): Job {
        return CoroutineScope(Dispatchers.Main).launch { block() }
    }

    /**
     * Used to run doDownload after a reward. Like launchTask, it uses a fresh scope, and no caller
     * here keeps the returned Job.
     */
    private fun launchIoTask(block: suspend CoroutineScope.() -> Unit): Job {
        return CoroutineScope(Dispatchers.IO).launch { block() }
    }

    override fun cancelDownload() {
        // Only a request that is not already cancelled is cancelled and cleared; an already
        // cancelled call stays referenced.
        call?.takeIf { !it.isCanceled() }?.let {
            it.cancel()
            call = null
        }
    }

    fun release() {
        // Cancels any running download first, then destroys the reward ad manager; open dialogs
        // are left as they are.
        cancelDownload()
        rewardAd?.destroyAd()
    }


}
