/*
 * Exports an edited story timeline to an MP4 through the Meicam streaming context, then records
 * the result as a saved story; it can also save the current template as a draft without exporting.
 * makeStory resets the shared status flags, builds the output path, installs callbacks on the
 * NvsStreamingContext singleton and starts compileTimeline. Those callbacks set canceled,
 * compileFailed and hardwareError, and onCompileFinished reads them to choose between one retry
 * through tryAgainMakeStory, an error report, deleting a cancelled file, or saveStoryTemplate.
 * saveStoryTemplate writes thumb.png and config.json into a per-export folder, and the MyStoryData
 * row is written only when the export view reports its end. saveTemplateToDraft repeats the
 * thumbnail-and-JSON steps without compiling and inserts a draft row with category 1; because
 * every callback lives on one shared context, each call replaces the callbacks of the previous
 * one.
 */
package story.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.GsonBuilder
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.garrilia.story.bean.BackgroundTypeJsonSerializer
import com.garrilia.story.bean.BaseBackgroundType
import com.garrilia.story.bean.BaseKeyFrameCurve
import com.garrilia.story.bean.KeyFrameCurveJsonSerializer
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.utils.WaterMarkUtil
import com.garrilia.story.vieka.util.EditStateHolder
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.widget.StoryExpertView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.uma.GlobalContext

/**
 * Presenter driving StoryPublishView; every export outcome is reported through
 * view?.finishStoryCompile, so when the view is null the result is not delivered anywhere.
 */
