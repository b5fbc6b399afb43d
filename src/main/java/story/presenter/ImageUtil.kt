/*
 * Decodes, crops, compresses and saves bitmaps. File decoding reads bounds first, then pixels at a
 * power-of-two sample size from calculateInSampleSize, sized against the EXIF rotation from
 * getExifRotation. compressImage feeds that sampled decode into compressToFile at quality 80,
 * while decodeSampledBitmapFromFile also turns the pixels upright. cropWhitespace trims
 * transparent margins around the centre of a bitmap in memory, and decodeBase64 turns encoded text
 * into a bitmap.
 */
package story.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Base64
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

object ImageUtil {
    private val DEBUG = false
    private val TAG = if (DEBUG) "BitmapUtils" else ""

    fun saveBitmap(bitmap: Bitmap, imgPath: String): Boolean {
        return compressToFile(bitmap, imgPath, 100)
    }

    private fun compressToFile(bitmap: Bitmap, path: String, quality: Int): Boolean {
        val f = File(path)
        if (f.exists()) {
            f.delete()
        }
        try {
            val fos = FileOutputStream(f)
            var format = Bitmap.CompressFormat.PNG
            // Matching is by substring: .jpeg gives JPEG, .webp gives WEBP, and any other name,
            // .jpg included, is written as PNG.
            if (path.lowercase().contains(".jpeg")) {
                format = Bitmap.CompressFormat.JPEG
            } else if (path.lowercase().contains(".webp")) {
                format = Bitmap.CompressFormat.WEBP
            }
            // use closes the stream whether compress succeeds, fails or throws; an IOException
            // from opening or writing makes the method return false.
            val success = fos.use {
                val written = bitmap.compress(format, quality, it)
                if (written) {
                    it.flush()
                }
                written
            }
            return success
        } catch (e: IOException) {
            return false
        }
    }

    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
        rotation: Int,
    ): Int {
        val width: Int
        val height: Int
        // Swapping for 90 and 270 degrees measures the image as displayed; for example a 4000x3000
        // image against 1080x1920 with no rotation needs factor 4, since at 2 the width 2000 still
        // exceeds 1080.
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
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val rotation = getExifRotation(path)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, rotation)

        options.inJustDecodeBounds = false
        var bitmap = BitmapFactory.decodeFile(path, options)
        if (DEBUG) {
            Log.d(TAG, "decodeSampledBitmapFromFile width:${bitmap.width} height:${bitmap.height}")
        }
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
            // Mirrored, transposed, undefined or absent orientations map to 0; a read failure is
            // logged and also gives 0.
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

    fun decodeBase64(content: String?): Bitmap? {
        return try {
            // Malformed Base64 throws IllegalArgumentException into the catch; bytes that are not
            // an image make decodeByteArray return null.
            val path: ByteArray = Base64.decode(content, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(path, 0, path.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Crops transparent borders, scanning every second column and row outwards from the centre.
    // The bounds object holds x, y, width and height in left, top, right and bottom.
    fun cropWhitespace(bitmap: Bitmap): Bitmap {
        // Sampling every second pixel halves the scan cost, so a one-pixel opaque line on a
        // skipped row or column can be missed.
        val step = 2
        var xMin = 0
        var yMin = 0
        var xMax = bitmap.width - 1
        var yMax = 0
        var x = bitmap.width / 2
        var y: Int
        // Walks right from the centre: each column with content records its first opaque row into
        // yMin, and the first column with no opaque sample ends the walk as xMax, which otherwise
        // stays width - 1.
        while (x < bitmap.width) {
            y = 0
            while (y < bitmap.height) {
                val pixel = bitmap.getPixel(x, y)
                if (pixel == Color.TRANSPARENT) {
                    y += step
                    continue
                }
                if (yMin == 0) {
                    yMin = y
                }
                yMin = min(yMin, y)
                break
            }
            // The inner loop ends at or past height - 1 only when no opaque sample was found
            // before the last row, so that column counts as empty.
            if (y >= bitmap.height - 1) {
                xMax = x
                break
            }
            x += step
        }
        // Mirror walk to the left of the centre, setting xMin to the first empty column, or
        // leaving it 0 if none is found.
        x = bitmap.width / 2 - 1
        while (x >= 0) {
            y = 0
            while (y < bitmap.height) {
                val pixel = bitmap.getPixel(x, y)
                if (pixel == Color.TRANSPARENT) {
                    y += step
                    continue
                }
                if (yMin == 0) {
                    yMin = y
                }
                yMin = min(yMin, y)
                break
            }
            if (y >= bitmap.height - 1) {
                xMin = x
                break
            }
            x -= step
        }
        if (xMin <= xMax) {
            x = xMin
            // Each column from xMin to xMax is scanned upward one pixel at a time, down to yMin,
            // to find the lowest opaque row.
            while (x <= xMax) {
                y = bitmap.height - 1
                while (y >= yMin) {
                    val pixel = bitmap.getPixel(x, y)
                    if (pixel == Color.TRANSPARENT) {
                        y -= 1
                        continue
                    }
                    yMax = max(yMax, y)
                    break
                }
                x++
            }
        }
        // Example: in a 100x100 bitmap with an opaque square at columns 30 to 69 and rows 20 to
        // 79, the walks stop at empty columns 70 and 29, yMin is 20 and yMax 79, giving x 29, y
        // 20, width 41 and height 59.
        val bounds = Rect()
        bounds.left = max(xMin, 0)
        bounds.top = max(yMin, 0)
        // Width and height are clamped to the space remaining past the origin so the crop stays
        // within the source.
        bounds.right = min(xMax - xMin, bitmap.width - bounds.left)
        bounds.bottom = min(yMax - yMin, bitmap.height - bounds.top)
        if (bounds.right + bounds.left > bitmap.width) {
            bounds.right = bitmap.width
            bounds.left = 0
        }
        if (bounds.bottom + bounds.top > bitmap.height) {
            bounds.bottom = bitmap.height
            bounds.top = 0
        }
        if (DEBUG) {
            Log.d("pic_position", "x=" + bounds.left + ", y=" + bounds.top + ", w=" + bounds.right + ", h=" + bounds.bottom)
        }
        // A zero or negative size, as when every sampled pixel is transparent, returns the input
        // instance instead of a crop.
        if (bounds.right > 0 && bounds.bottom > 0) {
            return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.right, bounds.bottom)
        }
        return bitmap
    }

    fun compressImage(
        srcPath: String,
        targetPath: String,
        maxWidth: Int,
        maxHeight: Int
    ): String {
        if (DEBUG) {
            Log.d(TAG, "compressImage pathName:$srcPath,targetPath:$targetPath,maxWidth:$maxWidth,maxHeight:$maxHeight")
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, options)
        // The EXIF rotation only orients the size limits; the pixels are written as stored,
        // unrotated.
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight, getExifRotation(srcPath))
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(srcPath, options)
        // The format comes from targetPath, and targetPath is returned whether or not the write
        // succeeded.
        val result = compressToFile(bitmap, targetPath, 80)
        if (DEBUG) {
            Log.d(TAG, "compressImage result:$result")
        }
        return targetPath
    }
}
