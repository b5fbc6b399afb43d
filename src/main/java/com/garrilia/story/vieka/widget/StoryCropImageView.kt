/*
 * Shows a picture inside a crop frame and saves the framed part as a PNG. The caller first passes
 * setImage a path; it records the picture's upright size from its bounds and EXIF orientation,
 * plus an optional saved matrix and the crop ratio, and passes size and ratio to the zoom view and
 * the border view. On the root frame's first layout, the side padding grows until the frame fits,
 * and only then is the bitmap decoded and handed to the zoom view. saveImage later asks the zoom
 * view for the cropped bitmap and its crop info and writes the bitmap on a background coroutine.
 */
package com.garrilia.story.vieka.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.exifinterface.media.ExifInterface
import com.garrilia.story.android.R
import com.garrilia.story.bean.CropMedia
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import story.presenter.BitmapUtil
import story.presenter.BuildConfig
import story.presenter.ScreenUtil
import story.presenter.getMyCropDirectory

class StoryCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        val DEBUG = BuildConfig.DEBUG
        /**
         * Standard EXIF orientation codes for pictures stored a quarter turn sideways; for these
         * the stored width and height are swapped to get the upright size.
         */
        private const val EXIF_ORIENTATION_ROTATED_90 = 6
        private const val EXIF_ORIENTATION_ROTATED_270 = 8
    }

    private var imagePath: String? = null
    private var imageWidth = 0
    private var imageHeight = 0
    private var imageMatrix: Matrix? = null
    var maskShapePath: String? = null
        set(value) {
            field = value
            findViewById<CropBorderView>(R.id.mClipImageView).updateMaskShape(value)
        }
    /**
     * Width-to-height ratio of the crop frame; adjustPadding reads it during the first layout, so
     * setImage must supply it before that pass or the default of 1 is used.
     */
    private var ratio = 1f
    private var paddingLeftRight = ScreenUtil.dpToPx(30f)

    init {
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.fi, this)
        // The listener removes itself on its first call, so padding and bitmap loading run once,
        // with real sizes; a setImage call made after that pass does not trigger a reload.
        findViewById<FrameLayout>(R.id.fl_clip_root).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<FrameLayout>(R.id.fl_clip_root).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    if (DEBUG) {
                        Log.d(
                            "clip_layout",
                            "onGlobalLayout before paddingLeftRight:$paddingLeftRight"
                        )
                    }
                    adjustPadding(
                        findViewById<FrameLayout>(R.id.fl_clip_root).width,
                        findViewById<FrameLayout>(R.id.fl_clip_root).height
                    )
                    if (DEBUG) {
                        Log.d(
                            "clip_layout",
                            "fl_clip_root.width:${findViewById<FrameLayout>(R.id.fl_clip_root).width}"
                        )
                        Log.d(
                            "clip_layout",
                            "fl_clip_root.height:${findViewById<FrameLayout>(R.id.fl_clip_root).height}"
                        )
                    }
                    loadCropBitmap()
                }
            })
    }

    /**
     * Widens the equal left and right padding in 2 dp steps until a frame of the remaining width
     * at the current ratio is no taller than the content. With width 1080 px, height 800 px and
     * ratio 1, the loop stops once the padding reaches 140 px; with ratio 0.5, (1080 - 2p) / 0.5
     * must fall to 800, so p must reach 340 px. The field keeps the result, so a later call starts
     * from it.
     */
    private fun adjustPadding(contentWidth: Int, contentHeight: Int) {
        val start = System.currentTimeMillis()
        while (((contentWidth - paddingLeftRight * 2) / ratio).toInt() > contentHeight) {
            paddingLeftRight += ScreenUtil.dpToPx(2f)
        }
        findViewById<ZoomImageView>(R.id.mZoomImageView).setHorizontalPadding(paddingLeftRight)
        findViewById<CropBorderView>(R.id.mClipImageView).setHorizontalPadding(paddingLeftRight)
        if (DEBUG) {
            Log.d("clip_layout", "cala padding time:${System.currentTimeMillis() - start}")
            Log.d("clip_layout", "cala padding paddingLeftRight:${paddingLeftRight}")
        }
    }

    /**
     * 设置图片路径
     */
    fun setImage(path: String, contentRatio: Float?, cropMedia: CropMedia?) {
        this.imagePath = path
        // Only the bounds are decoded here, so no pixels are loaded; the full bitmap is read later
        // in loadCropBitmap.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        imageWidth = options.outWidth
        imageHeight = options.outHeight
        // A saved matrix is rebuilt as a scale followed by a translation, so the stored offsets
        // are applied as they are, not multiplied by the scale.
        cropMedia?.imgMatrix?.let {
            imageMatrix = Matrix().apply {
                postScale(it.scaleX, it.scaleY)
            }
            this.imageMatrix?.postTranslate(it.transX, it.transY)
        }
        if (DEBUG) {
            Log.d("clip_layout", "img path:${path}")
            Log.d("clip_layout", "img imageWidth:${imageWidth}")
            Log.d("clip_layout", "img imageHeight:${imageHeight}")
            Log.d("clip_layout", "img contentRatio:${contentRatio}")
        }

        // 读取图片方向
        val orientation = readExifOrientation(path)
        if (DEBUG) {
            Log.d("clip_layout", "orientation:${orientation}")
        }
        // A photo stored as 4000 x 3000 with orientation 6 is reported to the zoom view as 3000 x
        // 4000, its upright size.
        if (orientation == EXIF_ORIENTATION_ROTATED_90 || orientation == EXIF_ORIENTATION_ROTATED_270) {
            imageWidth = options.outHeight
            imageHeight = options.outWidth
        }
        if (DEBUG) {
            Log.d("clip_layout", "after img imageWidth:${imageWidth}")
            Log.d("clip_layout", "after img imageHeight:${imageHeight}")
        }

        // 设置图片大小
        findViewById<ZoomImageView>(R.id.mZoomImageView).setImageSize(imageWidth, imageHeight)

        // A null ratio gives both child views a square frame but leaves this view's own ratio
        // field unchanged.
        contentRatio?.let {
            this@StoryCropImageView.ratio = it
            findViewById<CropBorderView>(R.id.mClipImageView).setRatio(it)
            findViewById<ZoomImageView>(R.id.mZoomImageView).setRatio(it)
        } ?: kotlin.run {
            findViewById<CropBorderView>(R.id.mClipImageView).setRatio(1f)
            findViewById<ZoomImageView>(R.id.mZoomImageView).setRatio(1f)
        }
    }

    /**
     * Any exception while opening or reading the EXIF data falls back to normal orientation, so
     * the size is used unswapped.
     */
    private fun readExifOrientation(path: String): Int {
        var orientation = ExifInterface.ORIENTATION_NORMAL
        try {

            val exif = ExifInterface(path)
            orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: Exception) {
            if (DEBUG) {
                e.printStackTrace()
            }
        }
        return orientation
    }

    /**
     * 加载裁剪图片的Bitmap
     */
    private fun loadCropBitmap() {
        // Does nothing until setImage has set a path, or when decoding returns null; otherwise the
        // bitmap, requested at 1440 by 2560, goes to the zoom view with any saved matrix.
        imagePath?.let {
            val result = BitmapUtil.decodeSampledBitmapFromFile(it, 1440, 2560) ?: return
            findViewById<ZoomImageView>(R.id.mZoomImageView).setBitmap(result, imageMatrix)
        }
    }


    /**
     * 保存图片
     * @return 裁剪后图片路径及裁剪信息
     */
    suspend fun saveImage(): Pair<String, CropMedia?> {
        val myCropDirectory = getMyCropDirectory()

        var savePath: String = myCropDirectory + File.separator + System.currentTimeMillis() + ".png"
        if (DEBUG) {
            Log.d("clip_layout", "saveImage savePath:${savePath}")
        }
        // GlobalScope.async without a dispatcher runs on the default background dispatcher and is
        // not tied to this view's lifetime; the caller suspends at await until it finishes.
        val bitmapInfoDeferred = GlobalScope.async {
            val start = System.currentTimeMillis()
            var resultPath = savePath
            var cropMedia: CropMedia? = null
            // If writing fails, the original picture path is returned. The crop info is kept when
            // the failure comes after getCropResult and is null when opening the file fails.
            // imagePath must already be set by setImage, or the fallback throws.
            try {
                FileOutputStream(savePath).use { fos ->
                val result = findViewById<ZoomImageView>(R.id.mZoomImageView).getCropResult()
                val bitmap = result.first
                cropMedia = result.second

                if (DEBUG) {
                    Log.d(
                        "clip_layout",
                        "bitmap.width/bitmap.height:${bitmap.width.toFloat() / bitmap.height}"
                    )
                    Log.d(
                        "clip_layout",
                        "bitmap--:${bitmap}"
                    )
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 保存失败时返回原图路径
                resultPath = imagePath!!
            }
            if (DEBUG) {
                Log.d("clip_layout", "saveImage time:${System.currentTimeMillis() - start}")
            }
            Pair(resultPath, cropMedia)
        }
        if (DEBUG) {
            Log.d("clip_layout", "22222 savePath:${savePath}")
        }
        return bitmapInfoDeferred.await()
    }

}
