/*
 * Plays a looping guide video for a story and pulses a call-to-action button. Tapping the player
 * area or the button checks storage permission, then asks StoryUsePresenter to download or apply
 * the story's template. The presenter reports back through the StoryPageView callbacks:
 * onStoryLoaded opens a DownloadDialog, setDownloadProgress updates it, onResult shows an error,
 * and applyTemplate hands off to album selection and closes this screen. The player is borrowed
 * from PlayerPool in initView and goes back through releasePlayer, which also stops the pulse
 * animator. Leaving by back press takes a second press within two seconds.
 */
package defPackage

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.garrilia.story.android.R
import com.garrilia.story.base.activity.BaseMVPActivity
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryTemplate
import com.garrilia.story.dialog.DownloadDialog
import com.garrilia.story.helper.PlayerPool
import com.garrilia.story.permission.PermissionChecker
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.GuideFlag
import com.garrilia.story.utils.MakeStoryUtil
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StoryContainer
import story.presenter.ApiException
import story.presenter.AppContext
import story.presenter.BuildConfig
import story.presenter.DialogUtils
import story.presenter.EntryType
import story.presenter.NetworkException
import story.presenter.PrefsUtils
import story.presenter.StoryPageView
import story.presenter.StoryUsePresenter
import story.presenter.ToastUtils
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLProtocolException

class NewFunGuideActivity : BaseMVPActivity(), StoryPageView {

    /**
     * Set only on the confirmed second back press, so onDestroy can tell a back exit from any
     * other close and log "v_close" only for the latter.
     */
    private var backPressed = false
    private var story: Story? = null
    private var player: SimpleExoPlayer? = null
    private var playerListener: PlayerEventListener? = null
    private var scaleAnimator: ValueAnimator? = null
    private var vibrator: Vibrator? = null
    /**
     * Time of the last back press that was not taken as an exit; it starts at 0, so the first
     * press always counts as a warning press.
     */
    private var lastBackPressTime: Long = 0

    private var dialog: DownloadDialog? = null
    private var presenter: StoryUsePresenter<StoryPageView>? = null
    private val permissionChecker = PermissionChecker()

    override fun initPresenter() {
        presenter = StoryUsePresenter()
        presenter?.let { attachPresenter(it) }
    }

    override fun handleIntent(intent: Intent, intent2: Boolean) {
        // The story comes from the "data" parcelable extra; it may be null, and initView then
        // stops before building the player.
        story = intent.getParcelableExtra("data")
    }

    override fun initView() {
        if (DEBUG) Log.d(TAG, "initWidgetAndClick")

        // These flags are written before the URL checks below, so they are set even when the
        // screen finishes at once.
        PrefsUtils.put("sp_key_has_new_fun_and_pay", true)
        GuideFlag.INSTANCE.setEnabled(true)

        // An empty URL closes the screen, while a missing story or URL only stops setup at the
        // next line, leaving the screen open without a player.
        if (story?.gifUrl?.isEmpty() == true) {
            finish()
            return
        }

        val gifUrl = story?.gifUrl ?: return


        // The player comes from a shared pool and must go back through releasePlayer; holding it
        // after the screen ends would keep it out of the pool.
        player = PlayerPool.getInstance().acquire()

        val parse = Uri.parse(gifUrl)

        player?.setPlayWhenReady(true)
        // In ExoPlayer, repeat mode 2 is REPEAT_MODE_ALL, so the guide video loops for as long as
        // the screen is open.
        player?.setRepeatMode(2)
        val buildMediaSource = buildMediaSource(parse)
        player?.prepare(buildMediaSource)
        findViewById<PlayerView>(R.id.player_view_new_fun)?.player = player
        // Resize mode 3 is AspectRatioFrameLayout's RESIZE_MODE_FILL, which stretches the video to
        // fill the view.
        findViewById<PlayerView>(R.id.player_view_new_fun)?.resizeMode = 3
        player?.setVolume(1f)

        playerListener = PlayerEventListener()
        // The same listener instance is kept in a field so releasePlayer can remove it before the
        // player goes back to the pool.
        player?.addAnalyticsListener(playerListener!!)

        // The string resource is formatted with "98%" and rendered as HTML, so markup in the
        // resource shows as styled text.
        findViewById<TextView>(R.id.tv_new_fun_desc)?.text =
            Html.fromHtml(resources.getString(cn.prime.story.android.R.string.sp, "98%"))


        findViewById<FrameLayout>(R.id.fl_player)?.setOnClickListener { onPlayerClick(it) }
        findViewById<TextView>(R.id.tv_new_fun_go)?.setOnClickListener { onGoClick(it) }

        // A failed lookup is swallowed and leaves vibrator null; the safe calls in shakeGoButton
        // then skip vibration and only animate.
        try {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        } catch (e: Exception) {
        }


        startPulse()

        logShow("pay_guide")
    }


