/*
 * Prepares replacement media for story clips and writes the chosen paths back into the shared
 * StoryContainer singleton. handleReplace picks a path by mode and reports it through
 * PathCallback. For mode 0 it re-encodes videos whose keyframe interval is above 30. For mode 2 it
 * runs a cutout, falls back to cropping, caches the result and fills it to a ratio. For modes 3
 * and 4 it delegates to MakeStoryUtil. handleCutOutOrCrop stores a path into the matching ClipInfo
 * and album edit bean by hashCodeToClip and asks CartoonFilter to rebuild that clip. updateClip
 * and updateOverlayClip find DUPLICATE clips that point at a source content ID, copy each one's
 * file path into its album bean and report it through ClipCallback.
 */
package com.garrilia.story.vieka.util

import android.content.Context
import android.util.Log
import com.meicam.sdk.NvsMediaFileConvertor
import com.meicam.sdk.NvsStreamingContext
import com.garrilia.story.album.loader.Item
import com.garrilia.story.bean.ClipSourceType
import com.garrilia.story.bean.SourceType
import com.garrilia.story.utils.CartoonFilter
import com.garrilia.story.utils.MakeStoryUtil
import com.garrilia.story.vieka.data.ClipInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import story.presenter.BuildConfig
import story.presenter.ClipCallback
import story.presenter.CutoutHelper
import story.presenter.MediaPathResolver
import story.presenter.PathCallback
import story.presenter.TripleStringListener
import story.presenter.getMyCropDirectory
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

object ReplaceClipUtil {
    /**
     * Gates every Log call and stack trace in this object, so release builds log nothing from
     * here.
     */
    private val debug = BuildConfig.DEBUG

    /**
     * A null continuation makes this a no-op. Any exception thrown by resume is swallowed,
     * including the one kotlinx throws when a continuation is resumed twice, so a second result
     * never crashes the caller.
     */
    fun resumeWithMessage(continuation: CancellableContinuation<String>?, message: String) {
        try {
            if (debug) {
                Log.d(
                    "ReplaceClipUtil", "continuationResume message:" +
                            message
                )
            }
            continuation?.resume(message)
        } catch (e: Exception) {
            if (debug) {
                e.printStackTrace()
                Log.d(
                    "ReplaceClipUtil", "-continuation?.resume--$Unit"
                )
            }
        }
    }


    /**
     * Each branch ends with a single onPath call. If the mode 0 conversion is cancelled, the
     * suspension throws first and onPath is not reached. Unknown modes pass the path through
     * unchanged.
     */
    suspend fun handleReplace(
        context: Context, path: String, item: Item, mode: Int, sourceType: ClipSourceType,
        ratio: Float, listener: PathCallback
    ) {
        when (mode) {
            0 -> {
                //替换的素材是 普通的视频或者抠图
                if (debug) {
                    Log.d("ReplaceClipUtil", "handleCutOutOrCrop for normal")
                }
                val dealAfterPath = convertWhenFrameInterval30(path)
                if (debug) {
                    Log.d(
                        "ReplaceClipUtil", "dealAfterPath:$dealAfterPath"
                    )
                }
                listener.onPath(dealAfterPath)
            }
            2 -> {
                //替换的素材是 画中画的抠图
                if (debug) {
                    Log.d("ReplaceClipUtil", "替换的素材是--画中画的抠图")
                }
                var replacePath = path
                // After 65 seconds the block is cancelled and yields null; replacePath then stays
                // the original path. Because the cache write comes later in the block, a timed-out
                // cutout is not stored.
                withTimeoutOrNull(65000) {
                    //抠图结果容器
                    val mediaPathList = StoryContainer.getInstance().stringValues

                    // The stringValues map caches the cutout or crop result keyed by the original
                    // path. A repeated replacement of the same file skips cutout and cropping and
                    // goes straight to autoFillBitmap.
                    val isContain = mediaPathList.containsKey(path)
                    if (!isContain) {
                        val resolvedPath = MediaPathResolver.resolve(context, item.uri)
                        // An unresolvable URI yields the original path. That is treated exactly
                        // like a failed cutout and leads to cropping.
                        var result = if (resolvedPath == null) path
                        else CutoutHelper.handleCutoutMaterial(mode, resolvedPath)
                        // A cutout result equal to the input path signals failure.
                        if (result == path) {
                            if (debug) {
                                Log.d("ReplaceClipUtil", "抠图失败,重新裁剪")
                            }
                            val file = StoryUtil.getMediaFile(path)
                            val croppedPath = if (file != null) PicCropUtil.cropImage(file,
                                ratio, path) else null
                            // A null or empty crop keeps result equal to path. The original path
                            // is then cached, so the failed cutout is not retried for this path.
                            if (croppedPath != null && croppedPath != "") {
                                result = croppedPath
                            }
                        }
                        mediaPathList[path] = result
                    }
                    val finalPath = mediaPathList[path]
                    if (null != finalPath) {
                        if (debug) {
                            Log.d("ReplaceClipUtil", "调整抠图素材比例 -> ratio = $ratio")
                        }
                        // Runs on cache hits too, with the ratio of the current call, so one
                        // cached cutout can be filled to different ratios.
                        replacePath = CutoutHelper.autoFillBitmap(finalPath, ratio)
                    }
                }
                listener.onPath(replacePath)
            }
            3, 4 -> {
                if (debug) {
                    Log.d("ReplaceClipUtil", "替换的素材是:$mode")
                }
                // This local val shadows the path parameter; it holds the face material result
                // that is reported.
                val path = MakeStoryUtil.handleChangeFaceMaterial(
                    path,
                    sourceType,
                    StoryContainer.getInstance()
                )
                listener.onPath(path)
            }
            else -> {
                listener.onPath(path)
            }
        }
    }

