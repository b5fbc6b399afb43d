/*
 * Configures video clips on an NvsTimeline for a story: filters and packaged effects, background
 * fill, a camera-motion storyboard effect and fill scaling, and it also crops picture files before
 * they are placed. The object keeps no state beyond the debug flag, so every result lives in the
 * clip, its effects or the passed beans. The two suspend crop helpers split the work by clipType:
 * handleNormalClipCrop acts only when it is 0 and handlePicCut only when it is not. Both write a
 * new crop path into AlbumEditBean and ClipInfo only when the cropper returns a path different
 * from the source.
 */
package com.garrilia.story.vieka.util

import android.content.Context
import android.util.Log
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFx
import com.garrilia.story.BaseApplication
import com.garrilia.story.bean.AlbumEditBean
import com.garrilia.story.bean.BaseBackgroundType
import com.garrilia.story.bean.CameraEffectType
import com.garrilia.story.bean.GradientType
import com.garrilia.story.bean.ImageType
import com.garrilia.story.bean.OverlayClip
import com.garrilia.story.vieka.data.ClipInfo
import story.presenter.BuildConfig
import story.presenter.CropParamsFactory
import story.presenter.FilterManager
import kotlin.math.abs

object VideoClipUtils {

    /**
     * Read once from the build config; every Log call in this object is gated on it.
     */
    private val debug = BuildConfig.DEBUG

    fun isDebug(): Boolean {
        return debug
    }

    /**
     * The asset is applied only when name is not "None". assetFrom 1 appends the packaged fx by
     * uuid, 2 hands the name to FilterManager with the timeline's image size, and any other value
     * appends the packaged fx by name.
     */
    fun updateVideoClip(clip: NvsVideoClip, storyAsset: StoryAsset, timeline: NvsTimeline?) {
        if (debug) Log.d(
            "VideoClipUtils",
            "updateVideoClip -> from = [" + storyAsset.assetFrom + "]," + "storyAsset = $storyAsset"
        )

        // Returns before every branch, including the two that never read the timeline.
        if (timeline == null) return

        if (storyAsset.name != "None") {
            when (storyAsset.assetFrom) {
                1 -> {
                    clip.appendPackagedFx(storyAsset.uuid)
                }
                2 -> {
                    FilterManager.INSTANCE.applyFilterToClip(
                        storyAsset.name,
                        clip,
                        BaseApplication.getContext(),
                        timeline.videoRes.imageWidth,
                        timeline.videoRes.imageHeight,
                    )
                }
                else -> {
                    clip.appendPackagedFx(storyAsset.name)
                }
            }
        }
    }

    /**
     * propertyClip always has image motion disabled first. ImageType changes the main clip's own
     * background mode, GradientType sets a solid colour from startColor only, and every other
     * background type falls back to a blur with radius 50 on propertyClip.
     */
    fun handleClipBackground(
        clip: NvsVideoClip?,
        propertyClip: NvsVideoClip?,
        backgroundType: BaseBackgroundType,
        flag: Boolean,
    ) {
        if (debug) Log.d("VideoClipUtils", "handleClipBackground backgroundType:" + backgroundType)
        propertyClip?.setImageMotionAnimationEnabled(false)
        if (backgroundType is ImageType) {
            clip?.setImageMotionAnimationEnabled(false)
            clip?.setImageMotionMode(0)
            clip?.setSourceBackgroundMode(1)
        } else if (backgroundType is GradientType) {
            if (debug) Log.d("VideoClipUtils", "handleClipBackground GradientType")
            // A startColor of 0L becomes a fully transparent colour (alpha 0); any other value is
            // opaque.
            val alpha = if (backgroundType.value.startColor == 0L) 0F else 1F
            val nvsColor = StoryUtil.colorToNvsColor(backgroundType.value.startColor, alpha)

            // The property fx is enabled before it is fetched, and the safe-call apply skips the
            // settings if the clip or fx is null.
            propertyClip?.enablePropertyVideoFx(true)
            val propertyVideoFx = propertyClip?.propertyVideoFx
            propertyVideoFx?.apply {
                setMenuVal("Background Mode", "Color Solid")
                setColorVal("Background Color", nvsColor)
            }
        } else {
            propertyClip?.enablePropertyVideoFx(true)
            val propertyVideoFx = propertyClip?.propertyVideoFx
            propertyVideoFx?.apply {
                setMenuVal("Background Mode", "Blur")
                setFloatVal("Background Blur Radius", 50.0)
            }
        }
    }

