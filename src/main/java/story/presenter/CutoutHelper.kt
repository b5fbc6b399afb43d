/*
 * Turns story materials into cut-out images. handleCutoutMaterial decodes a picture, shrinking it
 * when its estimated size is over 2, and suspends while AiImageUploader processes it. It then
 * turns the returned base64 image into an alpha mask, keeps only the masked photo pixels, crops
 * the result and saves it as PNG. autoFillBitmap pads a picture with transparent margins to reach
 * a target aspect ratio. createImageFile picks an unused timestamped name in the cutout directory,
 * and clearCutoutDir deletes that directory.
 */
package story.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.Log
import com.garrilia.story.vieka.util.StoryUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import com.garrilia.story.utils.DebugConfig
import org.uma.ContextHolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object CutoutHelper {

    /**
     * Returns this same singleton, so calls through instance and direct calls share the debug
     * flag.
     */
    val instance: CutoutHelper get() = this

    // 是否是debug模式
    var debug = false

    @JvmStatic
    fun createImageFile(fileType: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val format = simpleDateFormat.format(Date())
        // Names follow IMG_<stamp>_<rank><fileType>, so fileType must carry its own dot, as in
        // ".png", which gives IMG_<stamp>_0.png.
        var tempFile = File("${getCutoutDir()}${File.separator}${"IMG"}_${format}_0${fileType}")
        var tempFileRank = 0
        // Only files that already exist are skipped, and the file is not created here. Two calls
        // in the same second therefore return the same name unless the first path is written
        // before the second call.
        while (tempFile.exists()) {
            tempFileRank++
            tempFile = File("${getCutoutDir()}${File.separator}${"IMG"}_${format}_$tempFileRank${fileType}")
        }
        if (DebugConfig.DEBUG) {
            Log.d("FileUtils", "file name temp = ${"IMG"}${format}_${tempFileRank}${fileType}")
        }
        return tempFile.absolutePath
    }

    private fun getCutoutDir(): String? {
        return TextFileUtils.getExternalDir(ContextHolder.getContext(), "cutout")
    }

    fun clearCutoutDir() {
        val cutoutDir = getCutoutDir()
        if (cutoutDir != null) {
            TextFileUtils.delete(cutoutDir)
        }
    }

    /**
     * 处理抠图素材
     * @param source 素材来源，为2时才进行抠图
     * @param path 素材路径
     * */
    suspend fun handleCutoutMaterial(source: Int, path: String): String {
        val aiImageUploader = AiImageUploader()
        return if (source == 2) {
            if (debug) {
                Log.d("CutoutHelper", "handleCutoutMaterial -> albumEditBean.mediaPath = [${path}]")
            }
            val decodeStream = try {
                val options = BitmapFactory.Options()
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the size check costs no memory.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                // The estimate is width*height*2/(8*1024*1024). For 4000x3000,
                // 24,000,000/8,388,608 gives about 2.86.
                val value = options.outWidth * options.outHeight * 2 / (8 * 1024.0F * 1024.0F)
                if (debug) {
                    Log.d("CutoutHelper", "handleCutoutMaterial -> 上传图片大小：" + value + "M")
                }
                if (value > 2) {
                    // 图片超过2M，进行压缩
                    val sampleSize = 2 * value
                    if (debug) {
                        Log.d(
                            "CutoutHelper",
                            "handleCutoutMaterial -> 图片超过2M进行压缩处理, sampleSize = $sampleSize, sampleSizeInt = ${sampleSize.toInt()}"
                        )
                    }
                    val opts = BitmapFactory.Options()
                    opts.inSampleSize = sampleSize.toInt() // 设置图片的缩放比例
                    BitmapFactory.decodeFile(path, opts)
                } else {
                    if (debug) {
                        Log.d("CutoutHelper", "handleCutoutMaterial -> 图片未超过2M直接上传")
                    }
                    BitmapFactory.decodeFile(path)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // An undecodable file returns the original path here, before onCutoutUnchanged can
            // run.
            if (decodeStream == null) return path
            var aiFaceRawImgUrl: String? = null
            var resultPath = path
            // Suspends until UploadCallback resumes the continuation with the CutoutResult for
            // upload mode 2.
            val bean = uploadSequence(aiImageUploader, decodeStream)
            val width = decodeStream.width
            val height = decodeStream.height
            if (bean.data != null) {
                val decodeBitmap = ImageUtil.decodeBase64(bean.data!!.result)
                val mask = decodeBitmap?.let {
                    val width1 = decodeBitmap.width
                    val height1 = decodeBitmap.height
                    val pixels = IntArray(width1 * height1)
                    decodeBitmap.getPixels(pixels, 0, width1, 0, 0, width1, height1)
                    // Builds the mask from the blue channel. Blue above 32 becomes the alpha
                    // value, so blue 200 gives alpha 200, while blue 20 gives a fully transparent
                    // pixel.
                    for (i in pixels.indices) {
                        val blue = Color.blue(pixels[i])
                        val colorValue = if (blue > 32) blue else 0
                        pixels[i] =
                            Color.argb(colorValue, 0, 0, 0)
                    }
                    Bitmap.createBitmap(pixels, width1, height1, Bitmap.Config.ARGB_8888)
                }
                decodeBitmap?.let {
                    // The canvas takes the returned image's size, and the photo is stretched into
                    // that rect so that photo and mask line up even when the sizes differ.
                    val createBitmap = Bitmap.createBitmap(
                        decodeBitmap.width,
                        decodeBitmap.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(createBitmap)
                    val paint = Paint()
                    canvas.drawBitmap(
                        decodeStream,
                        null,
                        RectF(
                            0f,
                            0f,
                            decodeBitmap.width * 1.0f,
                            decodeBitmap.height * 1.0f
                        ),
                        paint
                    )
                    // DST_IN keeps the photo only where the mask has alpha, scaling each pixel's
                    // alpha by the mask's.
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                    canvas.drawBitmap(
                        mask!!,
                        null,
                        RectF(0f, 0f, decodeBitmap.width.toFloat(), decodeBitmap.height.toFloat()),
                        paint
                    )
                    paint.xfermode = null
                    val crop = ImageUtil.cropWhitespace(createBitmap)
                    aiFaceRawImgUrl = AiImageUploader.saveBitmapToPng(crop)
                    mask.recycle()
                    createBitmap.recycle()
                }
                if (debug) {
                    Log.e(
                        "CutoutHelper",
                        "handleCutoutMaterial -> decodeBitmap = $decodeBitmap, savedImage = [$aiFaceRawImgUrl]"
                    )
                }
                decodeBitmap?.recycle()
                // Only a non-empty saved path replaces the result.
                if (!aiFaceRawImgUrl.isNullOrEmpty()) resultPath = aiFaceRawImgUrl!!
            }
            decodeStream.recycle()
            // This runs when the response has no data, the base64 fails to decode, or the PNG save
            // returns nothing.
            if (resultPath == path) {
                StoryUtil.onCutoutUnchanged(path)
            }
            resultPath
        } else path
    }

    fun autoFillBitmap(filePath: String, overlayRatio: Float): String {
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return filePath
        val mWidth = bitmap.width * 1.0f
        val mHeight = bitmap.height * 1.0f
        val bitmapRatio = mWidth / mHeight
        // Ratios within 0.01 count as equal, and the original file is returned.
        if (Math.abs(overlayRatio - bitmapRatio) <= 0.010) {
            Log.e("CutoutHelper", "autoFillBitmap 说明源文件和需要的尺寸比例几乎一样，不用处理")
            return filePath
        }
        val paint = Paint()
        if (debug) {
            Log.e(
                "CutoutHelper",
                "handleCutoutMaterial -> overlayRatio = [$overlayRatio], bitmapRatio = [$bitmapRatio]"
            )
        }
        // A wider picture keeps its width and gains top and bottom margins. For example, 1000x500
        // (ratio 2) with a target of 1 gives 1000x1000, drawn at y=250. The new ARGB_8888 bitmap
        // starts transparent, so the margins are transparent.
        return if (bitmapRatio > overlayRatio) {
            val newHeight = mWidth / overlayRatio
            if (debug) {
                Log.e(
                    "CutoutHelper",
                    "handleCutoutMaterial -> 以宽为基准，为bitmap添加上下边距，newHeight = [$newHeight]"
                )
            }
            val newBitmap =
                Bitmap.createBitmap(bitmap.width, newHeight.toInt(), Bitmap.Config.ARGB_8888)
            Canvas(newBitmap).drawBitmap(bitmap, 0f, (newHeight - mHeight) / 2, paint)
            val autoFillFilePath = AiImageUploader.saveBitmapToPng(newBitmap)
            if (!autoFillFilePath.isNullOrEmpty()) autoFillFilePath else filePath
        } else {
            // A taller picture keeps its height and gains side margins. For example, 500x1000 with
            // a target of 1 gives 1000x1000, drawn at x=250.
            val newWidth = mHeight * overlayRatio
            if (debug) {
                Log.e(
                    "CutoutHelper",
                    "handleCutoutMaterial -> 以高为基准，为bitmap添加左右边距，newWidth = [$newWidth]"
                )
            }
            val newBitmap =
                Bitmap.createBitmap(newWidth.toInt(), bitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(newBitmap).drawBitmap(bitmap, (newWidth - mWidth) / 2, 0f, paint)
            val autoFillFilePath = AiImageUploader.saveBitmapToPng(newBitmap)
            // A failed save falls back to the unpadded original path.
            if (!autoFillFilePath.isNullOrEmpty()) autoFillFilePath else filePath
        }
    }

    /**
     * Wraps the callback-based upload in a suspend call. No cancellation handler is registered, so
     * the upload itself is not stopped when the coroutine is cancelled.
     */
    private suspend fun uploadSequence(
        aiImageUploader: AiImageUploader,
        bitmap: Bitmap
    ): CutoutResult = suspendCancellableCoroutine { continuation ->
        aiImageUploader.upload(bitmap, 2, UploadCallback(continuation))
    }


}