class MakeStoryPresenter2(context: AppCompatActivity) :
    BasePresenterImpl<StoryPublishView>(context), StoryEditListener<StoryPublishView> {

    companion object {
        private const val TAG = "make_story_p"
        /**
         * Gates every Log call in this class, so builds with DEBUG false log nothing from here.
         */
        private val DEBUG = BuildConfig.DEBUG
    }

    /**
     * Set just before compileTimeline runs and cleared by onCompileFinished or by a false start;
     * read and written from outside through isCompiling.
     */
    private var compiling = false
    /**
     * Written only by the compile callback2 with the SDK's cancel flag; onCompileFinished reads it
     * to decide whether to delete the output file.
     */
    private var canceled = false
    /**
     * Set by onCompileFailed and read by onCompileFinished to pick the failure branch; reset at
     * the start of each attempt.
     */
    private var compileFailed = false
    /**
     * Set by the hardware error callback; together with compileFailed it makes the first attempt
     * retry once instead of reporting an error.
     */
    private var hardwareError = false
    /**
     * Stamped at the start of makeStory and kept by the retry; it names the MP4 and the template
     * folder, becomes the time key of the saved MyStoryData row, and is passed back in every
     * finishStoryCompile call.
     */
    private var startTime = System.currentTimeMillis()

    override fun makeStory(
        storyEditorBase: StoryEditorBase?,
        timeLine: NvsTimeline?,
        thumbBitmap: Bitmap?,
        storyExpertView: StoryExpertView,
        userOption: Int,
        makeFlag: Int
    ) {
        // A null editor or a null template ends the call with no report to the view.
        storyEditorBase ?: return
        val storyTemplate =
            storyEditorBase.getStoryTemplate() ?: return
        // Clears the flags a previous export may have left set before any callback of this export
        // can write them.
        compileFailed = false
        compiling = false
        hardwareError = false
        startTime = System.currentTimeMillis()
        // Camera folder that receives the MP4; a null or empty result ends the export with code 0
        // and an error message.
        var makeStoryPath = getCameraDirectory()
        if (DEBUG) {
            Log.d(TAG, "makeStoryPath:$makeStoryPath")
        }
        if (makeStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(0, null, "find user path error", startTime, userOption, null)
            return
        }
        // Parent folder of the per-export template folder that saveStoryTemplate creates later.
        val myStoryPath = getMyNewStoryDirectory()
        if (myStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(0, null, "find MyStory path error", startTime, userOption, null)
            return
        }
        EditStateHolder.INSTANCE.setCallback(storyEditorBase)
        // Colons become hyphens before the name is used in file and folder names, e.g. "Trip:1"
        // gives "Trip-1".
        val templateName = storyTemplate.name.replace(":", "-")
        val templateId = storyTemplate.id
        if (DEBUG) {
            Log.d(TAG, "template.name:${storyTemplate.name}")
            Log.d(TAG, "templateName:$templateName,definition:$makeFlag")
        }
        // Example: camera folder /x, name Trip-1 and startTime 42 give /x/Trip-1_42.mp4; the retry
        // rebuilds the path from the same startTime.
        makeStoryPath += "${File.separator}${templateName}_${startTime}.mp4"
        if (DEBUG) {
            Log.d(TAG, "makeStoryPath absolutePath:${makeStoryPath}")
        }
        // let yields compileTimeline's Boolean, or null when timeLine is null, in which case no
        // callbacks are installed and nothing is reported.
        val compileResult = timeLine?.let {
            val nvsStreamingContext = NvsStreamingContext.getInstance()
            if (DEBUG) {
                Log.d(TAG, "thumbBitmap:$thumbBitmap")
                Log.d(TAG, "timeLine.duration:${it.duration}")
            }
            // Records the SDK's cancel flag; onCompileFinished only checks it after the failure
            // branch.
            nvsStreamingContext.setCompileCallback2 { _, isCanceled ->
                if (DEBUG) {
                    Log.d(TAG, "isCanceled:$isCanceled")
                }
                canceled = isCanceled
            }
            // Only marks the hardware error; the retry decision is made in onCompileFinished.
            nvsStreamingContext.setHardwareErrorCallback { _, msg ->
                hardwareError = true
                if (DEBUG) {
                    Log.d(TAG, "setHardwareErrorCallback msg:$msg")
                }
            }
            // The shared context holds one compile callback, so this replaces any earlier one; its
            // closure captures this call's paths and arguments.
            nvsStreamingContext.setCompileCallback(object : NvsStreamingContext.CompileCallback {
                // Last percentage seen; it is stored, while the view receives each value directly.
                private var progress = 0

                override fun onCompileFailed(timeline: NvsTimeline?) {
                    if (DEBUG) {
                        Log.d(TAG, "onCompileFailed")
                    }
                    compileFailed = true
                }

                override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
                    this.progress = progress
                    storyExpertView.setProgress(progress)
                }

                // Decides the outcome in a fixed order: failure first, then cancel, then success,
                // so a failed compile is never saved even when canceled is also set.
                override fun onCompileFinished(timeline: NvsTimeline?) {
                    if (DEBUG) {
                        Log.d(TAG, "onCompileFinished")
                        Log.d(TAG, "onCompileFinished isCanceled:$canceled")
                    }
                    if (compileFailed) {
                        // A hardware error gets one retry, posted through runOnUI; compiling stays
                        // set on this path and tryAgainMakeStory resets it.
                        if (hardwareError) {
                            runOnUI {
                                tryAgainMakeStory(
                                    storyEditorBase,
                                    it,
                                    storyTemplate,
                                    thumbBitmap,
                                    storyExpertView,
                                    userOption,
                                    makeFlag
                                )
                            }
                        } else {
                            // Removes the watermark added before compiling from the timeline, then
                            // reports code 1 with "meicam error".
                            it.deleteWatermark()
                            view?.finishStoryCompile(
                                1,
                                null,
                                "meicam error",
                                startTime,
                                userOption,
                                null
                            )
                            compiling = false
                        }
                        // Skips the compiling = false below; the non-hardware branch has already
                        // cleared it.
                        return
                    }
                    if (canceled) {
                        if (DEBUG) {
                            Log.d(TAG, "isCancel to delete file")
                        }
                        // The output file is deleted and the watermark removed before code 3 with
                        // "user interrupt" is reported.
                        FileSizeUtils.deletePath(makeStoryPath)
                        it.deleteWatermark()
                        view?.finishStoryCompile(3, null, "user interrupt", startTime, userOption, null)
                    } else {
                        // Saving the template is handed to runOnIO instead of running inside the
                        // SDK callback.
                        runOnIO {
                            saveStoryTemplate(
                                storyEditorBase,
                                it,
                                storyExpertView,
                                makeStoryPath,
                                myStoryPath,
                                storyTemplate,
                                templateName,
                                thumbBitmap,
                                templateId,
                                userOption,
                                makeFlag
                            )
                        }
                    }
                    // Cleared for both cancel and success; on success the save keeps running after
                    // this flag is already false.
                    compiling = false
                }
            })
            compiling = true
            // Falls back to a height of 1080 when the timeline has no video resolution.
            val videoHeight = it.videoRes?.imageHeight ?: 1080
            // Only the second element of the pair is applied, as the custom compile height; the
            // first is only logged.
            val resultPair = StoryUtil.computeCompileResolution(
                storyEditorBase.getRatioType(),
                videoHeight,
                makeFlag
            )
            nvsStreamingContext.setCustomCompileVideoHeight(resultPair.second)
            if (DEBUG) {
                Log.d(
                    TAG,
                    "after custom imageWidth:${it.videoRes?.imageWidth},imageHeight:${it.videoRes?.imageHeight}"
                )
                Log.d(
                    TAG,
                    "after custom resultPair.width:${resultPair.first},resultPair.height:${resultPair.second}"
                )
            }
            // Bit 0x10 of makeFlag suppresses the watermark: makeFlag 0x11 masks to 0x10 and skips
            // it, while 0x01 masks to 0 and adds it.
            if ((makeFlag and 0x10) == 0) {
                //如果是0，就是加水印
                WaterMarkUtil.INSTANCE.addWatermark(
                    it,
                    storyEditorBase.getStoryName()
                )
            }
            // Compiles the whole timeline, from 0 to its duration, into makeStoryPath; a false
            // return is handled just below, otherwise the outcome arrives through the callbacks.
            nvsStreamingContext.compileTimeline(
                it,
                0,
                it.duration,
                makeStoryPath,
                256,
                2,
                0
            )
        }
        if (DEBUG) {
            Log.d(TAG, "compileResult:$compileResult")
        }
        // A false start clears the flag and reports code 1 right away, since no finish callback
        // will follow for it.
        if (compileResult == false) {
            compiling = false
            view?.finishStoryCompile(1, null, "unknown 2", startTime, userOption, null)
        }
    }

    /**
     * 兼容gpu编译错误，再编译一次
     */
    private fun tryAgainMakeStory(
        storyEditorBase: StoryEditorBase,
        timeLine: NvsTimeline,
        storyTemplate: StoryTemplate,
        thumbBitmap: Bitmap?,
        storyExpertView: StoryExpertView,
        userOption: Int,
        makeFlag: Int
    ) {
        // Repeats the first attempt's setup with the flags reset; startTime is kept, so the retry
        // targets the same MP4 name as the failed attempt.
        compileFailed = false
        compiling = false
        hardwareError = false
        // The folders are looked up again and can fail here with the same code 0 reports that
        // makeStory uses.
        var makeStoryPath = getCameraDirectory()
        if (DEBUG) {
            Log.d(TAG, "tryAgain makeStoryPath:$makeStoryPath")
        }
        if (makeStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(0, null, "find user path error", startTime, userOption, null)
            return
        }
        val myStoryPath = getMyNewStoryDirectory()
        if (myStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(0, null, "find MyStory path error", startTime, userOption, null)
            return
        }
        EditStateHolder.INSTANCE.setCallback(storyEditorBase)
        val templateName = storyTemplate.name.replace(":", "-")
        val templateId = storyTemplate.id
        if (DEBUG) {
            Log.d(TAG, "tryAgain template.name:${storyTemplate.name}")
            Log.d(TAG, "tryAgain videoName:${templateName}")
        }
        makeStoryPath += "${File.separator}${templateName}_${startTime}.mp4"
        if (DEBUG) {
            Log.d(TAG, "tryAgain makeStoryPath absolutePath:${makeStoryPath}")
        }
        val nvsStreamingContext = NvsStreamingContext.getInstance()
        if (DEBUG) {
            Log.d(TAG, "tryAgain thumbBitmap:$thumbBitmap")
            Log.d(TAG, "tryAgain timeLine.duration:${timeLine.duration}")
        }
        // Replaces the first attempt's cancel callback on the shared context.
        nvsStreamingContext.setCompileCallback2 { _, isCanceled ->
            if (DEBUG) {
                Log.d(TAG, "tryAgain isCanceled:$isCanceled")
            }
            canceled = isCanceled
        }
        // Unlike the first attempt, the retry also reports each hardware error to the view with
        // its type and info.
        nvsStreamingContext.setHardwareErrorCallback { type, info ->
            hardwareError = true
            view?.updateStoryState("hardError type $type info $info", userOption)
        }
        // Replaces the first attempt's compile callback, so the events of this compile land here.
        nvsStreamingContext.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            private var progress = 0

            override fun onCompileFailed(timeline: NvsTimeline?) {
                if (DEBUG) {
                    Log.d(TAG, "tryAgain onCompileFailed")
                }
                compileFailed = true
            }

            override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
                this.progress = progress
                storyExpertView.setProgress(progress)
            }

            // Mirrors the first attempt's finish handling, except that a failure is final: there
            // is no further retry, and the message separates a hardware failure from other
            // failures.
            override fun onCompileFinished(timeline: NvsTimeline?) {
                if (DEBUG) {
                    Log.d(TAG, "tryAgain onCompileFinished")
                    Log.d(TAG, "tryAgain onCompileFinished isCanceled:$canceled")
                }
                if (compileFailed) {
                    timeLine.deleteWatermark()
                    val errorMsg = if (hardwareError) {
                        "meicam tryAgain hard error"
                    } else {
                        "meicam tryAgain error"
                    }
                    view?.finishStoryCompile(1, null, errorMsg, startTime, userOption, null)
                    compiling = false
                    return
                }
                if (canceled) {
                    if (DEBUG) {
                        Log.d(TAG, "tryAgain isCancel to delete file")
                    }
                    // Same cancel handling as the first attempt: delete the file, remove the
                    // watermark, report code 3.
                    FileSizeUtils.deletePath(makeStoryPath)
                    timeLine.deleteWatermark()
                    view?.finishStoryCompile(
                        3,
                        null,
                        "user interrupt",
                        startTime,
                        userOption,
                        null
                    )
                } else {
                    runOnIO {
                        saveStoryTemplate(
                            storyEditorBase,
                            timeLine,
                            storyExpertView,
                            makeStoryPath,
                            myStoryPath,
                            storyTemplate,
                            templateName,
                            thumbBitmap,
                            templateId,
                            userOption,
                            makeFlag
                        )
                    }
                }
                compiling = false
            }
        })
        compiling = true
        val videoHeight = timeLine.videoRes?.imageHeight ?: 1080
        val resultPair = StoryUtil.computeCompileResolution(
            storyEditorBase.getRatioType(),
            videoHeight,
            makeFlag
        )
        nvsStreamingContext.setCustomCompileVideoHeight(resultPair.second)
        // Same call as the first attempt, except that the last argument is 1 instead of 0.
        val success = nvsStreamingContext.compileTimeline(
            timeLine,
            0,
            timeLine.duration,
            makeStoryPath,
            256,
            2,
            1
        )
        // A false start ends the retry with code 1 and "tryAgain unknown 2".
        if (!success) {
            compiling = false
            view?.finishStoryCompile(1, null, "tryAgain unknown 2", startTime, userOption, null)
        }
    }

    /**
     * Runs after a successful compile, with the MP4 at cameraPath. It either discards the export
     * when the view was interrupted, or creates the template folder, hooks the view's end and
     * interrupt events, and writes thumb.png and config.json in a MainScope job; the database row
     * is only written once the view calls onEnd.
     */
    private fun saveStoryTemplate(
        storyEditorBase: StoryEditorBase,
        timeLine: NvsTimeline,
        storyExpertView: StoryExpertView,
        cameraPath: String,
        myStoryPath: String,
        storyTemplate: StoryTemplate,
        defaultTemplateName: String,
        thumbBitmap: Bitmap?,
        templateId: Long,
        userOption: Int,
        makeFlag: Int
    ) {
        if (DEBUG) {
            Log.d(TAG, "saveStoryTemplate start")
        }
        // Discards only when the view was interrupted and watermark bit 0x10 is clear; with the
        // bit set, an interrupted export still goes on to save.
        if (storyExpertView.isInterrupted && (makeFlag and 0x10) == 0) {
            if (DEBUG) {
                Log.d(TAG, "saveStoryTemplate uer interrupt to return")
            }
            // 如果是0，才删除
            FileSizeUtils.deletePath(cameraPath)
            timeLine.deleteWatermark()
            val nvsStreamingContext = NvsStreamingContext.getInstance()
            // Seeks the timeline to its own current position after the watermark has been removed.
            nvsStreamingContext?.seekTimeline(
                timeLine,
                nvsStreamingContext.getTimelineCurrentPosition(timeLine),
                1,
                0
            )
            return
        }
        val myStoryData = storyEditorBase.getStoryData()
        // The existing story's name wins over the template-derived name, e.g. data named "Beach"
        // with startTime 42 gives the folder <myStoryPath>/42_Beach.
        val templateName = myStoryData?.name ?: defaultTemplateName
        val templatePath = myStoryPath + File.separator + startTime + "_" + templateName
        if (DEBUG) {
            Log.d(TAG, "saveStoryTemplate templatePath:$templatePath")
        }
        val copyDir = File(templatePath)
        // The mkdirs result is not read; the copy step and the copyDir.exists checks below react
        // to a folder that is missing.
        if (!copyDir.exists()) {
            copyDir.mkdirs()
        }
        val configJsonFile = File(templatePath, "config.json")
        // Mutable copies of the paths that onInterrupt deletes; onEnd reassigns them after a
        // finished export.
        var saveCameraPath = cameraPath
        var saveTemplatePath = templatePath
        // A fresh scope for each save; onInterrupt cancels it, which cancels the copy job launched
        // below.
        val globalScope = MainScope()
        storyExpertView.setOnExpertAniListener(object : StoryExpertView.OnExpertAniListener {
            // Deletes the template folder and the MP4 through the mutable copies, cancels the copy
            // job and removes the watermark; nothing is reported to the view here.
            override fun onInterrupt() {
                if (DEBUG) {
                    Log.d(TAG, "onInterrupt isCancel to delete file")
                    Log.d(TAG, "onInterrupt saveCameraPath:${cameraPath}")
                    Log.d(TAG, "onInterrupt templatePath:${templatePath}")
                }
                storyExpertView.setTemplatePath(templatePath)
                FileSizeUtils.deletePath(saveTemplatePath)
                FileSizeUtils.deletePath(saveCameraPath)
                globalScope.cancel()
                timeLine.deleteWatermark()
            }

            // Scans the MP4 into the media library, removes or keeps the old record, then writes
            // the new row and reports success.
            override fun onEnd() {
                if (DEBUG) {
                    Log.d(TAG, ">>tempMyStoryData:$myStoryData")
                    Log.d(
                        TAG,
                        ">>StoryDataContainer.myStoryData:${storyEditorBase.getStoryData()}"
                    )
                }
                getContext()?.let {
                    val uri = Uri.fromFile(File(saveCameraPath))
                    // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new MP4
                    // so it shows up in media apps.
                    it.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                }
                // From here on the interrupt handler no longer holds the finished files' paths.
                saveCameraPath = ""
                saveTemplatePath = ""
                var linkOldDir: String? = null
                if (myStoryData != null) {
                    linkOldDir = myStoryData.linkOldDir
                    // userOption 2 keeps the old record and its folder, while any other value
                    // removes them before the new row is written; linkOldDir is carried over in
                    // both cases.
                    if (userOption != 2) {
                        deleteMyStoryData(myStoryData)
                    }
                }
                val thumbPath = "${templatePath}${File.separator}thumb.png"
                // duration divides the timeline duration by 1000, e.g. 15000000 becomes 15000;
                // time = startTime is the key that updateMyStoryData looks up.
                val newStoryData = MyStoryData(
                    exportVideoPath = cameraPath,
                    thumb = thumbPath,
                    time = startTime,
                    name = templateName,
                    absolutePath = templatePath,
                    jsonFilePath = configJsonFile.absolutePath,
                    duration = (timeLine.duration / 1000).toInt(),
                    ratio = StoryUtil.getRatioValue(storyEditorBase.getRatioType()),
                    notCopyRes = true,
                    linkOldDir = linkOldDir,
                    templateId = templateId
                )
                if (DEBUG) {
                    Log.d(
                        TAG,
                        "updateTemplate storyData:$newStoryData"
                    )
                }
                // The row write runs first inside withContext(IO); then the watermark is removed,
                // success is reported with the MP4 path and the new data, progress is forced to
                // 100, and the story list is refreshed after a 1 s delay.
                runOnUI {
                    withContext(Dispatchers.IO) {
                        updateMyStoryData(newStoryData)
                    }
                    timeLine.deleteWatermark()
                    view?.finishStoryCompile(0, cameraPath, null, startTime, userOption, newStoryData)
                    storyExpertView.setProgress(100)
                    delay(1000)
                    view?.refreshStories()
                }
            }
        })
        // Copy job: thumbnail first, then config.json, then setExpertVideoFinish on success; every
        // failure reports code 0 with a message and no path.
        globalScope.launch(Dispatchers.IO) {
            val copyStartTime = System.currentTimeMillis()
            if (DEBUG) {
                Log.d(TAG, "clone time:${System.currentTimeMillis() - copyStartTime}")
            }
            val copySuccess =
                copyStoryTemplateData(templatePath, thumbBitmap);
            if (DEBUG) {
                Log.d(
                    TAG,
                    "copyStoryTemplateData time:${System.currentTimeMillis() - copyStartTime}"
                )
                Log.d(
                    TAG,
                    "copySuccess time:${copySuccess}"
                )
            }
            if (copySuccess.first && copyDir.exists()) {
                // The two registered serializers handle the BaseBackgroundType and
                // BaseKeyFrameCurve values inside the template; saveTemplateToDraft builds the
                // same Gson.
                val gson = GsonBuilder()
                    .registerTypeAdapter(
                        BaseBackgroundType::class.java,
                        BackgroundTypeJsonSerializer()
                    )
                    .registerTypeAdapter(
                        BaseKeyFrameCurve::class.java,
                        KeyFrameCurveJsonSerializer()
                    )
                    .create()
                val objectJson = gson.toJson(storyTemplate)
                val saveContent = TextFileUtils.writeTextFile(configJsonFile, objectJson)
                if (DEBUG) {
                    Log.d(TAG, "saveContent result:$saveContent")
                }
                // The view is told the export finished only when the folder still exists and
                // writeTextFile reported success.
                if (copyDir.exists() && saveContent) {
                    storyExpertView.setExpertVideoFinish()
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "isInterrupt,not setExpertVideoFinish")
                    }
                    runOnUI {
                        view?.finishStoryCompile(0, null, "save jsonFile fail", startTime, userOption, null)
                    }
                }
                return@launch
            }
            if (DEBUG) {
                Log.d(TAG, "isInterrupt,not saveContent")
                Log.d(
                    TAG,
                    "isInterrupt,copyDir.exists() not saveContent:${copyDir.exists()}"
                )
                Log.d(
                    TAG,
                    "isInterrupt,copySuccess.second:${copySuccess.second}"
                )
            }
            // When the copy succeeded but the folder is missing, the message is "save thumb
            // fail:"; otherwise the copy's own message is used.
            val errorMsg = if (!copySuccess.first) {
                copySuccess.second
            } else {
                "save thumb fail:"
            }
            runOnUI {
                view?.finishStoryCompile(0, null, errorMsg, startTime, userOption, null)
            }
        }
    }

    /**
     * Writes thumbBitmap as thumb.png inside savePath and returns (success, message). A null
     * bitmap writes nothing and returns (true, "200"), a missing folder gives (false, "thumb
     * copyDir not exist"), and an exception gives (false, "thumb->" plus its message).
     */
    private fun copyStoryTemplateData(
        savePath: String,
        thumbBitmap: Bitmap?
    ): Pair<Boolean, String> {
        if (DEBUG) {
            Log.d(
                TAG,
                "copyStoryTemplateData"
            )
        }
        var result = Pair(true, "200")
        thumbBitmap?.let {
            try {
                val iMapGsonStart = System.currentTimeMillis()
                val copyDir = File(savePath)
                if (copyDir.exists()) {
                    val file = File(copyDir, "thumb.png")
                    val filePath = file.absolutePath
                    ImageUtil.saveBitmap(thumbBitmap, filePath)
                    if (DEBUG) {
                        Log.d(
                            TAG,
                            "copy thumb time:${(System.currentTimeMillis() - iMapGsonStart)}"
                        )
                    }
                } else {
                    if (DEBUG) {
                        Log.d(
                            TAG,
                            "copy thumbBitmap break"
                        )
                    }
                    result = Pair(false, "thumb copyDir not exist")
                }
            } catch (e: Exception) {
                result = Pair(false, "thumb->${e.message}")
            }
        }
        return result
    }

    /**
     * 删除临时template
     */
    private fun deleteMyStoryData(oldMyStoryData: MyStoryData) {
        // Removes the old template folder at once, then looks up the record's time key in the DAO
        // through runOnIO and logs the result.
        FileSizeUtils.deletePath(oldMyStoryData.absolutePath)
        runOnIO {
            val myStoryDataDao = StoryDatabase.getDatabase(GlobalContext.getContext()).getMyStoryDao()
            val result = myStoryDataDao.getIntById(oldMyStoryData.time)
            if (DEBUG) {
                Log.d(TAG, "handleMyStoryDataSqlDelete oldMyStoryData hashCode:${oldMyStoryData.hashCode()}")
                Log.d(TAG, "handleMyStoryDataSqlDelete oldMyStoryData:$oldMyStoryData")
                Log.d(TAG, "handleMyStoryDataSqlDelete result:$result")
            }
        }
    }

    /**
     * 更新myStoryData
     */
    private fun updateMyStoryData(newMyStoryData: MyStoryData) {
        // Keyed by time: an existing row only gets updateIntField with the new duration, and any
        // other fields stay as stored; with no row, the whole record is inserted.
        runOnIO {
            if (DEBUG) {
                Log.d(TAG, "handleMyStoryDataSqlUpdate newMyStoryData:$newMyStoryData")
            }
            val myStoryDataDao = StoryDatabase.getDatabase(GlobalContext.getContext()).getMyStoryDao()
            val myStoryData = myStoryDataDao.getById(newMyStoryData.time)
            if (myStoryData != null) {
                myStoryDataDao.updateIntField(newMyStoryData.time, newMyStoryData.duration)
                return@runOnIO
            }
            myStoryDataDao.insert(newMyStoryData)
        }
    }

    /**
     * Saves the current template as a draft: thumbnail and config.json in a new folder plus a
     * category 1 row, with no video compiled.
     */
    override fun saveTemplateToDraft(
        storyEditorBase: StoryEditorBase?,
        timeLine: NvsTimeline?,
        thumbBitmap: Bitmap?
    ) {
        // Any missing input ends the call with no view update: editor, template, paid flag, pay
        // type (each taken from the story first, then from the story data), or timeline.
        storyEditorBase ?: return
        val storyTemplate = storyEditorBase.getStoryTemplate() ?: return
        val story = storyEditorBase.getStory()
        val storyData = storyEditorBase.getStoryData()
        val isPayed = (story?.isPayed ?: storyData?.storyIsPayed) ?: return
        val payType = (story?.payType ?: storyData?.storyPayType) ?: return
        timeLine ?: return
        runOnIO {
            // A local startTime, separate from the export field, names the folder and keys the
            // draft row.
            val startTime = System.currentTimeMillis()
            val templateRootPath = getMyNewStoryDirectory()
            if (DEBUG) {
                Log.d(TAG, "ToDraft templateRootPath:$templateRootPath")
            }
            if (templateRootPath.isNullOrEmpty()) {
                runOnUI {
                    view?.setLoading(false)
                }
                return@runOnIO
            }
            // An existing story keeps its stored name; a new one takes the template name with
            // colons replaced.
            val templateName = if (storyData == null) {
                storyTemplate.name.replace(":", "-")
            } else {
                storyData.name
            }
            val templateId = storyTemplate.id
            if (DEBUG) {
                Log.d(TAG, "ToDraft template.name:${storyTemplate.name}")
            }
            val templatePath = "${templateRootPath}${File.separator}${startTime}_${templateName}"
            if (DEBUG) {
                Log.d(TAG, "ToDraft saveStoryTemplate templatePath:$templatePath")
            }
            val copyDir = File(templatePath)
            if (!copyDir.exists()) {
                copyDir.mkdirs()
            }
            if (DEBUG) {
                Log.d(TAG, "ToDraft clone time:${System.currentTimeMillis() - startTime}")
            }
            val copySuccess =
                copyStoryTemplateData(templatePath, thumbBitmap)
            if (DEBUG) {
                Log.d(
                    TAG,
                    "ToDraft copyStoryTemplateData time:${System.currentTimeMillis() - startTime}"
                )
                Log.d(
                    TAG,
                    "ToDraft copySuccess time:${copySuccess}"
                )
            }
            if (copySuccess.first && copyDir.exists()) {
                val gson = GsonBuilder()
                    .registerTypeAdapter(
                        BaseBackgroundType::class.java,
                        BackgroundTypeJsonSerializer()
                    )
                    .registerTypeAdapter(
                        BaseKeyFrameCurve::class.java,
                        KeyFrameCurveJsonSerializer()
                    )
                    .create()
                val objectJson = gson.toJson(storyTemplate)
                val configJsonFile = File(templatePath, "config.json")
                val saveContent = TextFileUtils.writeTextFile(configJsonFile, objectJson)
                if (DEBUG) {
                    Log.d(TAG, "ToDraft saveContent result:$saveContent")
                }
                if (copyDir.exists() && saveContent) {
                    // An existing draft (category 1) is replaced by the new row, while records of
                    // other categories are kept.
                    if (storyData != null && storyData.category == 1) {
                        deleteMyStoryData(storyData)
                    }
                    val thumbFile = templatePath + File.separator + "thumb.png"
                    // exportVideoPath is null because no video is compiled here; the pay fields
                    // come from the checks at the top.
                    val newStoryData = MyStoryData(
                        exportVideoPath = null,
                        thumb = thumbFile,
                        time = startTime,
                        name = templateName,
                        absolutePath = templatePath,
                        jsonFilePath = configJsonFile.absolutePath,
                        duration = (timeLine.duration / 1000).toInt(),
                        ratio = StoryUtil.getRatioValue(storyEditorBase.getRatioType()),
                        notCopyRes = true,
                        linkOldDir = null,
                        category = 1,
                        templateId = templateId,
                        storyIsPayed = isPayed,
                        storyPayType = payType
                    )
                    val myStoryDataDao = StoryDatabase.getDatabase(GlobalContext.getContext()).getMyStoryDao()
                    // Inserted directly with the fresh startTime as key, without the lookup that
                    // updateMyStoryData does.
                    myStoryDataDao.insert(newStoryData)
                    if (DEBUG) {
                        Log.d(
                            TAG,
                            "ToDraft saveTemplateToDraft end time:${System.currentTimeMillis() - startTime}"
                        )
                    }
                    runOnUI {
                        // setLoading(true) marks a successful save; every failure path in this
                        // method passes false.
                        view?.setLoading(true)
                    }
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "ToDraft isInterrupt,not setExpertVideoFinish")
                    }
                    // A failed JSON write removes the draft folder together with its thumbnail.
                    FileSizeUtils.deletePath(templatePath)
                    runOnUI {
                        view?.setLoading(false)
                    }
                }
                return@runOnIO
            }
            if (DEBUG) {
                Log.d(TAG, "ToDraft isInterrupt,not saveContent")
                Log.d(
                    TAG,
                    "ToDraft isInterrupt,copyDir.exists() not saveContent:${copyDir.exists()}"
                )
                Log.d(
                    TAG,
                    "ToDraft isInterrupt,copySuccess.second:${copySuccess.second}"
                )
            }
            runOnUI {
                view?.setLoading(false)
            }
        }
    }

    /**
     * Lets callers read the compile flag and override it; setting it only writes the field and
     * does not affect a running compile.
     */
    var isCompiling: Boolean
        get() = compiling
        set(value) {
            compiling = value
        }
}