    /**
     * Suspends until some path is available. The work runs on Dispatchers.IO. The source path
     * comes back when the file is missing, the type check fails, the keyframe interval is 30 or
     * less, or no crop directory exists. Otherwise the result is a freshly converted mp4 in the
     * crop directory.
     */
    private suspend fun convertWhenFrameInterval30(path: String): String {
        return suspendCancellableCoroutine { continuation ->
            val scope = MainScope()
            scope.launch(Dispatchers.IO) {
                val file = File(path)
                if (file.exists().not()) {
                    resumeWithMessage(continuation, path)
                    return@launch
                }
                val avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path)
                // A null file info, or any type other than 0, resumes with the source path; the
                // else branch logs this as not a video.
                if (avFileInfo != null && avFileInfo.getAVFileType() == 0) {
                    val detectVideoFileKeyframeInterval =
                        NvsStreamingContext.getInstance().detectVideoFileKeyframeInterval(path)
                    if (debug) {
                        Log.d(
                            "ReplaceClipUtil", "avFileInfo?.duration:" + avFileInfo.duration
                                .toString() + ",frameInterval:" + detectVideoFileKeyframeInterval
                        )
                    }
                    //如果关键帧大于30
                    if (detectVideoFileKeyframeInterval > 30) {
                        //进行转码
                        val convertor = NvsMediaFileConvertor()
                        // Reached only when the interval exceeds 30: an interval of 31 is
                        // converted, while exactly 30 resumes with the source path in the else
                        // branch.
                        val cropDir = getMyCropDirectory()
                        if (cropDir.isNullOrEmpty()) {
                            resumeWithMessage(continuation, path)
                            return@launch
                        }
                        // The output name is the current epoch milliseconds, giving a path shaped
                        // like cropDir/<millis>.mp4.
                        val destFilePath = cropDir + File.separator + System.currentTimeMillis()
                            .toString() + ".mp4"
                        if (debug) {
                            Log.d("ReplaceClipUtil", "destFilePath:$destFilePath")
                        }
                        // The callback is registered before convertMeidaFile starts, so onFinish
                        // is not missed.
                        convertor.setMeidaFileConvertorCallback(object : NvsMediaFileConvertor.MeidaFileConvertorCallback {
                            override fun onProgress(p0: Long, p1: Float) {
                                if (debug) {
                                    Log.d(
                                        "ReplaceClipUtil", "onProgress progress:" + p1
                                    )
                                }
                            }

                            // Resumes the suspended caller once conversion ends. Releasing the
                            // convertor is posted through the MainScope instead of running inside
                            // the callback.
                            override fun onFinish(p0: Long, p1: String?, p2: String?, p3: Int) {
                                if (debug) {
                                    Log.d("ReplaceClipUtil", "转码结束")
                                    Log.d("ReplaceClipUtil", "onFinish destFile:$p2")
                                }
                                // A null output path or a nonzero error code from the convertor
                                // falls back to the source path, so the caller still gets a playable file.
                                val info = if (p3 != 0 || p2 == null) path else p2
                                resumeWithMessage(continuation, info)
                                scope.launch {
                                    convertor.release()
                                }
                            }

                            override fun notifyAudioMuteRage(p0: Long, p1: Long, p2: Long) {
                                if (debug) {
                                    Log.d(
                                        "ReplaceClipUtil",
                                        "notifyAudioMuteRage startPts:$p1,endPts:$p2"
                                    )
                                }
                            }
                        }, false)

                        if (debug) {
                            Log.d("ReplaceClipUtil", "转码开始。。。")
                        }
                        // Converts from 0 up to the source duration. The returned taskId is kept
                        // only so the cancellation handler can stop this job.
                        val taskId = convertor.convertMeidaFile(
                            path, destFilePath, false, 0, avFileInfo.duration, null
                        )

                        // 当协程被取消时执行清理操作
                        continuation.invokeOnCancellation {
                            // The handler receives the cancellation cause, for example from the
                            // 65-second timeout in a caller. kotlinx's CancellationException is a
                            // typealias of java.util.concurrent.CancellationException on the JVM,
                            // so ordinary coroutine cancellation matches. The task is cancelled
                            // and the convertor released through the scope, and the partial output
                            // file is deleted.
                            if (it is CancellationException) {
                                if (debug) {
                                    Log.d("ReplaceClipUtil", "转码中断了。。 taskId:$taskId")
                                }
                                scope.launch {
                                    convertor.cancelTask(taskId) // 在这里取消转码任务
                                    convertor.release() // 释放资源
                                }
                                val file = File(destFilePath)
                                if (file.exists()) {
                                    file.delete() // 删除生成的文件
                                }
                            }
                        }
                    } else {
                        // The interval is within 30, so the source is used as is.
                        resumeWithMessage(continuation, path)
                        if (debug) {
                            Log.d("ReplaceClipUtil", "关键帧小于30不用转码")
                        }
                    }
                } else {
                    if (debug) {
                        Log.d("ReplaceClipUtil", "不是视频文件，不用转码")
                    }
                    resumeWithMessage(continuation, path)
                }
            }
        }
    }

    /**
     * A null or blank path returns at once, and no listener method is called. The hashCodeToClip
     * value links the clip lists with the album edit beans.
     */
    fun handleCutOutOrCrop(
        originPath: String, path: String?, mode: Int, hashCodeToClip: Int,
        listener: TripleStringListener
    ) {
        if (path.isNullOrBlank()) {
            return
        }
        // Mode 0 updates the normal clip list and reports through onNormalReplaced. Other modes update the
        // overlay list and report through onCutOutReplaced for mode 2 or onPicReplaced otherwise.
        if (mode == 0) {
            val clipInfos = StoryContainer.getInstance().clipInfos
            // indexOfFirst gives -1 when nothing matches. getOrNull(-1) then returns null, so the
            // field updates are skipped, but replaceClipAt still receives -1 and the listener
            // still fires.
            val indexOf = clipInfos.indexOfFirst {
                it.hashCodeToClip == hashCodeToClip
            }
            val clipInfo = clipInfos.getOrNull(indexOf)
            clipInfo?.filePath = path
            clipInfo?.clip?.contentName = originPath
            // Only the first album bean with the same hashCodeToClip is updated. A null clipInfo
            // makes every predicate false.
            StoryContainer.getInstance().albumEditBeans.find {
                clipInfo != null && it.hashCodeToClip == clipInfo.hashCodeToClip
            }?.apply {
                this.mediaResource?.mediaPath = path
                this.mediaResource?.originalPath = originPath
            }
            // The index refers to the clipInfos list, matching the lookup above.
            CartoonFilter.replaceClipAt(StoryContainer.getInstance(), indexOf, null)
            if (debug) {
                Log.d("ReplaceClipUtil", "handleCutOutOrCrop for normal end")
            }
            listener.onNormalReplaced(path)
        } else {
            // The overlay list is searched the same way. Here the original path is written onto
            // overlayClip.clipInfo rather than clip.
            val extraClipInfos = StoryContainer.getInstance().extraClipInfos
            if (debug) {
                Log.d("ReplaceClipUtil", "hashCodeToClip:$hashCodeToClip")
            }
            val indexOf = extraClipInfos.indexOfFirst {
                it.hashCodeToClip == hashCodeToClip
            }
            val clipInfo = extraClipInfos.getOrNull(indexOf)
            clipInfo?.filePath = path
            clipInfo?.overlayClip?.clipInfo?.contentName = originPath
            StoryContainer.getInstance().albumEditBeans.find {
                clipInfo != null && it.hashCodeToClip == clipInfo.hashCodeToClip
            }?.apply {
                this.mediaResource?.mediaPath = path
                this.mediaResource?.originalPath = originPath
            }
            // The index refers to extraClipInfos.
            CartoonFilter.replaceOverlayAt(StoryContainer.getInstance(), indexOf, null)

            if(mode==2){
                listener.onCutOutReplaced(path)
            }else{
                listener.onPicReplaced(path)
            }
        }
    }

    //更新普通片段 ,同时当已经是重复片深的时候 已经浅拷贝过的 根据contentId 找重复片段的id 更新
    fun updateClip(clipInfo: ClipInfo?, listener: ClipCallback) {
        // A null argument, or a clip that is itself a DUPLICATE, stops here. Only a source clip's
        // update is fanned out to its duplicates.
        if (null == clipInfo) return
        val clipInfos = StoryContainer.getInstance().clipInfos
        val sourceType = clipInfo.clip?.sourceType?.key
        if (sourceType == SourceType.DUPLICATE) return
        val albums = StoryContainer.getInstance().albumEditBeans
        // The normal pass matches duplicates whose sourceType value equals the source clip's
        // contentID. Each match is reported with its list index and the album index.
        clipInfos.forEachIndexed { index, info ->
            val sourceType = info.clip?.sourceType
            if (null != sourceType && sourceType.key == SourceType.DUPLICATE) {
                val contentId = sourceType.value
                if (contentId == clipInfo.clip?.contentID) {
                    if (debug) {
                        Log.d("ReplaceClipUtil", "updateClip normal clip find")
                    }
                    // Stays -1 when no album bean shares the clip's hashCodeToClip. If several
                    // match, the last index wins.
                    var aIndex = -1
                    albums.forEachIndexed { i, bean ->
                        if (bean.hashCodeToClip == info.hashCodeToClip) {
                            // The duplicate's own filePath is copied, and !! throws if it is null.
                            bean.mediaResource?.mediaPath = info.filePath!!
                            if (debug) {
                                Log.d("ReplaceClipUtil", "cartoonFilter success find edit")
                            }
                            aIndex = i
                        }
                    }
                    // Called for every matching duplicate, even when aIndex is -1.
                    listener.onClip(info, index, aIndex)
                }
            }
        }
        // The overlay pass compares each overlay's source content ID with the normal clip's
        // contentID. One normal clip can therefore update duplicates in both lists.
        StoryContainer.getInstance().extraClipInfos.forEachIndexed { index, info ->
            val contentId = info.overlayClip?.clipInfo?.sourceType?.value
            var type = info.overlayClip?.clipInfo?.sourceType?.key
            if (null != type && type == SourceType.DUPLICATE) {
                if (contentId == clipInfo.clip?.contentID) {
                    if (debug) {
                        Log.d("ReplaceClipUtil", "updateClip pic clip find")
                    }
                    var aIndex = -1
                    albums.forEachIndexed { i, bean ->
                        if (bean.hashCodeToClip == info.hashCodeToClip) {
                            bean.mediaResource?.mediaPath = info.filePath!!
                            aIndex = i
                        }
                    }
                    listener.onClip(info, index, aIndex)
                }
            }
        }
    }

    /**
     * Scans only extraClipInfos, matching on the passed clip's overlay contentID. Unlike
     * updateClip, this does not skip a passed clip that is itself a duplicate.
     */
    fun updateOverlayClip(clipInfo: ClipInfo?, listener: ClipCallback) {
        if (null == clipInfo) return
        val albums = StoryContainer.getInstance().albumEditBeans
        StoryContainer.getInstance().extraClipInfos.forEachIndexed { index, info ->
            val overlayClip = info.overlayClip?.clipInfo
            var type = overlayClip?.sourceType?.key
            if (null != type && type == SourceType.DUPLICATE) {
                val sourceCotentid = overlayClip?.sourceType?.value
                val contentId = clipInfo.overlayClip?.clipInfo?.contentID
                if (sourceCotentid == contentId) {
                    if (debug) {
                        Log.d("ReplaceClipUtil", "updateOverlayClip pic clip find")
                    }
                    var aIndex = -1
                    albums.forEachIndexed { i, bean ->
                        if (bean.hashCodeToClip == info.hashCodeToClip) {
                            // As in updateClip, the duplicate's own path is copied, and !! throws
                            // on a null filePath.
                            bean.mediaResource?.mediaPath = info.filePath!!
                            aIndex = i
                        }
                    }
                    // Reports each match with its overlay index, and with -1 when no album bean
                    // was found.
                    listener.onClip(info, index, aIndex)
                }
            }
        }
    }
}
