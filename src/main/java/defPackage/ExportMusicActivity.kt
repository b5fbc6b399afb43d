/*
 * Plays an audio file named by the intent's "path" extra in a looping player. It also shows a
 * spinning record, a seek bar from 0 to 100 with time labels, and offers sharing the file or
 * setting it as the ringtone. handleIntent stores filePath, duration and ancestral, and initView,
 * initPlayer and setupClickListeners read them. startPlayback and pausePlayback keep four things
 * in step: the player's playWhenReady, the rotation animator, the play icon, and the handler's
 * chain of 100 ms refresh ticks. Shares go through a horizontal list of apps, and successful ones
 * are tallied in preferences per app component.
 */
package defPackage

import android.animation.ValueAnimator
import android.content.ContentUris
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.prime.story.android.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.dialog.ShareDialogListener
import com.garrilia.story.helper.PlayerPool
import com.garrilia.story.share.ShareAppMoreDialog
import com.garrilia.story.share.ShareChannel
import com.garrilia.story.share.ShareHelper
import com.garrilia.story.share.ShareVideoAdapter
import com.garrilia.story.utils.StoryDownloader
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.vieka.util.StoryUtil
import kotlinx.android.synthetic.main.m.*
import story.presenter.AdIds
import story.presenter.AppContext
import story.presenter.PrefsUtils
import story.presenter.ScreenUtil
import story.presenter.ShareVideoBean
import story.presenter.StatsCounter
import story.presenter.ToastUtils
import java.io.File

class ExportMusicActivity : BaseActivity() {

    private val tag = "ExportMusicActivity"

    /**
     * Set from the "path" extra and null when it is missing. checkFilePath guards sharing against
     * the null case.
     */
    private var filePath: String? = null

    /**
     * Set from the "duration" extra and 0 when it is missing. It scales seek positions, ends each
     * loop in refreshProgress, and is multiplied by 1000 for the time labels.
     */
    private var duration: Long = 0L

    private var ancestral: AncestralBean? = null

    /**
     * Set true by either share path once it reports success.
     */
    private var shared = false


    /**
     * True only after the play button pauses playback. onResume then leaves playback paused, and
     * startPlayback clears the flag.
     */
    var userPaused = false

    /**
     * Makes the first onResume start playback whatever userPaused holds. It is cleared after that
     * call.
     */
    private var firstResume = true

    override fun getLayoutId(): Int {
        return R.layout.m
    }

    /**
     * Taken from PlayerPool in initPlayer and set to null in onDestroy. After that, every player?.
     * call does nothing.
     */
    var player: SimpleExoPlayer? = null
        private set

    /**
     * Assigned in initPlayer. onDestroy removes it, so initPlayer must have run before the
     * activity is destroyed.
     */
    lateinit var playerListener: Player.EventListener

    /**
     * Sweeps 0 to 360 degrees and drives the record's rotation. Its timing comes from
     * setupRotateAnimator.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 360.0f)

    /**
     * Every message, whatever its what value, calls refreshProgress, which posts the next one.
     * removeCallbacksAndMessages(null) is the only way the chain is stopped.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            refreshProgress()
        }
    }

    /**
     * setupRotateAnimator runs here, before onResume calls startPlayback, so the first start
     * already has the 15 s linear infinite setup.
     */
    override fun initView() {
        super.initView()

        setupShareList()
        setupRotateAnimator()
        setupClickListeners()
        initPlayer()
        setupSeekBar()
        ancestral?.let {
            // Reports the R.string.xg event only when the intent carried an ancestral bean.
            StatisticsReporter.reportResourceEvent(
                this,
                R.string.xg,
                it,
                null
            )
        }


    }

