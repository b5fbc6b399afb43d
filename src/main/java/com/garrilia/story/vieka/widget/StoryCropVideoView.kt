/*
 * A FrameLayout that plays a local video through a pooled ExoPlayer, lets the user pan and zoom it
 * under an aspect-ratio mask and optionally trim it, then exports the chosen region and time range
 * to a new MP4. loadMedia stores the path, ratio and any earlier crop, sets up the mask views and
 * calls prepareVideo. prepareVideo acquires a player and waits for the first video-size callback
 * before it configures the zoom view and decides whether the trimmer is shown. saveVideo turns the
 * clip rectangle and trimmer bounds into normalized texture coordinates and even pixel sizes for
 * VideoCropper, and SaveVideoCallback checks the output's duration before it reports through
 * CropCallback. release hands the player back to PlayerPool.
 */
package com.garrilia.story.vieka.widget

import android.content.Context
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.prime.story.android.R

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import com.garrilia.story.bean.CropImgMatrix
import com.garrilia.story.bean.CropMedia
import com.garrilia.story.bean.CropVideoText
import com.garrilia.story.dialog.ProgressDialog
import com.garrilia.story.helper.PlayerPool
import com.garrilia.story.statistics.logClick
import com.garrilia.story.vieka.crop.view.CropVideoTrimmerView
import com.garrilia.story.vieka.util.StoryContainer

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.hf.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import story.presenter.AppContext
import story.presenter.CropCallback
import story.presenter.CropCallback2
import story.presenter.DialogUtils
import story.presenter.ExoPlayerAdapter
import story.presenter.PaintOptions
import story.presenter.ScreenUtil
import story.presenter.VideoCropper
import story.presenter.getMyCropDirectory

import java.io.File

class StoryCropVideoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Each assignment, null included, is forwarded straight to the clip mask view.
     */
    var maskShapePath: String? = null
        set(value) {
            field = value
            mClipImageView.updateMaskShape(field)
        }

    private var player: SimpleExoPlayer? = null
    /**
     * Starts from the shared container's ratio; loadMedia overwrites it, and null means no mask.
     */
    private var ratio: Float? = StoryContainer.getInstance().getContentRatio()
    /**
     * Starts at 40dp; adjustHorizontalPadding only ever grows it from its current value.
     */
    private var horizontalPadding = ScreenUtil.dpToPx(40f)
    /**
     * Scale and translation from a previous crop, rebuilt in loadMedia and handed to the zoom view
     * on the first size callback.
     */
    private var historyMatrix: Matrix? = null
    /**
     * Set by the first onVideoSizeChanged so that later size callbacks are ignored.
     */
    private var sizeInitialized = false
    private var startMs = 0L
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Stays -1 until the first size callback reads the player's duration; saveVideo uses it as the
     * end time when the trimmer is hidden.
     */
    private var videoDurationMs = -1L
    private var filePath = ""

    private var cropListener: OnCropVideoListener? = null
    private var videoListener: VideoListener? = null

    /**
     * Inflates the layout and wires the trimmer's play-state changes to the crop listener, with
     * 60dp thumbnails.
     */
    init {
        View.inflate(context, R.layout.hf, this)
        trimmer_view.apply {
            setOnTrimmerListener(object : CropVideoTrimmerView.OnTrimmerListener {
                override fun onPlayingChanged(isPlaying: Boolean) {
                    notifyPlaying(isPlaying)
                }
            })
            setTrimmerConfig(PaintOptions.COMPANION.create().setFilter(true))
            initThumbViews(null, null, ScreenUtil.dpToPx(60f),
                    ScreenUtil.dpToPx(60f))
        }
    }

    /**
     * Widens the padding in 2dp steps until a box of width containerWidth - 2*padding, with ratio
     * as width/height, fits the container height. Example: width 1080px, height 1200px, ratio 0.5,
     * padding 120px: (1080-240)/0.5 = 1680 > 1200, so it grows in 6px steps until padding reaches
     * 240 and 600/0.5 = 1200 fits.
     */
    private fun adjustHorizontalPadding(containerWidth: Int, containerHeight: Int) {
        if (ratio == null) {
            horizontalPadding = 0
            return
        }
        val start = System.currentTimeMillis()
        while (((containerWidth - horizontalPadding * 2) / ratio!!).toInt() > containerHeight) {
            horizontalPadding += ScreenUtil.dpToPx(2f)
        }
        // The zoom view and the clip mask get the same padding.
        mZoomVideoView.setHorizontalPadding(horizontalPadding)
        mClipImageView.setHorizontalPadding(horizontalPadding)
        if (isDebug) {
            Log.d(TAG, "cala padding time:${System.currentTimeMillis() - start}")
            Log.d(TAG, "cala padding paddingLeftRight:${horizontalPadding}")
        }
    }

    /**
     * maxDuration is in seconds; 15f becomes 15000ms for the trimmer. media, when given, supplies
     * the earlier start time and matrix, and a null ratio hides the mask and disables touch on the
     * zoom view.
     */
    fun loadMedia(path: String, maxDuration: Float, ratio: Float?,media:CropMedia?) {
        if (isDebug) {
            Log.d(TAG, "setFilePath path:${path}")
        }
        this.filePath = path
        this.ratio = ratio
        this.startMs = media?.cropVideoText?.startMs ?: 0
        media?.imgMatrix?.let {
            // Scale is applied before translation, so the stored translation is not itself scaled.
            historyMatrix = Matrix()
            historyMatrix?.postScale(it.scaleX, it.scaleY)
            historyMatrix?.postTranslate(it.transX, it.transY)
        }
        if (ratio != null) {
            mClipImageView.visibility = View.VISIBLE
            mClipImageView.setRatio(ratio)
            mZoomVideoView.setRatio(ratio)
        } else {
            mClipImageView.visibility = View.GONE
            mZoomVideoView.setCanTouch(false)
        }
        prepareVideo(path, (maxDuration * 1000).toLong())
    }

    private fun notifyPlaying(isPlaying: Boolean) {
        cropListener?.onPlayingChanged(isPlaying)
    }

    fun setOnCropVideoListener(listener: OnCropVideoListener) {
        this.cropListener = listener
    }

    /**
     * Reads video_view's current size, which is 0x0 if the view has not been laid out yet.
     */
    private fun prepareVideo(path: String, cropDurationMs: Long) {
        adjustHorizontalPadding(video_view.width, video_view.height)
        val player = PlayerPool.getInstance().acquire()
        this.player = player
        val factory = DefaultDataSourceFactory(context, AppContext.getUserAgent())
        val mediaSource = ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.fromFile(File(path)))
        player?.prepare(mediaSource)
        player?.setPlayWhenReady(true)
        player?.setVolume(1.0f)
        player?.setVideoTextureView(mZoomVideoView as? TextureView?)
        player?.addVideoListener(object : VideoListener {
            override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, rotation: Int, pixelRatio: Float) {
                super.onVideoSizeChanged(videoWidth, videoHeight, rotation, pixelRatio)
                // Only the first size report configures the views; later ones return early.
                if (sizeInitialized) {
                    if (isDebug) {
                        Log.d(TAG, "onVideoSizeChanged has init")
                    }
                    return
                }
                sizeInitialized = true
                this@StoryCropVideoView.videoWidth = videoWidth
                this@StoryCropVideoView.videoHeight = videoHeight
                // The history matrix and video size are handed over before onLayoutReady is
                // called.
                mZoomVideoView.setHistoryMatrix(historyMatrix)
                mZoomVideoView.setVideoSize(videoWidth, videoHeight)
                mZoomVideoView.onLayoutReady()
                videoDurationMs = player.getDuration()
                if (isDebug) {
                    Log.d(TAG, "video videoWidth:${videoWidth},videoHeight:${videoHeight}")
                    Log.d(TAG, "video duration:${videoDurationMs}")
                    Log.d(TAG, "video needCropDuration:${cropDurationMs}")
                }
                // The trimmer appears only if the video is at least 100ms longer than the allowed
                // duration. Example: 20000ms video with a 15000ms limit gives 5000, so the trimmer
                // opens at startMs. A 15050ms video gives 50, so the trimmer is hidden and the
                // player repeats the whole video (repeat mode 2).
                if (videoDurationMs - cropDurationMs >= 100) {
                    trimmer_view.visibility = View.VISIBLE
                    trimmer_view.setMaxDuration(cropDurationMs)
                    trimmer_view.setVideoPath(ExoPlayerAdapter(player), path, videoDurationMs, startMs)
                } else {
                    trimmer_view.visibility = View.GONE
                    player.setRepeatMode(2)
                }
            }
        }.also { videoListener = it })
    }

    private fun isTrimmerVisible(): Boolean {
        return trimmer_view.visibility == View.VISIBLE
    }

    /**
     * The player always pauses, and the trimmer only when it is visible.
     */
    fun pausePlayback() {
        this.player?.setPlayWhenReady(false)
        notifyPlaying(true)
        if (isTrimmerVisible()) {
            trimmer_view.pausePlayback()
        }
    }

    fun resumePlayback() {
        this.player?.setPlayWhenReady(true)
        notifyPlaying(false)
        if (isTrimmerVisible()) {
            trimmer_view.resumePlayback()
        }
    }

    /**
     * The view and its video listener are detached before the player goes back to the pool. The
     * trimmer is destroyed only if it was in use.
     */
    fun release() {
        player?.clearVideoTextureView(mZoomVideoView)
        videoListener?.let { player?.removeVideoListener(it) }
        player?.let { PlayerPool.getInstance().release(it) }
        player = null
        if (isTrimmerVisible()) {
            trimmer_view.destroy()
        }
    }

    /**
     * Does nothing beyond release.
     */
    fun destroy() {
        release()
    }

    /**
     * With no player it reports an empty path and null media at once. Otherwise it builds the crop
     * parameters, starts VideoCropper and shows a cancellable progress dialog.
     */
    fun saveVideo(activity: AppCompatActivity, listener: CropCallback) {
        if (player == null) {
            listener.onCropped("", null)
            return
        }
        val saveDirPath = getMyCropDirectory()
        // The file is named by the current time in ms, and any file already at that path is
        // deleted first.
        val savePath = "$saveDirPath${File.separator}${System.currentTimeMillis()}.mp4"
        if (isDebug) {
            Log.d(TAG, "savePath:$savePath")
        }
        val f = File(savePath)
        if (f.exists()) {
            f.delete()
        }
        val dialog = ProgressDialog(activity)
        var cropWidth = 0
        var cropHeight = 0
        // These defaults cover the full frame in texture space (top = 1, bottom = 0) and are used
        // when no mask is shown.
        var l = 0f
        var r = 1f
        var t = 1f
        var b = 0f
        var originMatrix: Matrix? = null
        // Odd source sizes are rounded down to even, e.g. 1081 becomes 1080.
        val videoW = (if (videoWidth % 2 != 0) {
            videoWidth - 1
        } else videoWidth)
        val videoH = (if (videoHeight % 2 != 0) {
            videoHeight - 1
        } else videoHeight)
        if (isDebug) {
            Log.d(TAG, "player!!.videoWidth:${videoWidth}")
            Log.d(TAG, "player!!.videoHeight:${videoHeight}")
        }
        val clipShow = mClipImageView.visibility == View.VISIBLE
        if (clipShow) {
            // The clip rect is in the zoom view's coordinates; dividing by the original width and
            // height turns its edges into fractions of the frame.
            val (rectF, matrix) = mZoomVideoView.getClipRect()
            originMatrix = matrix
            l = rectF.left
            t = rectF.top
            r = rectF.right
            b = rectF.bottom
            if (isDebug) {
                Log.d(TAG, "left:${l}")
                Log.d(TAG, "top:${t}")
                Log.d(TAG, "right:${r}")
                Log.d(TAG, "bottom:${b}")
            }
            val cutWidth = mZoomVideoView.getOriginalWidth()
            val cutHeight = mZoomVideoView.getOriginalHeight()
            if (isDebug) {
                Log.d(TAG, "cutWidth:${cutWidth}")
                Log.d(TAG, "cutHeight:${cutHeight}")
                Log.d(TAG, "mZoomVideoView.width:${mZoomVideoView.width}")
                Log.d(TAG, "mZoomVideoView.height:${mZoomVideoView.height}")
            }
            l /= cutWidth.toFloat()
            t /= cutHeight.toFloat()
            r /= cutWidth.toFloat()
            b /= cutHeight.toFloat()
            if (isDebug) {
                Log.d(TAG, "rectF.width():${rectF.width()}")
                Log.d(TAG, "rectF.height():${rectF.height()}")
                Log.d(TAG, "leftPro:$l")
                Log.d(TAG, "topPro:$t")
                Log.d(TAG, "rightPro:$r")
                Log.d(TAG, "bottomPro:$b")
            }
            // The size comes from the unrounded video size. Example: width 1080 with l=0.1, r=0.6
            // gives 540, and an odd result is then dropped by one.
            cropWidth = (videoWidth * (r - l)).toInt()
            cropHeight = (videoHeight * (b - t)).toInt()
            if (isDebug) {
                Log.d(TAG, "cropWidth:$cropWidth")
                Log.d(TAG, "cropHeight:$cropHeight")
                Log.d(TAG, "getScreenWidth:${ScreenUtil.getScreenWidth()}")
                Log.d(TAG, "getScreenHeight:${ScreenUtil.getScreenHeight()}")
            }
            cropWidth = if (cropWidth % 2 != 0) {
                cropWidth - 1
            } else cropWidth
            cropHeight = if (cropHeight % 2 != 0) {
                cropHeight - 1
            } else cropHeight
            // texture coordinates have their origin at the bottom
            t = 1 - t
            b = 1 - b
        } else {
            cropWidth = videoW
            cropHeight = videoH
        }
        if (isDebug) {
            Log.d(TAG, "after cropWidth:$cropWidth")
            Log.d(TAG, "after cropHeight:$cropHeight")
            Log.d(TAG, "after cropWidth/cropHeight ratio:${cropWidth.toFloat() / cropHeight}")
            Log.d(TAG, "f:$l")
            Log.d(TAG, "t:$t")
            Log.d(TAG, "r:$r")
            Log.d(TAG, "b:$b")
        }
        // Four (s, t) pairs in the order right-bottom, left-bottom, right-top, left-top. Example:
        // top fraction 0.2 and bottom 0.7 were flipped above to t=0.8 and b=0.3. The same array is
        // stored in CropMedia and passed to the cropper.
        val texCoordsArr = floatArrayOf(r, b, l, b, r, t, l, t)
        var startT = 0L
        // Without the trimmer the whole video is exported, from 0 to the duration read in the size
        // callback.
        var endT = videoDurationMs
        if (isTrimmerVisible()) {
            startT = trimmer_view.getStartTime()
            endT = trimmer_view.getEndTime()
        }
        if (isDebug) {
            Log.d(TAG, "startT:${startT}")
            Log.d(TAG, "endT:${endT}")
            Log.d(TAG, "videoW:${videoW}")
            Log.d(TAG, "videoH:${videoH}")
            Log.d(TAG, "filePath:${filePath}")
        }
        // The callback is created before CropMedia exists, so it holds this reference; element is
        // filled in before startCrop runs.
        val cropMedia = Ref.ObjectRef<CropMedia>()
        val videoCropper = VideoCropper().apply {
            setListener(SaveVideoCallback(savePath, listener,this@StoryCropVideoView,dialog,cropMedia))
        }
        // Only the scale and translation entries of the clip matrix are kept. Without a mask the
        // matrix part is null.
        cropMedia.element = CropMedia(originMatrix?.run {
            val values = FloatArray(9)
            getValues(values)
            CropImgMatrix(0, 0, values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y],
                    values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y])
        }, CropVideoText(texCoordsArr.toList(), startT, endT), intArrayOf(cropWidth, cropHeight).toList())
        videoCropper.startCrop(filePath, savePath,
                startT, endT, cropWidth, cropHeight,
                videoW, videoH, texCoordsArr)

        // Cancelling the dialog stops the cropper.
        dialog.setOnCancel {
            videoCropper.stop()
        }
        DialogUtils.show(dialog)
    }

    interface OnCropVideoListener {
        fun onPlayingChanged(isPlaying: Boolean)
    }

    /**
     * Reports crop progress and the result on the main thread through MainScope coroutines.
     */
    class SaveVideoCallback(private val savePath: String,
                            private val listener: CropCallback,
                            private val view: StoryCropVideoView,
                            private val progressDialog: ProgressDialog,
                            private val mediaRef:Ref.ObjectRef<CropMedia>) :
            CropCallback2 {
        override fun onStart() {
            if (isDebug) {
                Log.d(TAG, "onStart")
            }
        }

        /**
         * Waits one second, then reads the output file's duration. It reports the saved path and
         * media only if that duration is positive; otherwise it reports an empty path, shows a
         * toast and logs the error string. The error string itself does not decide success.
         */
        override fun onStop(error: String) {
            MainScope().launch(Dispatchers.Main) {
                delay(1000)
                val start = System.currentTimeMillis()
                val retriever = MediaMetadataRetriever()
                var duration: String? = null
                try {
                    retriever.setDataSource(savePath)
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    if (isDebug) {
                        Log.d(TAG, ">>duration:${duration}")
                    }
                } catch (e: Exception) {
                    if (isDebug) {
                        e.printStackTrace()
                        Log.d(TAG, ">>onStop exception")
                    }
                }
                if (isDebug) {
                    Log.d(TAG, "end time:${System.currentTimeMillis() - start}")
                }
                // duration stays null if reading the file threw.
                if (duration.isNullOrEmpty() || duration.toInt() <= 0) {
                    listener.onCropped("", null)
                    Toast.makeText(
                            view.context,
                            R.string.h0,
                            Toast.LENGTH_LONG
                    ).show()
                    logClick("operation_crop_reason", "crop_view", reason = error)
                } else {
                    progressDialog.setProgress(100)
                    listener.onCropped(savePath, mediaRef.element)
                }
            }
        }

        /**
         * Only statuses 1..99 move the dialog; 100 is set by onStop on success.
         */
        override fun onStatus(status: Int) {
            MainScope().launch(Dispatchers.Main) {
                if (status < 100 && status > 0) {
                    progressDialog.setProgress(status)
                }
            }
        }
    }

    companion object {
        private const val TAG = "crop_view"
        /**
         * Always true, so every debug log and stack trace in this class is emitted.
         */
        val isDebug = true
    }
}
