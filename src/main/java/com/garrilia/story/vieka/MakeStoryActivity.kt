/*
 * The screen reads its entry type and ancestral bean from the launch intent, then works on the
 * shared StoryContainer. Once the preview window has been laid out, it builds the timeline and
 * wires the bottom area's playback, swap and watermark hooks to it. Exporting and leaving both
 * stop playback and grab a cover at lastTimestamp before handing the container and timeline to
 * MakeStoryPresenter2. The presenter answers through finishStoryCompile, updateStoryState,
 * setLoading and refreshStories. The savingDraft flag ties a back press that saves a draft to the
 * setLoading call that closes the screen.
 */
package com.garrilia.story.vieka

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.prime.story.android.R
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StoryContainer
import com.garrilia.story.vieka.util.StoryTimelineBuilder
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.vieka.widget.MakeStoryBottomArea
import com.garrilia.story.vieka.widget.StoryBottomUnlockView
import com.garrilia.story.vieka.widget.StoryExpertView
import com.garrilia.story.vieka.widget.StoryVideoWindow
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.garrilia.story.billing.bill.SubHelper
import defPackage.SubscriptionActivity
import org.greenrobot.eventbus.EventBus
import presenter.MakeStorySwapPresenter
import story.presenter.BuildConfig
import story.presenter.EntryType
import story.presenter.MakeStoryPresenter2
import story.presenter.MessageEvent
import story.presenter.PlaybackListener
import story.presenter.StoryPublishView
import story.presenter.StorySwitchView
import story.presenter.ToastUtils

/**
 * The template editor: the story being made (StoryContainer) built into a timeline by
 * StoryTimelineBuilder, previewed in StoryVideoWindow with the editing tools of
 * MakeStoryBottomArea under it, and exported through MakeStoryPresenter2 into the export sheet.
 */
class MakeStoryActivity : BaseMakeStoryActivity(), StoryPublishView, StorySwitchView {

    /**
     * TAG names this screen; DEBUG mirrors the build type for callers that check it.
     */
    companion object {
        const val TAG = "make_story"
        @JvmField
        val DEBUG = BuildConfig.DEBUG

        /**
         * A null fromType becomes EntryType.NONE, so handleIntent always finds an entry type;
         * ancestral may be null.
         */
        private fun intent(context: Context, fromType: EntryType?, ancestral: AncestralBean?) =
            Intent(context, MakeStoryActivity::class.java)
                .putExtra("from_type", fromType ?: EntryType.NONE)
                .putExtra("ancestral", ancestral)

        @JvmStatic
        fun startActivity(context: Context, fromType: EntryType?, ancestral: AncestralBean?) {
            val intent = intent(context, fromType, ancestral)
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startActivityForResult(activity: Activity, fromType: EntryType?, requestCode: Int, ancestral: AncestralBean?) {
            activity.startActivityForResult(intent(activity, fromType, ancestral), requestCode)
        }
    }

    /**
     * Read from the singleton on every access, so this screen keeps no copy and sees whatever
     * other editors put there.
     */
    private val container: StoryContainer
        get() = StoryContainer.getInstance()
    private val builder = StoryTimelineBuilder()
    /**
     * Stays null until buildTimeline succeeds; while it is null, export() and the draft save on
     * back both do nothing.
     */
    private var timeline: NvsTimeline? = null
    private var exportPresenter: MakeStoryPresenter2? = null
    private val swapPresenter = MakeStorySwapPresenter()
    /**
     * Set once a back press starts saving a draft; further back presses are ignored, and
     * setLoading then finishes the screen.
     */
    private var savingDraft = false
    private val bottomArea: MakeStoryBottomArea
        get() = findViewById(R.id.make_story_bottom_area)

    override fun getLayoutId() = R.layout.make_story_activity

    override fun initPresenter() {
        exportPresenter = MakeStoryPresenter2(this).also { it.bind(this) }
        swapPresenter.bind(this)
    }

    override fun handleIntent(intent: Intent, isNewIntent: Boolean) {
        // An extra that is missing or not an EntryType falls back to NONE.
        editMode = intent.getSerializableExtra("from_type") as? EntryType ?: EntryType.NONE
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_story_export).setOnClickListener { export() }
        // the pro template's unlock panel shows once it has its cards, and goes once the template is unlocked
        findViewById<StoryBottomUnlockView>(R.id.story_bottom_unlock_view).run {
            onShowListener = { visibility = View.VISIBLE }
            onRewardedCallback = { visibility = View.GONE }
        }
        val videoWindow = findViewById<StoryVideoWindow>(R.id.story_video_window)
        // The timeline needs the window's size, so it is built after the first layout.
        videoWindow.post { buildTimeline(videoWindow) }
    }

