/*
 * Lets the user crop one video or image, given by path, and returns the cropped file to the
 * calling activity. start() packs the path, duration, ratio, id and CropMedia into the intent, and
 * restoreState reads them back. initView picks the video or image crop widget by file type, gives
 * it a mask shape looked up by id, and loads the media only after the root layout's first layout
 * pass. Done hands off to that widget's save routine, which reports the new path and CropMedia
 * with RESULT_OK, or RESULT_CANCELED when nothing usable was saved. The isVideo flag set in
 * initView decides whether later clicks and lifecycle calls touch the video widget.
 */
package com.garrilia.story.vieka

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.garrilia.story.android.R
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.bean.CropMedia
import com.garrilia.story.statistics.logShow
import com.garrilia.story.vieka.widget.StoryCropImageView
import com.garrilia.story.vieka.widget.StoryCropVideoView
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import story.presenter.BuildConfig
import story.presenter.CropCallback
import story.presenter.FilterManager
import story.presenter.FileTypeUtils as MediaUtils

class StoryCropActivity : BaseActivity() {

    companion object {
        private const val TAG = "crop_story"
        private val DEBUG = BuildConfig.DEBUG

        /**
         * Launches for a result, so the caller gets the "path" and "crop_media" extras back in
         * onActivityResult under requestCode.
         */
        fun start(
            context: Activity,
            requestCode: Int,
            filePath: String?,
            duration: Float,
            ratio: Float?,
            id: String?,
            media: CropMedia?
        ) {
            val intent = Intent(context, StoryCropActivity::class.java)
            intent.putExtra("path", filePath)
            intent.putExtra("duration", duration)
            intent.putExtra("ratio", ratio)
            intent.putExtra("id", id)
            intent.putExtra("crop_media", media)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 媒体文件路径
     */
    private var mediaPath: String? = null

    /**
     * Used only to look up the mask shape path in initView.
     */
    private var mediaId: String? = null

    /**
     * 媒体时长
     */
    private var duration = 0f

    /**
     * 输出比例
     */
    private var ratio: Float? = null

    /**
     * Passed unchanged to the widget's load call; the CropMedia handed back on save replaces it in
     * the result.
     */
    private var cropMedia: CropMedia? = null

    /**
     * Main-thread scope for the image save coroutine, cancelled in onDestroy.
     */
    private val uiScope = MainScope()

    /**
     * 媒体类型
     */
    private var isVideo = true

    /**
     * Reads everything from the launch intent; the bundle is ignored.
     */
    override fun restoreState(bundle: Bundle?) {
        mediaPath = intent.getStringExtra("path")
        duration = intent.getFloatExtra("duration", 0f)
        mediaId = intent.getStringExtra("id")
        cropMedia = intent.getParcelableExtra<CropMedia>("crop_media")
        // -1 is the missing-value default and only positive values are kept, so a launch without a
        // ratio, or with 0, leaves ratio null, while 0.5625 is stored as is.
        intent.getFloatExtra("ratio", -1f).apply {
            if (this > 0) ratio = this
        }
        if (TextUtils.isEmpty(mediaPath)) finish()
    }

    override fun getLayoutId() = cn.prime.story.android.R.layout.ag

    override fun initView() {

        // With no id there is no mask, and both widgets receive null.
        val maskPath = if (mediaId.isNullOrEmpty()) null else FilterManager.INSTANCE.getMaskPath(this, mediaId!!)
        if (DEBUG) {
            Log.d(TAG, "initWidgetAndClick -> maskPath = $maskPath")
        }

        // video view
        isVideo = MediaUtils.isVideo(this.mediaPath)
        if (isVideo) {
            findViewById<ImageView>(R.id.iv_video_state).visibility = View.VISIBLE
            findViewById<StoryCropVideoView>(R.id.crop_video).visibility = View.VISIBLE
            findViewById<StoryCropVideoView>(R.id.crop_video).maskShapePath = maskPath
            findViewById<StoryCropImageView>(R.id.crop_image).visibility = View.GONE

            // The state icon starts unselected, and the listener below keeps its selected flag
            // equal to the player's playing state.
            findViewById<ImageView>(R.id.iv_video_state).isSelected = false
            findViewById<ImageView>(R.id.iv_video_state).setOnClickListener { this@StoryCropActivity.togglePlayback() }
            findViewById<StoryCropVideoView>(R.id.crop_video).setOnCropVideoListener(object : StoryCropVideoView.OnCropVideoListener {

                override fun onPlayingChanged(isPlaying: Boolean) {
                    findViewById<ImageView>(R.id.iv_video_state).isSelected = isPlaying
                }

            })
        } else {
            // image view
            findViewById<ImageView>(R.id.iv_video_state).visibility = View.GONE
            findViewById<StoryCropVideoView>(R.id.crop_video).visibility = View.GONE
            findViewById<StoryCropImageView>(R.id.crop_image).visibility = View.VISIBLE
            findViewById<StoryCropImageView>(R.id.crop_image).maskShapePath = maskPath
        }

        findViewById<ImageView>(R.id.iv_crop_close).setOnClickListener { this@StoryCropActivity.onCloseClicked() }
        findViewById<ImageView>(R.id.iv_crop_done).setOnClickListener { this@StoryCropActivity.onDoneClicked() }
        // Loading waits until the root has been laid out so the crop widget has its real size. The
        // listener removes itself first, so the media loads once even though global layout fires
        // repeatedly.
        findViewById<RelativeLayout>(R.id.img_video_edit_root).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<RelativeLayout>(R.id.img_video_edit_root).viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (isVideo) {
                    findViewById<StoryCropVideoView>(R.id.crop_video).loadMedia(mediaPath!!, duration, ratio, cropMedia)
                } else {
                    findViewById<StoryCropImageView>(R.id.crop_image).setImage(mediaPath!!, ratio, cropMedia)
                }
            }
        })

