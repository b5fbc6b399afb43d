/*
 * Crops story media, images and videos, to a requested width-to-height ratio and writes the result
 * into the crop directory. It returns the new path, or the original path when no usable output
 * appears. cropPic dispatches on media type. Images get either a centered crop (cropImage, then
 * cropBitmapToFile) or a replay of the stored crop matrix (cropImageFile, then
 * applyCropMatrixToFile). Videos go through cropVideo, which builds or reads texture coordinates
 * and then suspends in runCropVideo until VideoCropper reports a stop; if the cut video has no
 * readable duration, a still frame of it is center-cropped to a PNG instead. Each writer names its
 * file from the current time in milliseconds, and success is judged by whether that file exists.
 */
package com.garrilia.story.vieka.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.util.Log
import com.garrilia.story.bean.CropMedia
import com.garrilia.story.statistics.logClick
import com.garrilia.story.vieka.data.StoryMediaFile
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import story.presenter.BitmapUtil
import story.presenter.BuildConfig
import story.presenter.CropCallback2
import story.presenter.VideoCropper
import story.presenter.getMyCropDirectory
import kotlin.coroutines.resume
import kotlin.math.abs

/**
 * Holds no state besides the debug flag; the video path suspends and must be called from a
 * coroutine.
 */
object PicCropUtil {

    /**
     * Read once from the build config; every Log.d call in this object is gated on it.
     */
    private val debugEnabled = BuildConfig.DEBUG

    /**
     * Returns a path to media whose width divided by height matches picRatio, or originPath when
     * the type is unknown or no output file appears. _needDurationUs is only used for videos, and
     * cropMedia, when present, replaces the centered crop with its stored size, matrix or texture
     * coordinates.
     */
    suspend fun cropPic(
        storyMediaFile: StoryMediaFile,
        picRatio: Float,
        originPath: String,
        _needDurationUs: Long,
        cropMedia: CropMedia?,
    ): String {
        // mediaType 1 is an image, 0 is a video
        if (storyMediaFile.mediaType == 1) {
            return cropImageFile(storyMediaFile, picRatio, originPath, cropMedia)
        } else if (storyMediaFile.mediaType == 0) {
            return cropVideo(storyMediaFile, picRatio, originPath, _needDurationUs, cropMedia)
        } else {
            // Any other media type is passed through uncropped.
            return originPath
        }
    }

    /**
     * Centered crop of a still image that skips all work when the ratios differ by at most 0.01
     * and ResLostUtil does not flag the source. For example, a 1080x1920 file (ratio 0.5625) asked
     * for 0.5625 returns originPath at once. A flagged source never takes that early return.
     */
    fun cropImage(storyMediaFile: StoryMediaFile, picRatio: Float, originPath: String): String {
        val mediaW = storyMediaFile.width
        val mediaH = storyMediaFile.height
        val mediaRatio = mediaW.toFloat() / mediaH
        val absRatio = abs(picRatio - mediaRatio)
        val isNeedDrawLostInfo = ResLostUtil.isResourceLost(originPath)
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage originPath:$originPath")
            Log.d("PicCropUtil", "cropImage picRatio:$picRatio")
            Log.d("PicCropUtil", "cropImage mediaRatio:$mediaRatio")
            Log.d("PicCropUtil", "cropImage absRatio:$absRatio")
            Log.d("PicCropUtil", "cropImage mediaW:$mediaW")
            Log.d("PicCropUtil", "cropImage mediaH:$mediaH")
            Log.d("PicCropUtil", "cropImage storyMediaFile.angle:${storyMediaFile.angle}")
            Log.d("PicCropUtil", "cropImage isNeedDrawLostInfo:$isNeedDrawLostInfo")
        }

