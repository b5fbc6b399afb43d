/*
 * Shows the result screen after a story video is made: a pager whose first page plays the video at
 * the given path and, for users without ad-free or premium status, a second page holding a native
 * ad. Arguments written by newInstance are read in initView, which waits for the pager's first
 * layout before building pages, since each page is sized from the pager's width and height. The
 * bottom button either sends the editable media to AutoBuildPresenter, whose callbacks
 * onCompileStart and compileStories drive LoadingDialog2 and open MakeStoryIntellectActivity, or
 * reopens album selection through EditStateHolder. The views list and videoShareView are shared
 * state that each setupPager call rebuilds, and EventBus events trigger that rebuild.
 */
package com.garrilia.story.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garrilia.story.BaseApplication
import com.garrilia.story.ad.AdUnitIds
import com.garrilia.story.ad.preloadInterstitialAd
import com.garrilia.story.ad.preloadRewardAd
import com.garrilia.story.ad.showNativeAd
import com.garrilia.story.ad.NativeAdManager
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.ad.RewardAdUnitIds
import com.garrilia.story.album.select.AlbumSelectActivity
import cn.prime.story.android.R
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.bean.MediaResource
import com.garrilia.story.bean.Story
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.isVideoVipType
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.dialog.RewardVideoForExportDialog
import com.garrilia.story.fragment.TemplateChildFragment
import com.garrilia.story.statistics.logClick
import com.garrilia.story.utils.MakeStoryUtil
import com.garrilia.story.utils.MediaUtil
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.utils.ViewPagerScrollerHelper
import com.garrilia.story.vieka.MakeStoryIntellectActivity
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.EditStateHolder
import com.garrilia.story.vieka.util.StoryAssetManager
import com.garrilia.story.widget.LoadingDialog
import com.garrilia.story.widget.NoScrollViewPager
import com.garrilia.story.widget.VideoShareIndicator
import com.garrilia.story.widget.VideoShareView

import defPackage.SubscriptionActivity

