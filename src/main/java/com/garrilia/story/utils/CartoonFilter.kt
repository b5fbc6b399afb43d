/*
 * Runs special image filters and crops over a story's main clips and overlay clips, writing
 * results as PNG files in a "cartoon" cache folder and pointing clips and their edit beans at the
 * new paths. The batch entry points walk every clip or overlay, while the replace methods redo one
 * clip plus every clip marked as a duplicate of it. For each clip the work runs in a fixed order:
 * copy the source path for duplicates, apply the filter unless the content is lost, and crop
 * (overlays only). Clips and AlbumEditBean entries are matched by equal hashCodeToClip and are
 * changed in place.
 */
package com.garrilia.story.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.Clip
import com.garrilia.story.bean.SourceType
import com.garrilia.story.statistics.logOperation
import com.garrilia.story.vieka.data.ClipInfo
import com.garrilia.story.vieka.util.PicCropUtil
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.util.VideoClipUtils
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import story.presenter.AdView
import story.presenter.BuildConfig
import story.presenter.ImageFilterPipeline
import story.presenter.ImageUtil
import story.presenter.Md5Utils
import story.presenter.TextFileUtils
import org.uma.ContextHolder

/**
 * Stateless apart from the on-disk cache folder; every method reads and changes the lists held by
 * the StoryEditorBase it is given.
 */
object CartoonFilter {

    /**
     * Gates all logging in this object.
     */
    private val DEBUG = BuildConfig.DEBUG

    fun isDebug(): Boolean {
        return DEBUG
    }


    /**
     * Called after a clip's path changes; clipIndex is the position in the list being walked (main
     * clips or overlays), and editIndex comes from indexOfEdit, so it is -1 when no edit bean
     * matches.
     */
    fun interface ReplaceListener {
        fun onReplaced(clipInfo: ClipInfo?, clipIndex: Int, editIndex: Int)
    }

    /**
     * Can be null when the external dir is unavailable; callers must cope with that.
     */
    private fun getCacheDirectory(): String? {
        val context = ContextHolder.getContext()
        return TextFileUtils.getExternalDir(context, "cartoon")
    }

    /**
     * A null directory makes File treat fileName as a plain relative path.
     */
    fun getCacheFile(fileName: String): File {
        return File(getCacheDirectory(), fileName)
    }

    /**
     * Deletes the whole folder, so filtered outputs still referenced by clips become unreadable.
     */
    fun clearCache() {
        val folder = getCacheDirectory()
        if (folder != null) {
            TextFileUtils.delete(folder)
        }
    }

    /**
     * Does all the work inside the suspendCancellableCoroutine block on the calling thread and
     * resumes with true once the loop ends, or with false if cancellation is seen before a clip.
     */
    suspend fun copyAndFilterClips(dataContainer: StoryEditorBase): Boolean =
        suspendCancellableCoroutine { cont ->
            val clipInfoList = ArrayList(dataContainer.clipInfos)
            // Iterates over a snapshot copy, while the live lists are still passed on for
            // duplicate lookups.
            for (position in 0..clipInfoList.size - 1) {
                try {
                    // Cancellation is checked only between clips, so a clip already being filtered
                    // always finishes.
                    if (!cont.isActive) {
                        cont.resume(false)
                        return@suspendCancellableCoroutine
                    }
                } catch (e: Exception) {
                    if (isDebug()) {
                        Log.d("cartoon_f", "-11--${e.printStackTrace()}")
                    }
                }
                // Entries without a main clip are skipped; clipCopyAndFilter would return early
                // for them anyway.
                val clip = clipInfoList[position]
                if (clip.clip == null) {
                    continue
                }
                clipCopyAndFilter(
                    dataContainer.intValues, dataContainer.clipInfos,
                    dataContainer.indexValues, dataContainer.extraClipInfos,
                    dataContainer.albumEditBeans, clip
                )
            }
            // Resuming a continuation twice throws, so this is wrapped like the resume inside the
            // loop.
            try {
                cont.resume(true)
            } catch (e: Exception) {
                if (isDebug()) {
                    Log.d("cartoon_f", "-22--${e.printStackTrace()}")
                }
            }
        }

