/*
 * Collects stateless helpers for the story editor: time and count formatting, color and ratio
 * conversion, media probing, picture-in-picture geometry, generated placeholder and fill images,
 * random strings, built-in image copying and storage checks. Media probing reads video metadata,
 * falls back to MediaPlayer when dimensions are missing, and swaps width and height for rotated
 * videos and EXIF-rotated images. The image creators draw onto a fresh ARGB bitmap and write a PNG
 * named by the current millisecond into a directory supplied by the presenter layer.
 * isResourceLost recognises paths under that placeholder directory. Diagnostic logging throughout
 * is gated on the single DEBUG flag.
 */
package com.garrilia.story.vieka.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Environment
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import cn.prime.story.android.R
import com.meicam.sdk.NvsColor
import com.meicam.sdk.NvsVideoResolution
import com.veltatix.base.utils.FileUtils
import com.garrilia.story.BaseApplication
import com.garrilia.story.bean.BackgroundFill
import com.garrilia.story.bean.Clip
import com.garrilia.story.bean.MetalFilterType
import com.garrilia.story.bean.OverlayClip
import com.garrilia.story.bean.RatioType
import com.garrilia.story.bean.VideoTransitionType
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.utils.StoryPaths
import com.garrilia.story.vieka.data.PicInPicRect
import com.garrilia.story.vieka.data.StoryMediaFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import story.presenter.AppConfig
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.FileTypeUtils
import story.presenter.PrefsUtils
import story.presenter.ScreenUtil
import story.presenter.TextSizeFitter
import story.presenter.getBackgroundFillDirectory
import story.presenter.getCameraDirectory
import story.presenter.getMyCropDirectory
import story.presenter.getResLostPlaceDirectory
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

object StoryUtil {
    /**
     * Read once, when the object is first used; every Log.d call in this object is guarded by this
     * value.
     */
    private val DEBUG = AppConfig.DEBUG

    fun isDebug(): Boolean {
        return DEBUG
    }

    /**
     * A cutout that left the photo as it was (upload failed or nothing was cut out); the caller
     * falls back to cropping.
     */
    fun onCutoutUnchanged(path: String) {
        // Only writes a debug log; the method has no other effect.
        if (DEBUG) Log.d("cutout_filter", "cutout unchanged: $path")
    }

    /**
     * 将微秒转换成时分秒格式00:00:00（不足一小时为00:00）
     */
    fun formatDuration(durationUs: Long): String {
        // Converts microseconds to whole seconds with a float division, truncating any fraction,
        // e.g. 3_725_000_000 becomes 3725 seconds, which is hour 1, min 2, second 5.
        val time = (durationUs / 1000000f).toInt()
        val hour = time / 3600
        val min = time / 60 % 60
        val secondTime = time % 60
        // Durations of an hour or more get three zero-padded fields ("01:02:05"); shorter ones get
        // only minutes and seconds, e.g. 65 seconds gives "01:05".
        return if (hour > 0) {
            (if (hour < 10) "0$hour" else hour.toString() + "") +
                    (if (min < 10) ":0$min" else ":$min") +
                    (if (secondTime < 10) ":0$secondTime" else ":$secondTime")
        } else {
            (if (min < 10) "0$min" else min.toString() + "") +
                    (if (secondTime < 10) ":0$secondTime" else ":$secondTime")
        }
    }

    /**
     * 获取播放量（xK/M/B+）
     */
    fun formatPlayCount(count: Long): String {
        var resultStr = ""
        val base = 1000L
        // Any count up to 1000, including zero and negatives, is shown as "1K+".
        if (count <= base) {
            resultStr = "1K+"
        } else {
            // The count above 1000 is multiplied by ten before formatting, e.g. count 1500 gives c
            // = 500 * 10 + 1000 = 6000, shown as "6.0K+"; count 200000 gives c = 1991000, shown as
            // "2.0M+".
            val c = (count - base) * 10 + base
            // c of exactly 100000 matches this first branch and gives "100.0K+"; the later ranges
            // show a decimal only in the 1M to 100M band and whole numbers elsewhere.
            if (c > 1000L && c <= 100000L) { // 1K~100K
                resultStr = roundToTenth(c / 1000f).toString() + "K+"
            } else if (c >= 100000L && c < 1000000L) { // 100K~1M
                resultStr = (c / base).toInt().toString() + "K+"
            } else if (c >= 1000000L && c < 100000000L) { // 1M~100M
                resultStr = roundToTenth(c / 1000000f).toString() + "M+"
            } else if (c >= 100000000L && c < 1000000000L) { // 100M~1B
                resultStr = (c / 1000000).toInt().toString() + "M+"
            } else { // 1B+
                resultStr = (c / 1000000000).toInt().toString() + "B+"
            }
        }
        return resultStr
    }

