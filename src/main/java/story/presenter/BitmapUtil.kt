/*
 * Loads, resizes, blurs and saves bitmaps. Files are decoded in two passes: bounds first, then
 * pixels at a power-of-two sample size from calculateInSampleSize. getExifRotation feeds both the
 * size check and a final upright rotation. fastBlur fetches an image on the IO dispatcher through
 * getBitmapFromNet and passes it to blurBitmap, which downscales it, blurs it with RenderScript
 * and redraws the result faded. saveBitmap writes through compressToFile, which picks the format
 * from the path.
 */
package story.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtil {
    private val DEBUG = false
    /**
     * While DEBUG is false every log call below is skipped and the tag stays empty.
     */
    private val TAG = if (DEBUG) "BitmapUtils" else ""

    fun saveBitmap(bitmap: Bitmap, imgPath: String): Boolean {
        return compressToFile(bitmap, imgPath, 100)
    }

    private fun compressToFile(bitmap: Bitmap, path: String, quality: Int): Boolean {
        val f = File(path)
        // Any existing file at the path is removed first so the new image replaces it.
        if (f.exists()) {
            f.delete()
        }
        try {
            FileOutputStream(f).use { fos ->
                var format = Bitmap.CompressFormat.PNG
                // The format is chosen by substring, not extension: a path containing .jpeg gives
                // JPEG, .webp gives WEBP, and any other name, a .jpg name included, is written as
                // PNG, which ignores quality.
                if (path.lowercase().contains(".jpeg")) {
                    format = Bitmap.CompressFormat.JPEG
                } else if (path.lowercase().contains(".webp")) {
                    format = Bitmap.CompressFormat.WEBP
                }
                val success = bitmap.compress(format, quality, fos)
                if (success) {
                    fos.flush()
                }
                return success
            }
        } catch (e: IOException) {
            // Open or write failures, such as a missing parent directory, are reported as false
            // rather than thrown.
            return false
        }
    }

    @Throws(IOException::class)
    suspend fun getBitmapFromNet(url: String?): Bitmap? {
        // The blocking connection and decode run on the IO dispatcher; a malformed url reaches the
        // caller as an IOException.
        return withContext(Dispatchers.IO) {
            val url = URL(url)
            val connection = url.openConnection() as HttpURLConnection
            try {
                // Only connecting is bounded to five seconds; reading the body has no timeout set
                // here.
                connection.connectTimeout = 5000
                connection.requestMethod = "GET"
                // Any status other than 200 yields null, and decodeStream also returns null when
                // the body is not a decodable image.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } else {
                    null
                }
            } finally {
                connection.disconnect()
            }
        }
    }

    suspend fun fastBlur(context: Context?, url: String?, radius: Int): Bitmap? {
        // A network failure and a missing or undecodable image both end in null, so callers of
        // fastBlur see no exception for either.
        val sentBitmap = try {
            getBitmapFromNet(url)
        } catch (e: IOException) {
            null
        } ?: return null
        return blurBitmap(context, sentBitmap, radius)
    }

    fun blurBitmap(context: Context?, sourceBitmap: Bitmap, blurRadius: Int): Bitmap {
        // Blurring at 40% size cuts the work: a 1000x500 source becomes 400x200, and the returned
        // bitmap keeps that smaller size.
        val scaledBitmap = Bitmap.createScaledBitmap(
            sourceBitmap,
            (sourceBitmap.width * 0.4f).toInt(),
            (sourceBitmap.height * 0.4f).toInt(),
            false
        )

        // Mutable copy of the scaled bitmap that receives the blurred pixels
        val outputBitmap = scaledBitmap.copy(scaledBitmap.config, true)
        // The scaled pixels go into an input allocation, the intrinsic writes an output allocation
        // of the same type, and that output is copied back into outputBitmap.
        val rs = RenderScript.create(context)
        val tmpIn = Allocation.createFromBitmap(
            rs, scaledBitmap,
            Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT,
        )
        val tmpOut = Allocation.createTyped(rs, tmpIn.type)
        // U8_4 matches 8-bit four-channel pixels; ScriptIntrinsicBlur accepts radii above 0 and up
        // to 25, and other values throw.
        val intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        // Set the radius of the blur
        intrinsicBlur.setRadius(blurRadius.toFloat())

        // Perform the Renderscript
        intrinsicBlur.setInput(tmpIn)
        intrinsicBlur.forEach(tmpOut)

        // Copy the final bitmap created by the out Allocation to the outputBitmap
        tmpOut.copyTo(outputBitmap)
        // Each RenderScript object is destroyed after the copy, releasing its native resources;
        // none is reused between calls.
        tmpIn.destroy()
        tmpOut.destroy()
        intrinsicBlur.destroy()
        rs.destroy()
        val bitmap = Bitmap.createBitmap(
            outputBitmap.width,
            outputBitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // Alpha 100 of 255 draws the blur at about 39% opacity onto a transparent ARGB_8888
        // bitmap, so the returned image is faded and partly see-through.
        paint.alpha = 100
        canvas.drawBitmap(outputBitmap, 0f, 0f, paint)

        return bitmap
    }

    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
        rotation: Int,
    ): Int {
        val width: Int
        val height: Int
        // For 90 or 270 degrees the stored sides are swapped so the limits apply to the image as
        // it will be shown.
        if (rotation == 90 || rotation == 270) {
            width = options.outHeight
            height = options.outWidth
        } else {
            width = options.outWidth
            height = options.outHeight
        }

        if (DEBUG) {
            Log.d(TAG, "calculateInSampleSize source width:$width height:$height")
        }

        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            // The factor doubles until both sides fit under integer division. Example: 4000x3000
            // rotated 90 gives width 3000 and height 4000; against 1080x1920, heights 4000 and
            // 2000 are still too tall, and 4 gives 750x1000, so 4 is returned.
            while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        if (DEBUG) {
            Log.d(TAG, "calculateInSampleSize inSampleSize:$inSampleSize")
        }
        return inSampleSize
    }

    fun decodeSampledBitmapFromFile(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // This pass only fills outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val rotation = getExifRotation(path)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, rotation)

        options.inJustDecodeBounds = false
        var bitmap = BitmapFactory.decodeFile(path, options)
        if (DEBUG) {
            Log.d(TAG, "decodeSampledBitmapFromFile width:${bitmap.width} height:${bitmap.height}")
        }
        // Rotation works on the already sampled bitmap, with filtering to smooth the turned
        // pixels.
        if (rotation > 0) {
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            bitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.width, bitmap.height, matrix, true,
            )
        }

        return bitmap
    }

    fun getExifRotation(path: String?): Int {
        var degree = 0
        try {
            val exif = ExifInterface(path!!)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            // Only the three pure rotation tags map to degrees; mirrored, transposed, undefined or
            // absent orientations give 0, as does a read failure below.
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }
}