import story.presenter.AppSettings
import story.presenter.AutoBuildPresenter
import story.presenter.BuildConfig
import story.presenter.DensityUtils
import story.presenter.DialogUtils
import story.presenter.EntryType
import story.presenter.MessageEvent
import story.presenter.MusicLoadView
import story.presenter.PreloadManager
import story.presenter.PrefsUtils
import story.presenter.StoryCompileView
import story.presenter.SubscriptionRewardPresenter
import story.presenter.ToastUtils

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideSmartGenerateFragment : BaseMVPFragment(), StoryCompileView, MusicLoadView {

    /**
     * Video path from the "path" argument; it is handed to the media scanner and to each new
     * VideoShareView.
     */
    private var filePath: String? = null
    private var from: String? = null
    private var storyId: String? = null
    /**
     * Forwarded to album reselection and to MakeStoryIntellectActivity; compileStories sets its
     * label in place before launching.
     */
    private var ancestralBean: AncestralBean? = null
    private var videoShareView: VideoShareView? = null
    private var autoBuildPresenter: AutoBuildPresenter<StoryCompileView>? = null
    private var subscriptionRewardPresenter: SubscriptionRewardPresenter<MusicLoadView>? = null
    /**
     * Created once in hideEmptyView and reused; showContent, showEmptyView and setLoadingMore only
     * dismiss it.
     */
    private var loadingDialog: LoadingDialog? = null

    private var nativeAdManager: NativeAdManager? = null
    private var rewardVideoDialog: RewardVideoForExportDialog? = null
    /**
     * Assigned only in onCompileStart and stays null when no activity is attached, so every use
     * goes through a null-safe call.
     */
    var loadingDialog2: LoadingDialog2? = null
        private set

    /**
     * Stays 1.0 when the "ratio" argument is missing, then is copied into each VideoShareView.
     */
    private var templateRatio = 1.0f

    /**
     * Restored in initView from the ordinal that newInstance stores.
     */
    private var fromType: EntryType = EntryType.NONE

    /**
     * Both dialogs are dismissed first; the toast appears only when needMore is false, and the
     * activity is closed with RESULT_OK in either case.
     */
    override fun setLoadingMore(needMore: Boolean) {
        DialogUtils.dismissSafely(loadingDialog)
        DialogUtils.dismissSafely(rewardVideoDialog)
        if (!needMore) {
            ToastUtils.showToast(context, cn.prime.story.android.R.string.vb)
        }
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun showContent() {
        DialogUtils.dismissSafely(loadingDialog)
    }

    override fun showEmptyView() {
        DialogUtils.dismissSafely(loadingDialog)
    }

    override fun setHasMore(hasMore: Boolean) {
        MusicLoadView.MusicLoadDefaults.setHasMore(this, hasMore)
    }

    companion object {

        /**
         * Every Log.d in this class is gated on this flag, which starts from BuildConfig.DEBUG.
         */
        private var debugEnabled = BuildConfig.DEBUG
        fun isDebug() = debugEnabled

        /**
         * The bundle keys must match the ones initView reads; fromType is stored by ordinal, so
         * reordering EntryType constants changes what is restored.
         */
        fun newInstance(
            filePath: String?,
            templateRatio: Float,
            id: String?,
            fromType: EntryType,
            ancestralBean: AncestralBean?
        ): GuideSmartGenerateFragment {
            val fragment = GuideSmartGenerateFragment()
            val args = Bundle()
            args.putString("path", filePath)
            args.putString("id", id)
            args.putFloat("ratio", templateRatio)
            args.putParcelable("ancestral", ancestralBean)
            args.putInt("from_type", fromType.ordinal)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        super.initView()
        filePath = arguments?.getString("path")
        from = arguments?.getString("from")
        storyId = arguments?.getString("id")
        // getFloat supplies 1.0 when the key is absent; the elvis covers a null arguments bundle.
        templateRatio = arguments?.getFloat("ratio", 1.0f) ?: 1.0f
        ancestralBean = arguments?.getParcelable("ancestral")

        // With arguments present but no "from_type" key, getInt returns 0 and the first EntryType
        // constant is picked; the elvis applies only when arguments is null.
        fromType = EntryType.values()[arguments?.getInt("from_type") ?: EntryType.NONE.ordinal]
        showLoadingLayout()
        filePath?.let { MediaUtil.scanFile(it, "video/mp4") }
        // Before the first layout the pager measures 0 by 0, and buildPageViews passes that size
        // to initDisplayLayoutParams. The listener removes itself on its first call, so this path
        // runs setupPager exactly once.
        view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                setupPager()
            }
        })
        // The setting is read once and captured by the click listener, so the button label and the
        // click branch always agree for the life of this view.
        val ap = AppSettings.getGuideButtonType()
        if (ap == 1) {
            requireView().findViewById<TextView>(R.id.guide_btn).setText(cn.prime.story.android.R.string.a54)
        } else {
            requireView().findViewById<TextView>(R.id.guide_btn).setText(cn.prime.story.android.R.string.ds)
        }

        requireView().findViewById<TextView>(R.id.guide_btn).setOnClickListener { v ->
            if (ap == 1) {
                // The presenter reports back through onCompileStart and compileStories; with a
                // null presenter the click does nothing beyond logging.
                logClick("cl_smart")
                val mediaList = collectEditableMedia()
                autoBuildPresenter?.queryMatchStoryList(mediaList)
            } else {
                logClick("cl_pic_again")

                val context = v.context
                // Nothing happens, and the activity stays open, when the held callback or its
                // story is null.
                val callback = EditStateHolder.INSTANCE.callback
                if (callback != null) {
                    val story = callback.story ?: return@setOnClickListener
                    MakeStoryUtil.instance.gotoAlbumSelectAgain(context, callback, story, ancestralBean)

                    // The interstitial preload is started before the activity is finished.
                    if (AppSettings.isExportInterstitialEnabled()) {
                        preloadInterstitialAd("id_interstitial_ad_export", AdUnitIds.getExportInterstitialId())
                    }
                    (context as? Activity)?.finish()
                }
            }
        }
    }

    /**
     * Keeps only editable beans that have a media resource, keyed by originalPath. Example:
     * editable beans A(p1), B(p2), C(p1) give a map {p1: C, p2: B} and a two-item list. The list
     * follows HashMap key order, not bean order.
     */
    private fun collectEditableMedia(): ArrayList<MediaResource> {
        val result = ArrayList<MediaResource>()
        // 使用临时容器去重
        val tempMap = HashMap<String, MediaResource>()

        // 从全局保存的回调中拿 albumEditBeans
        EditStateHolder.INSTANCE.callback?.albumEditBeans?.forEach { bean ->
            if (bean.isEditable) {
                val resource = bean.mediaResource ?: return@forEach // 如果提取失败，跳过本次循环
                bean.mediaResource?.let {
                    // key 用原始路径保证唯一
                    tempMap[resource.originalPath] = it
                }
            }
        }

        // 将去重后的 Map 转换为 ArrayList
        tempMap.keys.forEach { key ->
            tempMap[key]?.let { result.add(it) }
        }
        return result
    }

    /**
     * Rebuilds the page list, installs a new adapter over it, swaps the page listener, resets the
     * indicator and returns to page 0. A false firstShow skips the ad page, so later calls leave
     * only the video page.
     */
    private fun setupPager(firstShow: Boolean = true) {
        // Stops when the hosting activity is already finishing, before any page is built.
        if (context is Activity && (context as Activity).isFinishing) {
            return
        }
        val context = context ?: return
        buildPageViews(context, firstShow)
        view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.adapter = object : PagerAdapter() {
            // The adapter reads the shared views list live, so the list must be complete before
            // the adapter is set, as buildPageViews ensures.
            override fun getCount(): Int {
                return views.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            // Each page's key object is the view itself, which is why isViewFromObject compares
            // the view with the object.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(views[position])
                return views[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // getOrNull guards positions left over from a longer list after a rebuild; a view
                // is removed only if it is still the one at that position.
                val item = views.getOrNull(position) ?: return
                if (`object` == item) {
                    container.removeView(item)
                }
            }
        }
        ViewPagerScrollerHelper.setScrollSpeed(context, requireView().findViewById<ViewPager>(R.id.guide_view_pager), 1500)
        // The previous listener is removed first; otherwise each rebuild would add one more and
        // onPageSelected would fire once per stacked listener.
        pageChangeListener?.let { view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (isDebug()) {
                    Log.d("first_video_fragment", "onPageSelected position:" + position)
                }
                view?.findViewById<VideoShareIndicator>(R.id.guide_pager_indicator)?.setCurrentIndex(position)
                // Page 0 passes false to updatePlayState and any other page passes true.
                if (position == 0) {
                    videoShareView?.updatePlayState(false)
                } else {
                    videoShareView?.updatePlayState(true)
                }
            }
        }
        pageChangeListener?.let { view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.addOnPageChangeListener(it) }
        // The indicator count equals the adapter count, 1 or 2 pages.
        view?.findViewById<VideoShareIndicator>(R.id.guide_pager_indicator)?.setItemCount(view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.adapter?.getCount() ?: 0)
        view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.setCurrentItem(0)
    }

    /**
     * Index 0 always holds the video view; index 1 holds the ad page only when buildPageViews
     * added one.
     */
    private val views = ArrayList<View>()
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private fun buildPageViews(context: Context, firstShow: Boolean): ArrayList<View> {
        views.clear()
        // The previous view's player is released before the view is replaced, since the old
        // instance is dropped from views.
        videoShareView?.releasePlayer()
        videoShareView = VideoShareView(context).apply {
            this.filePath = this@GuideSmartGenerateFragment.filePath
            this.templateRatio = this@GuideSmartGenerateFragment.templateRatio

            // Removing the watermark opens the reward or subscription flow with "fork" as the
            // source.
            onRemoveWaterMark = { showRewardDialog("fork") }
            // Uses the pager's current size, so this must run after layout; requireView throws if
            // the fragment has no view.
            initDisplayLayoutParams(
                requireView().findViewById<NoScrollViewPager>(R.id.guide_view_pager).width,
                requireView().findViewById<NoScrollViewPager>(R.id.guide_view_pager).height,
                true
            )
        }
        views.add(videoShareView!!)

        // The ad page is built only on first show for users who are neither ad-free VIP nor
        // premium. Paging stays locked and the indicator hidden until the ad loads.
        if (firstShow && !SubHelper.isRemoveAdVip() && !ViekaUtil.isPremiumUser()) {
            requireView().findViewById<NoScrollViewPager>(R.id.guide_view_pager).setNoScroll(true)
            requireView().findViewById<VideoShareIndicator>(R.id.guide_pager_indicator).visibility = View.INVISIBLE
            // Inflated without a parent, so layout params for the pager are set explicitly to
            // MATCH_PARENT, and the ad container gets 80 dp start and end margins.
            val adBottomLayout = LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.h8, null)

            val adLayout = adBottomLayout.findViewById<ViewGroup>(org.brilaria.module.R.id.layout_ad)
            val adLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val marginLayoutParams = adLayout.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginStart = DensityUtils.dpToPx(80f, context).toInt()
            marginLayoutParams.marginEnd = DensityUtils.dpToPx(80f, context).toInt()
            adBottomLayout.layoutParams = adLayoutParams

            views.add(adBottomLayout)

            // Created lazily; releaseAds calls destroyAd on it.
            if (nativeAdManager == null) {
                nativeAdManager = NativeAdManager()
            }
            // Four callbacks follow. The first runs on load success, the second on impression and
            // the third on failure. The fourth locks paging, hides the indicator and returns to
            // page 0 while keeping the ad page in the list.
            showNativeAd("id_native_ad_share_page_top", NativeAdUnitIds.getSharePageTopId(), adLayout, {
                if (isDebug()) {
                    Log.d("first_video_fragment", "pager_indicator onAdLoadSuccess")
                }
                // Paging is unlocked only if the ad page exists and the user is not VIP; then,
                // after a 1000 ms delay, the pager scrolls to the ad page with animation.
                if (views?.size?.let { it >= 2 } == true && !SubHelper.isVip()) {
                    if (isDebug()) {
                        Log.d("first_video_fragment", "pager_indicator VISIBLE")
                    }
                    view?.findViewById<VideoShareIndicator>(R.id.guide_pager_indicator)?.visibility = View.VISIBLE
                    view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.setNoScroll(false)
                    view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.postDelayed({
                        if (isDebug()) {
                            Log.d("first_video_fragment", "guide_pager_indicator ----GOGO")
                        }
                        view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.setCurrentItem(1, true)
                    }, 1000)
                }
            }, {
                //onAdImpressed
                adLayout.visibility = View.VISIBLE
                if (isDebug()) {
                    Log.d("first_video_fragment", "guide_pager_indicator onAdImpressed")
                }
            }, {
                if (isDebug()) {
                    Log.d("first_video_fragment", "guide_pager_indicator onAdFail")
                }
                // On failure the indicator is hidden, page 0 is shown, and the pager is rebuilt
                // without the ad page, leaving a single page.
                view?.findViewById<VideoShareIndicator>(R.id.guide_pager_indicator)?.visibility = View.GONE
                if (views.size >= 1) {
                    view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.setCurrentItem(0, true)
                }

                setupPager(false)
            }, {
                view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.setNoScroll(true)
                view?.findViewById<VideoShareIndicator>(R.id.guide_pager_indicator)?.visibility = View.INVISIBLE
                if (views.size >= 1) {
                    view?.findViewById<NoScrollViewPager>(R.id.guide_view_pager)?.setCurrentItem(0, true)
                }
            })
        }
        return views
    }

    /**
     * Users of the video-VIP type get a dialog offering either subscription or a reward video; all
     * others go straight to the subscription screen with source "watermark" and the story id.
     */
    private fun showRewardDialog(from: String?) {
        val context = this.context ?: return
        if (isVideoVipType()) {
            rewardVideoDialog = RewardVideoForExportDialog.newInstance(1, from)
                .withVipListener(object : RewardVideoForExportDialog.VipListener {
                    override fun onVipClick() {
                        SubscriptionActivity.startActivityFromFragment(
                            this@GuideSmartGenerateFragment,
                            "watermark",
                            storyId
                        )
                    }
                })
                .withAdListener(object : RewardVideoForExportDialog.AdListener {
                    override fun onAdClick() {
                        // Uses the context captured at the top of showRewardDialog, not a fresh
                        // lookup at click time.
                        subscriptionRewardPresenter?.queryRewardVideo(
                            context,
                            "id_reward_ad_un_mark",
                            RewardAdUnitIds.getUnMarkId()
                        )
                        logClick("cl_remove_watermark", page_area = "pg_share")
                    }
                })
                .withShowCallback {
                    // When the dialog reports it was shown, a reward ad for the same unit is
                    // preloaded.
                    if (it) {
                        preloadRewardAd(RewardAdUnitIds.getUnMarkId())
                    }
                }.withCancelable(false)
            rewardVideoDialog?.showDialog(childFragmentManager)
        } else {
            SubscriptionActivity.startActivityFromFragment(
                this@GuideSmartGenerateFragment,
                "watermark",
                storyId
            )
        }
    }

    private fun showLoadingLayout() {
        ToastUtils.showLayout(context, cn.prime.story.android.R.layout.ms)
    }

    /**
     * Code 4 acts only if the user is now VIP: the activity is closed with RESULT_OK, then the
     * pager is rebuilt without the ad. Codes 18 and 22 only rebuild the pager; every other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (isDebug()) {
            Log.d("first_video_fragment", "onSubsEvent isVip:" + SubHelper.isVip())
        }
        if (event.code == 4) {
            if (SubHelper.isVip()) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
                setupPager(false)
            }
        } else if (event.code == 18 || event.code == 22) {
            setupPager(false)
        }
    }

    /**
     * Without a context both presenters stay null, and every later presenter call becomes a no-op
     * through the null-safe calls.
     */
    override fun injectPresenters() {
        if (context == null) {
            return
        }
        autoBuildPresenter = AutoBuildPresenter()
        autoBuildPresenter?.let { attachPresenter(it) }
        subscriptionRewardPresenter = SubscriptionRewardPresenter()
        subscriptionRewardPresenter?.let { attachPresenter(it) }
    }

    /**
     * The player, reward presenter and native ad are released here. EventBus is unregistered again
     * even though onDestroyView already did so.
     */
    override fun onDestroy() {
        videoShareView?.releasePlayer()
        subscriptionRewardPresenter?.hide()
        EventBus.getDefault().unregister(this)
        releaseAds()
        super.onDestroy()
    }

    private fun releaseAds() {
        nativeAdManager?.destroyAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with the unregister in onDestroyView, so events arrive only while
        // a view exists for setupPager to use.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        videoShareView?.resumePlayer()
        if (isDebug()) {
            Log.d("first_video_fragment", "onResume")
        }

        // Clears the first-compile flag on every resume.
        PrefsUtils.put("sp_key_first_compile_video", false)
    }

    /**
     * Shows a blocking loading dialog; a back press cancels the reward presenter's work only while
     * the fragment still has a context.
     */
    override fun hideEmptyView() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
            loadingDialog?.setDialogCancelable(false)?.setOnBackPressListener(object : LoadingDialog.OnBackPressListener {
                override fun onBackPress() {
                    if (this@GuideSmartGenerateFragment.context != null) {
                        subscriptionRewardPresenter?.cancelOnBackPress()
                    }
                }
            })
        }
        loadingDialog?.showDialog(childFragmentManager)
    }

    override fun onPause() {
        super.onPause()
        videoShareView?.pausePlayer()
        // Pausing also pauses every preload in PreloadManager, not only this screen's player.
        PreloadManager.pauseAll()
    }

    override fun onStop() {
        super.onStop()
        if (isDebug()) {
            Log.d("first_video_fragment", "onStop")
        }
    }

    /**
     * Loads all story assets on the IO dispatcher and suspends until done. It then dismisses the
     * compile dialog, logs the click and opens MakeStoryIntellectActivity with the matched
     * stories.
     */
    override suspend fun compileStories(
        stories: ArrayList<Story>,
        selectedList: ArrayList<MediaResource>?
    ) {

        withContext(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            StoryAssetManager.getInstance().initAllAssets(BaseApplication.getContext())
            if (AlbumSelectActivity.isDebug) {
                Log.d("album_select_activity", "initAll Time:" + (System.currentTimeMillis() - start))
            }
        }
        DialogUtils.dismiss(loadingDialog2)
        logClick("onetap", "new_user")

        activity?.let {
            ancestralBean?.apply {
                // The label is written into the shared bean itself, so whoever holds the same
                // instance sees "new_user".
                this.label = "new_user"
            }
            MakeStoryIntellectActivity.companion.startActivity(it, stories, selectedList, fromType, ancestralBean, false)
        }
        // Runs even when no activity was available to launch from, in which case it does nothing.
        activity?.finish()
    }

    /**
     * The dialog exists only with an attached activity. Retry and dismiss both close it and
     * release the presenter, ending the build.
     */
    override fun onCompileStart() {
        loadingDialog2 = when (val activity = activity) {
            null -> null
            else -> LoadingDialog2(activity, cn.prime.story.android.R.string.l6)
        }
        DialogUtils.showSafely(loadingDialog2)
        loadingDialog2?.let {
            it.setListener(object : LoadingDialog2.Listener {
                override fun onRetry() {
                    DialogUtils.dismiss(loadingDialog2)
                    autoBuildPresenter?.release()
                }

                override fun onDismiss() {
                    DialogUtils.dismiss(loadingDialog2)
                    autoBuildPresenter?.release()
                }

            })
        }
    }

    override fun onCompileSuccess() {
        loadingDialog2?.showFinished(cn.prime.story.android.R.string.sk)
    }

    /**
     * Failure shows the same finished string as success.
     */
    override fun onCompileFailed() {
        loadingDialog2?.showFinished(cn.prime.story.android.R.string.sk)
    }

    /**
     * This layout must contain guide_view_pager, guide_pager_indicator and guide_btn, since
     * initView and setupPager look them up by id.
     */
    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.d0
    }


}
