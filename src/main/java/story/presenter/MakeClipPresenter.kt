/*
 * Compiles the presenter's NvsTimeline to an MP4 under the directory from getCameraDirectory and
 * reports the outcome to the view; it also builds that timeline from picked media and edits it.
 * initTimeline fills clips and creates a one-track timeline. changeClipType and updateTrimPoints
 * rewrite that track from new trim pairs, and getClosestRatio maps its frame shape to a RatioType.
 * saveClipVideo resets the shared flags, installs engine callbacks and starts compileTimeline; the
 * callbacks set canceled, hardwareError and compileFailed, and onCompileFinished reads them to
 * report failure, cancel or success. A first failure with a hardware error gets one more attempt
 * through tryAgainSave, and a success goes to handleAfter for the view's finishing animation.
 */
package story.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoTrack
import com.veltatix.base.bean.MediaData
import com.veltatix.base.utils.ResolutionUtils
import com.garrilia.story.bean.RatioType
import com.garrilia.story.bean.RatioTypeWrapper
import com.garrilia.story.vieka.data.ClipInfo
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.widget.StoryExpertView
import com.garrilia.story.vieka.widget.clipTypeAll
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds one timeline and its clip list for the presenter's lifetime; release drops the timeline
 * from the shared streaming context.
 */