    /**
     * Delegates entirely to CropParamsFactory; nothing else is done here.
     */
    fun applyClipToTimeline(videoClip: NvsVideoClip, timeline: NvsTimeline) {
        CropParamsFactory.applyClipToTimeline(videoClip, timeline)
    }

    /**
     * 普通填充（不做其他处理）
     */
    fun clipFillModePic(clip: NvsVideoClip?) {
        // Clears the background to mode 0 with a transparent colour and turns off motion, undoing
        // what handleClipBackground or a camera effect may have set.
        if (clip == null) return

        if (debug) Log.d("VideoClipUtils", "clipFillModePic")
        clip.setSourceBackgroundMode(0)
        clip.setSourceBackgroundColor(StoryUtil.colorToNvsColor(0L, 0F))

        clip.setImageMotionAnimationEnabled(false)
        clip.setImageMotionMode(0)
    }

    /**
     * Removes at most one storyboard fx whose Resource Dir names cameraEffect.xml, then always
     * applies the new camera effect, so an earlier camera effect is replaced rather than stacked
     * on.
     */
    fun clipImageMove(
        context: Context,
        timeline: NvsTimeline?,
        clip: NvsVideoClip?,
        overlayClipValue: OverlayClipValue,
        cameraEffect: CameraEffectType,
    ) {
        if (clip == null || timeline == null) return

        if (debug) {
            Log.d("VideoClipUtils", "clipImageMove cameraEffect:" + cameraEffect)
            Log.d("VideoClipUtils", "clipImageMove videoClip.fxCount:" + clip.fxCount)
        }

        val type = CameraEffectType.ZOOM_OUT
        // Read once; since the loop breaks right after removeFx, the shifted indices after a
        // removal are never visited.
        val effectCount = clip.fxCount
        if (effectCount > 0) {
            var index = 0
            while (index < effectCount) {

                val videoFx = clip.getFxByIndex(index)
                val resourceDir = videoFx.getStringVal("Resource Dir")
                val builtinVideoFxName = videoFx.builtinVideoFxName
                if (debug) {
                    Log.d("VideoClipUtils", "clipImageMove videoFx:" + videoFx)
                    Log.d(
                        "VideoClipUtils",
                        "clipImageMove videoFx.getStringVal:" + resourceDir
                    )
                    Log.d(
                        "VideoClipUtils",
                        "clipImageMove videoFx.videoFxType:" + videoFx.videoFxType
                    )

                    Log.d(
                        "VideoClipUtils",
                        "clipImageMove videoFx.builtinVideoFxName:" + builtinVideoFxName
                    )

                    Log.d(
                        "VideoClipUtils",
                        "clipImageMove videoFx.videoFxPackageId:" + videoFx.videoFxPackageId
                    )
                }

                // The builtin name is matched case-insensitively, and resourceDir may be null,
                // which counts as not a camera effect.
                if ("Storyboard".equals(builtinVideoFxName, ignoreCase = true)) {
                    val isCameraEffectApplied = resourceDir != null && resourceDir.contains(
                        "cameraEffect.xml"
                    )
                    if (isCameraEffectApplied) {
                        if (debug) Log.d("VideoClipUtils", "clipImageMove is Storyboard")
                        clip.removeFx(index)
                        break
                    }
                }
                index++
            }
        }
        // Runs whether or not a storyboard fx was removed above.
        PicAnimationHelper.INSTANCE.applyCameraEffect(
            context,
            timeline,
            clip,
            overlayClipValue,
            cameraEffect,
        )

        if (debug) Log.d("VideoClipUtils", "after videoClip.fxCount:" + clip.fxCount)
    }

