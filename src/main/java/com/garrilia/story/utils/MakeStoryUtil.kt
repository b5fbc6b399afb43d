/*
 * Drives story making: it prepares a StoryEditorBase from a template and opens album selection, or
 * launches IO coroutines that build the video from chosen albums and report back through
 * completion handlers attached to the returned Job. Before a saved story is rebuilt, missing media
 * become blank placeholder images, either per album or per timeline clip, and a flag records
 * whether any were replaced. Editor setup keeps one order throughout: resetState, applyTemplate,
 * releaseTimeline, then initClipsAndEditAlbumsAndSelectAlbums. Suspend helpers for face-change and
 * cutout material cache their results in maps keyed by path, so repeated calls on the same source
 * reuse earlier output.
 */
package com.garrilia.story.utils

import android.content.Context
import android.util.Log
import com.veltatix.engine.bean.MeicamVideoClip
import com.veltatix.engine.bean.TimelineData
import com.garrilia.story.album.select.AlbumSelectActivity
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.ClipSourceType
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.bean.SourceType
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.vieka.data.ClipInfo
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.PicCropUtil
import com.garrilia.story.vieka.util.StoryAssetManager
import com.garrilia.story.vieka.util.StoryEditorBase
import com.garrilia.story.vieka.util.StoryUtil
import story.presenter.BuildConfig
import story.presenter.CropParamsFactory
import story.presenter.CutoutHelper
import story.presenter.EntryType
import story.presenter.ImageUtil
import story.presenter.TextFileUtils
import story.presenter.getChangeFaceDirectory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object MakeStoryUtil {
    /**
     * Read once from BuildConfig; every Log call in this object is gated by it, directly or
     * through isDebug().
     */
    private val DEBUG = BuildConfig.DEBUG

    /**
     * Returns the singleton itself, so instance and MakeStoryUtil are the same object.
     */
    val instance: MakeStoryUtil get() = this

    fun isDebug(): Boolean{
        return DEBUG
    }

    /**
     * 跳转相册选择界面
     */
    fun gotoAlbumSelect(
        context: Context,
        iDataContainer: StoryEditorBase,
        template: StoryTemplate,
        story: Story,
        fromType: EntryType,
        ancestralBean: AncestralBean?,
        isNewStory: Boolean,
    ){
        if (DEBUG) Log.d("MakeStoryUtil", "gotoAlbumSelect template")

        //应用模板
        iDataContainer.resetState()
        // The story is passed here, while gotoMakeVideo and the old-story copy pass null;
        // releaseTimeline runs only after the template is applied.
        iDataContainer.applyTemplate(template, story)
        iDataContainer.releaseTimeline()
        iDataContainer.setMaxDuration(story.payType)
        // Passes false where the saved-story paths pass true; the returned list is handed
        // unchanged to AlbumSelectActivity in TEMPLATE mode with -1f as its last argument.
        val selectAlbumList = iDataContainer.initClipsAndEditAlbumsAndSelectAlbums(false)

        /**跳转相册选择界面*/
        AlbumSelectActivity.startActivity(context, selectAlbumList, story, fromType, ancestralBean, AlbumSelectActivity.AlbumMode.TEMPLATE, -1f)
    }

    /**
     * 从相册中选择
     */
    fun gotoMakeVideoFromAlbum(
        context: Context,
        iDataContainer: StoryEditorBase,
        selectAlbumList: List<AlbumEditBean>,
        onCallback: (Boolean) -> Unit,
    ): Job {
        if (DEBUG) {
            Log.d("MakeStoryUtil", "gotoMakeVideo template")
        }
        val job = launchMakeVideoFromAlbum(context, iDataContainer, selectAlbumList, selectAlbum = true)
        // invokeOnCompletion runs the handler at once if the job has already finished, so
        // attaching it after launch cannot miss the completion.
        job.invokeOnCompletion(MyStoryCallback(context, iDataContainer, selectAlbumList, onCallback))
        return job
    }

    /**
     * Each call makes a new MainScope that is not kept, so the returned Job is the only handle for
     * cancelling the work, which runs on Dispatchers.IO.
     */
    fun launchMakeVideoFromAlbum(
        context: Context,
        IDataContainer: StoryEditorBase,
        selectAlbumList: List<AlbumEditBean>,
        selectAlbum: Boolean,
    ) = MainScope().launch(Dispatchers.IO) {
        makeStoryPrepareCoroutine(IDataContainer, context, selectAlbumList, selectAlbum)
    }

    /**
     * 跳转选择界面重新选择
     */
    fun gotoAlbumSelectAgain(
        context: Context,
        iDataContainer: StoryEditorBase,
        story: Story,
        ancestralBean: AncestralBean?,
    ): Boolean {
        //选择相册的资源
        val selectAlbumList = arrayListOf<AlbumEditBean>()
        // Only editable albums are copied, and only duration, hashCodeToClip, clipType, ratio and
        // inPointTime carry over; for example, three albums with two editable give a list of two.
        iDataContainer.albumEditBeans.forEach {
            //只挑选可编辑的进行重新编辑
            if (it.isEditable) {
                val sourceBean = AlbumEditBean(
                    it.duration,
                    it.hashCodeToClip,
                    clipType = it.clipType,
                    ratio = it.ratio,
                    inPointTime = it.inPointTime,
                )
                selectAlbumList.add(sourceBean)
            }
        }

        //设置一个默认选中
        if (selectAlbumList.isNotEmpty()) {
            // Marks the first entry as checked; with no editable albums nothing is marked and the
            // activity still opens with an empty list.
            selectAlbumList[0].isCheckMode = true
        }

        // filePath carries the story id as text; endTime, musicPath and coverPath stay null when
        // ancestralBean is null.
        val newAncestralBean = AncestralBean().apply {
            label = "templates"
            filePath = story.id.toString()
            endTime = ancestralBean?.endTime
            // The music path gets a suffix, so "/m/song.mp3" becomes "/m/song.mp3_again".
            musicPath = ancestralBean?.musicPath?.let { "${it}_again" }
            coverPath = ancestralBean?.coverPath
        }
        AlbumSelectActivity.startActivity(context, selectAlbumList, story, EntryType.TEMPLATE_AGAIN, newAncestralBean, AlbumSelectActivity.AlbumMode.TEMPLATE, -1f)
        // Returns true on every path.
        return true
    }

    /**
     * Readies a draft's timeline before its effects are remapped: it keeps the draft's project
     * name, and lost clip files become blank images of the project's ratio.
     */
    fun handleTimelineFx(context: Context, timelineData: TimelineData, projectName: String) {
        // The project name is set before the resolution check, so it is kept even when
        // videoResolution is null and lost-file handling is skipped.
        timelineData.projectName = projectName
        val resolution = timelineData.videoResolution ?: return
        // The 1f factor makes the division floating point; a 1080 by 1920 resolution gives a ratio
        // of 0.5625.
        dealWithNewTemplateResLoss(context, timelineData, resolution.imageWidth * 1f / resolution.imageHeight)
    }

    /**
     * Walks every clip of every video track and returns true if at least one clip was given a
     * placeholder; locked clips and clips that are not MeicamVideoClip are left alone.
     */
    fun dealWithNewTemplateResLoss(context: Context, timelineData: TimelineData, ratio: Float): Boolean {
        var resLost = false
        timelineData.meicamVideoTrackList.forEach { videoTrack ->
            videoTrack.clipInfoList?.forEach { clip ->
                if (clip is MeicamVideoClip) {
                    if (!clip.isLocked) {
                        //判断图片是否存在
                        val filePath = clip.filePath
                        if (filePath.isNullOrEmpty() || !File(filePath).exists()) {
                            val assetPath = clip.filePath
                            // Paths beginning with "assets:" are not files on disk and would
                            // always fail the exists check, so they are skipped; a null path makes
                            // startsWith yield null, which is not true, so that clip is replaced.
                            if (assetPath?.startsWith("assets:") != true) {
                                // Track 0 uses the project ratio and clip type 0; any other track
                                // takes its ratio from CropParamsFactory and uses type 1.
                                val realRatio = if (clip.trackIndex == 0) ratio else CropParamsFactory.getCropRatio(clip)
                                val newClipType = if (clip.trackIndex == 0) 0 else 1
                                //如果资源找不到 使用默认的图片 => 白图
                                val resLostPlacePath =
                                    StoryUtil.createBlankImagePath(context, realRatio, newClipType, true)
                                clip.filePath = resLostPlacePath
                                resLost = true

                                // On track 0 both cropper effects are removed, so the blank image
                                // fills the frame; other tracks get their crop applied again for
                                // the new file.
                                if (clip.trackIndex == 0) {
                                    clip.removeVideoFx(
                                        "rawBuiltin", "cropper_transform")
                                    clip.removeVideoFx(
                                        "rawBuiltin", "cropper")
                                } else {
                                    CropParamsFactory.applyCrop(clip)
                                }
                                if (isDebug()) Log.d("MakeStoryUtil", "dealWithNewTemplateResLoss resLostPlacePath:$resLostPlacePath")
                            }
                        }
                    }
                }
            }
        }
        return resLost
    }

    fun gotoMakeVideo(
        context: Context,
        iDataContainer: StoryEditorBase,
        data: MyStoryData,
        template: StoryTemplate, onCallback: (Boolean, Boolean) -> Unit,
    ): Job {
        if (DEBUG) Log.d("MakeStoryUtil", "gotoMakeVideo template")
        //应用模板
        if (!data.notCopyRes) { //老版本资源
            if (DEBUG) Log.d("MakeStoryUtil", "拷贝老版本资源到另外一个目录")

            val job = dealWithOldMyStory2CopyRes(context, iDataContainer, data, template)
            job.invokeOnCompletion { throwable ->
                //回调成功
                onCallback.invoke(throwable == null, false)
            }
            return job
        }

        // Unlike the old-story path, this setup runs synchronously on the calling thread, and the
        // template is applied without a story because setStoryData then installs the saved data.
        iDataContainer.resetState()
        iDataContainer.applyTemplate(template, null)
        iDataContainer.releaseTimeline()
        val selectAlbumList = iDataContainer.initClipsAndEditAlbumsAndSelectAlbums(true)

        //重新设置故事数据
        iDataContainer.setStoryData(data)


        if (DEBUG) {
            selectAlbumList.forEach {
                Log.d("MakeStoryUtil", "handleAlbumList before item:${it.mediaResource?.mediaPath}")
            }
        }

        //处理资源丢失的情况
        val resLost = handleAlbumResLoss(context, selectAlbumList, data.ratio)

        if (DEBUG) {
            selectAlbumList.forEach {
                Log.d("MakeStoryUtil", "handleAlbumResLoss after item:${it.mediaResource?.mediaPath}")
            }
        }

        val job = launchMakeVideoFromAlbum(context, iDataContainer, selectAlbumList, selectAlbum = true)
        job.invokeOnCompletion(MyStoryVideoCallback(context, iDataContainer, selectAlbumList, onCallback, resLost))
        return job
    }

    //老版本拷贝资源
    private fun dealWithOldMyStory2CopyRes(
        context: Context,
        IDataContainer: StoryEditorBase,
        oldStory: MyStoryData,
        template: StoryTemplate,
    ) = MainScope().launch(Dispatchers.IO) {
        // Assets are initialised first, then the same editor setup runs on the IO thread inside
        // the coroutine.
        StoryAssetManager.getInstance().initAllAssets(context)

        IDataContainer.resetState()
        IDataContainer.applyTemplate(template, null)
        IDataContainer.releaseTimeline()
        IDataContainer.initClipsAndEditAlbumsAndSelectAlbums(true)

        //重新设置故事数据
        IDataContainer.setStoryData(oldStory)
    }

    /**
     * Each album whose mediaPath is null, empty or missing on disk gets a blank image of the story
     * ratio and its own clipType, stored as both mediaPath and originalPath. An album with no
     * mediaResource still creates an image, is marked isLostUsePlaceHold and sets the flag, but no
     * path is stored.
     */
    private fun handleAlbumResLoss(
        context: Context,
        selectAlbumList: List<AlbumEditBean>,
        ratio: Float,
    ): Boolean{
        var resLost = false
        selectAlbumList.forEach { album ->
            val oldPath = album.mediaResource?.mediaPath
            if (isDebug()) Log.d("MakeStoryUtil", "handleAlbumResLoss mediaPath:$oldPath")
            if (oldPath.isNullOrEmpty() || !File(oldPath).exists()) {
                //如果资源找不到 使用默认的图片 => 白图
                val resLostPlacePath =
                    StoryUtil.createBlankImagePath(context, ratio, album.clipType)
                if (isDebug()) Log.d("MakeStoryUtil", "resLostPlacePath:$resLostPlacePath")
                album.mediaResource?.mediaPath = resLostPlacePath
                album.mediaResource?.originalPath = resLostPlacePath
                album.isLostUsePlaceHold = true
                resLost = true
            }
        }
        return resLost
    }

    fun handleAlbumNext(
        context: Context,
        iDataContainer: StoryEditorBase,
        list: List<AlbumEditBean>,
        onCallback: (Boolean) -> Unit,
    ): Job{
        if (DEBUG) Log.d("MakeStoryUtil", "handleAlbumNext ")
        // Launches with selectAlbum true and attaches MakeStoryCallback as the completion handler.
        val job = launchHandleAlbumNext(context, iDataContainer, list, true)
        job.invokeOnCompletion(MakeStoryCallback(context, iDataContainer, list, onCallback))
        return job
    }

    fun launchHandleAlbumNext(
        context: Context,
        IDataContainer: StoryEditorBase,
        selectAlbumList: List<AlbumEditBean>,
        selectAlbum: Boolean,
    ): Job {
        // The scope is kept and passed into PrepareCoroutine, unlike launchMakeVideoFromAlbum,
        // which discards its scope.
        val scope = MainScope()
        return scope.launch(Dispatchers.IO) {
            PrepareCoroutine(IDataContainer, context, selectAlbumList, selectAlbum, scope)
        }
    }

    /**
     * Builds a cache key from the path and effect: "/p/a.jpg" with FACE_CARTOON gives
     * "/p/a.jpg_magicface", and FACE_AGE with value 30 gives "/p/a.jpg_age_30". Any other source
     * type, or null, returns null without doing any work.
     */
    suspend fun handleChangeFaceMaterial(
        materialPath: String,
        sourceType: ClipSourceType?,
        IDataContainer: StoryEditorBase,
    ): String? {
        val originKey: String
        val effectType: String
        if (sourceType?.key == SourceType.FACE_CARTOON) {
            originKey = "${materialPath}_magicface"
            effectType = "magicface"
        } else if (sourceType?.key == SourceType.FACE_AGE) {
            originKey = "${materialPath}_age_${sourceType?.value}"
            effectType = "age"
        } else return null
        //检测是否已经上传过了
        IDataContainer.fontNames[originKey]?.let {
            return it
        }

        val photoPath = materialPath
        //声明压缩图片文件名
        val albumphotoName: String = TextFileUtils.getFileName(photoPath, false) + "_compress.jpg"
        val cacheFilePath = getChangeFaceDirectory()
        val cacheFile = File(cacheFilePath, albumphotoName)
        val targetPath = cacheFile.path

        //压缩图片
        val compressPhotoPath = ImageUtil.compressImage(photoPath, targetPath, 500, 800)

        //换脸处理
        val fontFilePath =
            ChangeFaceHelper.changeFace(effectType, compressPhotoPath, sourceType?.value)

        // Only successful results are cached, so a null result is retried on the next call with
        // the same key.
        if (fontFilePath != null) {
            IDataContainer.fontNames[originKey] = fontFilePath
        }

        return fontFilePath
    }

    /**
     * Does nothing unless cutout is requested, a clip is given, the album's clipType is 2 and it
     * has a mediaResource. Results are cached in cutoutCachePath under the original media path,
     * and at the end mediaPath is replaced with a copy filled to album.ratio. Because mediaPath
     * changes, a second call on the same album looks up the filled path, not the original.
     */
    suspend fun handleCutoutMaterial(
        isCutout: Boolean,
        clip: ClipInfo?,
        album: AlbumEditBean,
        cutoutCachePath: HashMap<String, String>,
    ) {
        if (!isCutout || clip == null) {
            return
        }
        if (album.clipType != 2) {
            return
        }
        val mediaResource = album.mediaResource ?: return
        if (isDebug()) Log.d("cutout_filter", "抠图素材  album.ratio-> ${album.ratio}")
        if (cutoutCachePath.containsKey(mediaResource.mediaPath)) {
            if (isDebug()) Log.d("cutout_filter", "使用已存在抠图素材 -> ${cutoutCachePath[mediaResource.mediaPath]}")
        } else {
            if (isDebug()) Log.d("cutout_filter", "准备上传抠图素材 -> ${mediaResource.mediaPath}")
            //抠图技术
            var newPath =
                CutoutHelper.handleCutoutMaterial(album.clipType, mediaResource.mediaPath)
            if (isDebug()) Log.d("cutout_filter", "抠图素材上传完毕 -> $newPath")

            // A result equal to the input path is treated as a failed cutout; the image is then
            // cropped to the album ratio, and the original path is kept if cropping yields
            // nothing.
            if (newPath == mediaResource.mediaPath) {
                // 抠图失败, 重新裁剪
                if (isDebug()) Log.d("cutout_filter", "抠图失败,重新裁剪")
                val cropPath = StoryUtil.getMediaFile(mediaResource.mediaPath)?.let {
                    PicCropUtil.cropImage(
                        it,
                        album.ratio,
                        mediaResource.mediaPath
                    )
                }
                if (!cropPath.isNullOrEmpty()) {
                    newPath = cropPath
                }
            }
            // Stores the path even after a failed cutout and crop, so later albums with the same
            // source skip the cutout attempt.
            cutoutCachePath[mediaResource.mediaPath] = newPath
        }

        val cacheImgPath = cutoutCachePath[mediaResource.mediaPath]
        if (cacheImgPath != null) {
            //这里要自适应比例 补充黑屏
            if (isDebug()) Log.d("cutout_filter", "调整抠图素材比例 -> ratio = ${album.ratio}")
            // The cached image is padded to album.ratio, and the result replaces the album's media
            // path.
            mediaResource.mediaPath = CutoutHelper.autoFillBitmap(cacheImgPath, album.ratio)
        }
        if (isDebug()) Log.i("cutout_filter", "最终抠图素材位置 -> ${mediaResource.mediaPath}")
    }
}
