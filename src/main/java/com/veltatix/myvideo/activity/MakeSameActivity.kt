/*
 * Runs the make-same editing screen. It builds a timeline from the template through
 * MakeSameTimeline, plays it in a MakeSameFragment, and lets the user swap, replace or crop clips,
 * change music and volume, and export. Clip edits go through setClipFx into the timeline holder,
 * and player progress comes back to highlight the clip under the playhead in the media list. An
 * export passes from onExportClick through ExportHelper's unlock checks to startExport, which
 * grabs a preview frame and hands compilation to MakeStoryPresenter; results return through
 * finishStoryCompile or updateStoryState. The rewardType field is shared by the watermark and
 * export paths, so reward callbacks know which follow-up to run.
 */
package com.veltatix.myvideo.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import defPackage.MainActivity
import defPackage.EditNavigator as TextEditLauncher
import app.VipLauncher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.veltatix.base.bean.MediaData
import com.veltatix.engine.bean.MeicamVideoClip
import com.veltatix.engine.bean.TimelineData
import com.veltatix.myvideo.player.view.MakeSameFragment
import com.garrilia.story.album.select.AlbumSelectActivity
import com.garrilia.story.album.select.SwapAlbumGuide
import com.garrilia.story.android.R
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.bean.Story
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.isVideoVipType
import com.garrilia.story.dialog.RewardVideoForExportDialog
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.statistics.EventReporter
import com.garrilia.story.utils.ExportHelper
import com.garrilia.story.utils.RecyclerViewUtils
import com.garrilia.story.vieka.BaseMakeStoryActivity
import com.garrilia.story.vieka.MakeStoryActivity
import com.garrilia.story.vieka.adapter.EditTextAdapter
import com.garrilia.story.vieka.adapter.MakeSameMediaAdapter
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.vieka.util.MediaUtils
import com.garrilia.story.vieka.util.StoryTempManager
import com.garrilia.story.vieka.widget.CenterLayoutManager
import com.garrilia.story.vieka.widget.MakeSameStoryEditMusicView
import com.garrilia.story.vieka.widget.ReplaceBottomDialog
import com.garrilia.story.vieka.widget.StoryEditBottomView
import com.garrilia.story.vieka.widget.StoryEditFilterView
import com.garrilia.story.vieka.widget.StoryExpertView
import com.garrilia.story.vieka.widget.StoryMakeTextTimeView
import com.garrilia.story.vieka.widget.StoryMusicVolumeView
import com.garrilia.story.widget.LoadingDialog
import com.garrilia.story.widget.WaterMarkRect
import com.garrilia.story.widget.dialog.CommonRoundRectDialog
import com.garrilia.story.widget.guideview.GuideBuilder
import com.garrilia.story.widget.loadDrawable
import story.presenter.AppConfig
import story.presenter.ClickGuard as ClickUtils
import story.presenter.CropParamsFactory
import story.presenter.DialogUtils
import story.presenter.MakeSameTimeline
import story.presenter.MakeStoryPresenter
import common.MakeStoryView
import story.presenter.MessageEvent
import story.presenter.PrefsUtils
import common.RewardView
import story.presenter.Router
import story.presenter.ScreenUtil
import common.StoryUtils
import story.presenter.SubscriptionRewardPresenter
import story.presenter.EntryType
import story.presenter.TextLayoutInfo
import story.presenter.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import cn.prime.story.android.R as StoryR
import com.vieka.dialog.R as DialogR

class MakeSameActivity : BaseMakeStoryActivity(), MakeStoryView, RewardView {
    companion object {
        val TAG = "MakeSameActivity"
        val DEBUG = AppConfig.DEBUG

        /**
         * The extra keys written here must match the ones handleIntent reads. Any argument left
         * null is stored as a null extra.
         */
        fun startActivity(context: Context, fromType: EntryType, ancestralBean: AncestralBean? = null, myStoryData: MyStoryData? = null, story: Story? = null) {
            val intent = Intent(context, MakeSameActivity::class.java)
            intent.putExtra("from_type", fromType)
            intent.putExtra("ancestral", ancestralBean)
            intent.putExtra("my_story_data", myStoryData)
            intent.putExtra("story", story)
            context.startActivity(intent)
        }

        /**
         * Same as startActivity, but always passes no MyStoryData.
         */
        fun start(context: Context, fromType: EntryType, ancestralBean: AncestralBean? = null, story: Story? = null) =
            startActivity(context, fromType, ancestralBean, null, story)
    }

    private var myStoryData: MyStoryData? = null
    private var story: Story? = null
    private var templateId: String? = null
    /**
     * Set from story.isPayed == 1 in onExportClick, just before the export unlock check.
     */
    private var isPaid: Boolean = false
    private var timeline: NvsTimeline? = null
    private var makeSameFragment: MakeSameFragment? = null
    private var ancestralBean: AncestralBean? = null
    private var textAdapter: EditTextAdapter? = null
    private var exportController: ExportHelper? = null
    private var rewardPresenter: SubscriptionRewardPresenter<RewardView>? = null
    private var exportPresenter: MakeStoryPresenter? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds 0 until a reward flow begins. It is 2 when the ad path of the preview watermark dialog
     * was chosen and 3 when watermark removal was started from the export view. setLoadingMore,
     * showEmptyView, setHasMore and the loading dialog's back press branch on it.
     */
    private var rewardType = 0
    /**
     * The playhead position saved by startExport, so bindStoryData can return the player to the
     * same frame.
     */
    private var currentPosition = 0L