        if (absRatio <= 0.01 && !isNeedDrawLostInfo) {
            //说明源文件和需要的尺寸比例几乎一样,不用裁剪
            return originPath;
        }
        var time = System.currentTimeMillis()
        // This first pass reads only the bounds, so the sample size can be chosen before any
        // pixels are allocated.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(originPath, options)
        val maxDecodeSize = 720
        // The requested decode size is 720 wide and 720 divided by the media ratio high, e.g. 1280
        // for a 0.5625 ratio; BitmapUtil also receives the angle.
        options.inSampleSize =
            BitmapUtil.calculateInSampleSize(
                options,
                maxDecodeSize,
                (maxDecodeSize / mediaRatio).toInt(),
                storyMediaFile.angle,
            )
        options.inJustDecodeBounds = false
        // A failed decode returns the original path uncropped.
        var originBitmap = BitmapFactory.decodeFile(originPath, options) ?: return originPath
        // Rotating before cropping means afterMediaW and afterMediaH are the rotated sizes; a 90
        // degree turn swaps them.
        val matrix = Matrix().apply { postRotate(storyMediaFile.angle.toFloat()) }
        val clipBitmap = Bitmap.createBitmap(
            originBitmap,
            0, 0, originBitmap.width, originBitmap.height,
            matrix, true
        )