    /**
     * 保留小数点后1位
     */
    private fun roundToTenth(f: Float): Float {
        // Rounds half up to one decimal by splitting off the integer part and inspecting the
        // second decimal, e.g. 2.46 gives i = 2, p = 4, remainder 0.6 ≥ 0.5, so 2.5.
        val i = f.toInt().toFloat()
        val p: Int = ((f - i) * 10).toInt()
        return i + if (((f - i) * 10) - p >= 0.5) {
            (p + 1) / 10f
        } else {
            p / 10f
        }
    }

    /**
     * 颜色透明度转为NvsColor类，其中RGB范围为[0, 1]
     * @param alpha 透明度 范围为[0, 1]
     */
    fun colorToNvsColor(color: Long, alpha: Float): NvsColor {
        if (DEBUG) Log.d("StoryUtil", "colorToNvsColor color:${color}")
        // Masking with the inverse of 0xFFFFFF keeps every bit above the low 24, and shifting by
        // 24 yields the alpha byte of a packed ARGB value. The channels are each scaled by 1/255,
        // e.g. 0xFF3366CC gives r 0.2, g 0.4 and b 0.8.
        val a1 = (((color and 0xFFFFFFL.inv()) shr 24) / 255.0).toFloat()
        val r = (((color and 0xFF0000L) shr 16) / 255.0).toFloat()
        val g = (((color and 0xFF00L) shr 8) / 255.0).toFloat()
        val b = (((color and 0xFFL) shr 0) / 255.0).toFloat()
        if (DEBUG) Log.d("StoryUtil", "colorToNvsColor a1:${a1}")
        if (DEBUG) Log.d("StoryUtil", "colorToNvsColor alpha:${a1}")
        // Both branches produce the alpha argument, because the else branch only runs when a1
        // equals alpha, so the color's own alpha byte never affects the result.
        return if (a1 != alpha) {
            NvsColor(r, g, b, alpha)
        } else {
            NvsColor(r, g, b, a1)
        }
    }

    /**
     * Color转android.graphics.Color.rgb(r, g, b)
     */
    private fun colorToAndroidColor(color: Int): Int {
        if (DEBUG) Log.d("StoryUtil", "colorToAndroidColor color:${color}")
        // Only the red, green and blue components are kept; Color.rgb rebuilds a fully opaque
        // color, so any alpha in the input is dropped.
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        if (DEBUG) Log.d("StoryUtil", "colorToAndroidColor r:${r}")
        if (DEBUG) Log.d("StoryUtil", "colorToAndroidColor g:${g}")
        if (DEBUG) Log.d("StoryUtil", "colorToAndroidColor b:${b}")
        return Color.rgb(r, g, b)
    }

    fun transitionName(name: String): String {
        // Returns an empty string when the converted transition name is in the unsupported list;
        // otherwise it returns the converted name.
        val transitionName = VideoTransitionType.convertResourceName(name)
        return if (VideoTransitionType.NOT_SUPPORT_LIST.contains(transitionName)) {
            ""
        } else {
            transitionName
        }
    }

    fun filterName(type: String): String {
        // The same rule as transitionName: an unsupported filter name becomes an empty string.
        val name = MetalFilterType.convertResourceName(type)
        return if (MetalFilterType.NOT_SUPPORT_LIST.contains(name)) {
            ""
        } else {
            name
        }
    }

    fun resolvePath(path: String?): String? {
        var realPath: String? = null
        // 在资源管理器中查找对应资源，找不到时返回null
        path?.let {
            // Looks up the path as a font asset; the result stays null for a null path or when no
            // asset is found.
            val asset =
                StoryAssetManager.getInstance().findFontAsset(path)
            if (asset != null) {
                realPath = asset.assetPath
            }
        }
        return realPath
    }