class MakeClipPresenter : BasePresenterImpl<StoryFinishCallback>(),
    StoryListListener<StoryFinishCallback> {
    /**
     * Null until initTimeline creates one; getClosestRatio, changeClipType, updateTrimPoints and
     * release all read it.
     */
    var timeline: NvsTimeline? = null
    /**
     * Source clips with their trim points, in track order, so entry i of clipPairs lines up with
     * entry i here.
     */
    private val clips = mutableListOf<ClipInfo>()
    /**
     * Set true just before compileTimeline starts and cleared by a terminal callback or a false
     * start result, so callers can tell a compile is underway.
     */
    var compiling = false
    /**
     * Set by the second compile callback and read in onCompileFinished to choose the cancel
     * branch.
     */
    private var canceled = false
    /**
     * Set only by onCompileFailed and cleared at the start of each attempt, so an earlier failure
     * cannot steer the next finish.
     */
    private var compileFailed = false
    private var hardwareError = false
    /**
     * Stamp of the current save; it names the output file and goes into every finishStoryCompile
     * call, retry included.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Candidate shapes as width over height, searched by getClosestRatio; the first entry, 1:1, is
     * the starting guess and wins ties because the comparison there is strict.
     */
    private val ratioTypes = mutableListOf<RatioTypeWrapper>().apply {
        this.add(RatioTypeWrapper(RatioType.RATIO_1_1, 1f))
        this.add(RatioTypeWrapper(RatioType.RATIO_9_16, 9f / 16f))
        this.add(RatioTypeWrapper(RatioType.RATIO_16_9, 16f / 9f))
        this.add(RatioTypeWrapper(RatioType.RATIO_4_3, 4f / 3f))
        this.add(RatioTypeWrapper(RatioType.RATIO_3_4, 3f / 4f))
        this.add(RatioTypeWrapper(RatioType.RATIO_4_5, 4f / 5f))
        this.add(RatioTypeWrapper(RatioType.RATIO_5_4, 5f / 4f))
        this.add(RatioTypeWrapper(RatioType.RATIO_21_9, 21f / 9f))
    }

    fun saveClipVideo(
        timeLine: NvsTimeline?,
        thumbBitmap: Bitmap?,
        expertView: StoryExpertView,
        position: Int,
        type: Int,
        ratio: RatioType
    ) {
        // Flags are cleared before the new callbacks are installed, because the finish handler
        // reads them and values from an earlier save would send it down the wrong branch.
        compileFailed = false
        compiling = false
        hardwareError = false
        startTime = System.currentTimeMillis()
        //生成的文件名字
        val userPath = getCameraDirectory()
        if (MakeClipLogConfig.debug)
            Log.d(MakeClipLogConfig.tag, "makeStoryPath:$userPath")
        // Either directory lookup failing ends the save with no status code and without starting a
        // compile.
        if (userPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                msg = "find user path error", startTime = startTime, position = position
            )
            return
        }
        // myStoryPath is only checked; the output path below is built from userPath alone.
        val myStoryPath = getMyNewStoryDirectory()
        if (myStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                msg = "find MyStory path error", startTime = startTime, position = position
            )
            return
        }

        // For example, a startTime of 1000 gives <userPath>/Vieka_1000.mp4; tryAgainSave builds
        // the same name from the unchanged startTime, so a retry writes to the same path.
        val storyPath = "$userPath${File.separator}Vieka_$startTime.mp4"

        if (MakeClipLogConfig.debug)
            Log.d(MakeClipLogConfig.tag, "makeStoryPath absolutePath:$storyPath")
        // Typed Any? so it stays null when timeLine is null; only an explicit false from
        // compileTimeline counts as a failed start below.
        var compileResult: Any? = null
        timeLine?.let {
            val streamingContext = NvsStreamingContext.getInstance()

            if (MakeClipLogConfig.debug) {
                Log.d(MakeClipLogConfig.tag, "thumbBitmap:$thumbBitmap")
                Log.d(MakeClipLogConfig.tag, "timeLine.duration:${timeLine.duration}")
            }

            // These callbacks are set on the shared streaming context instance, so each save
            // replaces whatever a previous save installed.
            streamingContext.setCompileCallback2 { t, isCanceled ->
                if (MakeClipLogConfig.debug) Log.d(MakeClipLogConfig.tag, "isCanceled:$isCanceled")
                canceled = isCanceled
            }

            // Only records the error; the decision to retry waits for onCompileFinished.
            streamingContext.setHardwareErrorCallback { type, info ->
                hardwareError = true
                if (MakeClipLogConfig.debug) Log.d(
                    MakeClipLogConfig.tag,
                    "setHardwareErrorCallback msg:$info"
                )
            }
            // All outcome handling is in onCompileFinished, which reads the flags set by the other
            // callbacks.
            streamingContext.setCompileCallback(object : NvsStreamingContext.CompileCallback {
                // Last reported percentage, kept only inside this callback object.
                private var progress = 0
                override fun onCompileFailed(timeline: NvsTimeline) {
                    if (MakeClipLogConfig.debug) Log.d(
                        MakeClipLogConfig.tag,
                        "onCompileFailed"
                    )
                    compileFailed = true
                }

                override fun onCompileProgress(timeline: NvsTimeline, i: Int) {
                    progress = i
                }

                override fun onCompileFinished(timeline: NvsTimeline) {
                    if (MakeClipLogConfig.debug) {
                        Log.d(MakeClipLogConfig.tag, "onCompileFinished")
                        Log.d(MakeClipLogConfig.tag, "onCompileFinished isCanceled:$canceled")
                    }
                    // A failure with a hardware error is retried on the UI thread; any other
                    // failure reports status 1 with the engine message.
                    if (compileFailed) {

                        if (hardwareError) {
                            // compiling is not cleared on this path because tryAgainSave sets it
                            // again when it starts the second compile.
                            runOnUI {
                                tryAgainSave(
                                    timeLine,
                                    thumbBitmap,
                                    expertView,
                                    position,
                                    type,
                                    ratio
                                )
                            }
                        } else {
                            view?.finishStoryCompile(
                                1,
                                msg = "meicam error", startTime = startTime,
                                position = position
                            )
                            compiling = false
                        }
                    } else {
                        // A cancel deletes the partial output and reports status 3; otherwise the
                        // finished file is handed to handleAfter.
                        if (canceled) {
                            if (MakeClipLogConfig.debug) Log.d(
                                MakeClipLogConfig.tag,
                                "isCancel to delete file"
                            )
                            FileSizeUtils.deletePath(storyPath)
                            view?.finishStoryCompile(
                                3,
                                msg = "user interrupt", startTime = startTime, position = position
                            )
                        } else {
                            runOnUI {
                                handleAfter(expertView, storyPath)
                            }
                        }
                        compiling = false
                    }
                }
            })
            // Marked before the compile starts so the finishing callbacks can clear it.
            compiling = true
            val maxVideoHeight = 1080
            // With no video resolution on the timeline, the height falls back to 1080 before
            // StoryUtil picks the output size.
            val videoHeight = timeLine.videoRes?.imageHeight ?: maxVideoHeight
            val pair = StoryUtil.computeCompileResolution(ratio, videoHeight, type)
            // Only the computed height is applied; the width in pair.first is used just for the
            // log below.
            streamingContext.setCustomCompileVideoHeight(pair.second)

            if (MakeClipLogConfig.debug) {
                Log.d(
                    MakeClipLogConfig.tag,
                    "after custom imageWidth:${timeLine.videoRes?.imageWidth},imageHeight:${timeLine.videoRes?.imageHeight}"
                )
                Log.d(
                    MakeClipLogConfig.tag,
                    "after custom resultPair.width:${pair.first},resultPair.height:${pair.second}"
                )
            }
            // quality and bitrateMultiplier match the retry; only flag differs, 0 here and 1 in
            // tryAgainSave.
            val quality = 256
            val flag = 0
            val bitrateMultiplier = 2
            compileResult = streamingContext.compileTimeline(
                timeLine,
                0, timeLine.duration,
                storyPath,
                quality,
                bitrateMultiplier, // 关键
                flag
            )
        }
        if (MakeClipLogConfig.debug) {
            Log.d(MakeClipLogConfig.tag, "compileResult:$compileResult")
        }
        // When timeLine is null, compileResult stays null, so this branch does not run and no
        // result is reported from here.
        if (compileResult == false) {
            compiling = false
            view?.finishStoryCompile(
                1,
                msg = "unknown 2", startTime = startTime, position = position
            )
        }
    }

    /**
     * Second and last attempt after a hardware-error failure. It rebuilds the same output path and
     * callbacks, but on failure it reports instead of retrying, and it removes the timeline
     * watermark on failure and on cancel.
     */
    private fun tryAgainSave(
        timeLine: NvsTimeline,
        thumbBitmap: Bitmap?,
        expertView: StoryExpertView,
        position: Int,
        type: Int,
        ratioType: RatioType
    ) {
        // Clears the flags the first attempt left set, chiefly compileFailed and hardwareError,
        // which would otherwise make this attempt look failed at once.
        compileFailed = false
        compiling = false
        hardwareError = false

        val userPath = getCameraDirectory()
        if (MakeClipLogConfig.debug)
            Log.d(MakeClipLogConfig.tag, "tryAgain makeStoryPath:$userPath")
        if (userPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                msg = "find user path error", startTime = startTime, position = position
            )
            return
        }
        val myStoryPath = getMyNewStoryDirectory()
        if (myStoryPath.isNullOrEmpty()) {
            view?.finishStoryCompile(
                msg = "find MyStory path error", startTime = startTime, position = position
            )
            return
        }

        val storyPath = "$userPath${File.separator}Vieka_$startTime.mp4"

        if (MakeClipLogConfig.debug)
            Log.d(MakeClipLogConfig.tag, "tryAgain makeStoryPath absolutePath:$storyPath")
        val streamingContext = NvsStreamingContext.getInstance()

        if (MakeClipLogConfig.debug) {
            Log.d(MakeClipLogConfig.tag, "tryAgain thumbBitmap:$thumbBitmap")
            Log.d(MakeClipLogConfig.tag, "tryAgain timeLine.duration:${timeLine.duration}")
        }
        streamingContext.setCompileCallback2 { t, isCanceled ->
            if (MakeClipLogConfig.debug) Log.d(
                MakeClipLogConfig.tag,
                "tryAgain isCanceled:$isCanceled"
            )
            canceled = isCanceled
        }
        // Unlike the first attempt, the hardware error is also passed to the view as a state
        // message for this position.
        streamingContext.setHardwareErrorCallback { type, info ->
            hardwareError = true
            view?.updateStoryState("hardError type $type info $info", position)
        }
        streamingContext.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            private var progress = 0
            override fun onCompileFailed(timeline: NvsTimeline) {
                if (MakeClipLogConfig.debug) Log.d(
                    MakeClipLogConfig.tag,
                    "tryAgain onCompileFailed"
                )
                compileFailed = true
            }

            override fun onCompileProgress(timeline: NvsTimeline, i: Int) {
                progress = i
            }

            override fun onCompileFinished(timeline: NvsTimeline) {
                if (MakeClipLogConfig.debug) {
                    Log.d(MakeClipLogConfig.tag, "tryAgain onCompileFinished")
                    Log.d(MakeClipLogConfig.tag, "tryAgain onCompileFinished isCanceled:$canceled")
                }
                // Both failure messages carry status 1; the text tells whether a hardware error
                // was seen during this attempt.
                if (compileFailed) {
                    // The watermark is removed on failure and on cancel, but not before
                    // handleAfter on success.
                    timeLine.deleteWatermark()
                    val msg = if (hardwareError) "meicam tryAgain hard error" else "meicam tryAgain error"
                    view?.finishStoryCompile(
                        1,
                        msg = msg, startTime = startTime,
                        position = position
                    )
                    compiling = false
                } else {
                    if (canceled) {
                        if (MakeClipLogConfig.debug) Log.d(
                            MakeClipLogConfig.tag,
                            "tryAgain isCancel to delete file"
                        )
                        FileSizeUtils.deletePath(storyPath)
                        timeLine.deleteWatermark()
                        view?.finishStoryCompile(
                            3,
                            msg = "user interrupt", startTime = startTime, position = position
                        )
                    } else {
                        runOnUI {
                            handleAfter(expertView, storyPath)
                        }
                    }
                    compiling = false
                }
            }
        })
        compiling = true
        val maxVideoHeight = 1080
        val videoHeight = timeLine.videoRes?.imageHeight ?: maxVideoHeight
        val pair = StoryUtil.computeCompileResolution(ratioType, videoHeight, type)
        streamingContext.setCustomCompileVideoHeight(pair.second)
        val quality = 256
        val compileVideoBitrateGrade = 2
        // flag 1 here, versus 0 in saveClipVideo, is the only change to the compile arguments.
        val flag = 1
        val compileResult = streamingContext.compileTimeline(
            timeLine,
            0, timeLine.duration,
            storyPath, quality, compileVideoBitrateGrade, flag
        )

        // compileResult is a plain Boolean here because timeLine is non-null.
        if (!compileResult) {
            compiling = false
            view?.finishStoryCompile(
                1,
                msg = "tryAgain unknown 2", startTime = startTime, position = position
            )
        }
    }

    /**
     * Runs after a successful compile: it installs a listener on expertView that either discards
     * or publishes the file, then resets the view.
     */
    private fun handleAfter(
        expertView: StoryExpertView,
        path: String
    ) {
        if (expertView.isProgressShowing()) {
            FileSizeUtils.deletePath(path)
        }
        // Separate scope for the reset coroutine; onCancel cancels it so a pending reset does not
        // run after the user backs out.
        val mainScope = MainScope()
        expertView.setOnExpertAniListener(object : StoryExpertView.OnExpertAniListener {
            override fun onCancel() {
                expertView.setCover(null)
                FileSizeUtils.deletePath(path)
                mainScope.cancel()
            }

            // Asks the media scanner to index the new file, then reports status 0 with the path;
            // position is always 0 here, not the caller's position.
            override fun onEnd() {
                getContext()?.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(path))
                    )
                )
                // Progress goes to 100, stays visible for one second, then is hidden; the delay
                // call means runOnUI must run a suspending block.
                runOnUI {
                    view?.finishStoryCompile(
                        0, path,
                        startTime = startTime, position = 0
                    )
                    expertView.setProgress(100)
                    delay(1000L)
                    expertView.setProgressVisible(false)
                }
            }
        })
        // The listener is set before reset is launched, so it is already in place when the view
        // starts.
        mainScope.launch(Dispatchers.Main) {
            expertView.reset()
        }
    }

    /**
     * trimOut is the media duration times 1000. For example, 3000 becomes 3000000.
     */
    fun initTimeline(mediaList: ArrayList<MediaData>) {
        // Each media item becomes a clip with trimIn 0 and trimOut at its full scaled duration, so
        // the whole source is kept by default.
        mediaList.forEach {
            clips.add(ClipInfo(null, it.path, 0, it.duration * 1000L, 0, null, -1))
            clips.add(ClipInfo(null, it.path, 0, it.duration * 1000L, 0, null, -1))
        }
        // The first item's resolution sets the timeline size, so mediaList must hold at least one
        // item or this line throws.
        val videoResolution = ResolutionUtils.createVideoResolution(mediaList[0].path)
        val streamingContext = NvsStreamingContext.getInstance() ?: return
        // Square pixels, 44.1 kHz stereo audio and 25 fps are fixed for every timeline built here.
        videoResolution.imagePAR = NvsRational(1, 1)
        //音频采样率
        val audioResolution = NvsAudioResolution()
        audioResolution.sampleRate = 44100
        audioResolution.channelCount = 2
        val videoFps = NvsRational(25, 1)
        val timeLine =
            streamingContext.createTimeline(videoResolution, videoFps, audioResolution)
        // If createTimeline returns null, timeline becomes null and no track is made.
        timeLine?.let {
            val videoTrack = it.appendVideoTrack()
            appendClips(videoTrack)
        }
        timeline = timeLine
    }

    /**
     * Worked example: a 1080 by 1350 timeline gives 0.8, an exact match for 4:5, and 1920 by 1080
     * gives about 1.778, nearest 16:9. With no timeline the answer is 9:16, and with no resolution
     * the ratio defaults to 1.0, which gives 1:1.
     */
    fun getClosestRatio(): RatioType {
        val currentTimeline = timeline ?: return RatioType.RATIO_9_16
        val tempRatio = (currentTimeline.videoRes?.run {
            imageWidth.toFloat() / imageHeight
        } ?: 1.0f)
        var value: RatioTypeWrapper = ratioTypes[0]
        for (i in 1 until ratioTypes.size) {
            if (abs(ratioTypes[i].ratio - tempRatio) < abs(value.ratio - tempRatio)) {
                value = ratioTypes[i]
            }
        }
        return value.ratioType
    }

    /**
     * Only clips[0] is appended, so a new timeline starts with one clip however many entries clips
     * holds.
     */
    private fun appendClips(videoTrack: NvsVideoTrack) {
        if (clips.isEmpty()) return
        val clipInfo = clips[0]
        videoTrack.appendClip(clipInfo.filePath, clipInfo.trimIn, clipInfo.trimOut)
    }

    /**
     * Stores each pair into the matching ClipInfo, then appends every clip when type equals
     * clipTypeAll(), or only the first otherwise.
     */
    fun changeClipType(type: Int, clipPairs: List<Pair<Long, Long>>) {
        val timeline = timeline ?: return
        if (MakeClipLogConfig.debug)
            Log.d(
                MakeClipLogConfig.tag,
                "before changeType timeline duration:${timeline.duration}"
            )
        val videoTrack = timeline.getVideoTrackByIndex(0) ?: return
        // The track is emptied before the size check, so a mismatched clipPairs returns with no
        // clips on the track.
        videoTrack.removeAllClips()
        if (clips.size != clipPairs.size) return
        var i = 0
        clips.forEachIndexed { index, clipInfo ->
            val range = clipPairs[i]
            clipInfo.trimIn = range.first
            clipInfo.trimOut = range.second

            if (type == clipTypeAll()) {
                videoTrack.appendClip(clipInfo.filePath, clipInfo.trimIn, clipInfo.trimOut)
            } else {
                // Other types keep only the first clip
                videoTrack.appendClip(clipInfo.filePath, clipInfo.trimIn, clipInfo.trimOut)
                // This return leaves changeClipType itself, not just the lambda, so the later
                // clips keep their old trims and the after-change log is skipped.
                return
            }
            i++
        }
        if (MakeClipLogConfig.debug)
            Log.d(
                MakeClipLogConfig.tag,
                "after changeType timeline duration:${videoTrack.duration}"
            )
    }

    /**
     * Changes trims in place on the existing track clips instead of rebuilding the track; a size
     * mismatch, missing timeline or missing track leaves everything unchanged.
     */
    fun updateTrimPoints(clipPairs: List<Pair<Long, Long>>) {
        if (clips.size != clipPairs.size) {
            return
        }
        val timeline = timeline ?: return
        if (MakeClipLogConfig.debug)
            Log.d(
                MakeClipLogConfig.tag,
                "before timeline duration:${timeline.duration}"
            )
        val videoTrack = timeline.getVideoTrackByIndex(0) ?: return
        if (clips.size != clipPairs.size) return
        var i = 0
        clips.forEachIndexed { index, clipInfo ->
            val range = clipPairs[i]
            clipInfo.trimIn = range.first
            clipInfo.trimOut = range.second

            // Indices with no clip on the track are skipped by the null check, but their trims are
            // still stored in clips.
            videoTrack.getClipByIndex(index)?.apply {
                changeTrimInPoint(clipInfo.trimIn, true)
                changeTrimOutPoint(clipInfo.trimOut, true)
            }
            i++
        }
        if (MakeClipLogConfig.debug)
            Log.d(
                MakeClipLogConfig.tag,
                "after timeline duration:${videoTrack.duration}"
            )
    }

    /**
     * Removes the timeline from the shared streaming context and clears its cached resources; the
     * timeline field itself keeps its reference.
     */
    fun release() {
        timeline?.let {
            NvsStreamingContext.getInstance().removeTimeline(it)
        }
        NvsStreamingContext.getInstance().clearCachedResources(false)
    }
}