    private val timelineHolder = MakeSameTimeline()
    private val mediaAdapter: MakeSameMediaAdapter by lazy { MakeSameMediaAdapter() }
    private var swapTipView: TextView? = null
    /**
     * Lets onResume start full-range playback only on the first resume.
     */
    private var firstResume = true

    override fun getLayoutId() = StoryR.layout.t

    /**
     * The export presenter is created and attached before the reward presenter. Both are kept in
     * fields because later callbacks use them.
     */
    override fun initPresenter() {
        exportPresenter = MakeStoryPresenter(this)
        attachPresenter(exportPresenter!!)
        rewardPresenter = SubscriptionRewardPresenter<RewardView>()
        attachPresenter(rewardPresenter!!)
    }

    /**
     * from_type must be present: casting a missing extra to the non-null EntryType throws. The
     * other three extras may be absent.
     */
    override fun handleIntent(intent: Intent, savedInstanceState: Boolean) {
        fromType = intent.getSerializableExtra("from_type") as EntryType
        ancestralBean = intent.getParcelableExtra("ancestral")
        myStoryData = intent.getParcelableExtra<Parcelable>("my_story_data") as? MyStoryData
        story = intent.getParcelableExtra<Parcelable>("story") as? Story
        // When no story was passed, templateId becomes the text "null", and that text is what the
        // event logs receive.
        templateId = story?.id.toString()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
        exportPresenter?.storyData = myStoryData
        timeline = timelineHolder.buildTimeline()
        // With no timeline there is nothing to edit, so the screen closes before EventBus
        // registration.
        if (timeline == null) {
            finish()
            return
        }
        // Registration happens only once a timeline exists. It is paired with the unregister in
        // onPause when the activity is finishing, or in onDestroy otherwise.
        EventBus.getDefault().register(this)
    }

    /**
     * The order matters here. The adapter list is filled before listeners are bound.
     * refreshVipState runs after initMakeSameFragment, because it needs the fragment to exist
     * before it can remove the watermark.
     */
    override fun initView() {
        super.initView()
        fixRtlLayout()
        mediaAdapter.setList(timelineHolder.getVideoClips())
        val recyclerMedia = findViewById<RecyclerView>(R.id.recycler_media)
        recyclerMedia.layoutManager = CenterLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerMedia.adapter = mediaAdapter
        initMakeSameFragment()
        initMediaAdapter()
        initBottomView()
        refreshVipState()
        initExportButton()
        initExpertView()
        initExportController()
        initMusicListeners()
        requestNativeAd(findViewById<StoryExpertView>(R.id.expert_view)?.findViewById<View>(R.id.fl_ad_container))
    }

    /**
     * In a right-to-left layout the back arrow is mirrored horizontally, so it still points toward
     * the start edge.
     */
    private fun fixRtlLayout() {
        val isRtlLayoutDirection = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (isRtlLayoutDirection) {
            findViewById<ImageView>(R.id.iv_back)?.scaleX = -1f
        }
    }

    /**
     * Picks one of three outcomes when the watermark is tapped. A VIP has it removed at once. For
     * a video-VIP type, a reward dialog is shown, unless an ad is already loading. Anyone else is
     * sent to the VIP page.
     */
    private fun bindWatermarkListener(fragment: MakeSameFragment) {
        fragment.onWaterMarkClickListener = object : WaterMarkRect.OnWaterMarkDeleteListener {
            override fun onDelete() {
                if (!ClickUtils.isValidClick()) {
                    return
                }
                if (SubHelper.isVip()) {
                    makeSameFragment?.removeWatermark()
                } else if (isVideoVipType()) {
                    if (rewardPresenter?.loadingAd == true) {
                        if (MakeStoryActivity.DEBUG) {
                            Log.d(MakeStoryActivity.TAG, "mRewardPresenter?.isLoadAd----")
                        }
                        return
                    }
                    RewardVideoForExportDialog.newInstance(1, "preview")
                        .withVipListener(object : RewardVideoForExportDialog.VipListener {
                            override fun onVipClick() {
                                openWatermarkPage()
                            }
                        })
                        .withAdListener(object : RewardVideoForExportDialog.AdListener {
                            override fun onAdClick() {
                                // Choosing the ad marks the reward as type 2. When the reward
                                // arrives, setLoadingMore then removes the watermark without
                                // exporting.
                                rewardType = 2
                            }
                        })
                        .withCancelable(false)
                        .showDialog(this@MakeSameActivity.supportFragmentManager)
                } else {
                    openWatermarkPage()
                }
            }
        }
    }

