/*
 * Takes a list of media items from the launching intent and has MakeClipPresenter build a timeline
 * from them. That timeline is bound to both the preview window and the clip time view, so trim and
 * type edits go to the presenter and the preview together. Export stops streaming, grabs a
 * thumbnail and opens the export view, whose confirm callback starts saveClipVideo. The compile
 * result comes back through StoryFinishCallback and leads either to the share screen or back to
 * editing. Statistics are sent only when an ancestral bean arrived with the intent.
 */
package com.garrilia.story.vieka

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.veltatix.base.bean.MediaData
import com.garrilia.story.ad.AdUnitIds
import com.garrilia.story.ad.isEditorSourceType
import com.garrilia.story.ad.preloadInterstitialAd
import com.garrilia.story.ad.preloadNativeAd
import com.garrilia.story.ad.InterstitialAdManager
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.android.R
import story.presenter.EntryType as TemplatesUse
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.widget.IntConstants
import com.garrilia.story.vieka.widget.MakeClipVideoWindow
import com.garrilia.story.vieka.widget.StoryExpertView
import com.garrilia.story.vieka.widget.StoryMakeClipTimeView
import story.presenter.ClickGuard
import story.presenter.DurationFormatter
import story.presenter.MakeClipPresenter
import story.presenter.StoryFinishCallback
import story.presenter.ToastUtils

/**
 * 视频裁剪与导出编辑器 Activity。
 * 负责接收传入的媒体列表，展示视频切片窗口（StoryMakeClipTimeView），并提供导出功能（StoryExpertView）。
 */
class MakeClipActivity : BaseMakeStoryActivity(), StoryFinishCallback {