        // Records a page-show event tagged "video" or "pic".
        logShow("pg_edit", null, if (isVideo) "video" else "pic")
    }

    /**
     * 切换播放状态
     */
    private fun togglePlayback() {
        if (findViewById<ImageView>(R.id.iv_video_state).isSelected) {
            findViewById<StoryCropVideoView>(R.id.crop_video).resumePlayback()
        } else {
            findViewById<StoryCropVideoView>(R.id.crop_video).pausePlayback()
        }
    }

    /**
     * Sets no result, so the caller receives the default RESULT_CANCELED.
     */
    private fun onCloseClicked() {
        if (isVideo) {
            findViewById<StoryCropVideoView>(R.id.crop_video).destroy()
        }
        finish()
    }

    private fun onDoneClicked() {
        if (isVideo) saveVideo() else saveImage()
    }


    /**
     * 保存裁剪后的视频
     */
    private fun saveVideo() {
        // The callback decides the result: an empty savePath means cancel, otherwise the path and
        // returned CropMedia are sent back.
        findViewById<StoryCropVideoView>(R.id.crop_video).saveVideo(this, object : CropCallback {

            override fun onCropped(savePath: String, media: CropMedia?) {
                if (DEBUG) Log.d(TAG, "onFinish savePath:$savePath")
                if (savePath.isEmpty()) {
                    setResult(Activity.RESULT_CANCELED)
                } else {
                    val data = Intent()
                    data.putExtra("path", savePath)
                    data.putExtra("crop_media", media)
                    setResult(Activity.RESULT_OK, data)
                }
                finish()
            }

        })
    }


    private fun saveImage() {
        // Runs on the main scope, so the result and finish happen on the UI thread once the image
        // save returns its (path, media) pair.
        uiScope.launch {
            findViewById<StoryCropImageView>(R.id.crop_image).saveImage().also { (path, media) ->
                if (DEBUG) {
                    Log.d(TAG, "path:$path")
                }
                // Success is judged by the file being on disk, not by the path being non-empty.
                if (File(path).exists()) {
                    val intent = Intent()
                    intent.putExtra("path", path)
                    intent.putExtra("crop_media", media)
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    setResult(Activity.RESULT_CANCELED)
                }
                finish()
            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (isVideo) {
            findViewById<StoryCropVideoView>(R.id.crop_video).destroy()
        }
    }

    /**
     * Video playback follows the activity lifecycle: paused here, resumed in onResume.
     */
    override fun onPause() {
        super.onPause()
        if (isVideo) {
            findViewById<StoryCropVideoView>(R.id.crop_video).pausePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isVideo) {
            findViewById<StoryCropVideoView>(R.id.crop_video).resumePlayback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending image save from setting a result after destruction.
        uiScope.cancel()
        if (isVideo) {
            findViewById<StoryCropVideoView>(R.id.crop_video).release()
        }
    }

}