    /**
     * Same cancellation and resume handling as copyAndFilterClips, but applied to overlays, which
     * also get cropped. Overlays are not pre-filtered for a null overlay clip; the callee returns
     * early for those.
     */
    suspend fun copyAndFilterOverlays(dataContainer: StoryEditorBase): Boolean =
        suspendCancellableCoroutine { cont ->
            val overlayClipList = ArrayList(dataContainer.extraClipInfos)
            for (position in 0..overlayClipList.size - 1) {
                try {
                    if (!cont.isActive) {
                        cont.resume(false)
                        return@suspendCancellableCoroutine
                    }
                } catch (e: Exception) {
                    if (isDebug()) {
                        Log.d("cartoon_f", "-33--${e.printStackTrace()}")
                    }
                }
                val clip = overlayClipList[position]
                clipOverlyCopyAndFilterCrop(
                    dataContainer.intValues, dataContainer.clipInfos,
                    dataContainer.indexValues, dataContainer.extraClipInfos,
                    dataContainer.albumEditBeans, clip
                )
            }
            try {
                cont.resume(true)
            } catch (e: Exception) {
                if (isDebug()) {
                    Log.d("cartoon_f", "-44--${e.printStackTrace()}")
                }
            }
        }

    /**
     * Full overlay pipeline: copy the path if this is a duplicate, apply the filter (video
     * overlays give a single extracted frame), then crop whatever path results. Cropping still
     * runs when no filter is set.
     */
    private fun clipOverlyCopyAndFilterCrop(
        intValues: Map<String, Int>,
        clipInfos: List<ClipInfo>,
        indexValues: Map<String, Int>,
        extraClipInfos: List<ClipInfo>,
        albumEditBeans: List<AlbumEditBean>,
        clipInfo: ClipInfo
    ) {
        // Only overlay entries qualify; a main-clip entry returns here without any change.
        val clip: Clip = clipInfo.overlayClip?.clipInfo ?: return
        var editBean: AlbumEditBean? = null

        //解析重复素材
        otherCopyCopy(intValues, clipInfos, indexValues, extraClipInfos, albumEditBeans, clipInfo)

        //解析元素
        val cartoonFilterName = clip.specialFilter
        if (cartoonFilterName != null) {
            //特效
            val isFromLost = StoryUtil.isResourceLost(clip.contentName)
            if (isFromLost) {
                //说明是从失效替换过来的素材 不再判断特效滤镜
                if (isDebug()) {
                    Log.d("cartoon_f", "clipOverlyCopyAndFilterCrop isFromLostPlace")
                }
            } else {
                // Uses the default forResult = true, so video overlays are filtered by grabbing a
                // frame; the frame time is trimOut - trimIn.
                val cartoonPath = cartoonFilter(
                    cartoonFilterName,
                    clipInfo.filePath ?: "",
                    clipInfo.trimOut - clipInfo.trimIn
                )
                if (cartoonPath != null) {
                    copyPath2OverlyClip(
                        albumEditBeans,
                        clipInfo,
                        cartoonPath,
                        clip.contentName,
                        true
                    )
                }

            }
        }

        // The loop does not stop at the first match, so when several beans share the hash the last
        // one supplies the ratio and duration.
        albumEditBeans.forEachIndexed { _, editBean2 ->
            if (editBean2.hashCodeToClip == clipInfo.hashCodeToClip) {
                if (isDebug()) {
                    Log.d("cartoon_f", "cartoonFilter success find edit")
                }
                editBean = editBean2
            }
        }
        // With no matching bean, ratio and duration both fall back to 1f.
        val finallyPath = handlePicCrop(
            clipInfo, editBean?.ratio ?: 1f, editBean?.duration
                ?: 1f
        )
        clipInfo.filePath = finallyPath
        editBean?.cropPath = finallyPath
    }

