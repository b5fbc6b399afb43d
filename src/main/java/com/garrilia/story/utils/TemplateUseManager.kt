/*
 * Decides whether a story template can be used or exported at once or must first be unlocked, and
 * runs the dialogs and reward-ad flow for that unlock. toUseStory and toExportVideo first check
 * the free, VIP and already-rewarded cases, then branch on payType to a reward-export dialog, a
 * host callback, or a video-unlock dialog that checks a database record. Both unlock dialogs go
 * through queryRewardVideo, which shares one loading dialog, one RewardVideoAdManager and a busy
 * flag, so only one ad request runs at a time. An earned reward reaches unlockTemplateByReward,
 * which marks the template, saves the draft, sets isRunning and reports back on the main thread.
 * The host learns every outcome through the callback properties, so they must be set before the
 * entry methods are called.
 */
package com.garrilia.story.utils

import android.content.Context
import androidx.fragment.app.FragmentManager
import cn.prime.story.android.R
import com.garrilia.story.RemoteSwitch
import com.garrilia.story.ad.preloadRewardAd
import com.garrilia.story.ad.RewardAdUnitIds
import com.garrilia.story.ad.RewardVideoAdManager
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.bean.Story
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.payLocation
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.dialog.ActionDialog
import com.garrilia.story.dialog.ExportSdHdDialog
import com.garrilia.story.dialog.RewardVideoForExportDialog
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.widget.RewardLoadingDialog
import story.presenter.AppSettings
import story.presenter.DialogUtils
import story.presenter.MessageEvent
import story.presenter.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds the host's context and fragment manager for every dialog it shows. container is sent as
 * videoContainer in each logged show and click, and ancestralBean, when non-null, is attached to
 * the SD/HD dialog's reporting events.
 */