    /**
     * Stays null when the intent carries no "ancestral" extra, and then every statistics report in
     * this class is skipped.
     */
    private var ancestralBean: AncestralBean? = null
    /**
     * Set only when the intent holds a list under "bundle.data"; otherwise the activity finishes
     * and initView binds nothing.
     */
    private var mediaList: ArrayList<MediaData>? = null
    /**
     * Owns the timeline and the compiling flag that the lifecycle methods check before touching
     * playback.
     */
    private var timelineEditor: MakeClipPresenter? = null
    /**
     * True until the first onResume that finds a timeline, so only that resume plays the whole
     * range; later resumes just seek to 0.
     */
    private var initialSeekPending: Boolean = true

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.s
    }

    /**
     * Attaches the presenter to the base class and also keeps a typed reference for timeline,
     * ratio and export calls.
     */
    override fun initPresenter() {
        MakeClipPresenter().also {
            attachPresenter(it)
            timelineEditor = it
        }
    }

    override fun handleIntent(intent: Intent, creation: Boolean) {
        super.handleIntent(intent, creation)
        // The value under "from_type" is kept in editMode, which gates both interstitial ads and
        // is forwarded to the share screen.
        editMode = intent.getSerializableExtra("from_type") as TemplatesUse
        ancestralBean = intent.getParcelableExtra("ancestral")
        val parcelableList = intent.getParcelableArrayListExtra<MediaData>("bundle.data")
        // Finishes and returns early, so mediaList stays null and the later null-guarded setup
        // does nothing.
        if (parcelableList == null) {
            finish()
            return
        }
        mediaList = parcelableList
    }

    override fun initListener() {
        super.initListener()
        // Preloads the export interstitial up front; the album interstitial may be shown right
        // away.
        loadExportAd()
        showAlbumAd()
        ancestralBean?.run {
            StatisticsReporter.reportResourceEvent(
                this@MakeClipActivity, cn.prime.story.android.R.string.xf,
                this
            )
        }
    }

    override fun initView() {
        super.initView()

        // The timeline must exist before the views get it: the live window is fitted to videoRes
        // first, then both views receive the same timeline.
        mediaList?.let { list ->
            timelineEditor?.initTimeline(list)
            timelineEditor?.timeline?.let {
                it.videoRes?.let { surface ->
                    findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.fitLiveWindow(surface)
                }
                findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.setTimeline(it)
                findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)?.setTimeline(it)
            }
        }

        // The playback state drives the trimmer, so it is enabled while playing and disabled when
        // playback stops.
        findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.onPlayState = { isPlay ->
            findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)?.setTrimmerEnabled(isPlay)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_story_export).setOnClickListener {
            // ClickGuard drops rapid repeat taps, so one export starts per valid click.
            if (!ClickGuard.isValidClick()) {
                return@setOnClickListener
            }
            // Stays null without a timeline; otherwise timeline.duration is divided by 1000 first,
            // so 5000000 becomes 5000 before formatting.
            var duration: String? = null
            timelineEditor?.timeline?.let { timeline ->
                duration =
                    DurationFormatter.formatSecondsShort(timeline.duration / 1000)
            }
            // Reports "side" when the clip view's current type equals IntConstants.getOneValue(),
            // and "middle" for any other type.
            val type = if (findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)?.mCurrentType == IntConstants.getOneValue()) {
                "side"
            } else {
                "middle"
            }
            ancestralBean?.run {
                StatisticsReporter.reportEvent(
                    this@MakeClipActivity, cn.prime.story.android.R.string.x9, this,
                    duration, type
                )
            }
            // Native ads for the export and share pages are preloaded before compiling starts, so
            // they can be ready when those pages show.
            preloadNativeAd("id_native_ad_export_page_top", NativeAdUnitIds.holder.exportTopUnitId())
            preloadNativeAd("id_native_ad_share_page_top", NativeAdUnitIds.holder.shareTopUnitId())
            exportVideo()
        }

        val clipView = findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)
        if (clipView != null) {
            // On a type change the presenter applies it, the window gets the same index and pairs,
            // and preview restarts so the new cut is seen.
            clipView.onChangeType = { index, clipPairs ->
                timelineEditor?.changeClipType(index, clipPairs)
                findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.setClipPairs(index, clipPairs)
                findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.resetPlay(true)
            }

            // Range edits pass a null index to the window, which updates only the trim pairs and
            // keeps the clip type.
            clipView.onChangeTimeRange = { clipPairs ->
                timelineEditor?.updateTrimPoints(clipPairs)
                findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.setClipPairs(null, clipPairs)
                findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.resetPlay(true)
            }
        }
        attachExportLayoutListener()
    }

    private fun attachExportLayoutListener() {
        // Without an export view no listener is set and no native ad is ever requested for it.
        val expertView = findViewById<StoryExpertView>(R.id.expert_view) ?: return
        expertView.setOnExpertListener(object : StoryExpertView.OnExpertListener {

            override fun onShow() {
            }

            override fun onHide() {
            }

            override fun onRequestAd() {
                val adContainer = findViewById<StoryExpertView>(R.id.expert_view)
                    ?.findViewById<View>(R.id.fl_ad_container)
                // The ad is placed in the fl_ad_container found inside the export view.
                requestNativeAd(adContainer)
            }
        })
    }

    private fun exportVideo() {
        // Export quietly does nothing if the presenter or its timeline is missing.
        val editor = timelineEditor ?: return
        val timeline = editor.timeline ?: return
        ancestralBean?.run {
            StatisticsReporter.reportResourceEvent(
                this@MakeClipActivity, cn.prime.story.android.R.string.xe,
                this, "doing"
            )
        }
        val instance = NvsStreamingContext.getInstance()
        // Streaming is stopped and the trimmer disabled so neither playback nor trim edits change
        // the timeline while the frame is grabbed and compiled.
        instance.stop()
        findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)?.setTrimmerEnabled(false)
        val currentPosition = instance.getTimelineCurrentPosition(timeline)
        if (isDebugEnabled()) {
            Log.d(getStoryTag(), "context.getTimelineCurrentPosition(mTimeline):$currentPosition")
        }
        // Grabs the frame at the current playhead with a 1/5 proxy scale to use as the export
        // thumbnail.
        val effectThumbnail =
            instance.grabImageFromTimeline(timeline, currentPosition, NvsRational(1, 5))
        val ratio = editor.getClosestRatio()
        findViewById<StoryExpertView>(R.id.expert_view)
            .show(
                effectThumbnail, StoryUtil.getRatioValue(ratio), true,
                {
                    // Runs only when the export view's confirm callback fires; showExportAd is
                    // then called right after saveClipVideo returns.
                    editor.saveClipVideo(
                        timeline, effectThumbnail,
                        findViewById<StoryExpertView>(R.id.expert_view), 0, 4, ratio
                    )
                    showExportAd()
                }, getString(cn.prime.story.android.R.string.a1j)
            )
    }

    override fun onResume() {
        super.onResume()

        findViewById<StoryExpertView>(R.id.expert_view).resume()
        // While compiling, resume leaves the window alone so the export is not disturbed by
        // reconnecting or seeking.
        if (timelineEditor?.compiling != true) {
            timelineEditor?.timeline?.let {
                findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.connectTimeline(it)
                findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.seekTo(0, 0)
                // Only the first resume plays the full range from 0 to the timeline duration; the
                // flag is then cleared.
                if (initialSeekPending) {
                    findViewById<MakeClipVideoWindow>(R.id.story_video_window)?.playRange(0, it.duration)
                    initialSeekPending = false
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        findViewById<StoryExpertView>(R.id.expert_view)?.pause()

        // Preview is halted and the trimmer reset only when no export is running.
        if (timelineEditor?.compiling != true) {
            // 退到后台停止预览播放
            findViewById<MakeClipVideoWindow>(R.id.story_video_window).halt(true)
            // 剪辑窗口重置
            findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)?.resetTrimmer()
        }

        // When finishing, resources are freed here already; onDestroy repeats the same release and
        // cancel calls.
        if (isFinishing) {
            timelineEditor?.release()
            findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)?.cancelThumbLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timelineEditor?.release()
        findViewById<StoryMakeClipTimeView>(R.id.editor_video_clip)?.cancelThumbLoading()
        exportInterstitialAd?.destroyAd()
        albumInterstitialAd?.destroyAd()
        findViewById<StoryExpertView>(R.id.expert_view)?.release()
    }

    override fun onBackPressed() {
        // 拦截返回键
        if (findViewById<StoryExpertView>(R.id.expert_view).visibility == View.VISIBLE) {
            findViewById<StoryExpertView>(R.id.expert_view).handleBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    // 相册页插屏广告
    private fun showAlbumAd() {
        // Shown only for editor source types; the manager is created lazily once and reused.
        if (isEditorSourceType(editMode)) {
            if (albumInterstitialAd == null) {
                albumInterstitialAd = InterstitialAdManager()
            }
            albumInterstitialAd?.showAd(
                this, "id_interstitial_ad_album"
                , AdUnitIds.holder.albumUnitId()
            )
        }
    }

    // 导出插屏广告
    private fun loadExportAd() {
        preloadInterstitialAd("id_interstitial_ad_export", AdUnitIds.holder.exportUnitId())
    }

    private fun showExportAd() {
        // Uses the same editor-source check as the album ad and passes a callback that shows a
        // toast.
        if (isEditorSourceType(editMode)) {
            if (exportInterstitialAd == null) {
                exportInterstitialAd = InterstitialAdManager()
            }

            exportInterstitialAd?.showAd(
                this, "id_interstitial_ad_export",
                AdUnitIds.holder.exportUnitId()
            ) {
                ToastUtils.showToast(this@MakeClipActivity, cn.prime.story.android.R.string.ik)
            }
        }
    }

    override fun finishStoryCompile(
        complete: Int,
        file: String?, reason: String, duration: Long, total: Int,
    ) {
        // 渲染完成，跳转分享界面
        if (complete == 0) {
            // Returns before the statistics report when the presenter is gone, so that outcome is
            // not reported.
            val editor = timelineEditor ?: return
            val ratioType = editor.getClosestRatio()
            VideoShareActivity
                .startActivity(
                    this, file, null, null, null,
                    StoryUtil.getRatioValue(ratioType), editMode, ancestralBean
                )
        } else {
            // 错误，取消，回调界面可用
            findViewById<StoryExpertView>(R.id.expert_view).hide()
            // A reason containing "ENOSPC" gets an extra toast; any other failure only hides the
            // export view.
            if (reason.contains("ENOSPC")) {
                ToastUtils.showToast(this, cn.prime.story.android.R.string.w2)
            }
        }

        ancestralBean?.run {
            // Maps result codes to labels: 0 "done", 1 or 2 "fail", 3 "cancel", and anything else
            // "default"; for example, 3 is reported as "cancel".
            val type = if (complete == 0) {
                "done"
            } else if (complete == 1 || complete == 2) {
                "fail"
            } else if (complete == 3) {
                "cancel"
            } else {
                "default"
            }
            StatisticsReporter
                .reportResourceEvent(this@MakeClipActivity, cn.prime.story.android.R.string.xe, this, type)
        }
    }

    /**
     * Always reports "fail", no matter which reason or complete value is passed in.
     */
    override fun updateStoryState(reason: String, complete: Int) {
        ancestralBean?.run {
            StatisticsReporter
                .reportResourceEvent(this@MakeClipActivity, cn.prime.story.android.R.string.xe, this, "fail")
        }
    }
}