    fun computeRotationParams(angle: Float, length: Float, isVideo: Boolean): TransformValue {
        // The angle is negated after conversion to radians, so a positive input angle produces
        // negative radians for the sine and cosine below.
        var rad = degToRad(angle.toFloat()).toDouble()
        rad = -rad

        if (DEBUG) Log.d("StoryUtil", "calculateValue rad:${rad}")

        var result = 0f
        if (isVideo) {
            // Only videos get a non-zero result angle, and only when the angle is not within the
            // tolerance of ±90° or ±180°. Those angles leave the result at 0. Other angles are
            // folded into (-90°, 90°), e.g. input 120° gives rad ≈ -2.094, which is below -π/2, so
            // adding π gives ≈ 1.047, returned as 60°.
            if (
                !isAngleClose(rad, PI) &&
                !isAngleClose(rad, -PI) &&
                !isAngleClose(rad, PI / 2f) &&
                !isAngleClose(rad, -PI / 2f)
            ) {
                // 折算到(-PI/2, PI/2)区间
                result = if (abs(rad) < PI / 2f) {
                    rad.toFloat()
                } else {
                    // 当rad为负数时加PI，否则减PI
                    if (rad < 0) {
                        (PI + rad).toFloat()
                    } else {
                        (rad - PI).toFloat()
                    }
                }
            }
        }
        if (DEBUG) Log.d("StoryUtil", "calculateValue after rad:${rad}")

        // The offset uses the unfolded rad, e.g. 120° with length 10 gives x ≈ -5 and y ≈ -8.66,
        // while the returned angle is the folded one.
        val x = length * cos(rad)
        val y = length * sin(rad)
        // All three values are passed to TransformValue as strings; for images the angle is always
        // "0.0".
        val angle = radToDeg(result)
        val rV = TransformValue(x.toString(), y.toString(), angle.toString())
        return rV
    }

    private fun isAngleClose(v: Double, angle: Double): Boolean {
        // The tolerance of 8.72e-5 radians is about 0.005 degrees.
        return abs(v - angle) <= 8.72e-5
    }

    fun radToDeg(rad: Float): Float {
        return (rad * 180 / PI).toFloat()
    }

    fun degToRad(deg: Float): Float {
        return (deg * PI / 180).toFloat()
    }