class TemplateUseManager(
    private val context: Context,
    private val fromSource: String,
    private val container: String,
    private val fragmentManager: FragmentManager,
    private var ancestralBean: AncestralBean? = null,
) {

    /** ------------------ 回调函数 ------------------ */
    var storyUsedCallback: ((Story) -> Unit)? = null
    /**
     * Receives the export value chosen through the SD/HD dialog's share listener, after exportType
     * has been updated to it.
     */
    var sdHdCallback: ((export: Int) -> Unit)? = null
    /**
     * Fires on the main thread after a reward unlock finishes, with the unlocked story and the
     * mode the unlock started in. When no story was passed, the story is built from the draft.
     */
    var templateUseCallback: ((story: Story, mode: UsageMode) -> Unit)? = null
    /**
     * Receives action strings such as "pro_try", "templates", "hd", "livewallpaper", "2K",
     * "preview_watermark" and "dialog_export_unlock". templateId can be null when neither story
     * nor draft supplies one, and mode is null for actions coming from the SD/HD dialog.
     */
    var templateActionCallback: ((action: String, templateId: Long?, mode: UsageMode?) -> Unit)? = null
    /**
     * Fires only after the reward ad for a definition selected in the SD/HD dialog has been
     * earned.
     */
    var exportCallback: ((export: Int) -> Unit)? = null


    /** ------------------ 内部成员 ------------------ */
    private var isRunning = false
    private var storyListener: ((Story) -> Unit)? = null

    /**
     * Stops queryRewardVideo from running overlapping ad requests. It is set when a request starts
     * and cleared by every RewardListener callback and by a back press on the loading dialog.
     */
    private var busy = false
    /**
     * Reused across requests while it is still added and not being removed; otherwise a new
     * instance replaces it.
     */
    private var loadingDialog: RewardLoadingDialog? = null
    /**
     * Created on the first ad request and kept for later ones, so its listener is replaced on each
     * request; destroyAd releases it.
     */
    private var adManager: RewardVideoAdManager? = null

    /**
     * The host can read the dialog references, but only this class assigns them.
     */
    var sdHdDialog: ExportSdHdDialog? = null
        private set
    var videoDialog: ActionDialog? = null
        private set
    var exportRewardDialog: RewardVideoForExportDialog? = null
        private set
    /**
     * Holds the last definition chosen in the SD/HD dialog, updated on export, on share or when a
     * reward is earned. It starts at 2, the same default type that showSdHdDialog uses.
     */
    var exportType = 2


    /** ------------------ 监听设置 ------------------ */

    fun setStoryCallback(callback: (Story) -> Unit) {
        storyListener = callback
    }

    /** ------------------ 使用模板入口 ------------------ */
    fun toUseStory(story: Story, isFirst: Boolean = false) {

        // The order of checks matters. Free, VIP or already-rewarded templates are used at once;
        // next comes a first-time pro trial offer; then a non-zero payLocation lets the story
        // through. Only after all of these does payType choose the unlock path.
        MainScope().launch {

            if(story.isPayed==0||  SubHelper.isVip() || RewardTemplateHelper.isRewardedTemplate(story)){
                storyUsedCallback?.invoke(story)
                return@launch
            }

            // The trial is offered only when the caller passes isFirst and the stored trial state
            // is 0.
            if(AppSettings.getProTryState()==0 && isFirst){
                templateActionCallback?.invoke("pro_try", story.id, UsageMode.USE)
                return@launch
            }

            if (payLocation != 0) {
                storyUsedCallback?.invoke(story)
                return@launch
            }

            // For example, payType 4 with ads enabled and no record for story.id opens the
            // video-unlock dialog. A payType that matches no branch ends the call without any
            // callback.
            when (story.payType) {
                -2021 -> {
                    showRewardVideoExportDialog(story, null, UsageMode.USE)
                }

                1 -> {
                    templateActionCallback?.invoke("templates", story.id, UsageMode.USE)
                }

                4 -> {
                    if (RemoteSwitch.isAdEnabled().not()) {
                        // With ads switched off remotely, the host handles the template through
                        // the "templates" action instead of an ad unlock.
                        templateActionCallback?.invoke("templates", story.id, UsageMode.EXPORT)
                        return@launch
                    } else {
                        //当前模板是否已经解锁
                        val storyRecord = withContext(Dispatchers.IO) {
                            StoryDatabase.getDatabase(context).getStoryRecordDao().getById(story.id)
                        }
                        // A missing record leads to the ad unlock. A present record only clears
                        // the flags on this in-memory Story; nothing is saved here.
                        if (storyRecord == null) {
                            showVideoUnlockDialog(story, null, UsageMode.USE)
                        } else {
                            //解锁
                            story.isPayed =0
                            story.payType =0
                            storyUsedCallback?.invoke(story)
                        }
                    }
                }
            }
        }
    }

    /** ------------------ 导出入口 ------------------ */
    fun toExportVideo(storyAndDraftStory: Pair<Story?, MyStoryData?>, type: Int = 2) {

        // Accepts a template, a draft or both; the story's id and pay fields win over the draft's.
        // A free story or free draft, a set isRunning flag, VIP status or a rewarded template each
        // go straight to the SD/HD dialog.
        MainScope().launch {

            val story = storyAndDraftStory.first
            val myStoryData = storyAndDraftStory.second
            val templateId = story?.id ?: myStoryData?.templateId

            if(
                (story!=null &&story.isPayed==0)
                || (myStoryData!=null &&myStoryData.storyIsPayed==0)
                || isRunning
                || SubHelper.isVip()
                || RewardTemplateHelper.isRewardedTemplate(story)
                ){
                showSdHdDialog(templateId, type)
                return@launch
            }


            // Ends without any action if neither side gives a payType, and likewise if no template
            // id can be resolved.
            val payType = story?.payType ?: myStoryData?.storyPayType ?: return@launch
            templateId ?: return@launch

            when (payType) {
                -2021 -> {
                    // story can be null here, in which case the dialog falls back to the draft's
                    // templateId for the paid path.
                    showRewardVideoExportDialog(story, myStoryData, UsageMode.EXPORT)
                }

                1 -> {
                    templateActionCallback?.invoke("templates", templateId, UsageMode.EXPORT)
                }

                4 -> {
                    if (RemoteSwitch.isAdEnabled().not()) {
                        templateActionCallback?.invoke("templates", templateId, UsageMode.EXPORT)
                        return@launch
                    } else {
                        //当前模板是否已经解锁
                        val storyRecord = withContext(Dispatchers.IO) {
                            StoryDatabase.getDatabase(context).getStoryRecordDao().getById(templateId)
                        }
                        // For example, a draft with storyPayType 4 and no story takes both payType
                        // and templateId from the draft, and the record lookup uses that id.
                        if (storyRecord == null) {
                            showVideoUnlockDialog(story, myStoryData, UsageMode.EXPORT)
                        } else {
                            //解锁
                            story?.isPayed = 0
                            story?.payType = 0
                            showSdHdDialog(templateId, type)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the flag set after a reward unlock, so the next toExportVideo call runs the pay
     * checks again.
     */
    fun resetProcessing() {
        isRunning = false
    }

    /** ------------------ SD/HD/FHD 导出弹窗 ------------------ */
    fun showSdHdDialog(templateId: Long?, type: Int = 2) {

        // Each call builds a new dialog and replaces sdHdDialog. The listeners capture templateId,
        // so every action reported refers to that id.
        sdHdDialog = ExportSdHdDialog.Companion(null).createInstance(type)
            .setOnExportListener(object : ExportSdHdDialog.OnExportListener {
                override fun onExport(export: Int) {
                    exportType = export

                    // Maps the chosen value: 4 gives "hd", 16 gives "livewallpaper", and any other
                    // value, including 8, gives "2K".
                    val action = when (export) {
                        4 -> "hd"
                        16 -> "livewallpaper"
                        else -> "2K"
                    }
                    templateActionCallback?.invoke(action, templateId, null)

                }
            })
            .setOnCancelListener{
                // Cancelling the dialog is reported as "preview_watermark" for the same template.
                templateActionCallback?.invoke("preview_watermark", templateId, null)
            }

            .setOnSelectListener(object : ExportSdHdDialog.OnSelectListener {
                override fun onSelect(sdHd: Int) {

                    // Selecting a definition starts a non-cancelable reward ad, so
                    // queryRewardVideo shows no busy, started or failed toasts. Only when the
                    // reward is earned does the dialog close and exportType and exportCallback
                    // receive the selected value.
                    queryRewardVideo(context, fragmentManager,
                        "id_reward_ad_hd_save_unlock", RewardAdUnitIds.holder.rewardHdSaveUnlockId, cancelable=false,
                        onEarned={

                            DialogUtils.dismissFragment(sdHdDialog)

                            MainScope().launch {
                                // Values 4 and 8 each have their own toast string, and every other
                                // value shares a third.
                                if (sdHd == 4) {
                                    ToastUtils.showToast(context, R.string.kg)
                                } else if (sdHd == 8) {
                                    ToastUtils.showToast(context, R.string.j3)
                                }
                                else {
                                    ToastUtils.showToast(context, R.string.a6c)
                                }

                                exportType = sdHd

                                exportCallback?.invoke(sdHd)
                            }
                    }
                    )
                }
            })

            .setOnShareListener(object : ExportSdHdDialog.OnShareListener {
                override fun onShare(export: Int) {
                    exportType = export
                    sdHdCallback?.invoke(export)
                }
            })
            .setOnShowListener {

                ancestralBean?.let {
                    StatisticsReporter.reportResourceEvent(
                        context,
                        R.string.xc,
                        it, null,
                    )
                }
            }
            .setOnDefinitionListener { definition, isVip ->
                val status = when (definition) {
                    8 -> "FHD"
                    4 -> "HD"
                    16 -> "LIVE_WALLPAPER"
                    else -> "SD"
                }

                ancestralBean?.let {
                    StatisticsReporter.reportEvent(
                        context,
                        R.string.x8,
                        it,
                        status, null,
                    )
                }
                // The HD-unlock ad is preloaded only when the dialog reports isVip as true and the
                // definition is 4, 8 or 16.
                if (isVip && (definition == 4 || definition == 8 || definition == 16)) {
                    preloadRewardAd(RewardAdUnitIds.holder.rewardHdSaveUnlockId, "id_reward_ad_hd_save_unlock")
                }

            }

        sdHdDialog?.showIn(fragmentManager)
    }

    /** ------------------ 解锁模板视频弹窗 ------------------ */
    private fun showVideoUnlockDialog(
        story: Story?,
        myStoryData: MyStoryData?,
        mode: UsageMode
    ) {

        // Preloaded as the dialog opens, using the same unit id and position key as the request
        // made on "watch".
        preloadRewardAd(RewardAdUnitIds.holder.rewardUnLockProId, "id_reward_ad_un_lock_pro")
        // Sent as type in every log event from this dialog.
        val modeTitle = if (mode == UsageMode.USE) "use" else "export"

        videoDialog = ActionDialog(context).apply {
            // Dismissal is logged as page "dialog_physics_back", the close button as
            // "dialog_close" and the watch button as "watch".
            setDismissListener {
                logClick(
                    "dialog_video",
                    abType = null,
                    TRY_ADVERT = null,
                    page = "dialog_physics_back",
                    template_Id = null,
                    template_name = null,
                    type = modeTitle,
                    fromSource = null,
                    up_page = null,
                    comeFrom = null,
                    videoContainer = container,
                    videoQuantity = null,
                    followContainer = null,
                    unlock_type = null,
                    comeFromResource = null,
                )
            }
                .setShowListener {
                    logShow(
                        "dialog_video",
                        abType = null,
                        TRY_ADVERT = null,
                        template_Id = null,
                        template_name = null,
                        type = modeTitle,
                        fromSource = null,
                        videoContainer = container,
                        videoQuantity = null,
                    )
                }
            action = object : ActionDialog.Listener {
                override fun onAction() {
                    logClick(
                        "dialog_video",
                        abType = null,
                        TRY_ADVERT = null,
                        page = "watch",
                        template_Id = null,
                        template_name = null,
                        type = modeTitle,
                        fromSource = null,
                        up_page = null,
                        comeFrom = null,
                        videoContainer = container,
                        videoQuantity = null,
                        followContainer = null,
                        unlock_type = null,
                        comeFromResource = null,
                    )
                    // The dialog is closed before the ad request starts, and dismissed again in
                    // onEarned before the unlock runs.
                    DialogUtils.dismiss(videoDialog)
                    queryRewardVideo(context, fragmentManager, "id_reward_ad_un_lock_pro", RewardAdUnitIds.holder.rewardUnLockProId, cancelable=false,
                        onEarned={
                        DialogUtils.dismiss(videoDialog)
                        unlockTemplateByReward(story, myStoryData, mode)
                        }
                    )
                }

                override fun onClose() {
                    logClick(
                        "dialog_video",
                        abType = null,
                        TRY_ADVERT = null,
                        page = "dialog_close",
                        template_Id = null,
                        template_name = null,
                        type = modeTitle,
                        fromSource = null,
                        up_page = null,
                        comeFrom = null,
                        videoContainer = container,
                        videoQuantity = null,
                        followContainer = null,
                        unlock_type = null,
                        comeFromResource = null,
                    )
                    DialogUtils.dismiss(videoDialog)
                }
            }
        }
        videoDialog?.let { DialogUtils.show(it) }
    }

    /** ------------------ 解锁模板视频弹窗 ------------------ */
    private fun showRewardVideoExportDialog(
        story: Story?,
        myStoryData: MyStoryData?,
        mode: UsageMode
    ) {

        val modeTitle = if (mode == UsageMode.USE) "use" else "export"

        // Unlike the video-unlock dialog, this one offers two routes: a paid route reported to the
        // host with the story or draft id, and an ad route that unlocks directly.
        // withCancelable(false) is applied.
        exportRewardDialog = RewardVideoForExportDialog.newInstance(0)
            .withVipListener(object : RewardVideoForExportDialog.VipListener {
                override fun onVipClick() {
                    logClick(
                        "dialog_export_unlock",
                        abType = null,
                        TRY_ADVERT = null,
                        page = "payment",
                        template_Id = null,
                        template_name = null,
                        type = modeTitle,
                        fromSource = null,
                        up_page = null,
                        comeFrom = null,
                        videoContainer = container,
                        videoQuantity = null,
                        followContainer = null,
                        unlock_type = null,
                        comeFromResource = null,
                    )
                    templateActionCallback?.invoke("dialog_export_unlock", story?.id ?: myStoryData?.templateId, mode)
                }
            })
            .withAdListener(object : RewardVideoForExportDialog.AdListener {
                override fun onAdClick() {
                    logClick(
                        "dialog_export_unlock",
                        abType = null,
                        TRY_ADVERT = null,
                        page = "watch",
                        template_Id = null,
                        template_name = null,
                        type = modeTitle,
                        fromSource = null,
                        up_page = null,
                        comeFrom = null,
                        videoContainer = container,
                        videoQuantity = null,
                        followContainer = null,
                        unlock_type = null,
                        comeFromResource = null,
                    )

                    queryRewardVideo(context, fragmentManager, "id_reward_ad_un_lock_pro", RewardAdUnitIds.holder.rewardUnLockProId, cancelable=false,
                        onEarned={
                            DialogUtils.dismissFragment(exportRewardDialog)
                            unlockTemplateByReward(story, myStoryData, mode)
                        }
                    )

                }
            })            .withShowCallback {
                logShow(
                    "dialog_export_unlock",
                    abType = null,
                    TRY_ADVERT = null,
                    template_Id = null,
                    template_name = null,
                    type = modeTitle,
                    fromSource = null,
                    videoContainer = container,
                    videoQuantity = null,
                )
                // The unlock ad is preloaded only when the show callback passes true.
                if (it) {
                    preloadRewardAd(RewardAdUnitIds.holder.rewardUnLockProId, "id_reward_ad_un_lock_pro")
                }
            }
            .withDismissCallback {
                logClick(
                    "dialog_export_unlock",
                    abType = null,
                    TRY_ADVERT = null,
                    page = "dialog_physics_back",
                    template_Id = null,
                    template_name = null,
                    type = modeTitle,
                    fromSource = null,
                    up_page = null,
                    comeFrom = null,
                    videoContainer = container,
                    videoQuantity = null,
                    followContainer = null,
                    unlock_type = null,
                    comeFromResource = null,
                )
            }
            .withCloseCallback {
                logClick(
                    "dialog_export_unlock",
                    abType = null,
                    TRY_ADVERT = null,
                    page = "dialog_close",
                    template_Id = null,
                    template_name = null,
                    type = modeTitle,
                    fromSource = null,
                    up_page = null,
                    comeFrom = null,
                    videoContainer = container,
                    videoQuantity = null,
                    followContainer = null,
                    unlock_type = null,
                    comeFromResource = null,
                )
            }
            .withCancelable(false)


        exportRewardDialog?.showDialog(fragmentManager)

    }

    /**
     * Runs on the IO dispatcher and does nothing unless a story or a draft is given. With only a
     * draft, a Story is built from its id, pay fields and ratio, falling back to 0L, 0, 0 and 1f.
     */
    private fun unlockTemplateByReward(
        story: Story?,
        myStoryData: MyStoryData?,
        mode: UsageMode
    ) {
        MainScope().launch(Dispatchers.IO) {
            if (story != null || myStoryData != null) {

                val unlockStory = story ?: Story(
                    id = myStoryData?.templateId ?: 0L,
                    isPayed = myStoryData?.storyIsPayed ?: 0,
                    payType = myStoryData?.storyPayType ?: 0,
                    ratio = myStoryData?.ratio ?: 1f
                )

                // Marks the template before any flags are cleared, so a Story built from a draft
                // still carries the draft's original pay values at this point.
                ViekaUtil.markStory(context, unlockStory)
                story?.isPayed = 0

                // The draft's pay fields are cleared and the draft is written back to the
                // database, so the unlock outlives this object.
                myStoryData?.let {
                    it.storyIsPayed = 0
                    it.storyPayType = 0
                    StoryDatabase.getDatabase(context).getMyStoryDao().insert(it)
                }

                // Set on the IO thread. From now on toExportVideo bypasses the pay checks until
                // resetProcessing is called.
                isRunning = true

                // The callback and the EventBus post, which carries the unlocked id and code 3,
                // both run on the main thread.
                withContext(Dispatchers.Main) {
                    templateUseCallback?.invoke(unlockStory, mode)
                    EventBus.getDefault().post(MessageEvent(unlockStory.id, 3))
                }
            }
        }
    }

    /**
     * Starts one reward-ad request and returns at once if another is in progress, showing a toast
     * only when cancelable is true. Otherwise it shows the loading dialog, installs a listener
     * that clears busy and dismisses the loading dialog in every outcome, and then loads the ad.
     */
    fun queryRewardVideo(
        context: Context,
        fragmentManager: FragmentManager,
        adPosKey: String,
        adUnitId: String,
        cancelable: Boolean = true,
        onEarned: (() -> Unit)? = null,
        onStarted: (() -> Unit)? = null,
        onSkipped: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
    ) {
        if (busy) {
            if (cancelable) {
                ToastUtils.showToast(context, R.string.vp)
            }
            return
        }

        // Set before any dialog or ad work, so a second tap during loading is refused.
        busy = true

        // ---------- Dialog ----------
        loadingDialog
            ?.takeIf { it.isAdded && !it.isRemoving }
            ?: RewardLoadingDialog.newInstance()
                .also { loadingDialog = it }
                .withCancelable(false)
                .withBackPressListener {
                    // A back press clears busy so a new request can start; the ad manager keeps
                    // the listener from this call.
                    onLoadingCancel()
                    busy = false
                }

        // ---------- AdManager ----------
        val adManager = adManager ?: RewardVideoAdManager().also {
            this.adManager = it
        }

        // Replaced on every call, so only the latest request's callbacks fire.
        adManager.setListener(object : RewardVideoAdManager.RewardListener {
            override fun onRewardEarned() {
                busy = false
                DialogUtils.dismissFragment(loadingDialog)
                onEarned?.invoke()
            }

            // Started and Failed switch to MainScope before touching the UI or showing toasts.
            // Earned, Skipped, Shown and Closed dismiss the loading dialog directly in the thread
            // the manager calls them on.
            override fun onRewardStarted() {
                busy = false
                MainScope().launch {
                    DialogUtils.dismissFragment(loadingDialog)
                    if (cancelable) {
                        ToastUtils.showToast(context, R.string.vn)
                    }
                    onStarted?.invoke()
                }
            }

            override fun onRewardSkipped() {
                busy = false
                DialogUtils.dismissFragment(loadingDialog)
                onSkipped?.invoke()
            }

            override fun onRewardShown() {
                busy = false
                DialogUtils.dismissFragment(loadingDialog)
            }

            override fun onRewardFailed() {
                busy = false
                MainScope().launch {
                    DialogUtils.dismissFragment(loadingDialog)
                    if (cancelable) {
                        ToastUtils.showToast(context, R.string.vo)
                    }
                    onFailed?.invoke()
                }
            }

            override fun onRewardClosed() {
                busy = false
                DialogUtils.dismissFragment(loadingDialog)
            }
        })

        // ---------- show & load ----------
        loadingDialog?.let { it.showDialog(fragmentManager) }
        // The loading dialog is shown before loading begins, so any result callback has a dialog
        // to dismiss.
        adManager.initAd(adPosKey, adUnitId)
    }

    /**
     * Has no body; the back-press listener clears busy itself.
     */
    private fun onLoadingCancel() {
        // 用户主动取消（返回键）
    }

    /**
     * ------------------ 生命周期资源释放 ------------------
     */
    fun destroyAd() {
        // Releases the ad manager if one was created. The loading dialog and the busy flag are
        // left as they are.
        adManager?.destroyAd()
    }

}