    /**
     * If the overlay's source type is DUPLICATE, copies the referenced clip's current file path
     * and content name onto it; every other source type is left unchanged.
     */
    private fun otherCopyCopy(
        intValues: Map<String, Int>,
        clipInfos: List<ClipInfo>,
        indexValues: Map<String, Int>,
        extraClipInfos: List<ClipInfo>,
        groupEntities: List<AlbumEditBean>,
        clipInfo: ClipInfo
    ) {
        // Both a missing overlay clip and a missing source type end the method without any change.
        val clip = clipInfo.overlayClip?.clipInfo ?: return
        val sourceType = clip.sourceType ?: return
        when (sourceType.key) {
            // sourceType.value holds the content ID of the original, which is resolved through
            // findClipByKey.
            SourceType.DUPLICATE -> {
                val value = sourceType.value
                if (value == null) {
                    return
                }
                val info = findClipByKey(
                    intValues,
                    clipInfos, indexValues, extraClipInfos, value
                ) ?: return
                // When the found entry has both a main clip and an overlay, the main clip's
                // content name wins.
                if (info.clip != null) {
                    val originClip = info.clip
                    val filePath = info.filePath
                    copyPath2OverlyClip(
                        groupEntities,
                        clipInfo,
                        filePath ?: "",
                        originClip?.contentName ?: ""
                    )
                } else if (info.overlayClip != null) {
                    // Overlay sources only come into play for overlays; clipClipCopy has no such
                    // branch.
                    val originClip = info.overlayClip
                    val filePath = info.filePath
                    copyPath2OverlyClip(
                        groupEntities,
                        clipInfo,
                        filePath ?: "",
                        originClip?.clipInfo?.contentName ?: ""
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Main-clip pipeline: copy for duplicates, then filter. Unlike overlays, there is no crop
     * step.
     */
    private fun clipCopyAndFilter(
        intValues: Map<String, Int>,
        clipInfos: List<ClipInfo>,
        indexValues: Map<String, Int>,
        extraClipInfos: List<ClipInfo>,
        groupEntities: List<AlbumEditBean>,
        clipInfoNow: ClipInfo
    ) {
        val clip = clipInfoNow.clip ?: return
        //解析重复素材
        clipClipCopy(
            intValues, clipInfos,
            indexValues, extraClipInfos, groupEntities, clipInfoNow
        )
        //解析元素
        val cartoonFilterName = clip.specialFilter
        if (cartoonFilterName != null) {
            //特效
            val isFromLost: Boolean = StoryUtil.isResourceLost(clip.contentName)
            if (isFromLost) {
                //说明是从失效替换过来的素材 不再判断特效滤镜
                if (isDebug()) {
                    Log.d("cartoon_f", "clipCopyAndFilter isFromLostPlace")
                }
            } else {
                // forResult = false makes cartoonFilter return null for video paths, so only still
                // images are filtered on main clips.
                val cartoonPath = cartoonFilter(
                    cartoonFilterName,
                    clipInfoNow.filePath ?: "",
                    clipInfoNow.trimOut - clipInfoNow.trimIn,
                    false
                )
                if (cartoonPath != null) {
                    copyPath2Clip(groupEntities, clipInfoNow, cartoonPath, clip.contentName)
                }
            }
        }
    }

    /**
     * Main-clip counterpart of otherCopyCopy; only a source whose main clip is set is copied, so a
     * duplicate that points at an overlay stays unchanged.
     */
    private fun clipClipCopy(
        intValues: Map<String, Int>,
        clipInfos: List<ClipInfo>,
        indexValues: Map<String, Int>,
        extraClipInfos: List<ClipInfo>,
        groupEntities: List<AlbumEditBean>,
        clipInfo: ClipInfo
    ) {
        val clip = clipInfo.clip ?: return
        val sourceType = clip.sourceType ?: return
        when (sourceType.key) {
            SourceType.DUPLICATE -> {
                val contentID = sourceType.value ?: return
                val info = findClipByKey(
                    intValues,
                    clipInfos, indexValues, extraClipInfos, contentID
                ) ?: return

                if (info.clip != null) {
                    val originClip = info.clip
                    val filePath = info.filePath
                    copyPath2Clip(
                        groupEntities,
                        clipInfo,
                        filePath ?: "",
                        originClip?.contentName ?: ""
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Linear search by hashCodeToClip; returns the first match, or -1 when none matches.
     */
    private fun indexOfEdit(
        groupEntities: List<AlbumEditBean>,
        clipInfo: ClipInfo
    ): Int {
        for ((index, groupEntity) in groupEntities.withIndex()) {
            if (groupEntity.hashCodeToClip == clipInfo.hashCodeToClip) {
                return index
            }
        }
        return -1
    }

    /**
     * Sets the path on both the ClipInfo and every matching bean's media resource. The content
     * name is always set, while changeContentName only affects whether the bean's media path is
     * updated.
     */
    private fun copyPath2OverlyClip(
        groupEntities: List<AlbumEditBean>,
        clipInfo: ClipInfo,
        path: String,
        contentName: String,
        changeContentName: Boolean = false
    ) {
        // Set before the bean loop, so the clip changes even when no bean matches.
        clipInfo.filePath = path
        clipInfo.overlayClip?.clipInfo?.contentName = contentName
        groupEntities.forEachIndexed { _, entity ->
            if (entity.hashCodeToClip == clipInfo.hashCodeToClip) {
                // With changeContentName set, clip types 2, 3 and 4 keep their media path
                if (!changeContentName || (entity.clipType != 2
                            && entity.clipType != 3
                            && entity.clipType != 4)
                ) {
                    entity.mediaResource?.mediaPath = path
                }
                if (DEBUG) {
                    Log.d("cartoon_f", "cartoonFilter success find edit")
                }
            }
        }
    }

    /**
     * Unlike the overlay variant, every matching bean gets the new media path whatever its clip
     * type.
     */
    private fun copyPath2Clip(
        groupEntities: List<AlbumEditBean>,
        clipInfo: ClipInfo,
        path: String,
        contentName: String
    ) {
        clipInfo.filePath = path
        clipInfo.clip?.contentName = contentName
        groupEntities.forEachIndexed { _, entity ->
            if (entity.hashCodeToClip == clipInfo.hashCodeToClip) {
                entity.mediaResource?.mediaPath = path
                if (DEBUG) {
                    Log.d("cartoon_f", "cartoonFilter success find edit")
                }
            }
        }
    }

    /**
     * Resolves a content ID first through intValues into clipInfos, then through indexValues into
     * extraClipInfos. For example, if "x" maps to 5 in intValues but clipInfos has 3 entries, the
     * lookup falls through to indexValues.
     */
    private fun findClipByKey(
        intValues: Map<String, Int>,
        clipInfos: List<ClipInfo>, indexValues: Map<String, Int>,
        extraClipInfos: List<ClipInfo>, contentID: String
    ): ClipInfo? {
        // An index out of range is treated like a missing key rather than throwing.
        val num = intValues[contentID]
        if (num != null && num in clipInfos.indices) {
            //对于全部从剪辑中开始查找
            return clipInfos[num]
        } else {
            val index = indexValues[contentID]
            if (index != null && index in extraClipInfos.indices) {
                return extraClipInfos[index]
            }
        }
        return null
    }


    /**
     * Redoes the main clip at i after its source changes. It first refreshes every main clip that
     * duplicates its contentID, then overlay duplicates, then filters the clip itself, calling the
     * listener for each change. An out-of-range i or a missing main clip does nothing.
     */
    fun replaceClipAt(dataContainer: StoryEditorBase, i: Int, listener: ReplaceListener?) {
        val clipinfos = dataContainer.clipInfos
        if (i !in clipinfos.indices) return
        val clipIn = clipinfos[i]
        val label = dataContainer.albumEditBeans
        val clip = clipIn.clip ?: return
        val contentID = clip.contentID
        //首先检查当前是否有重复的
        for ((index,clipInfo) in clipinfos.withIndex()){
            // Duplicates copy clipIn's filePath as it is at this moment, which is before clipIn
            // itself is filtered further down.
            val sourceType = clipInfo.clip?.sourceType ?:continue
            if (sourceType.key == SourceType.DUPLICATE){
                val value = sourceType.value
                if (value == contentID){
                    clipCopyAndFilter(
                        dataContainer.intValues, dataContainer.clipInfos,
                        dataContainer.indexValues, dataContainer.extraClipInfos,
                        label, clipInfo
                    )
                    listener?.onReplaced(clipInfo,index,indexOfEdit(label,clipInfo))
                }
            }
        }
        // Overlay duplicates go through the full overlay pipeline, so they are also filtered and
        // cropped.
        for ((index,clipInfo) in dataContainer.extraClipInfos.withIndex()){
            val sourceType = clipInfo.overlayClip?.clipInfo?.sourceType ?:continue
            if (sourceType.key == SourceType.DUPLICATE){
                val value = sourceType.value
                if (value == contentID){
                    //说明找到了关联关系
                    clipOverlyCopyAndFilterCrop(dataContainer.intValues, dataContainer.clipInfos,
                        dataContainer.indexValues, dataContainer.extraClipInfos,
                        label, clipInfo)
                    listener?.onReplaced(clipInfo,index,indexOfEdit(label,clipInfo))
                }
            }
        }
        //判断是否需要做卡通化
        val cartoonFilterName = clip.specialFilter
        // The isResourceLost check used by the batch path is not applied here. The listener fires
        // for clipIn only when filtering gives a path.
        if (cartoonFilterName != null) {
            val cartoonPath = cartoonFilter(
                cartoonFilterName,
                clipIn.filePath ?: "",
                clipIn.trimOut - clipIn.trimIn,
                false
            )
            if (cartoonPath != null) {
                copyPath2Clip(label, clipIn, cartoonPath, clip.contentName)
                listener?.onReplaced(clipIn,i,indexOfEdit(label,clipIn))
            }
        }

    }


    /**
     * Overlay counterpart of replaceClipAt: refresh overlay duplicates of this contentID, filter,
     * then always crop clipIn. The listener can fire for clipIn up to twice, once after filtering
     * and once after cropping.
     */
    fun replaceOverlayAt(
        dataContainer: StoryEditorBase,
        i: Int,
        listener: ReplaceListener?
    ) {
        val clipIns = dataContainer.extraClipInfos
        if (i !in clipIns.indices) return
        val clipIn = clipIns[i]
        val label = dataContainer.albumEditBeans
        val clip = clipIn.overlayClip?.clipInfo ?: return
        var currentBean:AlbumEditBean? = null
        // Looked up before the loop, so currentBean is the first matching bean, unlike the
        // last-match rule in clipOverlyCopyAndFilterCrop.
        val in2 = indexOfEdit(label,clipIn)
        if (in2 in label.indices){
            currentBean = label[in2]
        }
        val contentID = clip.contentID
        //首先检查当前是否有重复的素材(包括自身) 替换掉
        for ((index,clipInfo) in clipIns.withIndex()){
            // Main clips that duplicate this overlay are not revisited; only extraClipInfos are
            // scanned.
            val sourceType = clipInfo.overlayClip?.clipInfo?.sourceType ?:continue
            if (sourceType.key == SourceType.DUPLICATE){
                val value = sourceType.value
                if (value == contentID){
                    //说明找到了关联关系
                    clipOverlyCopyAndFilterCrop(dataContainer.intValues, dataContainer.clipInfos,
                        dataContainer.indexValues, dataContainer.extraClipInfos,
                        label, clipInfo)
                    listener?.onReplaced(clipInfo,index,indexOfEdit(label,clipInfo))
                }
            }
        }

        //判断是否需要做卡通化
        val cartoonFilterName = clip.specialFilter
        if (cartoonFilterName != null) {


            // Runs on clipIn's path, which may already have been changed by the duplicate loop if
            // clipIn matched there.
            val cartoonPath = cartoonFilter(
                cartoonFilterName,
                clipIn.filePath ?: "",
                clipIn.trimOut - clipIn.trimIn
            )
            if (cartoonPath != null) {
                copyPath2OverlyClip(label, clipIn, cartoonPath, clip.contentName, true)
                listener?.onReplaced(clipIn,i,in2)
            }
        }
        // Crops whatever path clipIn now holds, filtered or not; ratio and duration default to 1f
        // without a bean.
        val finallyPath = handlePicCrop(clipIn, currentBean?.ratio ?: 1f, currentBean?.duration ?: 1f)
        clipIn.filePath = finallyPath
        currentBean?.cropPath = finallyPath
        listener?.onReplaced(clipIn,i,indexOfEdit(label,clipIn))
    }


    /**
     * Returns an empty string when the clip has no path and returns the input path whenever
     * cropping is skipped or gives nothing, so callers always get a path to store.
     */
    private fun handlePicCrop(clipInfo: ClipInfo, ratio: Float, duration: Float): String {
        val filePath = clipInfo.filePath ?: return ""
        // Checks the overlay clip, so for entries without one the result depends on hasSelfMask's
        // handling of null.
        if (VideoClipUtils.hasSelfMask(clipInfo.overlayClip)) {
            // Transparent overlay clips are used without cropping
            if (DEBUG) {
                Log.d("cartoon_f", "handlePicCrop isOverClipTransparent")
            }
            return filePath
        }
        // When getMediaFile gives null, the original path is returned uncropped.
        return StoryUtil.getMediaFile(filePath)?.let {
            // runBlocking blocks the current thread until the crop suspends and finishes; the
            // duration is scaled by 1,000,000, so 2.5f becomes 2500000.
            val cropResult = runBlocking {
                val cropPic = PicCropUtil.cropPic(
                    it,
                    ratio,
                    filePath,
                    (duration * 1000000).toLong(),
                    null
                )
                cropPic
            }
            // Both null and "" from the cropper keep the uncropped path.
            val finallyPath = if (cropResult.isNullOrEmpty()) {
                filePath
            } else {
                cropResult
            }
            if (DEBUG) {
                Log.d("cartoon_f", "handlePicCrop path$filePath")
                Log.d("cartoon_f", "handlePicCrop finallyPath$finallyPath")
            }
            finallyPath
        } ?: filePath
    }

    /**
     * Returns the path of a new filtered PNG, or null when filtering is skipped or fails. Videos
     * give a filtered single frame, and with forResult false videos are skipped. Any exception
     * from either branch is caught and turned into null.
     */
    fun cartoonFilter(
        cartoonFilterName: String,
        path: String,
        frameTime: Long,
        forResult: Boolean = true
    ): String?{
        if (DEBUG) {
            Log.d("cartoon_f", "cartoonFilter $cartoonFilterName")
        }
        try {
            val isVideo = MediaUtil.isVideo(path)
            // Main-clip callers pass false, so a video main clip keeps its original media.
            if (!forResult && isVideo) {
                return  null
            }
            if (isVideo) {
                return filterVideoFrame(cartoonFilterName, path, frameTime)
            } else {
                return filterImage(cartoonFilterName, path)
            }

        } catch (e: Exception) {
            return  null
        }
    }


    /**
     * Builds the filter by name, grabs one frame at frameTime, filters it, and saves it to the
     * cache; each step's null result ends the method with null.
     */
    private fun filterVideoFrame(
        cartoonFilterName: String,
        path: String,
        frameTime: Long
    ): String? {
        val isDebug = DEBUG
        if (isDebug) {
            Log.d("cartoon_f", "cartoonFilter $cartoonFilterName")
        }
        val filter = ViewFactory.createView(cartoonFilterName) ?: return null

        // The current time is appended to the MD5 of the path, so repeated calls for one source
        // write new files instead of reusing old ones.
        val fileName =
            Md5Utils.md5(path.toByteArray()) + System.currentTimeMillis() + ".png"
        // Computed only after the filter exists, so an unknown filter name never opens the media.
        val bitmap = extractFrame(path, frameTime) ?: return null
        val filtered = applyFilter(filter, bitmap)?:return  null
        val cacheFile = getCacheFile(fileName)
        if (!ImageUtil.saveBitmap(filtered, cacheFile.absolutePath)) return null
        return cacheFile.absolutePath
    }

    /**
     * Image counterpart of filterVideoFrame: same naming, filtering and saving, but decodes the
     * file with ImageUtil's sampled decode at 1080 by 1920 instead of extracting a frame.
     */
    private fun filterImage(cartoonFilterName: String, path: String): String? {
        val isDebug = DEBUG
        if (isDebug) {
            Log.d("cartoon_f", "cartoonFilter $cartoonFilterName")
        }
        val filter = ViewFactory.createView(cartoonFilterName) ?: return null
        val fileName =
            Md5Utils.md5(path.toByteArray()) + System.currentTimeMillis() + ".png"
        val bitmap = ImageUtil.decodeSampledBitmapFromFile(path, 1080, 1920)?: return null
        val filtered = applyFilter(filter, bitmap)?:return null
        val cacheFile = getCacheFile(fileName)
        if (!ImageUtil.saveBitmap(filtered, cacheFile.absolutePath)) return null
        return cacheFile.absolutePath
    }

    /**
     * Returns null both when the pipeline gives no result and when it throws; both cases log
     * "cartoon_error", with the message only on exceptions.
     */
    private fun applyFilter(filter: AdView, bitmap: Bitmap): Bitmap? {
        val filterPipeline = ImageFilterPipeline(bitmap)
        return try {
            val result = filterPipeline.setFilter(filter)
            if (result == null) {
                logOperation("cartoon_error")
            }
            result
        } catch (e: java.lang.Exception) {
            logOperation("cartoon_error", errorMessage = e.message)
            if (DEBUG) {
                e.printStackTrace()
            }
            null
        } finally {
            // The pipeline is released on every path, including after a successful result is
            // returned.
            filterPipeline.release()
        }
    }

    /**
     * Returns the frame closest to frameTime, or null on any exception; the retriever is always
     * released.
     */
    private fun extractFrame(path: String, frameTime: Long): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // Android reports the duration in milliseconds; times 1000 gives microseconds as
            // getFrameAtTime expects, for example "4000" gives 4000000. Missing metadata gives 0.
            val duration =
                (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                    ?: 0L) * 1000
            // A positive frameTime is capped at the duration (6000000 against 4000000 gives
            // 4000000); zero or a negative value selects the frame at the duration itself.
            val bitmap = retriever.getFrameAtTime(
                if (frameTime > 0) {
                    frameTime.coerceAtMost(duration)
                } else {
                    duration
                },
                MediaMetadataRetriever.OPTION_CLOSEST
            )
            return bitmap
        } catch (e: java.lang.Exception) {
            if (DEBUG) e.printStackTrace()
        } finally {
            retriever.release()
        }
        return null
    }
}