    /**
     * 铺满比例的图
     */
    fun fillPicRatioImage(
        clip: NvsVideoClip?,
        fx: NvsVideoFx?,
        liveW: Int,
        liveH: Int,
        stickerRatio: Float,
    ): Float {
        // Scale defaults to 1, returned unchanged for a null clip or a path with no media info.
        // Example: live 1080x1920, stickerRatio 1, media 1920x1080 narrows liveH to 1080, fits the
        // media by width to originH 607 and returns about 1.779.
        var scale = 1F
        if (clip == null) return scale

        val file = StoryUtil.getMediaFile(clip.filePath) ?: return scale

        val mediaW = file.width.toFloat()
        val mediaH = file.height.toFloat()
        // the unclipped live size, used for the ratio and the origin size below
        val originLiveW = liveW.toFloat()
        val originLiveH = liveH.toFloat()
        // Shadowed so they can be narrowed to the sticker frame while the originals stay fixed.
        var liveW = liveW
        var liveH = liveH

        val mediaRatio: Float = mediaW / mediaH
        val liveRatio: Float = originLiveW / originLiveH
        if (debug) {
            Log.d("VideoClipUtils", "fillPicRatioImage liveW:$liveW")
            Log.d("VideoClipUtils", "fillPicRatioImage liveH:$liveH")
            Log.d("VideoClipUtils", "fillPicRatioImage mediaW:$mediaW")
            Log.d("VideoClipUtils", "fillPicRatioImage mediaH:$mediaH")
            Log.d("VideoClipUtils", "fillPicRatioImage mediaRatio:$mediaRatio")
            Log.d("VideoClipUtils", "fillPicRatioImage liveRatio:$liveRatio")
            Log.d("VideoClipUtils", "fillPicRatioImage sticker stickerRatio:$stickerRatio")
        }

        // Compares the media ratio with stickerRatio; within 0.05 the image already matches and
        // scale 1 is returned without touching fx.
        val abs = abs(mediaRatio - stickerRatio)
        if (abs <= 0.05) {
            if (debug) Log.d("VideoClipUtils", "abs(mediaRatio-liveRatio):$abs,to return")
            return scale
        }

        // Narrows the live frame to stickerRatio, keeping the side that already fits and shrinking
        // the other only if the result is not larger.
        if (stickerRatio >= liveRatio) {
            val c = (originLiveW / stickerRatio).toInt()
            if (c <= liveH) {
                liveH = c
            }
        } else {
            val c = (originLiveH * stickerRatio).toInt()
            if (c <= liveW) {
                liveW = c
            }
        }

        // Only one of these is set in the branch below; the other stays 0 and is only logged.
        var originH = 0f
        var originW = 0f
        // The media is first fitted into the unnarrowed live size along its dominant side, then
        // scale is how much the fitted size must grow to fill the narrowed frame on the other
        // side.
        if (mediaRatio > liveRatio) {
            val rate: Float = mediaW / originLiveW
            originH = Math.floor((mediaH / rate).toDouble()).toFloat()
            scale = liveH / originH
        } else {
            val rate: Float = mediaH / originLiveH
            originW = Math.floor((mediaW / rate).toDouble()).toFloat()
            scale = liveW / originW
        }

        if (debug) {
            Log.d("VideoClipUtils", ">>fillPicRatioImage 需要缩放到的 cropH:$liveH")
            Log.d("VideoClipUtils", ">>fillPicRatioImage 需要缩放到的 cropW:$liveW")
            Log.d("VideoClipUtils", ">>fillPicRatioImage 原始 originH:$originH")
            Log.d("VideoClipUtils", ">>fillPicRatioImage 原始 originW:$originW")
            Log.d("VideoClipUtils", ">>fillPicRatioImage scaleM:$scale")
        }

        // Values of 1 or less are returned but never written to the fx, so the image is only ever
        // enlarged.
        if (scale > 1F) {
            fx?.setFloatVal("Scale X", scale.toDouble())
            fx?.setFloatVal("Scale Y", scale.toDouble())
        }

        return scale
    }

