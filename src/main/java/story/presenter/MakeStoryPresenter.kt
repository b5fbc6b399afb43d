/*
 * Exports an edited story timeline to an mp4 in the camera directory, then saves a matching
 * template folder with a thumbnail and a draft JSON, and finally records the story in the
 * database. compileStory registers SDK callbacks and starts the compile. The finish callback reads
 * the failure, hardware-error and cancel flags those callbacks set, and either reports an error,
 * deletes the partial file, retries once, or hands off to saveStoryTemplate. saveStoryTemplate
 * writes files on a coroutine while ExpertAniListener waits for the export animation to end or be
 * interrupted, then cleans up or commits. startTime is shared by every step as file-name suffix,
 * folder prefix and database key, so it must stay fixed for the whole run.
 */
package story.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.veltatix.engine.bean.TimelineData
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.utils.DebugConfig
import com.garrilia.story.utils.WaterMarkUtil
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.widget.StoryExpertView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.uma.GlobalContext
import java.io.File

/**
 * Presenter that drives one story export at a time. Its flag fields are written by SDK callbacks
 * and read in onCompileFinished, so each compile attempt resets them before registering new
 * callbacks.
 */
class MakeStoryPresenter(context: AppCompatActivity) : BasePresenterImpl<MyStoryCompileView>(context),
    StoryPlayListener<MyStoryCompileView> {

    @Suppress("PrivatePropertyName")
    companion object {
        private const val TAG = "make_story_p"
        /**
         * Every Log call in this class is gated on this flag, so release builds log nothing here.
         */
        private val DEBUG: Boolean = DebugConfig.DEBUG
    }

    var storyData: MyStoryData? = null
    /**
     * Written by the second compile callback and read only inside onCompileFinished to tell a user
     * cancel apart from a normal finish.
     */
    private var canceled = false

    /**
     * 视频编译失败
     */
    private var compileFailed = false

    /**
     * 是否正在编译视频
     */
    var compiling = false

    /**
     * 硬件错误
     */
    private var hardwareError = false

    /**
     * 视频创建开始时间
     */
    private var startTime: Long = System.currentTimeMillis()

    /**
     * 编译故事视频并保存模板
     *
     * @param timelineData : 时间线信息
     * @param timeLine : 时间线信息
     * @param thumbBitmap : 保存的故事模板缩略图
     * @param expertView: 保存故事进度
     * @param storyData 旧的故事数据，保存成功后删除
     * @param storyDataPosition 当前视频
     */
    override fun compileStory(
        timelineData: TimelineData,
        timeLine: NvsTimeline?,
        thumbBitmap: Bitmap?,
        expertView: StoryExpertView,
        storyData: MyStoryData?,
        storyDataPosition: Int
    ) {
        //开始编译
        compileFailed = false
        // All three flags are cleared before the callbacks are registered, so values left over
        // from a previous export cannot steer this run's finish handling.
        compiling = false
        hardwareError = false
        // This value becomes the mp4 suffix, the template folder prefix, the MyStoryData time key
        // and the createTime sent to the view. The retry does not reset it, so both attempts write
        // to the same path.
        startTime = System.currentTimeMillis()
        var makeStoryPath = getCameraDirectory()
        if (DEBUG) Log.d(TAG, "makeStoryPath:$makeStoryPath")
        // A missing output directory ends the export before anything is compiled, using
        // finishStoryCompile's default result code.
        if (makeStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                errorMsg = "find user path error",
                createTime = startTime, position = storyDataPosition
            )
            return
        }
        val folderPath = getMyNewStoryDirectory()
        if (folderPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                errorMsg = "find MyStory path error",
                createTime = startTime, position = storyDataPosition
            )
            return
        }
        val isRewardHD = timelineData.isRewardHD
        // Colons are replaced in the file name; e.g. projectName "Trip:1" with startTime 1000
        // gives "<cameraDir>/Trip-1_1000.mp4".
        val templateName = timelineData.projectName.replace(":", "-")
        if (DEBUG) Log.d(TAG, "timelineData.projectName:" + timelineData.projectName)
        if (DEBUG) Log.d(TAG, "templateName:$templateName")
        makeStoryPath = makeStoryPath + File.separator + templateName + "_" + startTime + ".mp4"
        if (DEBUG) Log.d(TAG, "makeStoryPath absolutePath:$makeStoryPath")
        // A null timeline skips compiling, and compileResult stays null. The check below only acts
        // on an explicit false, so nothing is reported to the view in that case.
        val compileResult = if (timeLine == null) {
            null
        } else {
            // The watermark is added to the timeline before compiling. Every terminal path later
            // calls deleteWatermark, so the edited timeline is left without it.
            WaterMarkUtil.INSTANCE.addWatermark(timeLine, timelineData.mWaterMarkPath)
            val nvsContext = NvsStreamingContext.getInstance()
            if (DEBUG) Log.d(TAG, "thumbBitmap:$thumbBitmap")
            if (DEBUG) Log.d(TAG, "timeLine.duration:" + timeLine.duration)
            // All callbacks are registered on the shared streaming context before compileTimeline
            // runs, so none of the compile events are missed.
            nvsContext.setCompileCallback2 { tl, isCanceled ->
                if (DEBUG) Log.d(TAG, "isCanceled:$isCanceled")
                canceled = isCanceled
            }
            // This only marks the flag. The decision to retry is made later in onCompileFinished,
            // which expects onCompileFailed to have set compileFailed too.
            nvsContext.setHardwareErrorCallback { errorType, extra ->
                hardwareError = true
                if (DEBUG) Log.d(TAG, "setHardwareErrorCallback msg:$extra")
            }
            nvsContext.setCompileCallback(object : NvsStreamingContext.CompileCallback {
                private var progress = 0
                override fun onCompileFailed(timeline: NvsTimeline?) {
                    if (DEBUG) Log.d(TAG, "onCompileFailed")
                    compileFailed = true
                }

                override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
                    this.progress = progress
                }

                // Failure is checked before cancel. A failed compile with a hardware error retries
                // once, a failed compile without one reports code 1, a cancel deletes the partial
                // mp4 and reports code 3, and otherwise the template is saved on the IO side.
                override fun onCompileFinished(timeline: NvsTimeline) {
                    if (DEBUG) Log.d(TAG, "onCompileFinished")
                    if (DEBUG) Log.d(TAG, "onCompileFinished isCanceled:$canceled")
                    if (compileFailed) {
                        // This retry is the only recovery path. retryCompileStory has no retry of
                        // its own, so a second failure is final.
                        if (hardwareError) {
                            runOnUI {
                                // The timeLine here was already checked as non-null by the else
                                // branch, which is why the retry can take a non-null NvsTimeline.
                                retryCompileStory(timelineData, timeLine, thumbBitmap, expertView, storyData, storyDataPosition)
                            }
                        } else {
                            timeLine.deleteWatermark()
                            view?.finishStoryCompile(
                                1,
                                errorMsg = "meicam error",
                                createTime = startTime, position = storyDataPosition
                            )
                            compiling = false
                        }
                    } else {
                        if (canceled) {
                            if (DEBUG) Log.d(TAG, "isCancel to delete file")
                            // The partial output is removed so a cancelled export leaves no
                            // half-written mp4 in the camera directory.
                            FileSizeUtils.deletePath(makeStoryPath)
                            timeLine.deleteWatermark()
                            view?.finishStoryCompile(
                                3,
                                errorMsg = "user interrupt",
                                createTime = startTime, position = storyDataPosition
                            )
                        } else {
                            //故事导出成功
                            runOnIO {
                                saveStoryTemplate(
                                    timelineData,
                                    timeLine,
                                    expertView,
                                    makeStoryPath,
                                    folderPath,
                                    templateName,
                                    thumbBitmap,
                                    storyData,
                                    storyDataPosition
                                )
                            }
                        }
                        // compiling is cleared on both the cancel and success paths. On success
                        // the template save still continues asynchronously after this.
                        compiling = false
                    }
                }
            })
            // Set just before compileTimeline so that compiling is true while the SDK works. The
            // branches above and below reset it.
            compiling = true
            //设置长边与timeline相同
            if (timeLine.videoRes == null) {
                // The output height follows the timeline, e.g. a 720x1280 timeline compiles at
                // height 1280. When videoRes is null, 1080 is used instead.
                nvsContext.setCustomCompileVideoHeight(1080)
            } else {
                nvsContext.setCustomCompileVideoHeight(timeLine.videoRes.imageHeight)
            }

            // The argument passed after the output path depends on whether the project is marked
            // isRewardHD.
            val clipLimit = StoryUtil.getVipClipLimit(isRewardHD)
            nvsContext.compileTimeline(
                timeLine,
                0,
                timeLine.duration,
                makeStoryPath,
                256,
                clipLimit,
                0
            )
        }
        if (DEBUG) Log.d(TAG, "compileResult:$compileResult")
        // Only a synchronous refusal to start compiling lands here. Failures during the compile
        // arrive through onCompileFailed instead.
        if (compileResult == false) {
            compiling = false
            view?.finishStoryCompile(
                1,
                errorMsg = "unknown 2",
                createTime = startTime, position = storyDataPosition
            )
        }
    }

    /**
     * Repeats compileStory's path and callback setup for a second attempt with the same non-null
     * timeline. It has four differences: startTime is kept, hardware errors are shown through
     * updateStoryState, any failure in this attempt is final, and compileTimeline gets 1 as its
     * last argument instead of 0.
     */
    private fun retryCompileStory(
        timelineData: TimelineData,
        timeLine: NvsTimeline,
        thumbBitmap: Bitmap?,
        expertView: StoryExpertView,
        storyData: MyStoryData?,
        storyDataPosition: Int
    ) {
        //開始重新編譯
        compileFailed = false
        compiling = false
        hardwareError = false
        var makeStoryPath = getCameraDirectory()
        if (DEBUG) Log.d(TAG, "tryAgain makeStoryPath:$makeStoryPath")
        if (makeStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                errorMsg = "find user path error",
                createTime = startTime, position = storyDataPosition
            )
            return
        }
        val folderPath = getMyNewStoryDirectory()
        if (folderPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                errorMsg = "find MyStory path error",
                createTime = startTime, position = storyDataPosition
            )
            return
        }
        val isRewardHD = timelineData.isRewardHD
        val templateName = timelineData.projectName.replace(":", "-")
        if (DEBUG) Log.d(TAG, "timelineData.projectName:" + timelineData.projectName)
        if (DEBUG) Log.d(TAG, "tryAgain videoName:$templateName")
        // Because startTime is unchanged, this rebuilds exactly the same mp4 path as the first
        // attempt, so the retry overwrites that location.
        makeStoryPath = makeStoryPath + File.separator + templateName + "_" + startTime + ".mp4"
        if (DEBUG) Log.d(TAG, "tryAgain makeStoryPath absolutePath:$makeStoryPath")
        val nvsContext = NvsStreamingContext.getInstance()
        if (DEBUG) Log.d(TAG, "tryAgain thumbBitmap:$thumbBitmap")
        if (DEBUG) Log.d(TAG, "tryAgain timeLine.duration:" + timeLine.duration)
        nvsContext.setCompileCallback2 { tl, isCanceled ->
            if (DEBUG) Log.d(TAG, "tryAgain isCanceled:$isCanceled")
            canceled = isCanceled
        }
        nvsContext.setHardwareErrorCallback { errorType, extra ->
            hardwareError = true
            // Unlike the first attempt, a hardware error here is reported to the view as text with
            // its type and extra info.
            view?.updateStoryState("hardError type $errorType info $extra", storyDataPosition)
        }
        nvsContext.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            private var progress = 0
            override fun onCompileFailed(timeline: NvsTimeline?) {
                if (DEBUG) Log.d(TAG, "tryAgain onCompileFailed")
                compileFailed = true
            }

            override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
                this.progress = progress
            }

            override fun onCompileFinished(timeline: NvsTimeline) {
                if (DEBUG) Log.d(TAG, "tryAgain onCompileFinished")
                if (DEBUG) Log.d(TAG, "tryAgain onCompileFinished isCanceled:$canceled")
                // There is no hardware-error branch that retries here. Both kinds of failure
                // report code 1, and only the message differs.
                if (compileFailed) {
                    timeLine.deleteWatermark()
                    val errorMessage = if (hardwareError) {
                        "meicam tryAgain hard error"
                    } else {
                        "meicam tryAgain error"
                    }
                    view?.finishStoryCompile(
                        1,
                        errorMsg = errorMessage,
                        createTime = startTime, position = storyDataPosition
                    )
                    compiling = false
                } else {
                    if (canceled) {
                        if (DEBUG) Log.d(TAG, "tryAgain isCancel to delete file")
                        // As in the first attempt, a cancel removes the partial mp4 before
                        // reporting code 3.
                        FileSizeUtils.deletePath(makeStoryPath)
                        timeLine.deleteWatermark()
                        view?.finishStoryCompile(
                            3,
                            errorMsg = "user interrupt",
                            createTime = startTime, position = storyDataPosition
                        )
                    } else {
                        //故事导出成功
                        runOnIO {
                            saveStoryTemplate(
                                timelineData,
                                timeLine,
                                expertView,
                                makeStoryPath,
                                folderPath,
                                templateName,
                                thumbBitmap,
                                storyData, storyDataPosition
                            )
                        }
                    }
                    compiling = false
                }
            }
        })
        // Set just before starting the retry compile, mirroring the first attempt.
        compiling = true
        //设置长边与timeline相同
        if (timeLine.videoRes == null) {
            nvsContext.setCustomCompileVideoHeight(1080)
        } else {
            nvsContext.setCustomCompileVideoHeight(timeLine.videoRes.imageHeight)
        }
        val clipLimit = StoryUtil.getVipClipLimit(isRewardHD)
        val compileResult = nvsContext.compileTimeline(
            timeLine,
            0,
            timeLine.duration,
            makeStoryPath,
            256,
            clipLimit,
            1
        )
        // Here compileResult is a plain Boolean, so a refusal to start is always reported, with a
        // retry-specific message.
        if (!compileResult) {
            compiling = false
            view?.finishStoryCompile(
                1,
                errorMsg = "tryAgain unknown 2",
                createTime = startTime, position = storyDataPosition
            )
        }
    }

    /**
     * Runs after a successful compile. It creates the template folder, registers the animation
     * listener, then saves the thumbnail and draft JSON on IO. Success calls setExpertVideoFinish,
     * and any failure reports an error with the default code. canceledDeletePath is the compiled
     * mp4 path.
     */
    private fun saveStoryTemplate(
        timelineData: TimelineData,
        timeline: NvsTimeline,
        expertView: StoryExpertView,
        canceledDeletePath: String,
        folderPath: String,
        templateName: String,
        thumb: Bitmap?,
        storyData: MyStoryData?,
        storyDataPosition: Int
    ) {
        if (DEBUG) Log.d(TAG, "saveStoryTemplate start")
        //关键字+今天的时间，防止重复
        val templatePath = folderPath + File.separator + startTime + "_" + templateName
        if (DEBUG) Log.d(TAG, "saveStoryTemplate templatePath:$templatePath")
        val copyDir = File(templatePath)
        // The folder must exist before copyStoryTemplateData runs, because that method treats a
        // missing folder as a copy failure.
        if (!copyDir.exists()) {
            copyDir.mkdirs()
        }
        val jsonFile = File(templatePath, "config.json")
        val saveCameraPath = canceledDeletePath
        val saveTemplatePath = templatePath
        // This scope is handed to the listener, so onInterrupt can cancel the file-writing job
        // below if the user stops the export.
        val scope = MainScope()
        val aniListener = ExpertAniListener(
            canceledDeletePath,
            templatePath,
            expertView,
            saveTemplatePath,
            saveCameraPath,
            scope,
            timeline,
            storyData,
            this@MakeStoryPresenter,
            templateName,
            jsonFile,
            timelineData,
            storyDataPosition
        )
        // The listener is attached before the IO work starts, so an interrupt during copying still
        // deletes the folder and the mp4.
        expertView.setOnExpertAniListener(aniListener)
        scope.launch(Dispatchers.IO) {
            val cloneTime = System.currentTimeMillis()
            if (DEBUG) Log.d(TAG, "clone time:" + (System.currentTimeMillis() - cloneTime))
            val copySuccess: Pair<Boolean, String> = copyStoryTemplateData(templatePath, thumb)
            if (DEBUG) Log.d(TAG, "copyStoryTemplateData time:" + (System.currentTimeMillis() - cloneTime))
            if (DEBUG) Log.d(TAG, "copySuccess time:$copySuccess")
            // The folder is checked again because onInterrupt may already have deleted it while
            // the copy was running.
            if (copySuccess.first && copyDir.exists()) {
                // The JSON is taken from the TimelineData singleton, not from the timelineData
                // parameter, and written as config.json inside the template folder.
                val saveContent = TextFileUtils.writeTextFile(
                    jsonFile,
                    TimelineData.getInstance().toDraftJson()
                )
                if (DEBUG) Log.d(TAG, "saveContent result:$saveContent")
                if (copyDir.exists() && saveContent) {
                    // Success is signalled on the main thread, and the method returns so the error
                    // reporting below is skipped.
                    withContext(Dispatchers.Main) { expertView.setExpertVideoFinish() }
                    return@launch
                } else {
                    //保存json失败或者不存在
                    if (DEBUG) Log.d(TAG, "isInterrupt,not setExpertVideoFinish")
                    runOnUI {
                        view?.finishStoryCompile(
                            errorMsg = "save jsonFile fail",
                            createTime = startTime, position = storyDataPosition
                        )
                    }
                    return@launch
                }
            }
            if (DEBUG) Log.d(TAG, "isInterrupt,not saveContent")
            if (DEBUG) Log.d(TAG, "isInterrupt,copyDir.exists() not saveContent:" + copyDir.exists())
            if (DEBUG) Log.d(TAG, "isInterrupt,copySuccess.second:" + copySuccess.second)
            // A copy failure passes on copyStoryTemplateData's reason. Otherwise the copy
            // succeeded but the folder was gone by the check above.
            val errMsg = if (!copySuccess.first) {
                //是复制问题
                copySuccess.second
            } else {
                //保存json失败或者不存在
                "save thumb fail:"
            }
            runOnUI {
                view?.finishStoryCompile(
                    errorMsg = errMsg,
                    createTime = startTime, position = storyDataPosition
                )
            }
        }
    }

    /**
     * 复制《saveStoryTemplate》所需要的文件
     *
     * @param data:  模板的保存路径
     * @param bitmap: 视频封面
     * @return 返回true，表示复制的代码没执行到异常，能够正常操作
     */
    private fun copyStoryTemplateData(data: String, bitmap: Bitmap?): Pair<Boolean, String> {
        // Returns (true, "200") when there is no bitmap or it was saved as thumb.png. It returns
        // false when the folder is missing, and also when saving throws; for example, an exception
        // with a null message gives "thumb->null".
        if (DEBUG) Log.d(TAG, "copyStoryTemplateData")
        var copySuccess = Pair(true, "200")
        if (bitmap != null) {
            try {
                val savedThumbStartTime = System.currentTimeMillis()
                val copyDir = File(data)
                // The bitmap is only written into an existing folder. This method never creates
                // the folder itself.
                if (copyDir.exists()) {
                    val thumb = File(copyDir, "thumb.png")
                    ImageUtil.saveBitmap(bitmap, thumb.absolutePath)
                    if (DEBUG) {
                        Log.d(TAG, "copy thumb time:" + (System.currentTimeMillis() - savedThumbStartTime))
                    }
                } else {
                    if (DEBUG) Log.d(TAG, "copy thumbBitmap break")
                    copySuccess = Pair(false, "thumb copyDir not exist")
                }
            } catch (e: Exception) {
                copySuccess = Pair(false, "thumb->" + e.message)
            }
        }
        return copySuccess
    }

    /**
     * 删除故事
     */
    private fun deleteStoryData(data: MyStoryData) {
        //1：删除本地文件
        FileSizeUtils.deletePath(data.absolutePath)
        //2：删除数据库记录
        runOnIO {
            // The files at absolutePath are removed synchronously. The database call runs on IO,
            // is keyed by data.time, and its result is used only in debug logging.
            val context = GlobalContext.getContext()
            val dao = StoryDatabase.getDatabase(context)
            val result = dao.myStoryDao.getIntById(data.time)
            if (DEBUG) {
                Log.d(TAG, "handleMyStoryDataSqlDelete oldMyStoryData hashCode:${data.hashCode()}")
                Log.d(TAG, "handleMyStoryDataSqlDelete oldMyStoryData:$data")
                Log.d(TAG, "handleMyStoryDataSqlDelete result:$result")
            }
        }
    }

    /**
     * 更新故事数据
     */
    private fun updateStory(data: MyStoryData) {
        // Upsert keyed by data.time. An existing row only gets its duration updated through
        // updateIntField, and a missing row gets the whole MyStoryData inserted.
        runOnIO {
            if (DEBUG) Log.d(TAG, "handleMyStoryDataSqlUpdate newMyStoryData:$data")
            val context = GlobalContext.getContext()
            val storyDatabase = StoryDatabase.getDatabase(context)
            val storyDatabaseDao = storyDatabase.myStoryDao
            val storyData = storyDatabaseDao.getById(data.time)
            if (storyData != null) {
                //更新
                storyDatabaseDao.updateIntField(data.time, data.duration)
            } else {
                storyDatabaseDao.insert(data)
            }
        }
    }

    /**
     * 模板导出动画的监听
     */
    private class ExpertAniListener(
        private val canceledDeletePath: String,
        private val templatePath: String,
        private val expertView: StoryExpertView,
        private var saveTemplatePath: String,
        private var saveCameraPath: String,
        private val scope: CoroutineScope,
        private val timeline: NvsTimeline,
        private val tempMyStoryData: MyStoryData?,
        private val weakCreateTemplatePresenter: MakeStoryPresenter,
        private val templateName: String,
        private val jsonFile: File,
        private val timelineData: TimelineData,
        private val position: Int
    ) : StoryExpertView.OnExpertAniListener {
        /**
         * Rolls back a finished compile when the export animation is interrupted. It stops the
         * view, deletes the template folder and the mp4, cancels the save coroutine and removes
         * the watermark.
         */
        override fun onInterrupt() {
            //saveCameraPath 在相册里面的显示的视频
            if (DEBUG) Log.d(TAG, "onInterrupt isCancel to delete file")
            if (DEBUG) Log.d(TAG, "onInterrupt saveCameraPath:$canceledDeletePath")
            if (DEBUG) Log.d(TAG, "onInterrupt templatePath:$templatePath")
            expertView.stopExpert(templatePath)
            FileSizeUtils.deletePath(saveTemplatePath)
            FileSizeUtils.deletePath(saveCameraPath)
            // Cancelling the scope stops the pending copy or JSON write, so it cannot call
            // setExpertVideoFinish or report an error after the rollback.
            scope.cancel()
            timeline.deleteWatermark()
        }

        /**
         * Commits the export. It announces the mp4 to the media scanner, deletes the previous
         * draft if one was passed in, builds the new MyStoryData and stores it, then tells the
         * view about the result.
         */
        override fun onEnd() {
            if (DEBUG) Log.d(TAG, ">>tempMyStoryData:$tempMyStoryData")
            //通知相册视频
            weakCreateTemplatePresenter.getContext()?.apply {
                val uri = Uri.fromFile(File(saveCameraPath))
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
            //导出完成后不再删除这些文件
            saveCameraPath = ""
            saveTemplatePath = ""
            //旧草稿删除
            tempMyStoryData?.let {
                // The old draft passed into compileStory is removed only after a successful
                // export, so a failed or cancelled run keeps it.
                weakCreateTemplatePresenter.deleteStoryData(it)
            }
            //保存本次故事
            val duration = (timeline.duration / 1000).toInt()
            val thumbPath = templatePath + File.separator + "thumb.png"
            val absolutePath = templatePath
            //这次创建的模板
            val templateResolution = StoryUtil.getResolutionRatio(timelineData.videoResolution)
            val storyData = MyStoryData(
                name = templateName,
                thumb = thumbPath,
                time = weakCreateTemplatePresenter.startTime,
                absolutePath = absolutePath,
                jsonFilePath = jsonFile.absolutePath,
                duration = duration,
                ratio = templateResolution,
                notCopyRes = true,
                linkOldDir = null,
                flag = 1,
                exportVideoPath = canceledDeletePath
            )
            if (DEBUG) Log.d(TAG, "updateTemplate storyData:$storyData")
            // The store request is issued on IO before the view hears about the export.
            // finishStoryCompile gets code 0 and the mp4 path, the progress bar is set to 100, and
            // the new data is bound 1000 ms later.
            weakCreateTemplatePresenter.runOnUI {
                withContext(Dispatchers.IO) {
                    weakCreateTemplatePresenter.updateStory(storyData)
                }
                timeline.deleteWatermark()
                weakCreateTemplatePresenter.view?.finishStoryCompile(
                    0,
                    canceledDeletePath,
                    createTime = weakCreateTemplatePresenter.startTime, position = position
                )
                expertView.setProgress(100)
                delay(1000L)
                weakCreateTemplatePresenter.view?.bindStoryData(storyData)
            }
        }
    }

}