    /**
     * onProgressChanged ignores fromUser, so the label also follows programmatic updates. For a
     * drag, progress 25 with duration 180 seeks to 25 * 180 / 100 = 45.
     */
    private fun setupSeekBar() {
        seek_bar_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateCurrentTime(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Holding the thumb stops ticks so refreshProgress does not move the bar while the
                // user drags it.
                pausePlayback()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player?.seekTo(
                    seekBar.progress * duration / seek_bar_progress.max
                )
                startPlayback()
            }
        })
        // The max of 100 is the scale that refreshProgress and updateCurrentTime use for a
        // percent.
        seek_bar_progress.max = 100
        seek_bar_progress.progress = 0
    }

    private fun initPlayer() {
        player = PlayerPool.getInstance().acquireFor(this)
        val uri = Uri.fromFile(File(filePath))
        // 2 is ExoPlayer's REPEAT_MODE_ALL, so the single track loops.
        player?.setRepeatMode(2)
        buildMediaSource(uri)?.let {
            player?.prepare(it)
        }
        player?.setPlayWhenReady(true)
        player?.setVolume(1.0f)
        // In ExoPlayer state 2 is buffering and state 3 is ready. Buffering while meant to play
        // stops the ticks, and ready restarts them.
        playerListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // 2: buffering, 3: ready
                when (playbackState) {
                    2 -> {
                        if(playWhenReady){
                            handler.removeCallbacksAndMessages(null)
                        }
                    }
                    3 -> {
                        refreshProgress()
                    }
                }
            }
        }
        player?.addListener(playerListener)
    }

    private fun buildMediaSource(uri: Uri): MediaSource? {
        // A progressive source over the default data source factory reads the local file URI,
        // using the app's user agent.
        val factory = DefaultDataSourceFactory(this, AppContext.getUserAgent())
        return ProgressiveMediaSource.Factory(factory).createMediaSource(uri)
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts on resume unless the user paused it with the button, except on the
        // first resume.
        if (!userPaused || firstResume) {
            startPlayback()
        }
        firstResume = false
    }

    private fun refreshProgress() {
        player?.let {
            if (!it.playWhenReady) return
            // Pending ticks are dropped before a new one is posted, so only one 100 ms refresh
            // chain runs at a time. When it.playWhenReady is false the chain stops until startPlayback or
            // listener state 3 starts it again.
            handler.removeCallbacksAndMessages(null)
            // it.currentPosition is compared against duration in the same units that are multiplied
            // by 1000 for display. Once it reaches duration, it.seekTo(0L) is called, the clock shows zero and
            // ticking goes on. With duration 0 from a missing extra, every tick takes this branch.
            if (it.currentPosition >= duration) {
                it.seekTo(0L)
                tv_current_duration.text = StoryUtil.formatDuration(0)
                handler.sendEmptyMessageDelayed(1, 100)
                return
            }
            // This is a whole percent that matches the seek bar max of 100. For example, a position
            // of 45 and a duration of 180 gives 25.
            val progress = (it.currentPosition * 100 / it.duration).toInt()
            seek_bar_progress.progress = progress
            tv_current_duration.text = StoryUtil.formatDuration(it.currentPosition * 1000)
            handler.sendEmptyMessageDelayed(1, 100)
        }
    }

    /**
     * Clears userPaused, so a seek-bar release also counts as a user resume.
     */
    private fun startPlayback() {
        userPaused = false
        // resume keeps the current angle after a pause, while start begins again from 0 degrees.
        if (animator.isPaused) {
            animator.resume()
        } else {
            animator.start()
        }
        player?.setPlayWhenReady(true)
        iv_play.setImageResource(R.drawable.tq)
        // Starts a new tick chain. refreshProgress clears any duplicate before posting its own.
        handler.sendEmptyMessageDelayed(1, 100)
    }


    override fun onPause() {
        super.onPause()
        pausePlayback()
    }


    /**
     * Ticks are removed first so no refresh runs after playWhenReady turns false.
     */
    private fun pausePlayback() {
        handler.removeCallbacksAndMessages(null)
        animator.pause()
        iv_play.setImageResource(R.drawable.tp)
        player?.setPlayWhenReady(false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached before the reference is dropped, so the pooled player stops
        // calling back into this activity.
        player?.removeListener(playerListener)
        animator.cancel()
        handler.removeCallbacksAndMessages(null)
        player = null
    }

    /**
     * Integer math truncates before the times 1000. Progress 50 with duration 7 gives 350 / 100 =
     * 3, then 3000.
     */
    private fun updateCurrentTime(progress: Int) {
        tv_current_duration.text =
            StoryUtil.formatDuration(
                progress * duration / seek_bar_progress.max * 1000
            )
    }

    override fun handleIntent(intent: Intent, flag: Boolean) {
        // With missing extras, filePath is null, duration is 0 and ancestral is null.
        filePath = intent.getStringExtra("path")
        duration = intent.getLongExtra("duration", 0L)
        ancestral = intent.getParcelableExtra("ancestral") as AncestralBean?
    }

    private fun setupClickListeners() {
        // Both labels are in place before playback starts. The total shows duration * 1000 through
        // the same formatter.
        tv_current_duration.text = StoryUtil.formatDuration(0)
        tv_duration.text = StoryUtil.formatDuration(duration * 1000)
        iv_music_home.setOnClickListener(this::onMusicHomeClick)
        iv_play.setOnClickListener(this::onPlayClick)
        tv_set_as.setOnClickListener(this::onSetAsClick)
    }

    private fun onMusicHomeClick(v: View) {
        val intent = Intent(this, MusicSelectActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing MusicSelectActivity and drops activities
            // above it. This screen then finishes itself either way.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
        finish()
    }

    /**
     * The toggle follows playWhenReady rather than userPaused. Only a button pause sets
     * userPaused, which onResume checks.
     */
    private fun onPlayClick(v: View) {
        player?.let {
            if (it.playWhenReady) {
                userPaused = true
                pausePlayback()
                iv_play.setImageResource(R.drawable.tp)
            } else {
                startPlayback()
                iv_play.setImageResource(R.drawable.tq)
            }
        } ?: run {
            startPlayback()
            iv_play.setImageResource(R.drawable.tq)
        }
    }

    /**
     * On Android M and later, setting the ringtone needs the write-settings grant. Without it, the
     * settings page opens with request code 200 and nothing is set, so the user taps again once
     * permission is granted.
     */
    private fun onSetAsClick(v: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                val intent =
                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(intent, 200)
            } else {
                // The MediaStore row is found by matching its DATA column to filePath. Its _ID
                // then builds the external content URI given to RingtoneManager.
                val uri = MediaStore.Audio.Media.getContentUriForPath(File(filePath).absolutePath)
                val cursor = uri?.let {
                    contentResolver.query(
                        it,
                        null,
                        MediaStore.MediaColumns.DATA + "=?",
                        arrayOf(filePath),
                        null
                    )
                }
                // R.string.wb is shown when a row was found and set. R.string.wk is shown when no
                // row matches or the query returned null.
                if (cursor != null && cursor.moveToFirst() && cursor.count > 0) {
                    val rowId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    val updateUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rowId
                    )
                    RingtoneManager.setActualDefaultRingtoneUri(
                        this,
                        RingtoneManager.TYPE_RINGTONE,
                        updateUri
                    )
                    ToastUtils.showToast(
                        this,
                        R.string.wb
                    )
                } else {
                    ToastUtils.showToast(
                        this,
                        R.string.wk
                    )
                }
                cursor?.close()
            }
        } else {
            // Before Android M, the same lookup and set run with no permission check.
            val uri = MediaStore.Audio.Media.getContentUriForPath(File(filePath).absolutePath)
            val cursor = uri?.let {
                contentResolver.query(
                    it,
                    null,
                    MediaStore.MediaColumns.DATA + "=?",
                    arrayOf(filePath),
                    null
                )
            }
            if (cursor != null && cursor.moveToFirst() && cursor.count > 0) {
                val rowId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                val updateUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rowId
                )
                RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_RINGTONE,
                    updateUri
                )
                ToastUtils.showToast(
                    this,
                    R.string.wb
                )
            } else {
                ToastUtils.showToast(
                    this,
                    R.string.wk
                )
            }
            cursor?.close()
        }
    }

    /**
     * The record makes one turn every 15000 ms at a constant speed and restarts forever.
     */
    private fun setupRotateAnimator() {
        animator.apply {
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            duration = 15000
            addUpdateListener(this@ExportMusicActivity::onRotateUpdate)
        }
    }

    private fun onRotateUpdate(it: ValueAnimator) {
        ic_music_record.rotation = it.animatedValue as Float
    }

    /**
     * Items are spaced 30 dp horizontally and 10 dp vertically through EdgeSpaceItemDecoration.
     */
    private fun setupShareList() {

        val videoHorizontalSpacing: Int = ScreenUtil.dpToPx(30f)
        val videoVerticalSpacing: Int = ScreenUtil.dpToPx(10f)

        val list: List<ShareVideoBean> = ShareHelper.getShareApps()
        recyclerview_share_app.run {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = ShareVideoAdapter(list)
            // An item shares only when filePath is non-null. The platform name is then reported
            // through openAncestralShare.
            adapter.setOnItemClick { bean ->
                if (checkFilePath()) {
                    filePath?.let {
                        shareToPlatform(bean, it)
                        openAncestralShare(ShareHelper.getPlatformName(bean.type))
                    }


                }

            }
            setAdapter(adapter)
            addItemDecoration(EdgeSpaceItemDecoration(this, videoHorizontalSpacing, videoVerticalSpacing))
        }
    }

    /**
     * apply returns filePath itself, so the result is filePath != null, with a toast shown in the
     * null case.
     */
    private fun checkFilePath(): Boolean {
        return filePath.apply {
            if (this == null) {
                ToastUtils.showToast(
                    this@ExportMusicActivity,
                    resources.getString(R.string.a1r),
                    Toast.LENGTH_SHORT
                )
            }
        } != null
    }

    private fun openAncestralShare(channel: String) {
        val context = applicationContext
        // The share event is reported only when an ancestral bean came with the intent.
        ancestral?.let {
            StatisticsReporter.reportEvent(context, R.string.x_, it, channel, null)
        }
    }

    /**
     * StatsCounter is bumped before any checks, so it also counts attempts that fail for a missing
     * app.
     */
    private fun shareToPlatform(beo: ShareVideoBean, path: String) {
        StatsCounter.addRipItUpCountForStar(0)
        val app = beo.shareApp
        var content: String? = null
        if (beo.type == ShareChannel.WHATSAPP) {//文案仅给WhatsApp
            content = AdIds.getShareHeadline() + "\n" + AdIds.getShareBody()
        }

        // With no fixed app, a chooser dialog for the audio MIME type handles the share. shared is
        // set from its success callback, and the platform is recorded from the resolved activity.
        if (app == null) {
            val dialog =
                ShareAppMoreDialog(object : ShareDialogListener {

                    override fun onShareSuccess() {
                        shared = true
                    }

                    override fun onDismiss() {
                    }

                })
            dialog.setMimeType(ShareAppMoreDialog.MimeType.AUDIO)
            if (content != null) {
                dialog.setContent(content)
            }
            dialog.setResolveCallback {
                val resolveInfo = it.resolveInfo
                if (resolveInfo != null) {
                    recordSharePlatform(
                        it.labelName,
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                    )
                }
            }
            dialog.setPath(path)
            dialog.showDialog(supportFragmentManager)

        } else {
            // A missing target app gets the R.string.a1q toast and stops before
            // ShareHelper.shareTo is called.
            if (!StoryDownloader.isAppInstalled(this, app.packageName)) {
                ToastUtils.showToast(
                    this,
                    R.string.a1q
                )
                return
            }
            val success =
                ShareHelper.shareTo(this, app, content, path)
            if (success) {
                shared = true
                recordSharePlatform(app.appName, app.packageName, app.launcherName)
            }
        }
    }

    // Counts consecutive shares to the same app component
    private fun recordSharePlatform(label: String?, pkgName: String?, aClassName: String?) {
        // If any part is null or empty, the method returns without touching preferences. Sharing
        // to the same flag three times takes num from 1 to 2 to 3, and the third share stores the
        // flag as the reached target. A different flag resets the count to 1.
        if (label.isNullOrEmpty() || pkgName.isNullOrEmpty() || aClassName.isNullOrEmpty()) return
        val flag = "$label,$pkgName,$aClassName"
        val old = PrefsUtils.getString("complete_video_share_platform")
        val num = PrefsUtils.getIntOrDefault("complete_video_share_platform_num", 0)
        if (flag == old) {
            PrefsUtils.put("complete_video_share_platform_num", num + 1)
            if (num + 1 >= 3) {
                PrefsUtils.put("complete_video_reach_target_share_platform", flag)
            }
        } else {
            PrefsUtils.put("complete_video_share_platform", flag)
            PrefsUtils.put("complete_video_share_platform_num", 1)
        }
    }
}