    private fun buildTimeline(videoWindow: StoryVideoWindow) {
        // If the builder returns null, nothing below runs: timeline stays null and the bottom area
        // is never initialised with a timeline.
        val built = builder.buildTimeline(container, videoWindow.getLiveWindowWidth(), videoWindow.getLiveWindowHeight()) ?: return
        timeline = built
        videoWindow.setEditData(container)
        videoWindow.initTimeline(builder, built, true)
        bottomArea.init(videoWindow, videoWindow, builder)
        bottomArea.setContentKey(container.getStory()?.id?.toString())
        bottomArea.submitAlbumList(container.getAlbumEditBeans())
        bottomArea.setTimeline(built)
        // while a time range or the volume is edited, the top bar (export) is hidden
        bottomArea.toShowTimeOrVolume = { show -> findViewById<View>(R.id.rl_story_top).visibility = if (show) View.INVISIBLE else View.VISIBLE }
        // The adapter's original paths and current items go to the swap presenter; its answer
        // comes back through setSelected.
        bottomArea.toSwapAlbum = { adapter ->
            swapPresenter.swapAlbumForOldVersion(this, container, adapter.originalPathList, adapter.data)
        }
        videoWindow.setIVideoWindowListener(object : PlaybackListener {
            // Playback position drives the music progress in the bottom area, and each state
            // report selects the matching album item.
            override fun onProgress(cost: Long) = bottomArea.setMusicProgress(cost)
            override fun onStart() {}
            override fun onState(state: Int) = bottomArea.selectAlbumItem(state)
            override fun onStop() {}
            override fun onTimelineChanged(nvsTimeline: NvsTimeline?) {}
        })
        // VIP users lose the watermark at once; others are sent to the subscription page with the
        // "watermark" source and the story id.
        videoWindow.mWaterMarkDeleteListener = {
            if (SubHelper.isVip()) videoWindow.resetWatermarkState()
            else SubscriptionActivity.companion.startActivity(this, "watermark", container.getStory()?.id?.toString(), false)
        }
    }

    /** The swap of clips is done (true) or given up (false). */
    override fun setSelected(selected: Boolean) = bottomArea.onSwapResult(selected)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The bottom area's tools started activities for results, so every result is passed on to
        // it after the base class.
        bottomArea.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        bottomArea.pauseTimeText()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending swap is cancelled before the bottom area is released.
        swapPresenter.cancelSwap()
        bottomArea.release()
    }

    private fun export() {
        // No export until the timeline exists.
        val timeline = timeline ?: return
        // Playback is stopped so the frame grabbed at lastTimestamp is still, and it is taken at
        // full scale (1/1) as the cover.
        NvsStreamingContext.getInstance().stop()
        val cover = NvsStreamingContext.getInstance().grabImageFromTimeline(timeline, lastTimestamp, NvsRational(1, 1))
        val expertView = findViewById<StoryExpertView>(R.id.expert_view)
        bottomArea.reportExportStats()
        // The sheet always opens with the watermark on; the presenter starts compiling only inside
        // the sheet's start callback, after the sheet is visible.
        expertView.show(cover, StoryUtil.getRatioValue(container.getRatioType()), true) {
            exportPresenter?.makeStory(container, timeline, cover, expertView, 0, 16)
        }
    }

    override fun onBackPressed() {
        val expertView = findViewById<StoryExpertView>(R.id.expert_view)
        val timeline = timeline
        // The open export sheet comes first (back cancels the export). Then the back press is
        // swallowed while a draft is saving or when the bottom area consumes it. Only then is a
        // draft saved or the screen left.
        if (expertView.visibility == View.VISIBLE) {
            expertView.handleBackPressed()
        } else if (savingDraft || bottomArea.handleBackPress()) {
            return
        } else if (timeline != null && container.getStoryTemplate() != null && (container.getStory() != null || container.getStoryData() != null)) {
            // leaving keeps the story among the template drafts; setLoading tells when it is saved
            savingDraft = true
            // The loading view covers the screen until setLoading reports the draft save.
            findViewById<View>(R.id.loading_view)?.visibility = View.VISIBLE
            NvsStreamingContext.getInstance().stop()
            val cover = NvsStreamingContext.getInstance().grabImageFromTimeline(timeline, lastTimestamp, NvsRational(1, 1))
            exportPresenter?.saveTemplateToDraft(container, timeline, cover)
        } else {
            super.onBackPressed()
        }
    }

    /** The export is written (state 0 with no error, id is its path): the story's share page opens with it. */
    override fun finishStoryCompile(state: Int, id: String?, errorMsg: String?, duration: Long, progress: Int, story: MyStoryData?) {
        findViewById<StoryExpertView>(R.id.expert_view).hide()
        // Success needs both state 0 and no error message; any other combination shows the failure
        // toast and stops here.
        ToastUtils.showToast(this, if (state == 0 && errorMsg == null) R.string.story_saved else R.string.story_save_failed)
        if (state != 0 || errorMsg != null) return
        // The share page's thumbnail is the story's static URL, or the draft data's thumb when
        // there is no story.
        val thumb = container.getStory()?.staticUrl ?: container.getStoryData()?.thumb
        VideoShareActivity.startActivity(this, id, container.getStory()?.id?.toString(), container.getTemplate()?.name, thumb,
            StoryUtil.getRatioValue(container.getRatioType()), editMode, intent.getParcelableExtra("ancestral"))
    }

    /** The export failed (the reason and the kind of failure). */
    override fun updateStoryState(storyId: String?, state: Int) {
        // Closed without animation, unlike the hide after a finished export.
        findViewById<StoryExpertView>(R.id.expert_view).hide(false)
        ToastUtils.showToast(this, R.string.story_save_failed)
    }

    /** The draft that leaving saves is written (true) or not (false): the editor closes. */
    override fun setLoading(isLoading: Boolean) {
        // the Edit tab's template drafts reload on event 14
        if (isLoading) EventBus.getDefault().post(MessageEvent("", 14))
        // Only a save started by onBackPressed closes the screen; other setLoading calls just post
        // the event.
        if (savingDraft) finish()
    }

    /** After an export the preview shows the frame it was at again. */
    override fun refreshStories() {
        findViewById<StoryExpertView>(R.id.expert_view).hide(false)
        // The preview returns to lastTimestamp, the same frame the export's cover came from.
        timeline?.let { NvsStreamingContext.getInstance().seekTimeline(it, lastTimestamp, 1, 0) }
    }
}
