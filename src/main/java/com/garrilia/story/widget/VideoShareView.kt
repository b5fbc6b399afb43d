/*
 * Shows a finished video in a card sized to fit the screen, with an optional remove-watermark
 * button, and plays it looped through a player taken from PlayerPool. A caller sets filePath and
 * templateRatio and then calls initDisplayLayoutParams. That call sizes the card and the watermark
 * button, then calls initVideoView to acquire a player, prepare the file and attach a listener.
 * pausePlayer, resumePlayer, updatePlayState and taps on the card share the player field and
 * wasPlaying. releasePlayer, or pausePlayer while the activity finishes, hands the player back to
 * the pool and detaches it from the view.
 */
package com.garrilia.story.widget

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import cn.prime.story.android.R
import com.garrilia.story.helper.PlayerPool
import com.garrilia.story.share.VideoShareFragment
import com.garrilia.story.utils.LogUtil
import com.garrilia.story.vieka.util.EditStateHolder
import com.garrilia.story.vieka.util.StoryUtil

import java.io.File
import java.io.IOException

import story.presenter.AppContext
import story.presenter.BuildConfig
import story.presenter.ScreenUtil

class VideoShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Held only between initVideoView and a release; each path that drops it first hands it back
     * to PlayerPool.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Replaced on each initVideoView call; it must stay the instance attached to the current
     * player so that removeAnalyticsListener can detach it.
     */
    lateinit var listener: AnalyticsListener
    /**
     * Written by pausePlayer and by the listener on each reported state; resumePlayer restores
     * playWhenReady from it.
     */
    private var wasPlaying = false
    val TAG = "VideoShareView"

    private var animator: ObjectAnimator? = null

    /**
     * Width-to-height ratio used for sizing when filePath is empty or no media info is found for
     * it.
     */
    var templateRatio = 1f
    var onRemoveWaterMark:(()->Unit)?=null
    var filePath: String? = null

    /**
     * The watermark button's visibility is read once here, so later changes to
     * EditStateHolder.INSTANCE.isEnabled do not show until the view is inflated again. The click is ignored
     * while onRemoveWaterMark is null.
     */
    init {
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.i7, this)
        val isEnableWaterMark=EditStateHolder.INSTANCE.isEnabled
        findViewById<ImageView>(R.id.mRemoveWaterMark).visibility=if (isEnableWaterMark) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.mRemoveWaterMark).setOnClickListener {
           onRemoveWaterMark?.invoke()
        }
    }

    /**
     * Fits the card into width by height minus spaceGap dp on every side, keeping the video ratio,
     * then sizes the watermark button and starts playback. feelView selects the smaller 20 dp gap
     * instead of 39 dp.
     */
    fun initDisplayLayoutParams(width: Int, height: Int, feelView: Boolean = false) {
        LogUtil.log(TAG, "_________________________________________________")
        LogUtil.log(TAG, "initDisplayLayoutParams height1 $height width1 $width ")
        val spaceGap = if (feelView) 20f else 39f
        var videoRatioWH = templateRatio
        if (!filePath.isNullOrEmpty()) {
            StoryUtil.getMediaFile(filePath)?.apply {
                // A ratio read from the file itself overrides templateRatio.
                videoRatioWH = this.width / this.height.toFloat()
                if (VideoShareFragment.isDebug()) {
                    Log.d(TAG, "media width:${this.width}")
                    Log.d(TAG, "media height:${this.height}")
                    Log.d(TAG, "mediaRatio:$videoRatioWH")
                }
            }
        }
        var newW = width - ScreenUtil.dpToPx(
            spaceGap,
        ) * 2
        var newH = height - ScreenUtil.dpToPx(
            spaceGap,
        ) * 2

        // tempH is the width that matches the full inner height; tempW is the height that matches
        // the full inner width.
        val tempH = (newH * videoRatioWH).toInt()
        val tempW = (newW / videoRatioWH).toInt()

        LogUtil.log(TAG, "_________________________________________________")
        LogUtil.log(
            TAG,
            "videoRatioWH $videoRatioWH newH $newH newW $newW "
        )

        // The checks compare against the full width and height, not the inner size. Example with
        // 1080 by 1920 and a 100 px gap, giving an inner 880 by 1720: at 16:9 (about 1.78), tempH
        // is 3058, at least 1080, so the card becomes 880 by 495. At 9:16 (0.5625), tempW is 1564,
        // under 1920, so the last branch keeps the width at 880 and sets the height to 1564.
        if (videoRatioWH > 1 || tempW >= height) {
            if (tempH >= width) {
                newW =
                    width - ScreenUtil.dpToPx(
                        spaceGap,
                    ) * 2
                newH = (newW / videoRatioWH).toInt()
            } else {
                newW = tempH
            }
        } else if (videoRatioWH == 1f) {
            newW =
                minOf(
                    newH,
                    newW
                )
            newH = newW
        } else {
            if (tempW >= height) {
                newH =
                    height - ScreenUtil.dpToPx(
                        spaceGap,
                    ) * 2
                newW = (newH * videoRatioWH).toInt()
            } else {
                newH = tempW
            }
        }
        LogUtil.log(
            TAG,
            "videoRatioWH $videoRatioWH newH $newH newW $newW "
        )
        // The same gap becomes all four card margins, so the fitted side plus its two margins
        // fills the given size.
        val layoutParams =
            findViewById<CardView>(R.id.card_view_video).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.apply {
            topMargin =
                ScreenUtil.dpToPx(
                    spaceGap,
                )
            marginStart =
                ScreenUtil.dpToPx(
                    spaceGap,
                )
            marginEnd =
                ScreenUtil.dpToPx(
                    spaceGap,
                )
            bottomMargin =
                ScreenUtil.dpToPx(
                    spaceGap,
                )
            this.width = newW
            this.height = newH
        }
        findViewById<CardView>(R.id.card_view_video).requestLayout()


        // The EditStateHolder scale and translate values are fractions of the card; here they
        // become pixels of the card just sized.
        val scaleWidth = (newW * EditStateHolder.INSTANCE.scaleX).toInt()
        val scaleHeight = (newH * EditStateHolder.INSTANCE.scaleY).toInt()
        val translateX = (newW * EditStateHolder.INSTANCE.translateX).toInt()
        val translateY = (newH * EditStateHolder.INSTANCE.translateY).toInt()
        val originalRatio = 1.8380567f
        if (VideoShareFragment.isDebug()) {
            Log.d(TAG, "waterW:$scaleWidth  waterH:$scaleHeight")
        }
        // The button is resized only when both sizes and the vertical offset are positive;
        // otherwise it keeps its earlier layout size.
        if (scaleWidth > 0 && scaleHeight > 0&& translateY>0) {
            val waterMarkRatio = scaleWidth / scaleHeight.toFloat()
            val differ = waterMarkRatio - originalRatio
            val params =
                findViewById<android.widget.ImageView>(R.id.mRemoveWaterMark).layoutParams as FrameLayout.LayoutParams
            // Width grows by a factor of 1.6. Height grows by 1.6 plus differ, the gap between the
            // watermark's own ratio and originalRatio, so a watermark wider than originalRatio
            // gets a taller button.
            params.width = (scaleWidth * (1 + 0.6)).toInt()
            params.height = (scaleHeight * (1 + 0.6 + differ)).toInt()
            if (VideoShareFragment.isDebug()) {
                Log.d(TAG, "originalRatio:$originalRatio,waterMarkRatio:$waterMarkRatio,differ:$differ")
                Log.d(TAG, "params.width:${params.width}  params.height:${params.height}")
            }
            params.topMargin= (translateY * (1 - 0.6)).toInt()
            // The negative left margin shifts the button left by 0.4 of translateX.
            params.leftMargin = -(translateX * (1 - 0.6)).toInt()
            findViewById<android.widget.ImageView>(R.id.mRemoveWaterMark).requestLayout()
        }
        if (VideoShareFragment.isDebug()) {
            Log.d(TAG, "newW:$newW  newH:$newH  story.ratio:$templateRatio")
            Log.d(TAG, "newW ratio:${newW / newH.toFloat()}")
        }
        initVideoView()
    }

    fun pausePlayer() {
        // Recorded before pausing, so resumePlayer can restore the earlier play state.
        wasPlaying = player?.isPlaying == true
        player?.setPlayWhenReady(false)
        // Only a finishing activity gives up the player here; otherwise the player stays held and
        // paused, ready for resumePlayer.
        if (context is Activity && (context as Activity).isFinishing) {
            findViewById<PlayerView>(R.id.mVideoView).player = null
            player?.removeAnalyticsListener(listener)
            player?.let { PlayerPool.getInstance().release(it) }
            player = null
        }
    }

    fun resumePlayer() {
        player?.setPlayWhenReady(wasPlaying)
    }

    private fun initVideoView() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG,"initVideoView with filePath = [$filePath]")
        }
        // Without a file path nothing is played, and any current player is kept.
        val path = filePath ?: return
        // This runs before listener is reassigned below, so it detaches the previous call's
        // listener from the player being handed back to PlayerPool.
        player?.removeAnalyticsListener(listener)
        player?.let { PlayerPool.getInstance().release(it) }
        player = PlayerPool.getInstance().acquire()
        val uri = Uri.fromFile(File(path))
        // Playback starts as soon as the source is ready, and the file loops.
        player?.setPlayWhenReady(true)
        player?.setRepeatMode(Player.REPEAT_MODE_ALL)
        player?.prepare(buildMediaSource(uri))
        findViewById<PlayerView>(R.id.mVideoView).player = player
        findViewById<PlayerView>(R.id.mVideoView).resizeMode = 3
        player?.setVolume(1f)
        listener = object : AnalyticsListener {
            override fun onPlayerStateChanged(
                eventTime: EventTime,
                playWhenReady: Boolean,
                playbackState: Int,
            ) {
                if (VideoShareFragment.isDebug())
                    Log.i(TAG, "onPlayerStateChanged ->")
                super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
                // Only state 3 counts as playing; every other reported state clears wasPlaying.
                if (playbackState == 3) {
                    wasPlaying =true
                }else{
                    wasPlaying=false
                }
            }
            override fun onLoadError(
                eventTime: EventTime,
                loadEventInfo: MediaSourceEventListener.LoadEventInfo,
                mediaLoadData: MediaSourceEventListener.MediaLoadData,
                error: IOException,
                wasCancelled: Boolean,
            ) {
                if (VideoShareFragment.isDebug())
                    Log.e(TAG, "onLoadError -> $error")
                super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCancelled)
            }
        }
        player?.addAnalyticsListener(listener)
        // Set again on each call; a tap pauses or resumes playback and shows or hides the resume
        // icon to match.
        findViewById<CardView>(R.id.card_view_video).setOnClickListener {
            togglePlayback(it)
        }
    }

    private fun togglePlayback(view: View) {
        if (player?.isPlaying == true) {
            player?.setPlayWhenReady(false)
            findViewById<ImageView>(R.id.mIvResume)?.visibility=View.VISIBLE
        } else {
            player?.setPlayWhenReady(true)
            findViewById<ImageView>(R.id.mIvResume)?.visibility=View.GONE
        }
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            AppContext.getUserAgent()
        )
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    /**
     * Drives the same pause and resume-icon states as a card tap, but chooses between them from
     * the flag rather than from the player's current state.
     */
    fun updatePlayState(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            player?.setPlayWhenReady(false)
            findViewById<ImageView>(R.id.mIvResume)?.visibility=View.VISIBLE
        } else {
            player?.setPlayWhenReady(true)
            findViewById<ImageView>(R.id.mIvResume)?.visibility=View.GONE
        }
    }

    /**
     * Once player is null, a repeat call only clears the view's player and cancels animator.
     */
    fun releasePlayer() {
        player?.removeAnalyticsListener(listener)
        findViewById<PlayerView>(R.id.mVideoView).player = null
        player?.let { PlayerPool.getInstance().release(it) }
        player = null
        animator?.cancel()
    }
}