    private fun onPlayerClick(view: View) {
        onBecomeClick()
    }

    private fun onGoClick(view: View) {
        onBecomeClick()
    }


    private fun onBecomeClick() {
        logClick("pay_guide", action = "become")
        // A true result stops here. Submission then happens from onActivityResult when request
        // 1000 returns RESULT_OK.
        if (permissionChecker.requestStoragePermission(this, 1000)) {
            return
        }

        submitStory()
    }

    /**
     * 提交故事
     */
    private fun submitStory() {
        // With no story the call is skipped, and the presenter starts no work.
        presenter?.downloadOrApplyTemplateConfig(story ?: return)
    }

    private fun startPulse() {

        // The animator is built once and reused; releasePlayer cancels it and sets it to null, so
        // a later call would build a fresh one.
        if (scaleAnimator == null) {
            // Scale goes 1 → 0.9 → 1 over 1500 ms, and repeatCount -1 (ValueAnimator.INFINITE)
            // repeats it until it is cancelled.
            scaleAnimator = ValueAnimator.ofFloat(1f, 0.9f, 1f)
            scaleAnimator?.apply {
                addUpdateListener { valueAnimator -> onPulseUpdate(valueAnimator) }
                duration = 1500L
                repeatCount = -1
            }
        }
        scaleAnimator?.start()

    }

