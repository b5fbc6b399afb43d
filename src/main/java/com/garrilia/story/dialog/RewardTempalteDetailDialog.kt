/*
 * Shows a full-screen dialog that loops a video from a URL inside a rounded frame, with a use
 * button, a close button and a tap-outside area. The caller sets the URL and aspect ratio before
 * the view is created, then calls showDialog. Once the view exists, the click handlers are bound,
 * an ExoPlayer is built on the texture view, the back and front views are animated and the video
 * frame is sized. Playback follows onResume and onPause, and the player is released when the view
 * or fragment is destroyed.
 */
package com.garrilia.story.dialog

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.garrilia.story.widget.setRoundedOutline
import com.vieka.dialog.R

import story.presenter.AppContext
import story.presenter.ScreenUtil

class RewardTempalteDetailDialog : DialogFragment(), DialogInterface.OnKeyListener {

    /**
     * Invoked from onDestroy after the player is released, whichever way the dialog was closed.
     */
    var onDestroyCallback: (() -> Unit)? = null

    private var onViewReady: (() -> Unit)? = null

    var onCloseCallback: (() -> Unit)? = null

    private var onBackCallback: (() -> Unit)? = null

    /**
     * Fired by both the video surface and the use button, just before the dialog dismisses itself.
     */
    var onUseCallback: (() -> Unit)? = null

    /**
     * Read once in preparePlayer; if still null then, no player is created and the video frame
     * stays empty.
     */
    private var resourceUrl: String? = null

    /**
     * Zero means unset, and updateVideoSize then falls back to 0.56.
     */
    private var aspectRatio: Float = 0f

    private var player: SimpleExoPlayer? = null

    private var logEnabled: Boolean = false