    /**
     * 普通剪裁（一般比例图片）
     */
    suspend fun handleNormalClipCrop(
        clipInfo: ClipInfo?, albumEdit: AlbumEditBean?,
        ratio: Float,
    ) {
        // Both beans must be non-null, clipType must be 0 and the media path must resolve to a
        // media file.
        clipInfo ?: return
        albumEdit ?: return

        if (albumEdit.clipType != 0) return

        val path = albumEdit.mediaResource?.mediaPath ?: return

        val file = StoryUtil.getMediaFile(path) ?: return

        // duration multiplied by 1,000,000; a duration of 3 gives 3,000,000.
        val trimIn = (albumEdit.duration * 1000_000L).toLong()
        // Clearing cropMedia for a lost resource makes the next line return, so a lost file is
        // never cropped here; a missing cropMedia returns the same way.
        if (StoryUtil.isResourceLost(path)) {
            clipInfo.clip?.cropMedia = null
        }
        val cropMedia = clipInfo.clip?.cropMedia ?: return

        val cropPath = PicCropUtil.cropPic(file, ratio, path, trimIn, cropMedia)
        if (isDebug()) {

            Log.d("handleNormalClipCrop", "handlePicCut originPath:$path")
            Log.d("handleNormalClipCrop", "handlePicCut cropPath:$cropPath")
        }

        // Equal paths mean the cropper decided no crop was needed, and the beans keep their
        // current paths.
        if (cropPath != path) {
            albumEdit.cropPath = cropPath
            clipInfo.filePath = cropPath
        } else {
            if (isDebug()) Log.d("handleNormalClipCrop", "handlePicCut not need crop")
        }
    }

    /**
     * 裁剪图片
     */
    suspend fun handlePicCut(
        clipInfo: ClipInfo?, albumEdit: AlbumEditBean?,
        cache: HashMap<String, String>,
    ) {
        // Handles only non-normal clip types, skips clips with a self mask and consults the
        // caller-owned cache before cropping.
        clipInfo ?: return
        albumEdit ?: return

        if (albumEdit.clipType == 0) return //普通比例模式

        val isTransparent = hasSelfMask(clipInfo.overlayClip)
        if (isDebug()) Log.d("handlePicCut", "isTransparent:$isTransparent")
        if (isTransparent) return //带alpha不压缩不裁剪

        val path = albumEdit.mediaResource?.mediaPath ?: return

        // The ratio is appended to the path text, so "/a.jpg" with 0.75 gives "/a.jpg0.75"; one
        // path cropped at two ratios gets two entries.
        val cacheKey = path + albumEdit.ratio
        // A key mapped to null falls through and the crop is redone.
        if (cache.contains(cacheKey)) {
            val cachePath = cache[cacheKey]
            if (cachePath != null) {
                albumEdit.cropPath = cachePath
                clipInfo.filePath = cachePath
                if (isDebug()) Log.d("handlePicCut", "handlePicCut cache has")

                return
            }
        }

        val file = StoryUtil.getMediaFile(path) ?: return

        // Unlike the normal mode, the span trimOut minus trimIn is passed, not a duration.
        val trimIn = clipInfo.trimOut - clipInfo.trimIn

        // Unlike handleNormalClipCrop, a lost resource or missing cropMedia does not stop the
        // crop; cropPic receives null.
        if (StoryUtil.isResourceLost(path)) {
            clipInfo.overlayClip?.clipInfo?.cropMedia = null
        }
        val cropMedia = clipInfo.overlayClip?.clipInfo?.cropMedia

        if (isDebug()) Log.d("handlePicCut", "handlePicCut crop start")
        val ratio = albumEdit.ratio
        val cropPath = PicCropUtil.cropPic(file, ratio, path, trimIn, cropMedia)
        if (isDebug()) {

            Log.d("handlePicCut", "handlePicCut originPath:$path")
            Log.d("handlePicCut", "handlePicCut cropPath:$cropPath")
        }

        if (cropPath != path) {
            albumEdit.cropPath = cropPath
            clipInfo.filePath = cropPath
            // Only real crops are cached, so a no-crop result is worked out again on every call.
            cache[cacheKey] = cropPath
        } else {
            if (isDebug()) Log.d("handlePicCut", "handlePicCut not need crop")
        }
    }

    /**
     * True only when the overlay's clipInfo has a selfMaskType that is not "none" in any letter
     * case; a null clip, clipInfo or type gives false.
     */
    fun hasSelfMask(clip: OverlayClip?): Boolean {
        return clip?.clipInfo?.let {
            it.selfMaskType != null && !"none".equals(it.selfMaskType, ignoreCase = true)
        } ?: false
    }
}
