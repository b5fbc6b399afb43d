/*
 * Shows a full-screen dialog that previews one album item: either an image loaded with Glide, or a
 * looping local video played by ExoPlayer into a TextureView. Callers configure it through the
 * chained setters and setAspectRatio before showing it, because url, videoMode and aspectRatio are
 * read only when the view is created. onViewCreated wires click handlers and starts the image load
 * or the player, then sizes and rounds the content frame. The lifecycle callbacks pause, resume
 * and release the single player instance. The close button, select button, background tap and back
 * key each dismiss with state loss allowed.
 */
package com.garrilia.story.dialog

import android.content.Context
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
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.garrilia.story.widget.setRoundedOutline
import com.vieka.dialog.R
import story.presenter.DensityUtils
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource

/**
 * 图集详情弹窗
 */
class AlbumDetailDialog : DialogFragment(), DialogInterface.OnKeyListener {
    /**
     * onViewCreatedCallback runs before the views are set up; onDestroyCallback runs in onDestroy
     * after the player is released.
     */
    private var onViewCreatedCallback: (() -> Unit)? = null
    private var onDestroyCallback: (() -> Unit)? = null
    private var onBackPressedCallback: (() -> Unit)? = null
    /**
     * closeCallback and selectCallback run just before their buttons dismiss the dialog;
     * contentClickCallback runs on a tap on the image or video and does not dismiss.
     */
    private var closeCallback: (() -> Unit)? = null
    private var contentClickCallback: (() -> Unit)? = null
    private var selectCallback: (() -> Unit)? = null

    private var url: String? = null
    private var videoMode: Boolean = false

    /**
     * Width-to-height ratio of the content frame; 0 or less leaves the layout's own sizing
     * untouched.
     */
    private var aspectRatio: Float = 0f
    /**
     * At most one player exists, because initPlayer releases any previous one and releasePlayer
     * nulls the field.
     */
    private var player: SimpleExoPlayer? = null
    private var debug = false
    private val tag = "albumdetail"

    fun setOnViewCreatedCallback(onViewCreatedCallback: (() -> Unit)?) {
        this.onViewCreatedCallback = onViewCreatedCallback
    }

    fun setOnDestroyCallback(onDestroyCallback: (() -> Unit)?) {
        this.onDestroyCallback = onDestroyCallback
    }


    fun getCloseCallback(): (() -> Unit)? {
        return closeCallback
    }


    fun getContentClickCallback(): (() -> Unit)? {
        return contentClickCallback
    }

    fun getSelectCallback(): (() -> Unit)? {
        return selectCallback
    }

    fun setSelectCallback(selectCallback: (() -> Unit)?) {
        this.selectCallback = selectCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FragmentDialogFullScreen)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Attaching here, once the dialog exists, routes hardware keys to onKey.
        dialog?.setOnKeyListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutInflater = LayoutInflater.from(context)
        return layoutInflater.inflate(cn.prime.story.android.R.layout.bp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedCallback?.invoke()
        val context = view.context
        setupViews(context)

        // For example, aspectRatio 1.5 gives dimensionRatio "1.5:1", while 2.0 also lowers the
        // bottom guideline to 80% of the page; 1.5 leaves the guideline where it is.
        if (aspectRatio > 0) {
            val params = getView()?.findViewById<ConstraintLayout>(com.garrilia.story.android.R.id.frame_layout_container)?.layoutParams
            val layoutParams = params as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = "${aspectRatio}:1"
            if (aspectRatio >= 1.77f) {
                val guideline = getView()?.findViewById<Guideline>(com.garrilia.story.android.R.id.guideline_page_bottom)
                guideline!!.setGuidelinePercent(0.80f)
            }
            // Only the view that shows content gets 15dp rounded corners, after its outline is
            // first set to 0.
            if (videoMode) {
                val textureView = getView()?.findViewById<View>(com.garrilia.story.android.R.id.texture_view_play)
                textureView!!.setRoundedOutline(0)
                getView()?.findViewById<View>(com.garrilia.story.android.R.id.texture_view_play)!!
                    .setRoundedOutline(DensityUtils.dpToPx(15f, view.context))
            } else {
                val imageView = getView()?.findViewById<View>(com.garrilia.story.android.R.id.img_dialog_content)
                imageView!!.setRoundedOutline(0)
                getView()?.findViewById<View>(com.garrilia.story.android.R.id.img_dialog_content)!!
                    .setRoundedOutline(DensityUtils.dpToPx(15f, view.context))
            }
        }
    }

    private fun setupViews(context: Context) {
        // Both content views forward taps to contentClickCallback without dismissing.
        getView()?.findViewById<ImageView>(com.garrilia.story.android.R.id.img_dialog_content)!!.setOnClickListener { v -> contentClickCallback?.invoke() }
        getView()?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)!!.setOnClickListener { v -> contentClickCallback?.invoke() }
        getView()?.findViewById<View>(com.garrilia.story.android.R.id.view_close)!!.setOnClickListener { v ->
            closeCallback?.invoke()
            dismissAllowingStateLoss()
        }