        val afterMediaW = clipBitmap.width
        val afterMediaH = clipBitmap.height
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage time 0:${System.currentTimeMillis() - time}")
            Log.d("PicCropUtil", "cropImage after mediaW:${afterMediaW}")
            Log.d("PicCropUtil", "cropImage after mediaH:${afterMediaH}")
        }
        val path = cropBitmapToFile(
            clipBitmap,
            picRatio,
            afterMediaW,
            afterMediaH,
            isNeedDrawLostInfo
        )
        // Falls back to the original when no file exists at the returned path, which covers a
        // failed write that deleted its file.
        return if (File(path).exists()) path else originPath
    }

    /**
     * Cuts the largest centered region of clipBitmap whose width/height equals picRatio, can
     * overlay the lost-resource placeholder, and saves the result as a PNG. afterMediaW and
     * afterMediaH must be clipBitmap's own size, since the source rectangle is computed from them.
     */
    private fun cropBitmapToFile(
        clipBitmap: Bitmap,
        picRatio: Float,
        afterMediaW: Int,
        afterMediaH: Int,
        isNeedDrawLostInfo: Boolean = false
    ): String {
        val cp = clipBitmap
        val cropW: Int
        val cropH: Int
        val bitmap: Bitmap
        var time = System.currentTimeMillis()
        val clipBitmapWidth = afterMediaW * 1f
        val clipBitmapHeight = afterMediaH * 1f
        var top: Float
        var left: Float
        // When the target is wider than the source, full width is kept and top and bottom are
        // trimmed equally. Example: 720x1280 with picRatio 1.0 gives cropW 720, cropH 720 and top
        // (1280-720)/2 = 280, so the source rectangle is (0, 280, 720, 1000).
        if (picRatio > clipBitmapWidth / clipBitmapHeight) {
            cropW = afterMediaW
            cropH = (clipBitmapWidth / picRatio).toInt()
            top = (afterMediaH - cropH) * 0.5f
            left = 0f
        } else {
            // When the target is narrower or equal, full height is kept and the sides are trimmed
            // equally, e.g. 1280x720 with picRatio 1.0 gives cropW 720 and left 280.
            cropW = (clipBitmapHeight * picRatio).toInt()
            cropH = afterMediaH
            left = (afterMediaW - cropW) * 0.5f
            top = 0f
        }

        // A crop that truncates to zero in either dimension yields an empty path and draws
        // nothing.
        bitmap = if (cropW > 0 && cropH > 0) {
            Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888)
        } else {
            return ""
        }

        val canvas = Canvas(bitmap)
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage time 1:${System.currentTimeMillis() - time}")
            Log.d("PicCropUtil", "cropImage cropW:${cropW}")
            Log.d("PicCropUtil", "cropImage cropH:${cropH}")
            Log.d("PicCropUtil", "cropImage top:$top")
            Log.d("PicCropUtil", "cropImage (top + cropH):${(top + cropH)}")
        }

        time = System.currentTimeMillis()
        // Coordinates are truncated to ints; the destination covers the whole new bitmap, so the
        // region is copied at 1:1 scale.
        val srcRect = Rect(left.toInt(), top.toInt(), (left + cropW).toInt(), (top + cropH).toInt())
        val dstRect = RectF(0f, 0f, cropW.toFloat(), cropH.toFloat())
        val paint = Paint()
        canvas.drawBitmap(cp, srcRect, dstRect, paint)
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage time 2:${System.currentTimeMillis() - time}")
        }

        //绘制文件丢失信息
        val placeholderPath = if (isNeedDrawLostInfo) {
            // The placeholder is drawn over the cropped pixels, and flagged outputs get a file
            // name ending in res_lost_place.png.
            ResLostUtil.drawResLostPlaceholder(canvas, cropW, cropH)
            "res_lost_place.png"
        } else ".png"

        //保存文件路径
        time = System.currentTimeMillis()
        val path =
            "${getMyCropDirectory()}${File.separator}${System.currentTimeMillis()}${placeholderPath}"
        //保存文件
        try {
            // On any write error the partial file is removed, but the path is still returned, so
            // callers must check that the file exists.
            val out = FileOutputStream(path)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            File(path).delete()
        }
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage time 3:${System.currentTimeMillis() - time}")
        }
        return path
    }

    /**
     * Without crop data, or for a source flagged as lost, this falls back to the centered crop in
     * cropImage. With crop data it decodes the image, rotates it by the stored angle and scales it
     * to the recorded crop-time size. It then replays the stored crop matrix.
     */
    private fun cropImageFile(
        storyMediaFile: StoryMediaFile,
        picRatio: Float,
        originPath: String,
        cropMedia: CropMedia?
    ): String {
        val isNeedDrawLostInfo = ResLostUtil.isResourceLost(originPath)
        if (cropMedia == null || isNeedDrawLostInfo) {
            return cropImage(storyMediaFile, picRatio, originPath)
        } else {

            val mediaW = storyMediaFile.width
            val mediaH = storyMediaFile.height
            // Decoded without sampling, unlike cropImage, so the scale below is measured against
            // the full pixel size.
            val originBitmap = BitmapFactory.decodeFile(originPath) ?: return originPath
            if (debugEnabled) {
                Log.d("PicCropUtil", "cropImage-- clipBitmap.width:${originBitmap.width},clipBitmap.height:${originBitmap.height}")
                Log.d("PicCropUtil", "cropImage-- mediaW:${mediaW}")
                Log.d("PicCropUtil", "cropImage-- mediaH:${mediaH}")
            }

            val matrix = Matrix().apply { postRotate(storyMediaFile.angle.toFloat()) }

            //进入裁剪页面时候的图片矩阵数据
            val whenCropMatrix = cropMedia.imgMatrix
            // Scaling is applied only when both the recorded and decoded sizes are positive, which
            // also keeps the divisions below away from zero.
            if (whenCropMatrix != null &&
                whenCropMatrix.whenCropImgWidth > 0 &&
                whenCropMatrix.whenCropImgHeight > 0 &&
                originBitmap.width > 0 &&
                originBitmap.height > 0
            ) {
                var scaleW = whenCropMatrix.whenCropImgWidth * 1f / originBitmap.width
                var scaleH = whenCropMatrix.whenCropImgHeight * 1f / originBitmap.height
                // A 90 or 270 degree rotation swaps the bitmap's width and height, so each
                // recorded side is compared with the opposite decoded side.
                if (storyMediaFile.angle == 90 || storyMediaFile.angle == 270) {
                    scaleW = whenCropMatrix.whenCropImgWidth * 1f / originBitmap.height
                    scaleH = whenCropMatrix.whenCropImgHeight * 1f / originBitmap.width
                }
                // The smaller factor keeps the whole image within the recorded size. Example:
                // recorded 1080x1440 against a 4000x3000 bitmap at angle 90 gives scaleW 1080/3000
                // = 0.36 and scaleH 1440/4000 = 0.36, so scale is 0.36.
                val scale = if (scaleW < scaleH) scaleW else scaleH

                if (isDebugEnabled()) {
                    Log.d("PicCropUtil", "cropImage-- whenCropImgWidth:${whenCropMatrix.whenCropImgWidth},whenCropImgHeight:${whenCropMatrix.whenCropImgHeight}")
                    Log.d("PicCropUtil", "cropImage-- scaleW:${scaleW},scaleH:${scaleH},scale:${scale},storyMediaFile.angle:${storyMediaFile.angle}")
                }

                // postScale after postRotate scales the already rotated image, about the same
                // origin.
                matrix.postScale(scale, scale)
            }

            val clipBitmap = Bitmap.createBitmap(
                originBitmap,
                0, 0, originBitmap.width, originBitmap.height,
                matrix, true
            )

            val afterMediaW = clipBitmap.width
            val afterMediaH = clipBitmap.height
            if (debugEnabled) {
                Log.d("PicCropUtil", "cropImage-2- clipBitmap.width:${clipBitmap.width},clipBitmap.height:${clipBitmap.height}")
                Log.d("PicCropUtil", "cropImage-2- mediaW:${afterMediaW}")
                Log.d("PicCropUtil", "cropImage-2- mediaH:${afterMediaH}")
            }
            // A missing matrix gives null and the original path.
            val path = applyCropMatrixToFile(clipBitmap, cropMedia) ?: return originPath
            return if (File(path).exists()) path else originPath
        }
    }

    /**
     * Draws clipBitmap onto a canvas of cropSize through the recorded scale and translation, then
     * saves it as a PNG; anything outside the canvas is dropped. cropSize must hold at least two
     * values, width then height. Rotation is not read here, since the caller already applied it.
     */
    private fun applyCropMatrixToFile(
        clipBitmap: Bitmap,
        cropMedia: CropMedia
    ): String? {
        val imgMatrix = cropMedia.imgMatrix ?: return null
        val wh: List<Int> = cropMedia.cropSize

        val cp = clipBitmap
        // Scale is applied first and translation second, so transX and transY are canvas pixels
        // and are not scaled. Example: scale 0.5 with trans (-100, -50) maps source pixel (400,
        // 300) to (100, 100).
        val testMatrix = Matrix()
        testMatrix.postScale(imgMatrix.scaleX, imgMatrix.scaleY)
        testMatrix.postTranslate(imgMatrix.transX, imgMatrix.transY)
        val cropW = wh[0]
        val cropH = wh[1]
        // A non-positive size yields an empty path without drawing.
        val bitmap: Bitmap = if (cropW > 0 && cropH > 0) {
            Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888)
        } else {
            return ""
        }
        val canvas = Canvas(bitmap)
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage cropW:${cropW}")
            Log.d("PicCropUtil", "cropImage cropH:${cropH}")
        }
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage testMatrix")
        }
        // Parts of the canvas that the image does not cover stay transparent in the ARGB_8888
        // bitmap, and PNG keeps that alpha.
        canvas.drawBitmap(cp, testMatrix, null)
        val placeholderPath = ".png"
        //保存文件路径
        val time = System.currentTimeMillis()
        val path =
            "${getMyCropDirectory()}${File.separator}${System.currentTimeMillis()}${placeholderPath}"
        //保存文件
        try {
            // This save follows the same rule as cropBitmapToFile: a failed write deletes the file
            // but its path is still returned.
            val out = FileOutputStream(path)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            File(path).delete()
        }
        if (debugEnabled) {
            Log.d("PicCropUtil", "cropImage time 3:${System.currentTimeMillis() - time}")
        }
        return path
    }

    /**
     * Crops a video to picRatio through VideoCropper and returns the original path at once when
     * the ratios differ by at most 0.01. Otherwise it prepares a centered crop, or uses the crop
     * data's size, texture coordinates and time range. It returns runCropVideo's path only if a
     * file exists there.
     */
    private suspend fun cropVideo(
        storyMediaFile: StoryMediaFile,
        picRatio: Float,
        originPath: String,
        _needDurationUs: Long,
        cropMedia: CropMedia?
    ): String {
        val mediaW = storyMediaFile.width
        val mediaH = storyMediaFile.height
        // storyMediaFile.duration is multiplied by 1000 into the same unit as _needDurationUs
        // before the two are compared.
        val mediaDurationUs = storyMediaFile.duration * 1000L
        val mediaRatio = mediaW.toFloat() / mediaH
        val absRatio = abs(picRatio - mediaRatio)
        val needDurationUs = _needDurationUs
        val absDurationUs = abs(mediaDurationUs - needDurationUs)
        if (isDebugEnabled()) {
            Log.d("PicCropUtil", "cropVideo picRatio:${picRatio}")
            Log.d("PicCropUtil", "cropVideo mediaRatio:${mediaRatio}")
            Log.d("PicCropUtil", "cropVideo absRatio:${absRatio}")
            Log.d("PicCropUtil", "cropVideo absDurationUs:${absDurationUs}")
            Log.d("PicCropUtil", "cropVideo mediaDurationUs:${mediaDurationUs}")
            Log.d("PicCropUtil", "cropVideo needDurationUs:${needDurationUs}")
            Log.d("PicCropUtil", "cropVideo mediaW:${mediaW}")
            Log.d("PicCropUtil", "cropVideo mediaH:${mediaH}")
        }

        var outText = originPath
        if (absRatio <= 0.01) {
            //说明源文件和需要的尺寸比例几乎一样,不用裁剪
            if (isDebugEnabled()) {
                Log.d(
                    "PicCropUtil",
                    "说明源文件和需要的尺寸比例几乎一样,不用裁剪"
                )
            }
            return outText
        }

        var top: Float
        var left: Float
        var cropW: Int
        var cropH: Int
        var right: Float
        var bottom: Float
        val clipBitmapWidth = mediaW * 1f
        val clipBitmapHeight = mediaH * 1f
        // This applies the same centered-crop rule as cropBitmapToFile, computed on the stored
        // media size. Example: 1920x1080 with picRatio 1.0 takes the else branch, giving cropW
        // 1080, cropH 1080, left (1920-1080)/2 = 420, top 0, right 1500 and bottom 1080.
        if (picRatio > clipBitmapWidth / clipBitmapHeight) {
            cropW = mediaW
            cropH = (clipBitmapWidth / picRatio).toInt()
            top = (mediaH - cropH) * 0.5f
            left = 0f
            right = left + cropW
            bottom = top + cropH
        } else {
            cropW = (clipBitmapHeight * picRatio).toInt()
            cropH = mediaH
            left = (mediaW - cropW) * 0.5f
            top = 0f
            right = left + cropW
            bottom = top + cropH
        }
        // round the crop size down to even values
        if (cropW % 2 != 0) cropW--
        if (cropH % 2 != 0) cropH--

        val leftText = left / clipBitmapWidth
        // Edges become fractions of the media size, and the vertical ones are flipped as 1 minus
        // the fraction. right and bottom were computed before the even rounding, so they keep the
        // unrounded size. In the example, left is 420/1920 = 0.21875, right 1500/1920 = 0.78125,
        // top 1 - 0 = 1 and bottom 1 - 1080/1080 = 0.
        val topText = 1f - (top / clipBitmapHeight)
        val rightText = right / clipBitmapWidth
        val bottomText = 1f - (bottom / clipBitmapHeight)
        // Four corner pairs in the order (right, bottom), (left, bottom), (right, top), (left,
        // top); this array is used only when there is no crop data.
        val boxCoordinate = floatArrayOf(
            rightText, bottomText,
            leftText, bottomText,
            rightText, topText,
            leftText, topText
        )
        if (isDebugEnabled()) {
            Log.d("PicCropUtil", "leftText:${leftText}")
            Log.d("PicCropUtil", "topText:${topText}")
            Log.d("PicCropUtil", "rightText:${rightText}")
            Log.d("PicCropUtil", "bottomText:${bottomText}")

            Log.d("PicCropUtil", "leftText:${leftText}")
            Log.d("PicCropUtil", "cropW:${cropW}")
            Log.d("PicCropUtil", "cropH:${cropH}")
            Log.d("PicCropUtil", "cropW/cropH:${cropW * 1f / cropH}")
        }

        // Planned output path; it is replaced by runCropVideo's result, which may instead be a PNG
        // frame or an empty string, and stays as is if the call throws.
        outText = "${getMyCropDirectory()}${File.separator}${System.currentTimeMillis()}.mp4"

        // With crop data the centered crop is discarded: size comes from cropSize, texture
        // coordinates from cropVideoText.textureVertex, and the range from its startMs and endMs.
        // A null cropVideoText throws and ends in the catch below.
        if (cropMedia != null) {
            try {
                val wh = cropMedia.cropSize
                val cropVideoText = cropMedia.cropVideoText!!
                val boxCoordinateText = cropVideoText.textureVertex.toFloatArray()
                val startUs = cropVideoText.startMs
                val endUs = cropVideoText.endMs
                cropW = wh[0]
                cropH = wh[1]
                outText = runCropVideo(
                    originPath,
                    outText,
                    startUs,
                    endUs,
                    cropW,
                    cropH,
                    mediaW, mediaH,
                    boxCoordinateText,
                    picRatio
                )

            } catch (e: CancellationException) {
                // Cancellation is rethrown so the calling coroutine still stops; any other failure
                // is swallowed.
                throw e
            } catch (e: Exception) {
                // the planned output path is checked below
            }
        } else {
            try {
                val startUs = 0L
                // Without crop data the clip starts at 0 and ends at needDurationUs divided by
                // 1000, e.g. 15,000,000 gives 15000. It uses the even-rounded centered size.
                val endUs = needDurationUs / 1000
                val boxCoordinateText = boxCoordinate
                outText = runCropVideo(
                    originPath,
                    outText,
                    startUs,
                    endUs,
                    cropW,
                    cropH,
                    mediaW, mediaH,
                    boxCoordinateText,
                    picRatio
                )

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // the planned output path is checked below
            }
        }

        return if (File(outText).exists()) outText else originPath
    }

    /**
     * Turns the callback-based VideoCropper into a suspend call that yields the output path, a PNG
     * frame path, or an empty string.
     */
    private suspend fun runCropVideo(
        inputFilePath: String,
        outputFilePath: String,
        startUs: Long,
        endUs: Long,
        cropW: Int,
        cropH: Int,
        mediaW: Int,
        mediaH: Int,
        boxCoordinateText: FloatArray?,
        picRatio: Float
    ): String {

        // The continuation is resumed only from onStop; onStart and onStatus never resume it, so
        // every outcome, success included, is decided there by reading the output file.
        return suspendCancellableCoroutine {
            // Holds the continuation so the cropper's callbacks can finish the suspended call.
            class CropVideoCallback(private val continuation: CancellableContinuation<String>) : CropCallback2 {
                override fun onStart() {
                    if (isDebugEnabled()) {
                        Log.d("PicCropUtil", "")
                    }
                }

                override fun onStatus(currentTime: Int) {

                }

                override fun onStop(errInfo: String) {
                    if (isDebugEnabled()) {
                        Log.d("PicCropUtil", "syncCropVideo continuation.isCancelled:${continuation.isCancelled}")
                        Log.d("PicCropUtil", "syncCropVideo continuation.isActive:${continuation.isActive}")
                    }
                    // After cancellation the partial output is deleted and an empty string is
                    // handed back.
                    if (continuation.isCancelled) {
                        if (isDebugEnabled()) {
                            Log.d("PicCropUtil", "syncCropVideo continuation.isCancelled")
                        }
                        File(outputFilePath).run {
                            if (exists()) delete()
                        }
                        continuation.resume("")
                        return
                    }
                    // Success is judged from the file itself: a readable duration above zero means
                    // the video was written.
                    MediaMetadataRetriever().apply {
                        try {
                            setDataSource(outputFilePath)
                            val duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            if (isDebugEnabled()) {
                                Log.d("PicCropUtil", ">>duration:$duration")
                                Log.d("PicCropUtil", ">>continuation isActive:${continuation.isActive}")
                            }
                            // duration.toInt() throws on a non-numeric value, which lands in the
                            // catch and resumes with an empty string.
                            if (!duration.isNullOrEmpty() && duration.toInt() > 0) {
                                if (isDebugEnabled()) {
                                    Log.d("PicCropUtil", "crop video success")
                                }
                                continuation.resume(outputFilePath)
                            } else {
                                if (isDebugEnabled()) {
                                    Log.d("PicCropUtil", "crop video fail,use image replace")
                                }
                                // Records the cropper's error text as an analytics event before
                                // the fallback.
                                logClick(label = "operation_crop_reason", strType = "crop_background", errorInfo = errInfo)

                                // fall back to a cropped still frame of the output file
                                val frame = getFrameAtTime(0, 2)
                                // The frame read from the output file is center-cropped with the
                                // same picRatio. Its path is returned only if the PNG exists,
                                // otherwise an empty string.
                                val handled = frame?.let { bitmap ->
                                    val cropW = bitmap.width
                                    val cropH = bitmap.height
                                    val cropPicPath = cropBitmapToFile(bitmap, picRatio, cropW, cropH)
                                    if (File(cropPicPath).exists()) {
                                        continuation.resume(cropPicPath)
                                    } else {
                                        continuation.resume("")
                                    }
                                    true
                                }
                                // A null frame also ends with an empty string, so every branch
                                // resumes the continuation.
                                if (handled != true) {
                                    continuation.resume("")
                                }
                            }
                        } catch (e: Exception) {
                            if (isDebugEnabled()) {
                                e.printStackTrace()
                                Log.d("PicCropUtil", ">>onStop exception")
                            }
                            // Resumes only while the continuation is still active, since resuming
                            // one that was already resumed throws.
                            if (continuation.isActive) {
                                continuation.resume("")
                            }
                        } finally {
                            // The retriever is released on every path, including the exception
                            // path.
                            release()
                        }
                    }
                }
            }

            // Passes coroutine cancellation on to the cropper; only a CancellationException cause
            // stops the crop, and other causes are ignored.
            class CancellationHandler(private val cropper: VideoCropper) {
                fun onCancelled(cause: Throwable?) {
                    if (isDebugEnabled()) {
                        Log.d("PicCropUtil", "syncCropVideo continuation.invokeOnCancellation :$cause")
                    }
                    when (cause) {
                        is CancellationException -> {
                            cropper.cancelCrop()
                        }
                    }
                }
            }
            // The listener and the cancellation hook are both in place before startCrop, so a stop
            // or cancel that arrives right away is already handled.
            val cropper = VideoCropper()
            cropper.setListener(CropVideoCallback(it))
            val cancellationHandler= CancellationHandler(cropper)
            it.invokeOnCancellation(cancellationHandler::onCancelled)
            cropper.startCrop(
                inputFilePath,
                outputFilePath,
                startUs, endUs,
                cropW, cropH,
                mediaW, mediaH,
                boxCoordinateText
            )
        }
    }

    /**
     * Exposes the same build flag that gates logging.
     */
    fun isDebugEnabled() = debugEnabled

}