    private val tag = "RewardTempalteDetail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FragmentDialogFullScreen)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The key listener goes on the dialog, so it is set here, once the dialog exists.
        dialog?.setOnKeyListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.c_, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady?.invoke()
        // Everything below depends on the inflated view, so it runs here rather than in
        // onCreateView.
        bindClicks()
        view.findViewById<View>(com.garrilia.story.android.R.id.texture_view_play).run {
            setRoundedOutline(ScreenUtil.dpToPx(16f))
        }
    }

    private fun bindClicks() {
        view?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)!!.setOnClickListener {
            onUseCallback?.invoke()
            dismissAllowingStateLoss()
        }
        view?.findViewById<ImageView>(com.garrilia.story.android.R.id.iv_close)!!.setOnClickListener {
            onCloseCallback?.invoke()
            dismissAllowingStateLoss()
        }
        view?.findViewById<Button>(com.garrilia.story.android.R.id.btn_use)!!.setOnClickListener {
            onUseCallback?.invoke()
            dismissAllowingStateLoss()
        }
        // A tap on the background closes the dialog without firing either callback.
        view?.findViewById<ConstraintLayout>(com.garrilia.story.android.R.id.album_detail_root)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Runs once per view creation, after the handlers are bound.
        preparePlayer()
        startAnimations()
        updateVideoSize()
    }

    private fun updateVideoSize() {
        // fall back to a default ratio when none was set
        val ratio = if (aspectRatio > 0) aspectRatio else 0.56f
        val maxWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(45f)
        val maxHeight = (ScreenUtil.getScreenHeight() * 0.6).toInt()
        var width = maxWidth
        // Fits the frame to the width first and shrinks only if it is too tall. Example: width
        // 945, ratio 0.56 gives height 1687; if maxHeight is 1404, height becomes 1404 and width
        // 786.
        var height = (width / ratio).toInt()
        if (height > maxHeight) {
            height = maxHeight
            width = (height * ratio).toInt()
        }
        view?.findViewById<FrameLayout>(com.garrilia.story.android.R.id.fl_video_container)?.layoutParams?.apply {
            this.width = width
            this.height = height
        }.run {
            view?.findViewById<FrameLayout>(com.garrilia.story.android.R.id.fl_video_container)?.layoutParams = this
        }
    }

    private fun startAnimations() {
        val anim1 = AnimatorInflater.loadAnimator(context, cn.prime.story.android.R.animator.b) as AnimatorSet
        val anim2 = AnimatorInflater.loadAnimator(context, cn.prime.story.android.R.animator.c) as AnimatorSet
        anim1.setTarget(view?.findViewById<View>(com.garrilia.story.android.R.id.view_back))
        anim2.setTarget(view?.findViewById<View>(com.garrilia.story.android.R.id.view_front))
        anim1.start()
        anim2.start()
        setCameraDistances()
    }

    private fun setCameraDistances() {
        // Camera distance only affects rotationX and rotationY. Scaling by density keeps the
        // perspective the same across screen densities.
        val distance = 16000 * resources.displayMetrics.density
        view?.findViewById<FrameLayout>(com.garrilia.story.android.R.id.view_back)!!.cameraDistance = distance
        view?.findViewById<FrameLayout>(com.garrilia.story.android.R.id.view_front)!!.cameraDistance = distance
    }

    private fun preparePlayer() {
        // Releases any earlier player first, so only one holds the texture view.
        player?.let { releasePlayer() }
        val url = resourceUrl ?: return
        val uri = Uri.parse(url)
        val mediaSource = buildMediaSource(uri)
        player = ExoPlayerFactory.newSimpleInstance(context)
        addPlayerListener()
        player?.run {
            setPlayWhenReady(true)
            // REPEAT_MODE_ONE loops the single clip forever.
            setRepeatMode(Player.REPEAT_MODE_ONE)
            setVideoTextureView(this@RewardTempalteDetailDialog.view?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play))
            prepare(mediaSource)
        }
    }

    private fun addPlayerListener() {
        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // The screen stays awake only while the video is ready and actually playing.
                if (playbackState == Player.STATE_READY) view?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)?.keepScreenOn = playWhenReady
                // keep playback paused while the dialog is not in the foreground
                if (!isResumed) pause()
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                if (logEnabled) Log.d(tag, "playError:${error.message}")
                // After an error nothing is playing, so the screen may sleep again.
                view?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)?.keepScreenOn = false
            }
        })
    }

    private fun play() {
        player?.setPlayWhenReady(true)
    }

    private fun pause() {
        player?.setPlayWhenReady(false)
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        val factory = DefaultDataSourceFactory(context, AppContext.getUserAgent())
        return ProgressiveMediaSource.Factory(factory).createMediaSource(uri)
    }

    override fun onResume() {
        super.onResume()
        play()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    /**
     * Returns the dialog so the call can be chained before showDialog.
     */
    fun setResourceUrl(url: String): RewardTempalteDetailDialog {
        this.resourceUrl = url
        return this
    }

    /**
     * Must be called before the view is created, because updateVideoSize runs only once.
     */
    fun setAspectRatio(ratio: Float) {
        this.aspectRatio = ratio
    }

    private fun releasePlayer() {
        // In onDestroy the view is already gone, so the safe call skips this step and only the
        // player is released.
        view?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)?.keepScreenOn = false
        player?.release()
        // Clearing the field makes a second call a no-op. onDestroyView and onDestroy both call
        // this method.
        player = null
    }

    private fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Both the down and up events of Back are consumed, so the dialog's default cancel
                // never runs. Only the up event acts, so one press dismisses once.
                if (event?.action == KeyEvent.ACTION_UP) {
                    onBackCallback?.invoke()
                    dismissAllowingStateLoss()
                }
                return true
            }
            else -> false
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Guards against adding the same fragment twice when show is called repeatedly.
        if (isAdded) return
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            if (!manager.isDestroyed) showAllowingStateLoss(manager, tag)
        }
    }

    fun showDialog(manager: FragmentManager) {
        // The class name is the fragment tag, so it can be looked up in the manager.
        show(manager, RewardTempalteDetailDialog::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        onDestroyCallback?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }

}