        getView()?.findViewById<Button>(com.garrilia.story.android.R.id.btn_select)!!
            .setOnClickListener { v ->
                selectCallback?.invoke()
                dismissAllowingStateLoss()
            }

        // Tapping the root outside its clickable children dismisses without running any callback.
        getView()?.findViewById<ConstraintLayout>(com.garrilia.story.android.R.id.album_detail_root)!!
            .setOnClickListener { v->
                dismissAllowingStateLoss()
            }

        // The content view that does not match videoMode gets no content; the player is built here
        // because the TextureView must already be inflated.
        if (videoMode) {
            initPlayer()
        } else {
            com.bumptech.glide.Glide.with(this)
                .load(url)
                .placeholder(R.drawable.common_vieka_light_bg)
                .into(getView()?.findViewById<ImageView>(com.garrilia.story.android.R.id.img_dialog_content)!!)

        }
    }


    /**
     * Returns true for the back key so the dialog's own back handling does not run; other keys
     * fall through.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedCallback?.invoke()
            dismissAllowingStateLoss()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Playback follows the fragment's resumed state: onPause sets playWhenReady to false and
        // this sets it back to true.
        if (videoMode)
            resumePlayer()

    }

    override fun onPause() {
        super.onPause()
        if (videoMode)
            pausePlayer()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 检查一下dialog是否已经被添加，否则出现IllegalStateException：Fragment already added
        if (isAdded) {
            return
        }
        // If the normal show throws, the dialog is added directly with commitAllowingStateLoss,
        // unless the manager is already destroyed, in which case it is not shown.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            if (!manager.isDestroyed) {
                commitFragment(manager, tag)
            }
        }
    }

    /**
     * Uses the class name as the fragment tag.
     */
    fun showDialog(manager: FragmentManager) {
        show(manager, AlbumDetailDialog::class.java.name)
    }


    fun setUrl(url: String): AlbumDetailDialog {
        this.url = url
        return this
    }

    fun setVideoMode(videoMode: Boolean): AlbumDetailDialog {
        this.videoMode = videoMode
        return this
    }


    private fun initPlayer() {
        if (player != null) {
            releasePlayer()
        }
        // The media source is built before the player. If it is null, the player still exists and
        // is attached to the view but is never prepared, so nothing plays.
        val mediaSource = buildMediaSource()
        player = ExoPlayerFactory.newSimpleInstance(context)
        addPlayerListener()
        // playWhenReady is set before prepare so playback starts as soon as the source is ready.
        player?.setPlayWhenReady(true)
        player?.setVideoTextureView(getView()?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play))
        if (mediaSource != null) {
            player?.prepare(mediaSource)
        }
    }

    private fun addPlayerListener() {
        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if (playbackState == 3) {
                    getView()?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)?.keepScreenOn =
                        playWhenReady
                }
                // A state change that arrives while the fragment is not resumed pauses playback
                // again, so the player cannot start after onPause.
                if (!isResumed) {
                    pausePlayer()
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                if (debug) {
                    Log.d(tag, "playError:" + error.message)
                }
                // Clearing keepScreenOn on error lets the screen sleep again.
                getView()?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)?.keepScreenOn = false
            }
        })
    }

    private fun resumePlayer() {
        player?.setPlayWhenReady(true)
    }

    private fun pausePlayer() {
        player?.setPlayWhenReady(false)
    }

    private fun buildMediaSource(): MediaSource? {
        try {
            val url = url
            // A null or empty url, or a URI without a path, yields null.
            if (url.isNullOrEmpty()) {
                return null
            }

            val dataSpec = DataSpec(Uri.parse(url))
            if (dataSpec.uri.path.isNullOrEmpty()) {
                return null
            }
            // Opening and closing a FileDataSource checks that the path is a readable local file;
            // a missing file throws and the catch returns null.
            val dataSource = FileDataSource()
            dataSource.open(dataSpec)
            dataSource.close()

            // Each load gets a new FileDataSource, so only local file URIs can play.
            val dataSourceFactory = DataSource.Factory { FileDataSource() }
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(dataSpec.uri)
            // 循环播放
            return LoopingMediaSource(mediaSource)
        } catch (e: Exception) {
            return null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release runs in both onDestroyView and onDestroy. The second call finds player null and
        // only clears keepScreenOn if the view still exists.
        releasePlayer()
        onDestroyCallback?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }


    private fun releasePlayer() {
        getView()?.findViewById<TextureView>(com.garrilia.story.android.R.id.texture_view_play)?.keepScreenOn = false
        player?.release()
        player = null
    }

    /**
     * Fallback for show that adds the dialog in a transaction committed even after state has been
     * saved.
     */
    private fun commitFragment(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }


    companion object Factory {
        fun newInstance(): AlbumDetailDialog {
            return AlbumDetailDialog()
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated reads it once.
     */
    fun setAspectRatio(aspectRatio: Float) {
        this.aspectRatio = aspectRatio
    }
}