    private fun onPulseUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        findViewById<TextView>(R.id.tv_new_fun_go)?.scaleX = value
        findViewById<TextView>(R.id.tv_new_fun_go)?.scaleY = value
    }


    private fun shakeGoButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 100 ms at amplitude 230 on the 1–255 scale. Older devices fall back to the
            // duration-only call.
            vibrator?.vibrate(VibrationEffect.createOneShot(100, 230))
        } else {
            vibrator?.vibrate(100)
        }
        // The button moves right 20, back, left 20, back; over 200 ms that is four 50 ms segments.
        val animator = ObjectAnimator.ofFloat(
            findViewById<TextView>(R.id.tv_new_fun_go),
            View.TRANSLATION_X, 0f, 20f, 0f, -20f, 0f
        )
        animator.duration = 200L

        // The pulse is paused and the scale reset to 1, so the shake runs at normal size and does
        // not fight the pulse for the same view.
        scaleAnimator?.pause()
        findViewById<TextView>(R.id.tv_new_fun_go)?.scaleX = 1f
        findViewById<TextView>(R.id.tv_new_fun_go)?.scaleY = 1f


        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Restarts the pulse after the shake; if releasePlayer has already nulled the
                // animator, this does nothing.
                scaleAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator.start()
    }


    private fun buildMediaSource(mediaItem: Uri?): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(this, AppContext.getTransferListener())
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
    }


    private fun releasePlayer() {

        // Every step uses a safe call, so the second call from onDestroy after onPause has already
        // released is harmless.
        player?.removeAnalyticsListener(playerListener)
        findViewById<PlayerView>(R.id.player_view_new_fun)?.player = null
        player?.let { PlayerPool.getInstance().release(it) }
        player = null

        scaleAnimator?.cancel()
        scaleAnimator = null
    }


    override fun onPause() {
        super.onPause()
        // Releasing while finishing gives the pooled player back early, before onDestroy, which
        // may come later.
        if (isFinishing) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        if (!backPressed) {
            logClick("pay_guide", action = "v_close")
        }

    }


    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: a press at 10 000 ms after the last stored time 0 is a warning (diff > 2000); a
        // press at 11 500 ms (diff 1500) exits; a press at 12 100 ms would instead count as a new
        // warning.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            logClick("pay_guide", action = "v_back")

            lastBackPressTime = currentTimeMillis
            shakeGoButton()
        } else {
            backPressed = true
            logClick("pay_guide", action = "v_back2")

            super.onBackPressed()
        }

    }


    override fun onStoryLoaded() {
        // An already visible dialog is reused, so repeated load callbacks do not stack dialogs.
        if (dialog != null && dialog?.isShowing == true) {
            return
        }
        dialog = DownloadDialog(this).also {
            DialogUtils.show(it)
        }
        dialog?.setFixedPercentage(true)
        // Closing the dialog or backing out of it both stop the presenter's work.
        dialog?.setAction(object : DownloadDialog.Listener {

            override fun onClose() {
                DialogUtils.dismiss(dialog)
                presenter?.cancel()
            }

            override fun onBack() {
                DialogUtils.dismiss(dialog)
                presenter?.cancel()
            }

        })
    }

    override fun setDownloadProgress(progress: Int) {
        dialog?.setProgress(progress)
    }

    override fun onResult(isOffline: Boolean, throwable: Throwable?) {
        // A dialog that exists but is hidden gets only a toast, chosen by isOffline. In that case
        // throwable is ignored.
        if (dialog != null && !dialog!!.isShowing) {
            if (isOffline) {
                ToastUtils.showToast(self(), com.vieka.dialog.R.string.no_network)
            } else {
                ToastUtils.showToast(self(), com.vieka.dialog.R.string.load_failed)
            }
            return
        }

        // This covers timeouts, unknown hosts, connect and socket failures, the app's
        // NetworkException and every SSLException subclass, all of which show the same network
        // message.
        val isNetworkException: Boolean = throwable is SocketTimeoutException ||
                throwable is NetworkException ||
                throwable is UnknownHostException ||
                throwable is ConnectException ||
                throwable is SocketException ||
                throwable is SSLException ||
                throwable is SSLProtocolException


        if (isNetworkException || throwable is SSLHandshakeException) {
            dialog?.showError(cn.prime.story.android.R.string.sk)
        } else if (throwable is ApiException) {
            dialog?.showError(cn.prime.story.android.R.string.w2)
        } else {
            dialog?.showError(com.vieka.dialog.R.string.load_failed)
        }

    }

    override fun onFinish() {
        DialogUtils.dismiss(dialog)
    }

    /**
     * The parameter story shadows the field. The id for filePath is read from the field
     * (this.story), while isPayed is reset on the parameter that is passed on.
     */
    override fun applyTemplate(template: StoryTemplate, story: Story) {

        if (DEBUG) Log.d(TAG, "onFinishDecodeTemplate template:$template")


        val bean = AncestralBean()
        bean.label = "templates"
        bean.filePath = this.story?.id?.toString()
        bean.musicPath = "pay_guide"
        story.isPayed = 0

        MakeStoryUtil.gotoAlbumSelect(
            this,
            StoryContainer.getInstance(), template, story,
            EntryType.NEW_FUN_GUIDE, bean, false
        )

        DialogUtils.dismiss(dialog)

        // The screen finishes after starting album selection, so onPause and onDestroy release the
        // player.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result arriving while the screen is finishing is ignored, so no new template work
        // starts.
        if (isFinishing) {
            return
        }

        // 权限授权的回调
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            submitStory()
        }

    }


    override fun getLayoutId(): Int = cn.prime.story.android.R.layout.a3


    companion object {

        private val TAG: String = "new_fun_guide"
        /**
         * Debug logging in this class and in PlayerEventListener is switched by the build's DEBUG
         * flag.
         */
        private val DEBUG: Boolean = BuildConfig.DEBUG

    }


    /**
     * A nested class rather than an inner one, so it holds no reference to the activity. Its
     * overrides only log in debug builds and defer to the default AnalyticsListener behaviour.
     */
    class PlayerEventListener : AnalyticsListener {

        override fun onPlayerStateChanged(
            eventTime: AnalyticsListener.EventTime,
            playWhenReady: Boolean,
            playbackState: Int
        ) {
            if (DEBUG) Log.i(TAG, "onPlayerStateChanged ->")
            super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
        }


        override fun onLoadError(
            eventTime: AnalyticsListener.EventTime,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo,
            mediaLoadData: MediaSourceEventListener.MediaLoadData,
            error: IOException,
            wasCanceled: Boolean
        ) {
            if (DEBUG) Log.e(TAG, "onLoadError -> $error")
            super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)
        }

    }


}