    /**
     * Each bottom tab shows its own panel and hides the others.
     */
    private fun initBottomView() {
        findViewById<StoryEditBottomView>(R.id.story_bottom_view).hideUnavailableTools()
        findViewById<StoryEditBottomView>(R.id.story_bottom_view).setOnStoryEditBottomListener(object : StoryEditBottomView.StoryEditListener {
            override fun onVideoClick() {
                findViewById<RecyclerView>(R.id.recycler_text).visibility = View.GONE
                findViewById<TextView>(R.id.tv_add_text).visibility = View.GONE
                findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycler_media).visibility = View.VISIBLE
                EventReporter.logEvent("cl_preview", item3 = "video_edit", item4 = templateId)
            }

            override fun onTextClick() {
                findViewById<RecyclerView>(R.id.recycler_text).visibility = View.VISIBLE
                // The add-text button appears only when the text adapter holds exactly one item.
                findViewById<TextView>(R.id.tv_add_text).visibility = if (textAdapter?.itemCount == 1) View.VISIBLE else View.GONE
                findViewById<RecyclerView>(R.id.recycler_media).visibility = View.GONE
                findViewById<StoryEditFilterView>(R.id.story_edit_filter).visibility = View.GONE
                findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).visibility = View.GONE
                EventReporter.logEvent("cl_preview", item3 = "txt_edit", item4 = templateId)
            }

            override fun onMusicClick() {
                EventReporter.logResult("music", item10 = "cl_music")
                // The music panel opens only when a timeline exists, because the panel is bound to
                // that timeline and its holder.
                timeline?.let {
                    findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).setTimelineAndEngine(it, timelineHolder)
                    findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_media).visibility = View.GONE
                    findViewById<StoryEditFilterView>(R.id.story_edit_filter).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_text).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_add_text).visibility = View.GONE
                }
            }
        })
        // Called when a swap edit ends. It restores the top bar and player controls, and puts the
        // media list back into mode 0 with no selected position.
        findViewById<StoryEditBottomView>(R.id.story_bottom_view).setOnEditResult { changed ->
            findViewById<View>(R.id.rl_story_top).visibility = View.VISIBLE
            makeSameFragment?.showControls(true)
            mediaAdapter.setMode(0, -1, changed)
            // The first finished swap marks the swap tip as seen and stops its blinking, so
            // showSwapTip is not run again on later long presses.
            if (!PrefsUtils.getBooleanOrDefault("edit_page_swap_tip", false)) {
                PrefsUtils.put("edit_page_swap_tip", true)
                swapTipView?.apply {
                    visibility = View.GONE
                    clearAnimation()
                }
            }
        }
        textAdapter = EditTextAdapter()
        val recyclerText = findViewById<RecyclerView>(R.id.recycler_text)
        recyclerText.layoutManager = CenterLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerText.adapter = textAdapter
        textAdapter?.setListener(object : EditTextAdapter.ItemListener {
            override fun onAddClicked() {
                TextEditLauncher.startEditForResultDefault(this@MakeSameActivity, 104)
            }

            override fun onTextLayerSelected(layoutInfo: TextLayoutInfo) {
            }
        })
    }

    /**
     * Compares the snapshot taken before the swap with the current clips, index by index. A clip
     * whose file path changed gets its effects rebuilt. For example, snapshot paths [a, b, c]
     * against current [b, a, c] rebuild indices 0 and 1. If the counts differ, nothing is rebuilt
     * and the list simply leaves swap mode.
     */
    private fun applySwapAlbums() {
        val items = mediaAdapter.snapshot
        val videoClips = mediaAdapter.data
        if (items.count() != videoClips.count()) {
            setLoadingDialogVisible(false)
            return
        }
        items.forEachIndexed { index, pair ->
            val meicamVideoClip = videoClips[index]
            if (meicamVideoClip.filePath != pair.first) {
                if (DEBUG) {
                    Log.d(TAG, "toSwapAlbum to swap index:$index,maybeChangeClip.object:${meicamVideoClip.getObject()}")
                }
                setClipFx(meicamVideoClip)
            }
        }
        // After rebuilding, playback restarts from the selected clip's in point.
        setLoadingDialogVisible(true)
    }

    override fun initListener() {
        ancestralBean?.let { StatisticsReporter.reportResourceEvent(this, StoryR.string.xf, it, null) }
        handleAutoQuick()
    }

    private fun handleAutoQuick() {
        if (fromType == EntryType.AUTO_QUICK) {
        }
    }

    /**
     * Request 110 comes from the album picker opened in openClipPreview. Request 102 comes from
     * the clip-cutting screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (AppConfig.DEBUG) {
            Log.d(TAG, "onActivityResult requestCode:$requestCode")
        }
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (DEBUG) {
                        Log.d(TAG, "result for remove watermark success")
                    }
                    makeSameFragment?.removeWatermark()
                    timeline?.deleteWatermark()
                    TimelineData.getInstance().isRewardWaterMark = true
                    // Once the watermark is gone, the export starts at once in mode 1.
                    startExport(1)
                }
            }
            102 -> {
                if (resultCode == Activity.RESULT_OK) {
                    makeSameFragment?.reload()
                }
            }
            105 -> {
                // This export runs whenever the user is VIP afterward, whatever the result code.
                if (SubHelper.isVip()) {
                    startExport(0)
                }
            }
            109 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val path = data?.getStringExtra("path")
                    val title = data?.getStringExtra("title")
                    // The type defaults to 1. Type 1 maps to music type 101 and any other value to
                    // 102, the same two types that onExportClick reports.
                    val type = data?.getIntExtra("type", 1) ?: 1
                    if (path.isNullOrEmpty()) {
                        return
                    }
                    findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).changeMusic(path, title, if (type == 1) 101 else 102)
                    makeSameFragment?.rePlay(true)
                }
            }
            110 -> {
                // A replacement applies only while a clip is selected. A result without media data
                // is ignored.
                if (mediaAdapter.selectedPosition > -1) {
                    val mediaData = data?.getParcelableExtra<MediaData>("bundle.data") ?: return
                    val meicamVideoClip = mediaAdapter.data[mediaAdapter.selectedPosition]
                    // Media type 1 becomes a video clip, and any other type an image clip.
                    meicamVideoClip.setVideoType(if (mediaData.type == 1) "video" else "image")
                    meicamVideoClip.setFilePath(mediaData.path)
                    setClipFx(meicamVideoClip)
                    timeline?.let {
                        // Playback resumes from where the playhead was, through to the end of the
                        // timeline, so the replaced clip is seen in place.
                        val currentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(it)
                        makeSameFragment?.seekTimeline(currentPosition, 0)
                        makeSameFragment?.playRange(currentPosition, it.duration)
                    }
                    mediaAdapter.notifyItemChanged(mediaAdapter.selectedPosition)
                }
            }
        }
    }

    /**
     * Only clips on track 0 get their two crop effects rebuilt. The old "cropper_transform" and
     * "cropper" effects are removed first so they do not pile up, then a transform and a cropper
     * for the new file are bound to the clip, in that order. Clips on every track are then written
     * back to the timeline and passed to CropParamsFactory.updateClip.
     */
    private fun setClipFx(meicamVideoClip: MeicamVideoClip) {
        if (meicamVideoClip.trackIndex == 0) {
            meicamVideoClip.removeVideoFx("rawBuiltin", "cropper_transform")
            meicamVideoClip.removeVideoFx("rawBuiltin", "cropper")
            val transformFx = CropParamsFactory.createTransformFx()
            transformFx.bindToTimeline(meicamVideoClip.getObject())
            meicamVideoClip.videoFxs.add(transformFx)
            val cropperFx = CropParamsFactory.createCropperFx(meicamVideoClip.filePath)
            cropperFx.bindToTimeline(meicamVideoClip.getObject())
            meicamVideoClip.videoFxs.add(cropperFx)
        }
        timelineHolder.updateVideoClip(timeline, meicamVideoClip)
        CropParamsFactory.updateClip(meicamVideoClip)
    }

    private fun initExpertView() {
        findViewById<StoryExpertView>(R.id.expert_view)?.setOnExpertListener(object : StoryExpertView.OnExpertListener {

            // Cancelling stops the streaming context with flag 4.
            override fun onCancel() {
                NvsStreamingContext.getInstance().stop(4)
            }

            override fun onRemoveWatermark() {
                // Marks the reward as type 3. A later reward then removes the watermark and also
                // restarts the export in mode 1.
                rewardType = 3
                EventReporter.logEvent("cl_remove_watermark", item10 = "pg_exporting")
            }

            override fun onRequestAd() {
                requestNativeAd(findViewById<StoryExpertView>(R.id.expert_view)?.findViewById<View>(R.id.fl_ad_container))
            }
        })
    }

    private fun clearExportState() {
    }

    /**
     * Shows a non-cancellable loading dialog, creating it only on the first call. Pressing back
     * cancels the reward request. For a type-3 reward, the export view is also told the reward
     * failed, so it does not wait.
     */
    override fun hideEmptyView() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
            loadingDialog?.setDialogCancelable(false)?.setOnBackPressListener(object : LoadingDialog.OnBackPressListener {
                override fun onBackPress() {
                    rewardPresenter?.cancelOnBackPress()
                    if (rewardType == 3) {
                        findViewById<StoryExpertView>(R.id.expert_view).onRewardResult(false)
                    }
                }
            })
        }
        loadingDialog?.showDialog(supportFragmentManager)
    }

    override fun showContent() {
        DialogUtils.dismissSafely(loadingDialog)
    }

    /**
     * Dismisses the loading dialog, and for a type-3 reward reports failure to the export view.
     */
    override fun showEmptyView() {
        DialogUtils.dismissSafely(loadingDialog)
        if (rewardType == 3) {
            findViewById<StoryExpertView>(R.id.expert_view).onRewardResult(false)
        }
    }

    /**
     * A type-3 reward closed with hasMore false counts as failed in the export view.
     */
    override fun setHasMore(hasMore: Boolean) {
        if (DEBUG) {
            Log.d(TAG, "queryRewardVideoClose isReward:$hasMore")
        }
        if (rewardType == 3 && !hasMore) {
            findViewById<StoryExpertView>(R.id.expert_view).onRewardResult(false)
        }
    }

    /**
     * Runs when a reward is earned. Type 2 only removes the watermark and shows a toast. Type 3
     * also reports success to the export view and restarts the export in mode 1. For both types,
     * isRewardWaterMark is set so the compiled video omits the mark.
     */
    override fun setLoadingMore(b: Boolean) {
        if (DEBUG) {
            Log.d(TAG, "onReward")
        }
        DialogUtils.dismissSafely(loadingDialog)
        if (rewardType == 2) {
            TimelineData.getInstance().isRewardWaterMark = true
            ToastUtils.showToast(this, StoryR.string.vb)
            makeSameFragment?.removeWatermark()
            timeline?.deleteWatermark()
        } else if (rewardType == 3) {
            TimelineData.getInstance().isRewardWaterMark = true
            findViewById<StoryExpertView>(R.id.expert_view).onRewardResult(true)
            makeSameFragment?.removeWatermark()
            timeline?.deleteWatermark()
            startExport(1)
        }
    }

    private fun refreshVipState() {
        if (SubHelper.isVip()) {
            makeSameFragment?.removeWatermark()
        }
    }

    private fun initExportButton() {
        refreshExportIcon()
        findViewById<TextView>(R.id.tv_story_export).setOnClickListener { onExportClick() }
    }

    /**
     * A paid story (isPayed not 0) seen by a non-VIP gets the premium icon on the start side of
     * the export button. Every other case clears the icon.
     */
    private fun refreshExportIcon() {
        val story = story
        if (story != null && story.isPayed != 0 && !SubHelper.isVip()) {
            val premiumDrawable = resources.loadDrawable(DialogR.drawable.ic_edit_page_template_for_vip)
            findViewById<TextView>(R.id.tv_story_export).setCompoundDrawablesWithIntrinsicBounds(premiumDrawable, null, null, null)
        } else {
            findViewById<TextView>(R.id.tv_story_export).setCompoundDrawables(null, null, null, null)
        }
    }

    private fun openWatermarkPage() {
        VipLauncher.startVipPage(this, "watermark", templateId)
    }

    /**
     * Each unlock path ends in startExport(0), except the VIP page. The HD reward also sets
     * isRewardHD, which makes onExportClick skip the unlock check next time.
     */
    private fun initExportController() {
        exportController = ExportHelper(this, "pg_preview", "pg_preview", supportFragmentManager, ancestralBean).apply {
            setOnUnlocked { _, _ -> refreshExportIcon(); startExport(0) }
            setOnRewardHd { TimelineData.getInstance().isRewardHD = true; startExport(0) }
            setOnOpenVip { from, id, _ -> VipLauncher.startVipPageForResult(this@MakeSameActivity, from, id?.toString()) }
            setOnRewardDone { startExport(0) }
        }
    }

    /**
     * The volume slider and the music view use different scales, converted with 0.125. A slider
     * level of 0.5 sends 4.0 to the music view, and a music volume of 2 sets the slider to 0.25.
     */
    private fun initMusicListeners() {
        findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).setOnMusicChangeToRePlay { doStartPlay ->
            makeSameFragment?.rePlay(doStartPlay)
        }
        findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view).setOnVolume { level, isStartDrag, isStopDrag ->
            if (isStartDrag) {
                findViewById<View>(R.id.rl_story_top).visibility = View.VISIBLE
                makeSameFragment?.showControls(true)
            }
            if (isStopDrag) {
                makeSameFragment?.rePlay(true)
            }
            findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).changeVolume(level / 0.125f)
        }
        findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).setOnMusicVolumeSelect { vl ->
            findViewById<View>(R.id.rl_story_top).visibility = View.INVISIBLE
            makeSameFragment?.showControls(false)
            findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view).setVolume(vl * 0.125f)
        }
    }

    /**
     * Export goes through the unlock check only when a story exists and no HD reward has been
     * earned. Otherwise it starts directly in mode 0.
     */
    private fun onExportClick() {
        if (!ClickUtils.isValidClick()) {
            return
        }
        clearExportState()
        ancestralBean?.let { StatisticsReporter.reportEvent(this, StoryR.string.x9, it, null, null) }
        val audioClip = timelineHolder.findMusicClip()
        if (audioClip != null) {
            // Music of type 101 is reported by its display text, type 102 as "local", and any
            // other type with no label.
            val audioType = audioClip.audioType
            EventReporter.logResult(
                "res_export",
                item9 = when (audioType) {
                    101 -> audioClip.drawText
                    102 -> "local"
                    else -> null
                },
                item10 = "res_music"
            )
        }
        val filterView = findViewById<StoryEditFilterView>(R.id.story_edit_filter)
        EventReporter.logEvent("cl_derive", item11 = filterView?.currentFilterName)
        val story = story
        if (story != null && !TimelineData.getInstance().isRewardHD) {
            StoryUtils.updateState(story, 0)
            isPaid = story.isPayed == 1
            exportController?.check(Pair(story, null))
        } else {
            startExport(0)
        }
    }

    /**
     * Creates the player fragment, binds the timeline and the watermark listener, and adds it to
     * the container before the playback listener is set.
     */
    private fun initMakeSameFragment() {
        val fragment = MakeSameFragment.newInstance(0L)
        fragment.setTimeline(timeline)
        bindWatermarkListener(fragment)
        supportFragmentManager.beginTransaction().add(StoryR.id.jq, fragment).commit()
        supportFragmentManager.beginTransaction().show(fragment)
        fragment.setPlaybackListener(object : MakeSameFragment.PlaybackListener {
            // Clip under the playhead, with its adapter position
            private var currentClip: Pair<Int, MeicamVideoClip>? = null

            // The music panel's progress follows playback only while it is visible.
            override fun onPlaybackProgress(timeline: NvsTimeline, position: Long) {
                if (findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music).visibility == View.VISIBLE) {
                    findViewById<MakeSameStoryEditMusicView>(R.id.story_edit_music)?.setProgress(position)
                }
                val meicamVideoClip = currentClip
                if (meicamVideoClip == null) {
                    currentClip = mediaAdapter.findClipAt(position)?.also { scrollToMedia(it.first) }
                } else {
                    // The clip lookup runs only when the playhead leaves the cached clip's range,
                    // treated as inPoint inclusive and outPoint exclusive. For a clip spanning 0
                    // to 3000000, position 3000000 already triggers a lookup and a scroll to the
                    // next clip. While no clip is cached, every tick searches again.
                    if (meicamVideoClip.second?.run { position < inPoint || position >= outPoint } == true) {
                        currentClip = mediaAdapter.findClipAt(position)?.also { scrollToMedia(it.first) }
                    }
                }
            }
        })
        this.makeSameFragment = fragment
    }

    /**
     * A negative index still updates the selection, but does not scroll.
     */
    private fun scrollToMedia(index: Int) {
        mediaAdapter.updateSelect(index)
        if (index >= 0) {
            findViewById<RecyclerView>(R.id.recycler_media).smoothScrollToPosition(index)
        }
    }

    private fun initMediaAdapter() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { onBackClick() }
        mediaAdapter.setOnCompleteListener { EventReporter.logEvent("cl_swap") }
        // Only a confirmed swap that did not come from a click rebuilds the swapped clips. The
        // logged flag is 1 for that non-click case and 0 for a click.
        mediaAdapter.setOnSelectionChangedListener { confirmed, isClick ->
            val clickFlag = if (!isClick) 1 else 0
            if (confirmed) {
                if (!isClick) {
                    applySwapAlbums()
                }
                EventReporter.logEvent("cl_save_swap", item11 = clickFlag.toString())
            } else {
                EventReporter.logEvent("cl_close_swap", item11 = clickFlag.toString())
            }
        }
        mediaAdapter.setOnItemClickListener { adapter, view, position -> onMediaItemClick(adapter, view, position) }
        mediaAdapter.setOnItemLongClickListener { adapter, view, position -> onMediaItemLongClick(adapter, view, position) }

        findViewById<RecyclerView>(R.id.recycler_media).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The swap highlight is refreshed only once scrolling stops, not on every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (DEBUG) {
                        Log.d(TAG, "RecyclerView.SCROLL_STATE_IDLE")
                    }
                    mediaAdapter.refreshSwapHighlight()
                }
            }
        })
    }

    /**
     * Taps do something only in mode 0. The first-time swap guide takes precedence over opening
     * the clip.
     */
    private fun onMediaItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!ClickUtils.isValidClick()) {
            return
        }
        val item = mediaAdapter.getItem(position)
        if (mediaAdapter.mode == 0) {
            if (showSwapGuide(position)) return
            openClipPreview(position, item, view)
            mediaAdapter.updateSelect(position)
        }
    }

    /**
     * A long press enters swap mode (mode 1) with the pressed item, but only when there are at
     * least two clips. The press is always consumed by returning true.
     */
    private fun onMediaItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        if (mediaAdapter.mode == 0 && adapter.itemCount > 1) {
            makeSameFragment?.pausePlay()
            findViewById<View>(R.id.rl_story_top).visibility = View.INVISIBLE
            findViewById<StoryEditFilterView>(R.id.story_edit_filter).visibility = View.INVISIBLE
            findViewById<StoryEditBottomView>(R.id.story_bottom_view).setMode(1)
            makeSameFragment?.showControls(false)
            mediaAdapter.setMode(1, position, false)
            if (!PrefsUtils.getBooleanOrDefault("edit_page_swap_tip", false)) {
                showSwapTip()
            }
            if (!PrefsUtils.getBooleanOrDefault("edit_page_swap_guide", false)) {
                PrefsUtils.put("edit_page_swap_guide", true)
            }
            EventReporter.logPage("pg_swap")
        }
        return true
    }

    /**
     * The tip fades between alpha 1 and 0.4 for four runs of 1 second each (one plus three
     * reversed repeats). When the animation ends, StubHideListener hides it.
     */
    private fun showSwapTip() {
        val swapStubView = findViewById<ViewStub>(R.id.view_stub_swap)
        if (swapStubView != null) {
            swapTipView = swapStubView.inflate() as TextView
            swapTipView?.visibility = View.VISIBLE
            val anim = AlphaAnimation(1f, 0.4f).also {
                it.repeatCount = 3
                it.repeatMode = Animation.REVERSE
                it.duration = 1000L
                it.setAnimationListener(StubHideListener(swapStubView))
            }
            swapTipView?.startAnimation(anim)
        }
    }

    /**
     * Tapping the clip that is already selected opens the replace-or-crop dialog, unless the clip
     * is locked. Tapping any other clip only scrolls to it. In every case except a locked selected
     * clip, the player then seeks to that clip's in point.
     */
    private fun openClipPreview(position: Int, clip: MeicamVideoClip, view: View): Boolean {
        if (mediaAdapter.selectedPosition == position) {
            if (clip.isLocked) return true
            EventReporter.logEvent("cl_edit_preview")
            ReplaceBottomDialog.show(this, view, MediaUtils.getFileType(clip.filePath), object : ReplaceBottomDialog.ReplaceActionListener {
                override fun onConfirm() {
                    EventReporter.logEvent("cl_replace_preview")
                    AlbumSelectActivity.startActivity(this@MakeSameActivity, EntryType.NONE, null, AlbumSelectActivity.AlbumMode.REPLACE_CLIP_RESOURCE, 110)
                }

                override fun onCancel() {
                    EventReporter.logEvent("cl_crop_preview")
                    timeline?.let {
                        // The crop screen receives the timeline size and the track index. The clip
                        // itself goes through TimelineData, and the result returns as request 102.
                        val bundle = Bundle()
                        bundle.putInt("timeline_height", it.videoRes.imageHeight)
                        bundle.putInt("timeline_width", it.videoRes.imageWidth)
                        bundle.putInt("track_index", clip.trackIndex)
                        TimelineData.getInstance().setSelectedMeicamClipInfo(clip)
                        Router.getInstance().startForResult(this@MakeSameActivity, MakeSameClipCuttingActivity::class.java, bundle, 102)
                    }
                }
            })
        } else {
            findViewById<RecyclerView>(R.id.recycler_media).smoothScrollToPosition(position)
        }
        makeSameFragment?.seekTo(clip.inPoint)
        return false
    }

    /**
     * Shown at most once. It targets the clip to the right of the tapped one, pauses and seeks to
     * that clip, and returns true only when the guide is actually displayed. If the target's view
     * holder is not yet bound, it returns false, and the normal tap handling goes on.
     */
    private fun showSwapGuide(position: Int): Boolean {
        if (PrefsUtils.getBooleanOrDefault("edit_page_swap_guide", false)) return false
        val rightChild = RecyclerViewUtils.findRightChildPosition(findViewById(R.id.recycler_media), position)
        if (rightChild < 0) return false
        findViewById<RecyclerView>(R.id.recycler_media).smoothScrollToPosition(rightChild)
        val item = mediaAdapter.getItemOrNull(rightChild)
        if (item != null && timeline != null) {
            makeSameFragment?.pausePlay()
            makeSameFragment?.seekTo(item.inPoint)
        }
        val view = findViewById<RecyclerView>(R.id.recycler_media)?.findViewHolderForAdapterPosition(rightChild)?.itemView ?: return false
        mediaAdapter.updateSelect(rightChild)
        mediaAdapter.setEditMode(true)
        val builder = GuideBuilder()
        builder.setTargetView(view).setAlpha(178).setCorner(16).setPadding(0).setOverlayTarget(false)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.GuideListenerAdapter() {
            override fun onShown() {
                mediaAdapter.setEditMode(false)
                // The guide counts as seen once it has been shown, not when it is dismissed.
                PrefsUtils.put("edit_page_swap_guide", true)
            }

            override fun onDismiss() {
                mediaAdapter.setEditMode(false)
            }
        })
        builder.addComponent(SwapAlbumGuide(-ScreenUtil.dpToPx(5f)))
        if (!isFinishing && !isDestroyed) {
            if (DEBUG) {
                Log.d(TAG, "builder.createGuide().show")
            }
            // Centers the guide on the screen. For example, a 1080 px screen and a 200 px item
            // give an offset of 440.
            val translationX = (ScreenUtil.getScreenWidth() - view.width) / 2
            builder.createGuide().show(this, translationX)
            return true
        }
        return false
    }

    /**
     * True restarts playback from the selected clip's in point to the end of the timeline. False
     * only puts the media list back into mode 0 with no selected position.
     */
    private fun setLoadingDialogVisible(visible: Boolean) {
        if (visible) {
            val item = mediaAdapter.getItemOrNull(mediaAdapter.selectedPosition)
            if (item != null) {
                timeline?.let {
                    makeSameFragment?.seekTimeline(item.inPoint, 0)
                    makeSameFragment?.playRange(item.inPoint, it.duration)
                }
            }
        } else {
            mediaAdapter.setMode(0, -1, false)
        }
    }

    /**
     * Back closes the topmost open layer in this order: the export view, the text time panel, the
     * volume panel, then swap edit mode. Only when none of these is open does it ask to leave.
     */
    override fun onBackPressed() {
        if (findViewById<StoryExpertView>(R.id.expert_view).visibility == View.VISIBLE) {
            findViewById<StoryExpertView>(R.id.expert_view).cancelExport()
        } else if (findViewById<StoryMakeTextTimeView>(R.id.story_text_time).visibility == View.VISIBLE) {
            findViewById<StoryMakeTextTimeView>(R.id.story_text_time).dismiss()
        } else if (findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view).visibility == View.VISIBLE) {
            findViewById<StoryMusicVolumeView>(R.id.story_audio_volume_view).dismiss()
        } else if (findViewById<StoryEditBottomView>(R.id.story_bottom_view).isEditMode()) {
            findViewById<StoryEditBottomView>(R.id.story_bottom_view).cancelEdit()
        } else {
            showExitDialog()
        }
    }

    private fun onBackClick() {
        showExitDialog()
    }

    private fun showExitDialog() {
        val dialog = CommonRoundRectDialog()
        dialog.setTitleRes(StoryR.string.a00)
        dialog.setSummaryRes(StoryR.string.a0d)
        dialog.setNegativeRes(StoryR.string.lj)
        dialog.setPositiveRes(StoryR.string.zz)
        // Leaving from MY_STORY brings the existing MainActivity to the front, passing the entry
        // type's ordinal. Temporary story files are cleared in every case.
        dialog.setPositiveCallback {
            if (fromType == EntryType.MY_STORY) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("from_type", fromType.ordinal)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                dialog.startActivity(intent)
            }
            StoryTempManager.clear()
            finish()
        }
        dialog.showDialog(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check is needed because onPause already unregisters when the activity is finishing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        findViewById<StoryExpertView>(R.id.expert_view)?.release()
    }

    /**
     * Mode 0 is a normal export, mode 1 the watermark-free one; they differ only in what is
     * reported. Playback is stopped and the current frame grabbed as the export preview. The
     * position is kept so bindStoryData can seek back to it.
     */
    private fun startExport(mode: Int) {
        ancestralBean?.let {
            if (mode == 0) {
                StatisticsReporter.reportResourceEvent(this, StoryR.string.xe, it, "doing")
            } else {
                StatisticsReporter.reportNamedEvent("watermark_remove_exporting", it, "doing")
            }
            if (story != null) {
                StatisticsReporter.reportResourceEvent(this, StoryR.string.xd, it, null)
            }
        }

        // Playback must stop before the position is read, so the saved position and the grabbed
        // frame match.
        if (TimelineData.getInstance() != null) {
            val context = NvsStreamingContext.getInstance()
            context.stop()
            currentPosition = context.getTimelineCurrentPosition(timeline)
            if (DEBUG) {
                Log.d(TAG, "context.getTimelineCurrentPosition(mTimeline):$currentPosition")
            }
            val frameImage = context.grabImageFromTimeline(timeline, currentPosition, NvsRational(1, 1))
            val expertView = findViewById<StoryExpertView>(R.id.expert_view)
            expertView.show(
                frameImage,
                MediaUtils.getAspectRatio(TimelineData.getInstance().videoResolution),
                TimelineData.getInstance().mWaterMarkPath == null,
                {
                    // Compilation starts only through this callback from the export view, not
                    // directly here.
                    exportPresenter?.compileStory(
                        TimelineData.getInstance(),
                        timeline,
                        frameImage,
                        findViewById<StoryExpertView>(R.id.expert_view),
                        myStoryData,
                        mode
                    )
                }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (DEBUG) {
            Log.d(TAG, "onSubsEvent")
        }
        // Codes 4, 18 and 26 refresh the watermark, the export icon and the export view. Code 8
        // refreshes only the icon, code 22 only the export view, and code 5 closes the screen.
        when (event.code) {
            4, 18 -> {
                refreshVipState()
                refreshExportIcon()
                findViewById<StoryExpertView>(R.id.expert_view)?.refreshVipState()
            }
            5 -> {
                finish()
            }
            8 -> {
                refreshExportIcon()
            }
            22 -> {
                findViewById<StoryExpertView>(R.id.expert_view)?.refreshVipState()
            }
            26 -> {
                refreshVipState()
                refreshExportIcon()
                findViewById<StoryExpertView>(R.id.expert_view)?.refreshVipState()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<StoryExpertView>(R.id.expert_view).resume()
        // While an export is compiling, the player is left alone, so playback does not compete
        // with it.
        if (exportPresenter?.compiling == true) {
            return
        }
        makeSameFragment?.resumePlayer()
        timeline?.let {
            makeSameFragment?.seekTimeline(NvsStreamingContext.getInstance().getTimelineCurrentPosition(it), 2)
            // The first resume plays the whole timeline. Later resumes only seek back to the
            // current position.
            if (firstResume) {
                makeSameFragment?.playRange(0L, it.duration)
                firstResume = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The player is paused unless an export is compiling.
        if (exportPresenter == null || !exportPresenter!!.compiling) {
            makeSameFragment?.pausePlay()
        }
        ReplaceBottomDialog.dismiss()
        // Unregistering here, while finishing, keeps a closing screen from reacting to events
        // before onDestroy runs.
        if (isFinishing) {
            EventBus.getDefault().unregister(this)
            rewardPresenter?.hide()
        }
        if (DEBUG) {
            Log.d(TAG, "onPause")
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<StoryExpertView>(R.id.expert_view).pause()
        if (DEBUG) {
            Log.d(TAG, "onStop")
        }
    }

    /**
     * Ignored after destruction. Otherwise the export view is hidden without animation flag, the
     * new story data is kept, and the player returns to the frame saved by startExport.
     */
    override fun bindStoryData(myStoryData: MyStoryData) {
        if (isDestroyed) {
            if (DEBUG) {
                Log.d(TAG, "updateTemplate isDestroyed")
            }
            return
        }
        findViewById<StoryExpertView>(R.id.expert_view).hide(false)
        this.myStoryData = myStoryData
        makeSameFragment?.seekTimeline(currentPosition, 0)
    }

    override fun updateStoryState(pathData: String, rewardType: Int) {
        var extraInfo = pathData
        // When TimelineData exists, the reported extra becomes "projectName-path", and the name
        // alone is reported separately. Otherwise only the path is sent, with an empty name.
        val templateName = TimelineData.getInstance()?.let {
            val name = it.getProjectName().orEmpty()
            extraInfo = "$name-$pathData"
            name
        }.orEmpty()
        ancestralBean?.let {
            if (rewardType == 0) {
                StatisticsReporter.reportResourceEvent(this, StoryR.string.xe, it, "fail")
            } else {
                StatisticsReporter.reportNamedEvent("watermark_remove_exporting", it, "fail")
            }
            EventReporter.logResult("export_error", item1 = it.source, item2 = "fail_hard_error", item3 = it.sourceId, item8 = extraInfo, item9 = templateName)
        }
    }

    override fun finishStoryCompile(result: Int, filePath: String?, reason: String, startTime: Long, rewardType: Int) {
        var extraInfo = reason
        if (DEBUG) {
            Log.d(TAG, "makeVideoResult compileResult:$result, filePath: $filePath, templateId: $templateId")
        }
        var templateName = ""
        // Result 0 opens the share screen, broadcasts event code 20 and releases the export
        // controller. Any other result hides the export view. A reason containing ENOSPC, the
        // no-space-left error, also shows a toast.
        if (result == 0) {
            val ratio = MediaUtils.getAspectRatio(TimelineData.getInstance().videoResolution)
            VideoShareActivity.startActivity(this, filePath, templateId, story?.name.toString(), story?.staticUrl.toString(), ratio, fromType, ancestralBean)
            EventBus.getDefault().post(MessageEvent("", 20))
            exportController?.release()
        } else {
            findViewById<StoryExpertView>(R.id.expert_view).hide()
            if (reason.contains("ENOSPC")) {
                ToastUtils.showToast(this, StoryR.string.w2)
            }
        }

        ancestralBean?.let {
            // Results 1 and 2 both report "fail", but the error log tells them apart as fail_mei
            // and fail_vike. Result 3 reports "cancel", and any unknown code reports "default".
            val state = when (result) {
                0 -> "done"
                1, 2 -> "fail"
                3 -> "cancel"
                else -> "default"
            }
            if (rewardType == 0) {
                StatisticsReporter.reportResourceEvent(this, StoryR.string.xe, it, state)
            } else {
                StatisticsReporter.reportNamedEvent("watermark_remove_exporting", it, state)
            }
            if (result != 0) {
                var errorType = "default"
                TimelineData.getInstance()?.let { data ->
                    templateName = data.getProjectName().orEmpty()
                    extraInfo = "$templateName-$reason"
                }
                if (DEBUG) {
                    Log.d(TAG, "finishStoryCompile templateName:$templateName")
                }
                when (result) {
                    1 -> errorType = "fail_mei"
                    2 -> errorType = "fail_vike"
                    3 -> {
                        // For a cancelled export the elapsed time is reported instead of the reason
                        extraInfo = (System.currentTimeMillis() - startTime).toString()
                        errorType = "cancel"
                    }
                }
                EventReporter.logResult("export_error", item1 = it.source, item2 = errorType, item3 = it.sourceId, item8 = extraInfo, item9 = templateName)
            }
        }
    }
}