    fun getMediaFile(path: String?): StoryMediaFile? {
        // Returns null for a null or empty path. Videos get width, height and duration; images get
        // width, height and an EXIF rotation angle.
        if (path.isNullOrEmpty()) {
            return null
        }
        // 0为视频，1为图片
        val fileClass = if (FileTypeUtils.isVideo(path)) {
            0
        } else {
            1
        }
        if (fileClass == 0) {
            // METADATA_KEY_DURATION is in milliseconds and is treated as 0 when absent. Any
            // exception, including a non-numeric value, makes the method return null, and the
            // retriever is released either way.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?: "0"
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toInt()
                var realWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                var realHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                // For 90° or 270° rotation the reported width and height are swapped so the result
                // describes the picture as displayed, e.g. a 1920x1080 stream rotated 90° reports
                // 1080x1920.
                if (rotation == 90 || rotation == 270) {
                    realWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    realHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                }
                val videoDuration = durationStr.toLong()
                if (DEBUG) Log.d("StoryUtil", "getMediaFile videoWidth:${realWidth}")
                if (DEBUG) Log.d("StoryUtil", "getMediaFile videoHeight:${realHeight}")
                if (DEBUG) Log.d("StoryUtil", "getMediaFile orientation:${rotation}")
                if (DEBUG) Log.d("StoryUtil", "getMediaFile videoDuration:${videoDuration}")

                // When the retriever gives no size, a MediaPlayer is prepared just to read it. Its
                // errors are swallowed so the null check below decides, and it is always released.
                if (realWidth == null || realHeight == null) {
                    val mediaPlayer = MediaPlayer()
                    try {
                        mediaPlayer.setDataSource(path)
                        mediaPlayer.prepare()
                        realWidth = mediaPlayer.videoWidth.toString()
                        realHeight = mediaPlayer.videoHeight.toString()
                    } catch (e: Exception) {
                    } finally {
                        mediaPlayer.release()
                    }
                }
                if (DEBUG) Log.d("StoryUtil", "getMediaFile after videoWidth:${realWidth}")
                if (DEBUG) Log.d("StoryUtil", "getMediaFile after videoHeight:${realHeight}")

                if (realWidth == null || realHeight == null) {
                    return null
                }

                return StoryMediaFile(
                    realWidth.toInt(),
                    realHeight.toInt(),
                    fileClass,
                    videoDuration
                )
            } catch (e: Exception) {
                return null
            } finally {
                retriever.release()
            }
        }
        try {
            // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var width = options.outWidth
            var height = options.outHeight
            val exifOrientation = readExifOrientation(path)
            if (DEBUG) Log.d("StoryUtil", "orientation:${exifOrientation}")
            // Only 90° and 270° swap the dimensions; 180° keeps them. Every other EXIF value,
            // including flips, maps to angle 0.
            val orientation = when (exifOrientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    width = options.outHeight
                    height = options.outWidth
                    90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    width = options.outHeight
                    height = options.outWidth
                    270
                }
                else -> 0
            }
            if (DEBUG) Log.d("StoryUtil", "getMediaFile imageWidth:${width}")
            if (DEBUG) Log.d("StoryUtil", "getMediaFile imageHeight:${height}")
            return StoryMediaFile(
                width,
                height,
                fileClass,
                angle = orientation
            )
        } catch (e: Exception) {
            return null
        }
    }

    fun getRatioValue(type: RatioType?): Float {
        // Returns width divided by height for each ratio type; null and unlisted types give 1.0.
        return when (type) {
            RatioType.RATIO_1_1 -> {
                1.0f
            }
            RatioType.RATIO_16_9 -> {
                16f / 9
            }
            RatioType.RATIO_9_16 -> {
                9f / 16
            }
            RatioType.RATIO_4_3 -> {
                1.333333f
            }
            RatioType.RATIO_3_4 -> {
                3f / 4
            }
            RatioType.RATIO_5_4 -> {
                5f / 4
            }
            RatioType.RATIO_4_5 -> {
                4f / 5
            }
            RatioType.RATIO_21_9 -> {
                21f / 9
            }
            else -> 1.0f
        }
    }

    fun getResolutionRatio(resolution: NvsVideoResolution?): Float {
        // Without a resolution a portrait 9:16 ratio is assumed; otherwise the value is width
        // divided by height.
        return if (resolution == null) {
            9f / 16
        } else {
            resolution.imageWidth.toFloat() / resolution.imageHeight.toFloat()
        }
    }

    /**
     * 图片的EXIF方向值
     */
    private fun readExifOrientation(path: String): Int {
        // Starts at 1, the EXIF "normal" value; an unreadable file or a missing tag leaves the
        // result at normal.
        var orientation = 1
        try {
            val exifInterface = ExifInterface(path)
            orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: Exception) {

        }
        return orientation
    }

    fun getBlendModeId(mode: String?): Int {
        // Maps blend-mode names to integer ids; null and unknown names return 0.
        return when (mode) {
            "multiply" -> {
                1
            }
            "screen" -> {
                3
            }
            "darken" -> {
                6
            }
            "add" -> {
                4
            }
            "lighten" -> {
                9
            }
            "linearBurn" -> {
                8
            }
            "overlay" -> {
                11
            }
            "hardLight" -> {
                13
            }
            "softLight" -> {
                12
            }
            "pinLight" -> {
                15
            }
            "vividLight" -> {
                14
            }
            "hardMix" -> {
                17
            }
            "difference" -> {
                18
            }
            else -> 0
        }
    }

    fun getPicScale(sx: Float, sy: Float, stickerRatio: Float, type: RatioType?): Float {
        val ratio = getRatioValue(type)
        // A sticker at least as wide, relative to its height, as the template ratio uses the
        // horizontal scale; a narrower one uses the vertical scale.
        val result = if (stickerRatio >= ratio) {
            sx
        } else {
            sy
        }
        if (DEBUG) Log.d("StoryUtil", "getPicScale template ratio:${ratio}")
        if (DEBUG) Log.d("StoryUtil", "getPicScale stickerRatio:${stickerRatio}")
        if (DEBUG) Log.d("StoryUtil", "getPicScale sx:${sx}")
        if (DEBUG) Log.d("StoryUtil", "getPicScale sy:${sy}")
        // getMediaScale is called here only to produce a log line; it does not affect the returned
        // value.
        if (DEBUG) Log.d("StoryUtil", "getPicScale maybe scale:${getMediaScale(sx, sy, type)}")
        if (DEBUG) Log.d("StoryUtil", "getPicScale result scale:${result}")
        return result
    }

    private fun getMediaScale(sx: Float, sy: Float, type: RatioType?): Float {
        val ratio = getRatioValue(type)
        val mediaRatio = sx / sy
        if (DEBUG) Log.d("StoryUtil", "getPicScale mediaRatio:${mediaRatio}")
        // Same choice as getPicScale, but it compares sx/sy against the template ratio instead of
        // the sticker ratio.
        return if (mediaRatio >= ratio) sx else sy
    }

    fun getPicSelectRect(
        width: Int,
        height: Int,
        scale: Float,
        stickerRatio: Float,
        liveWindowCenterPoint: PointF,
        angle: Float
    ): PicInPicRect {
        // The media is scaled into a box of width*scale by height*scale. A crop with the sticker's
        // aspect ratio is fitted inside that box, and the crop is centred on the given point.
        val stickerLiveWidth = (width * scale).toInt()
        val stickerLiveHeight = (height * scale).toInt()
        var cropW = 0
        var cropH = 0
        val liveRatio = width.toFloat() / height.toFloat()
        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect stickerRatio:${stickerRatio}")
        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect liveRatio:${liveRatio}")
        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect liveWidth:${width}")
        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect liveHeight:${height}")
        if (DEBUG) Log.d(
            "StoryUtil",
            "getPicSelectRect liveWindowCenterPoint:${liveWindowCenterPoint.toString()}"
        )
        // A sticker that is relatively wider than the media keeps the full box width, and its
        // height follows from the ratio. Otherwise it keeps the full height. Either dimension is
        // clamped to the box.
        if (stickerRatio >= liveRatio) { // 变成上下裁剪
            cropW = stickerLiveWidth
            cropH = (stickerLiveWidth / stickerRatio).toInt()
            if (cropH > stickerLiveHeight) { // 高度超出时，以视频填充大小为准
                cropW = stickerLiveWidth
                cropH = stickerLiveHeight
            }
        } else {
            cropW = (stickerLiveHeight * stickerRatio).toInt()
            cropH = stickerLiveHeight
            if (cropW > stickerLiveWidth) {
                cropW = stickerLiveWidth
            }
        }

        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect stickerLiveWidth:${stickerLiveWidth}")
        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect stickerLiveHeight:${stickerLiveHeight}")
        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect cropW:${cropW}")
        if (DEBUG) Log.d("StoryUtil", "getPicSelectRect cropH:${cropH}")

        // Example: a 1080x1920 window at scale 0.5 gives a 540x960 box. A sticker ratio of 1 gives
        // a 540x540 crop. With centre (500, 800) the result is left 230, top 530, right 770,
        // bottom 1070. The halving is integer division before it is added to the float centre.
        val left = liveWindowCenterPoint.x - (stickerLiveWidth / 2) + (stickerLiveWidth - cropW) / 2
        val top = liveWindowCenterPoint.y - (stickerLiveHeight / 2) + (stickerLiveHeight - cropH) / 2
        val right = left + cropW
        val bottom = top + cropH
        if (DEBUG) Log.d("StoryUtil", "left:${left}, top:${top}, right:${right}, bottom:${bottom}")
        if (DEBUG) Log.d("StoryUtil", "width:${left - right}, height:${top - bottom}")
        return PicInPicRect(left, top, right, bottom, angle)
    }

    fun createBackgroundFillImage(
        backgroundFill: BackgroundFill,
        width: Int,
        height: Int
    ): String {
        // A non-positive size returns an empty string before anything is allocated.
        if (width <= 0 || height <= 0) {
            return ""
        }
        // 新建空白图片
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // 取第一个颜色值，没有颜色时为黑色
        val colors = backgroundFill.colors
        if (colors.isNullOrEmpty()) {
            paint.color = Color.BLACK
        } else {
            // Only the first color is used, and it is made opaque by colorToAndroidColor.
            paint.color = colorToAndroidColor(colors[0].toInt())
        }
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // The PNG is written from a copy of the drawn bitmap.
        val newBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, width, height
        )
        // The file name is the current time in milliseconds, under the background-fill directory.
        val savePath =
            "${getBackgroundFillDirectory()}${File.separator}${System.currentTimeMillis()}.png"
        try {
            val out = FileOutputStream(savePath)
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            File(savePath).delete()
            return ""
        }
        if (DEBUG) Log.d("StoryUtil", "createBackgroundFillToImgPath savePath:${savePath}")
        // When writing the PNG fails, the partial file is removed and an empty string is returned.
        return savePath
    }

    fun createBlankImagePath(
        context: Context,
        resolution: Float, canvasModel: Int = 0,
        needDrawWithPlaceHolder: Boolean = false
    ): String {
        // The image is as wide as the screen, with its height derived from the ratio, e.g. width
        // 1080 and resolution 0.5625 give height 1920. A ratio that yields zero height returns an
        // empty string.
        var width = ScreenUtil.getScreenWidth().toFloat()

        var height = (width / resolution).toInt()
        if (width <= 0 || height <= 0) {
            return ""
        }
        // 新建空白图片
        val bitmap = Bitmap.createBitmap(
            width.toInt(),
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.parseColor("#111111")
        // Model 0 paints black; any other model paints the dark gray #111111.
        if (canvasModel == 0) {
            paint.color = Color.BLACK
        }
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        canvas.drawRect(0f, 0f, width, height.toFloat(), paint)

        // 画居中的资源丢失占位图
        if (needDrawWithPlaceHolder || canvasModel == 0) {
            // Model 0 always gets the lost-resource icon and text; other models get them only when
            // the flag is set.
            drawResLostPlaceholder(canvas, width.toInt(), height)
        }
        val newBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, width.toInt(), height
        )
        val savePath =
            "${getResLostPlaceDirectory()}${File.separator}${System.currentTimeMillis()}.png"
        try {
            val out = FileOutputStream(savePath)
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (DEBUG) Log.d("StoryUtil", "createBackgroundFillToImgPath savePath:${savePath}")
        // The path is returned even when the write above threw; the exception is only printed.
        // isResourceLost treats any path inside this directory as a lost resource.
        return savePath
    }

    /**
     * 免费用户为1，vip用户或isVipFilterFlag为true时为2
     */
    fun getVipClipLimit(isVipFilterFlag: Boolean): Int {
        val clipLimit = if (SubHelper.isVip() || isVipFilterFlag) 2 else 1
        return clipLimit
    }

    // 随机生成字符串
    fun randomString(length: Int): String {
        // Builds the string by drawing an index per character from the 62 letters and digits; a
        // length of 0 or less returns an empty string.
        val allSt = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        var randomSt = ""
        for (i in 0 until length) {
            // The range 0..62 is passed, but randomInt excludes the last value, so indices stay
            // within 0..61.
            val ran = StoryUtil.randomInt(0..allSt.length)
            randomSt += allSt[ran]
        }
        return randomSt
    }

    // 结果不包含range.last
    fun randomInt(range: IntRange): Int {
        // nextInt(start, last) throws when start is not below last, so a single-value range such
        // as 5..5 fails instead of returning 5.
        return ThreadLocalRandom.current().nextInt(range.start, range.last)
    }

    fun isResourceLost(path: String?): Boolean {
        if (null == path) {
            return false
        }
        // A null path, or a directory that cannot be resolved, counts as not lost. The match is a
        // plain substring test on the path.
        val fileDirectory = getResLostPlaceDirectory() ?: return false
        if (path.contains(fileDirectory)) {
            return true
        }

        val cropDirectory = getMyCropDirectory() ?: return false
        // Inside the crop directory, only files whose path contains the placeholder image name
        // count as lost.
        if (path.contains(cropDirectory) && path.contains("res_lost_place.png")) {
            return true
        }
        return false
    }

    // 画居中的资源丢失占位图和提示文字
    fun drawResLostPlaceholder(canvas: Canvas, width1: Int, height1: Int) {
        if (width1 > 0 && height1 > 0) {
            val resLostBitmap = BitmapFactory.decodeResource(
                BaseApplication.getContext().resources,
                R.drawable.res_lost_place
            )
            // An icon wider than the canvas shrinks to a quarter of the canvas width; otherwise it
            // keeps its natural width.
            var bitmapWidth = when {
                resLostBitmap.width > width1 -> {
                    (0.25 * width1).toInt()
                }
                else -> {
                    resLostBitmap.width
                }
            }

            // The icon is drawn square, so its width is also checked against the canvas height,
            // e.g. a 300px icon on a 1000x200 canvas becomes 50px.
            if (bitmapWidth > height1) {
                bitmapWidth = (0.25 * height1).toInt()
            }

            if (DEBUG) Log.d("StoryUtil", "bitmapWidth:${bitmapWidth},resLostBitmap.width:${resLostBitmap.width}")

            val paintText = TextPaint()
            paintText.flags = Paint.ANTI_ALIAS_FLAG
            paintText.color = Color.parseColor("#99ffffff")
            val content: String =
                BaseApplication.getContext().resources.getString(R.string.res_lost_text)
            // The text area is the canvas width minus 30dp on each side and 40dp tall.
            // TextSizeFitter picks the largest size between 6sp and 14sp that fits it.
            val textWidth: Int = width1 - (ScreenUtil.dpToPx(30f) * 2)
            val textHeight = ScreenUtil.dpToPx(40f).toFloat()
            val textRect = RectF(0f, 0f, textWidth.toFloat(), textHeight)
            val textSizeFitter = TextSizeFitter().apply {
                setText(content)
                setMinTextSize(ScreenUtil.spToPx(6f))
                setMaxTextSize(ScreenUtil.spToPx(14f))
                setPaint(paintText)
            }
            //设置文字大小为可使得宽高不超出textRect的最大字号
            paintText.textSize = textSizeFitter.findMaxTextSize(textRect).toFloat()
            // Vertically centres the combined block of icon, a 10dp gap and the 40dp text area.
            // The text itself is drawn starting at the icon's bottom edge.
            val top =
                (height1 - (textHeight + bitmapWidth + ScreenUtil.dpToPx(10f))) / 2
            val left = ((width1 - bitmapWidth) / 2).toInt()
            val rect = Rect(
                left, top.toInt(),
                left + bitmapWidth, (top + bitmapWidth).toInt()
            )
            canvas.drawBitmap(resLostBitmap, null, rect, null)
            val measureText = paintText.measureText(content)
            // Text narrower than the available width gets a layout exactly as wide as the text, so
            // centring x centres the text itself.
            val layoutWidth = if (textWidth > measureText) measureText.toInt() else textWidth
            val x = (width1 - layoutWidth) / 2
            if (DEBUG) Log.d("StoryUtil", "paintText.textSize:${paintText.textSize}")
            if (DEBUG) Log.d("StoryUtil", "x:$x,textWidth:$textWidth,measureText:${paintText.measureText(content)}")
            drawTextLayout(
                text = content,
                paint = paintText,
                width = layoutWidth,
                canvas = canvas,
                x = x.toFloat(),
                y = rect.bottom.toFloat()
            )
        }
    }

    private fun drawTextLayout(
        text: String,
        paint: TextPaint,
        width: Int,
        canvas: Canvas,
        x: Float,
        y: Float
    ) {
        // Wraps the text to the given width and centres each line, with a line-spacing multiplier
        // of 1 and no extra spacing.
        val staticLayout = StaticLayout(
            text,
            0,
            text.length,
            paint,
            width,
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            false
        )
        // save and restore keep the translation from leaking into the caller's later drawing on
        // the same canvas.
        canvas.save()
        canvas.translate(x, y)
        staticLayout.draw(canvas)
        canvas.restore()
    }

    /**
     * 是否显示内置6张图片的提示
     */
    fun needShowBuiltInTip(): Boolean {
        //已经显示过则不再显示
        if (PrefsUtils.getBooleanOrDefault("built_in_6_image_has_show", false)) {
            return false
        }
        // Once the preference flag is true this always returns false. Otherwise the app setting
        // and the context check must both allow the tip.
        return AppSettings.isBuiltInTipEnabled() && AppContext.isBuiltInTipAllowed()
    }

    /**
     * 拷贝内置图片到内置图片目录
     */
    fun copyBuildInAssetsToSd(context: Context, assetsPath: String) {
        // The copy runs on the IO dispatcher in a new MainScope and is not awaited, so the files
        // may not exist yet when this method returns.
        MainScope().launch(Dispatchers.IO) {
            try {
                if (isDebug()) Log.d("StoryUtil", "copyBuildInAssetsToSd copy start")
                val buildInSdPath = StoryPaths.getBuiltInImgDir() ?: return@launch
                // A missing directory path ends the copy. A directory that already holds exactly 6
                // entries is treated as complete; any other count triggers a full copy.
                val internalFile = File(buildInSdPath)
                //已经拷贝过了
                if (internalFile.exists() && internalFile.list()?.size == 6) {
                    if (isDebug()) Log.d("StoryUtil", "copyBuildInAssetsToSd  has copy")
                    return@launch
                }
                val list = context.assets.list(assetsPath)
                if (list.isNullOrEmpty()) return@launch
                if (!internalFile.exists()) {
                    internalFile.mkdirs()
                }
                for (i in list.indices) {

                    // Each asset is decoded and re-encoded as JPEG at quality 80 under its
                    // original file name, not copied byte for byte.
                    val open: InputStream = context.assets.open(assetsPath + File.separator + list[i])
                    val bitmap: Bitmap = BitmapFactory.decodeStream(open)
                    val fos: OutputStream = FileOutputStream(internalFile.absolutePath + File.separator + list[i])
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                    fos.flush()
                    open.close()
                    fos.close()
                }
                if (isDebug()) Log.d("StoryUtil", "copyBuildInAssetsToSd copy finish")
            } catch (e: Exception) {
                // Any failure stops the loop and is only printed. A partial copy leaves fewer than
                // 6 files, so the next call copies again.
                e.printStackTrace()
            }
        }
    }

    /**
     * 列出内置图片目录下的所有文件
     */
    fun listSdFiles():ArrayList<String>?{
        // Returns null when the built-in directory cannot be resolved or does not exist yet; an
        // empty list means the directory exists but holds nothing.
        val buildInSdPath = StoryPaths.getBuiltInImgDir()?:return null
        val internalFile = File(buildInSdPath)
        if (!internalFile.exists()) {
            return null
        }
        val fileList = ArrayList<String>()
        // File.listFiles gives no guaranteed order, so the list order is not stable.
        internalFile.listFiles()?.forEach {
            if(it.exists()){
                fileList.add(it.absolutePath)
            }
        }
        return fileList
    }

    fun computeCompileResolution(ratioType: RatioType?, compileRes: Int, resolutionIndex: Int): Pair<Int, Int> {
        // Picks a down-scaling factor from the resolution index. The 9:16, 3:4, 4:5 and null
        // ratios use 0.65 or 0.8; 16:9, 4:3, 5:4, 21:9 and 1:1 use 0.45 or 0.65. Other indices
        // keep full size.
        val absRatio = when {
            ratioType != RatioType.RATIO_16_9 && ratioType != RatioType.RATIO_4_3 &&
                    ratioType != RatioType.RATIO_5_4 && ratioType != RatioType.RATIO_21_9 && ratioType != RatioType.RATIO_1_1 -> when (resolutionIndex) {
                2 -> 0.65f
                4, 16 -> 0.8f
                else -> 1.0f
            }
            else -> when (resolutionIndex) {
                2 -> 0.45f
                4, 16 -> 0.65f
                else -> 1.0f
            }
        }
        // Example: 9:16 with compileRes 1080 and index 2 gives 1080 * 0.65 = 702.
        val effectRes = (compileRes * absRatio).toInt()
        if (DEBUG) Log.d("StoryUtil", "compileRes absRatio:${absRatio},result:${effectRes}")
        // Subtracting the remainder forces an even value, e.g. 703 becomes 702.
        val remainder = effectRes % 2
        val compileRes = effectRes - remainder
        if (DEBUG) Log.d("StoryUtil", "compileRes remainder:${remainder},compileRes:${compileRes}")
        // Integer arithmetic truncates, e.g. 702 * 9 / 16 = 394, and 16:9 gives 702 * 16 / 9 =
        // 1248.
        val compileResHeight = when (ratioType) {
            RatioType.RATIO_1_1 -> {
                compileRes
            }
            RatioType.RATIO_16_9 -> {
                compileRes * 16 / 9
            }
            RatioType.RATIO_9_16 -> {
                compileRes * 9 / 16
            }
            RatioType.RATIO_4_3 -> {
                compileRes * 4 / 3
            }
            RatioType.RATIO_3_4 -> {
                compileRes * 3 / 4
            }
            RatioType.RATIO_5_4 -> {
                compileRes * 5 / 4
            }
            RatioType.RATIO_4_5 -> {
                compileRes * 4 / 5
            }
            RatioType.RATIO_21_9 -> {
                compileRes * 21 / 9
            }
            else -> compileRes
        }
        // The first element is the ratio-derived size and the second is the even base size.
        return Pair(compileResHeight, compileRes)
    }

    /**
     * 模板宽度固定为1080
     */
    fun getTemplateWidth(): Int {
        return 1080
    }

    fun hasEnoughStorage(): Boolean {
        // Uses the camera directory when it is set, otherwise external storage; with neither
        // available it reports no space.
        val filePath = getCameraDirectory().takeIf { !it.isNullOrEmpty() }
            ?: Environment.getExternalStorageDirectory()?.path
        if (filePath.isNullOrEmpty()) {
            return false
        }
        // The free bytes are converted to whole megabytes by integer division before being
        // compared with the configured threshold.
        val availableSizeForMb: Long = (FileUtils.getAvailableBytes(filePath) / 1024 / 1024)
        val thresholdMb = AppSettings.getMemoryThresholdMb()
        if (DEBUG) Log.d(
            "StoryUtil", "availableSizeForMb:$availableSizeForMb,"
                    + "memoryThreshold:$thresholdMb"
        )
        if (availableSizeForMb < thresholdMb) {
            return false
        }
        // Enough free space alone is not sufficient; the storage feature setting must also be
        // enabled.
        return AppSettings.isStorageFeatureEnabled()
    }

    fun findUserFilter(container: StoryEditorBase): String? {
        var userFilter: String? = null
        // Iterates over copies of the clip lists. The first editable main clip supplies the
        // filter, and the search stops there even if that clip's filter is null.
        var clipInfos = ArrayList(container.clipInfos)
        for (i in clipInfos) {
            val clip: Clip? = i.clip
            if (clip != null && clip.isEditable) {
                userFilter = clip.userFilter
                break
            }
        }
        // Overlay clips are searched only when no main clip produced a filter. The method returns
        // null when neither list has an editable clip with a filter.
        if (userFilter == null) {
            clipInfos = ArrayList(container.extraClipInfos)
            for (i in clipInfos) {
                val overlayClip: OverlayClip? = i.overlayClip
                val clip: Clip? = overlayClip?.clipInfo
                if (clip != null && clip.isEditable) {
                    userFilter = clip.userFilter
                    break
                }
            }
        }
        return userFilter
    }
}
