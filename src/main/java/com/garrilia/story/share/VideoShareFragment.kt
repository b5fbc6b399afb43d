/*
 * Builds the screen shown after a video is exported: a pager whose first page previews the video
 * and whose optional second page holds a native ad, a row of target apps, a quick-share button for
 * a habitual app, and a watermark-removal entry. initView reads the arguments, fills the static
 * parts, and defers building the pager pages until the pager has been laid out, because the
 * preview needs its size. The shared `views` list is filled by buildPages and read by the pager
 * adapter, and EventBus messages and ad callbacks rebuild the pages later. Each completed share is
 * logged, and the chosen app is stored in preferences so that a later visit can offer it as the
 * quick-share button.
 */
package com.garrilia.story.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import defPackage.SubscriptionActivity
import cn.prime.story.android.R
import com.garrilia.story.ad.preloadRewardAd
import com.garrilia.story.ad.showNativeAd
import com.garrilia.story.ad.NativeAdManager
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.ad.RewardAdUnitIds
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.billing.bill.isVideoVipType
import com.garrilia.story.dialog.RewardVideoForExportDialog
import com.garrilia.story.dialog.ShareDialogListener
import com.garrilia.story.statistics.logClick
import com.garrilia.story.utils.MediaUtil
import com.garrilia.story.utils.StoryDownloader
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.utils.ViewPagerScrollerHelper
import com.garrilia.story.vieka.util.AncestralBean
import com.garrilia.story.vieka.util.EditStateHolder
import com.garrilia.story.vieka.util.StatisticsReporter
import com.garrilia.story.widget.LoadingDialog
import com.garrilia.story.widget.NoScrollViewPager
import com.garrilia.story.widget.TextIconView
import com.garrilia.story.widget.VideoShareIndicator
import com.garrilia.story.widget.VideoShareView
import com.garrilia.story.widget.loadDrawable
import com.garrilia.story.widget.setVisibilityIfChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import story.presenter.AdIds
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.DensityUtils
import story.presenter.DialogUtils
import story.presenter.EntryType
import story.presenter.MessageEvent
import story.presenter.MusicLoadView
import story.presenter.PrefsUtils
import story.presenter.ScreenUtil
import story.presenter.ShareTargets
import story.presenter.ShareVideoBean
import story.presenter.StatsCounter
import story.presenter.SubscriptionRewardPresenter
import story.presenter.ToastUtils
import story.presenter.ViekaShareAppInfo
import kotlin.math.max

class VideoShareFragment : BaseMVPFragment(), MusicLoadView {

    companion object {

        /**
         * Seeded from BuildConfig.DEBUG and used only to gate the Log.d calls in this class.
         */
        private var debugEnabled = BuildConfig.DEBUG

        fun isDebug(): Boolean {
            return debugEnabled
        }

        private const val TAG = "video_share_fragment"

        /**
         * The entry type is stored as its ordinal and turned back into an EntryType by index in
         * initView, so reordering the enum changes how saved arguments are read.
         */
        fun newInstance(
            currentPath: String?,
            ratio: Float,
            shareId: String?,
            fromType: EntryType,
            ancestral: AncestralBean?
        ): VideoShareFragment {
            return VideoShareFragment().apply {
                arguments = Bundle().apply {
                    putString("path", currentPath)
                    putString("id", shareId)
                    putFloat("ratio",ratio)
                    putParcelable("ancestral",ancestral)
                    putInt("from_type",fromType.ordinal)
                }
            }
        }
    }

    /**
     * Read from the "from" argument key in initView.
     */
    private var fromPage: String? = null
    private var shareId: String? = null
    private var job: Job? = null
    private var filePath: String? = null
    private var presenter: SubscriptionRewardPresenter<MusicLoadView>? = null
    private var loadingDialog: LoadingDialog? = null
    private var singleInfo: ViekaShareAppInfo? = null
    private var shareView:VideoShareView? = null
    private var rewardDialog: RewardVideoForExportDialog? = null
    /**
     * Set to false by reportShareAction after the first share from this screen.
     */
    private var isFirstShare = true
    /**
     * Coroutines for the slide guide and the quick-share icon load run here on the main dispatcher
     * unless told otherwise; onDestroy cancels the whole scope.
     */
    private val scope: CoroutineScope by lazy { MainScope() }

    private var nativeAdLoader: NativeAdManager? = null
    private var shareStartTime: Long = 0
    /**
     * Overwritten by startCoverTimer with 3000 or 1000 and printed by reportCoverTime.
     */
    private var coverDelayMs = 2000//3000 2000 1000
    /**
     * Read once on first use; setupCopiedTips shows it in the tip text and copies it to the
     * clipboard.
     */
    private val shareTag: String by lazy { AppSettings.getShareTag() }
    private var ancestral: AncestralBean? = null
    private var templateRatio = 1f
    private var fromType:EntryType = EntryType.NONE


    /**
     * Pages of the view pager, rebuilt in place by buildPages; the adapter created in refreshPages
     * reads this same list, so clearing it changes what the live adapter reports.
     */
    private val views = ArrayList<View>()
    /**
     * Kept so that refreshPages can remove the previous listener before adding a new one, so that
     * rebuilds do not stack listeners.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun setHasMore(hasMore: Boolean) {
        MusicLoadView.MusicLoadDefaults.setHasMore(this, hasMore)
    }

    /**
     * The order of steps matters: initShareViews runs initBigViewShare, which sets singleInfo
     * before the app list is filtered and sets the quick-share button's visibility before
     * adjustWatermarkMargin reads it.
     */
    override fun initView() {
        super.initView()
        ShareTargets.init(context)
        ShareTargets.getInstance().imageShareTargets.forEach {
            Log.d(TAG, it.toString())
        }

        arguments?.let {
            filePath = it.getString("path")
            fromPage = it.getString("from")
            shareId = it.getString("id")
            templateRatio = it.getFloat("ratio",1F)
            ancestral = it.getParcelable("ancestral")
            // Maps the stored ordinal back to the enum; when no ordinal was stored, getInt returns
            // 0, which selects the first constant.
            fromType = EntryType.values()[arguments?.getInt("from_type") ?: EntryType.NONE.ordinal]
        }

        initBottomLayout()
        setupCopiedTips()
        filePath?.let { MediaUtil.checkMimeType(it, "video/mp4") }

        initShareViews()

        // The pager has no width or height until its first layout pass, and buildPages sizes the
        // preview from them, so the pages are built from a one-time global layout callback.
        view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener removes itself first so that later layout passes do not rebuild the
                // pages again.
                view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                //计算出宽度及高度之后 初始化内容
                refreshPages()
            }
        })

        updateShareTitle()

        setupWatermarkButton()

        adjustWatermarkMargin()

    }

    /**
     * Hides the title bar; when the quick-share button is gone, it gives the remove-watermark
     * label a 26dp start margin.
     */
    private fun adjustWatermarkMargin() {
        val layoutTitle = view?.findViewById<ConstraintLayout>(R.id.layout_share_title)
        if (layoutTitle != null){
            layoutTitle.visibility = View.GONE
        }
        val tvBigShare = view?.findViewById<TextIconView>(R.id.tv_big_share)
        if (tvBigShare != null) {
            if (tvBigShare.visibility == View.GONE) {
                val tvRemoveMark = view?.findViewById<TextView>(R.id.tv_remove_mark)
                // The cast assumes the label sits in a LinearLayout.
                val layoutParams1 = tvRemoveMark?.layoutParams as LinearLayout.LayoutParams
                layoutParams1.marginStart = ScreenUtil.dpToPx(26F)
            }
        }

    }

    /**
     * The label is shown only while EditStateHolder.INSTANCE.isEnabled is true; a click opens the
     * export dialog with type "btn", while the preview's own remove-watermark hook passes "fork".
     */
    private fun setupWatermarkButton() {
        val tvRemoveMark = view?.findViewById<TextView>(R.id.tv_remove_mark)
        if (tvRemoveMark != null){
            tvRemoveMark.visibility = when(EditStateHolder.INSTANCE.isEnabled) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        val tvRemoveMark1 = view?.findViewById<TextView>(R.id.tv_remove_mark)
        tvRemoveMark1?.setOnClickListener {
            logClick("cl_watermark")
            showExportDialog("btn")
        }
    }

    private fun updateShareTitle() {
        // The same condition guards logClickShareVip, so the changed title and the "cl_share_vip"
        // click log stay in step.
        if (SubHelper.checkShareGetOneDayVip() && fromType != EntryType.EDITOR && fromType != EntryType.EDITOR_DRAFT){
            view!!.findViewById<TextView>(R.id.tv_share_title).setText(cn.prime.story.android.R.string.wp)
            val drawable = resources.loadDrawable(cn.prime.story.android.R.drawable.vx)
            // Sets a 4dp gap between the title text and the trailing drawable set on the next
            // line.
            view!!.findViewById<TextView>(R.id.tv_share_title).compoundDrawablePadding = DensityUtils.dpToPx(4F,context).toInt()
            view!!.findViewById<TextView>(R.id.tv_share_title).setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null)
        }
    }

    /**
     * Rebuilds the page list and installs a fresh adapter on the pager; showNative = false yields
     * only the video page. Callers: the first layout, the ad-failure callback and EventBus
     * messages.
     */
    private fun refreshPages(
        showNative:Boolean = true
    ){
        val cxt = context
        // Stops when the host activity is finishing, so no player or ad is created for a closing
        // screen.
        if (cxt is Activity && cxt.isFinishing) return
        val context = context ?: return
        buildPages(context,showNative)
        view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.adapter = object :
            PagerAdapter() {
            override fun getCount(): Int = views.size
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            // Each page is a single preinstantiated view, so the view itself serves as the page
            // key checked by isViewFromObject.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(views[position])
                return views[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // After a rebuild the list may be shorter than the position being destroyed, so a
                // missing entry is skipped, and a view is removed only if it is still the one at
                // that position.
                val ob = views.getOrNull(position) ?: return
                if (obj == ob) container.removeView(ob)
            }
        }

        // Applied on every rebuild, since each rebuild creates a new adapter for the pager.
        ViewPagerScrollerHelper.setScrollSpeed(context,view!!.findViewById<NoScrollViewPager>(R.id.view_pager),1500)

        pageChangeListener?.let { view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.removeOnPageChangeListener(it) }
        pageChangeListener = object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val pagerIndicator = view?.findViewById<VideoShareIndicator>(R.id.pager_indicator)
                pagerIndicator?.setCurrentIndex(position)
                //切换页面后 部分页面需要更新播放状态
                if (position == 0) {
                    shareView?.updatePlayState(false)
                } else {
                    shareView?.updatePlayState(true)
                }
            }
        }
        view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.addOnPageChangeListener(pageChangeListener!!)

        val pagerIndicator = view?.findViewById<VideoShareIndicator>(R.id.pager_indicator)
        if (pagerIndicator != null){
           // The indicator takes its dot count from the new adapter: 1 with only the video page, 2
           // with the ad page added.
           pagerIndicator.itemCount = view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.adapter?.count ?: 0
        }

        // Each rebuild returns the pager to the video page.
        view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.setCurrentItem(0)
    }

    /**
     * Always creates a new VideoShareView as page 0, releasing the previous one's player first so
     * that only one player stays alive. A native ad page is appended only when showNative is true
     * and the user is neither a remove-ad VIP nor premium.
     */
    private fun buildPages(context: Context,showNative:Boolean): List<View> {
        views.clear()
        shareView?.releasePlayer()
        shareView = VideoShareView(context).apply {
            this.filePath = this@VideoShareFragment.filePath
            templateRatio = this@VideoShareFragment.templateRatio
            onRemoveWaterMark = {
                logClick("cl_video_watermark")
                showExportDialog("fork")
            }
            // Reads the pager's measured width and height, which is why this runs only after the
            // pager has been laid out.
            initDisplayLayoutParams(this@VideoShareFragment.view!!.findViewById<NoScrollViewPager>(R.id.view_pager).width,this@VideoShareFragment.view!!.findViewById<NoScrollViewPager>(R.id.view_pager).height)
        }
        views.add(shareView!!)

        if (showNative) {
            if (SubHelper.isRemoveAdVip() || ViekaUtil.isPremiumUser()){
                return views
            }

            // Swiping is locked and the indicator hidden until the ad callbacks below decide
            // whether the ad page may be shown.
            view!!.findViewById<NoScrollViewPager>(R.id.view_pager).noScroll = true
            view!!.findViewById<VideoShareIndicator>(R.id.pager_indicator).visibility = View.INVISIBLE

            val nativeLayout = LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.h8, null)
            val nativeLayout1= nativeLayout.findViewById<ViewGroup>(org.brilaria.module.R.id.layout_ad)
            val nativeLayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            nativeLayoutParams.apply {
                val margin  = nativeLayout1.layoutParams as ViewGroup.MarginLayoutParams
                // Keeps the ad container 80dp in from each side of the page.
                margin.marginStart  = DensityUtils.dpToPx(80F,context).toInt()
                margin.marginEnd  = DensityUtils.dpToPx(80F,context).toInt()
            }
            nativeLayout.layoutParams = nativeLayoutParams
            views.add(nativeLayout)

            if (nativeAdLoader == null){
                nativeAdLoader = NativeAdManager()
            }
            val adId = NativeAdUnitIds.getShareUnitId()
            // The four callbacks act on pager state: the first unlocks swiping and moves to the ad
            // page after 1s; the second, logged as an impression, makes the ad container visible;
            // the third, logged as a failure, returns to the video page and rebuilds without the
            // ad page; the fourth locks swiping again and returns to page 0.
            showNativeAd("id_native_ad_share_page_top",adId,nativeLayout1,{
                // The move is skipped when the ad page was dropped by a rebuild or the user has
                // since become VIP.
                if (views.size >= 2 && !SubHelper.isVip()){
                    view?.findViewById<VideoShareIndicator>(R.id.pager_indicator)?.visibility = View.VISIBLE
                    view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.noScroll = false
                    view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.postDelayed({
                        if (debugEnabled) {
                            Log.d(TAG, "pager_indicator ----GOGO")
                        }
                        view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.setCurrentItem(1, true)
                    }, 1000)
                }
            },{
                nativeLayout1.visibility = View.VISIBLE
                if (debugEnabled) {
                    Log.d(TAG, "pager_indicator onAdImpressed")
                }
            },{
                if (debugEnabled) {
                    Log.d(TAG, "pager_indicator onAdFail")
                }
                view?.findViewById<VideoShareIndicator>(R.id.pager_indicator)?.visibility = View.GONE
                if (views.size >= 1){
                    view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.setCurrentItem(0, true)
                }
                // The rebuild with false clears the list and leaves the video page alone, which
                // removes the ad page.
                refreshPages(false)
            },{
                view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.noScroll = true
                view?.findViewById<VideoShareIndicator>(R.id.pager_indicator)?.visibility = View.INVISIBLE
                if (views.size >= 1){
                    view?.findViewById<NoScrollViewPager>(R.id.view_pager)?.setCurrentItem(0, true)
                }
            })

        }
        return views
    }

    /**
     * When isVideoVipType() is true, shows a non-cancelable dialog that offers either a
     * subscription or a reward ad; otherwise the watermark subscription page opens at once. The
     * type string is passed through to the dialog.
     */
    private fun showExportDialog(type: String?) {
        val cxt = context ?: return
            if (isVideoVipType() ){
                rewardDialog = RewardVideoForExportDialog.newInstance(1, type)
                    .withVipListener(object : RewardVideoForExportDialog.VipListener {
                        override fun onVipClick() {
                            SubscriptionActivity.start(cxt,"watermark", shareId)
                        }

                    })
                    .withAdListener(object : RewardVideoForExportDialog.AdListener {
                        override fun onAdClick() {
                            // The presenter's result comes back through setLoadingMore, which
                            // closes this dialog and the loading dialog and finishes the activity.
                            presenter?.queryRewardVideo(
                                cxt,
                                "id_reward_ad_un_mark",
                                RewardAdUnitIds.getUnlockUnitId()
                            )
                            logClick(
                                "cl_remove_watermark",
                                pageFrom = "pg_share"
                            )
                        }

                    })
                    .withAdResultListener {
                        // When the reward ad result is true, another ad for the same unit is
                        // preloaded so that a later request has one ready.
                        if (it) {
                            preloadRewardAd(RewardAdUnitIds.getUnlockUnitId())
                        }
                    }
                        .withCancelable(false)
                rewardDialog?.showDialog(childFragmentManager)
            } else {
                SubscriptionActivity.start(cxt,"watermark", shareId)
            }
    }

    private fun initBottomLayout() {
        ToastUtils.showLayout(
            context, cn.prime.story.android.R.layout.ms
        )
    }

    /**
     * Styles the share tag with a colored bold span and copies the bare tag to the clipboard as
     * soon as the screen opens. Example without RTL: a 5-char tag gives the text tag + message,
     * with the spans on 0..5.
     */
    private fun setupCopiedTips(){
        val colorSpan = ForegroundColorSpan(Color.parseColor("#EA35FF"))
        val typefaceSpan = StyleSpan(Typeface.DEFAULT_BOLD.style)

        val printMessage = getString(cn.prime.story.android.R.string.a1s)
        var content = shareTag + printMessage
        var start = 0
        var end = shareTag.length

        // In RTL the text is wrapped in U+202D (left-to-right override) and U+202C (pop
        // directional formatting), and the tag moves after the message. Example: a 10-char message
        // and a 5-char tag put the spans on 11..16, where the +1 skips the leading U+202D.
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL){
            //支持RTL模式，保证在阿拉伯语下显示效果不出问题
            content = "\u202D$printMessage$shareTag\u202C"
            start = printMessage.length + 1
            end = start + shareTag.length
        }

        val spannableString = SpannableString(content)
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        view!!.findViewById<TextView>(R.id.mTvCopiedTips).text = spannableString
        copyToClipboard(shareTag)
    }

    private fun copyToClipboard(data: String) {
        val cxt = context ?: return
        val manager = cxt.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The tag is used as both the clip label and its text.
        val textClip = ClipData.newPlainText(data, data)
        manager.setPrimaryClip(textClip)
    }

    /**
     * Delivered on the main thread because every branch touches views or the activity; events
     * arrive only between onViewCreated and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (VideoShareFragment.isDebug()) {
            Log.d(TAG, "onSubsEvent isVip:" + SubHelper.isVip())
        }
        // For code 4 the work is done only if the user is now VIP: the win is logged, RESULT_OK is
        // set and the activity is finished, and the pages are rebuilt without the ad page.
        if (event.code == 4) {
            if (SubHelper.isVip()) {
                logClick("cl_win", null, null, "1")
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
                refreshPages(false)
            }
        } else if (event.code == 18 ||
            event.code == 22
        ) {
            refreshPages(false)
        } else if (event.code == 26) {
            refreshPages(true)
        }
    }

    override fun injectPresenters() {
        presenter = SubscriptionRewardPresenter()
        attachPresenter(presenter!!)
    }

    /**
     * Used as the guard before a share from the list: a null path shows a toast and returns false.
     */
    private fun hasFilePath(): Boolean {
        val filePathValid = filePath != null
        if (!filePathValid) {
            ToastUtils.showToast(context, resources.getString(cn.prime.story.android.R.string.a1r), Toast.LENGTH_SHORT)
        }
        return filePathValid
    }

    /**
     * Releases the preview player, hides the presenter, cancels the guide job and every coroutine
     * in the scope, and destroys the native ad.
     */
    override fun onDestroy() {
        views.clear()
        shareView?.releasePlayer()
        presenter?.hide()
        job?.cancel()
        scope.cancel()
        nativeAdLoader?.destroyAd()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration follows the view lifecycle and is undone in onDestroyView, because the
        // handlers look up views.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun initShareViews() {
        initBigViewShare()
        initShareRecyclerView()
    }

    /**
     * Lists the video share targets horizontally, leaving out the app already shown as the
     * quick-share button. Each item's click shares the file and reports its channel.
     */
    private fun initShareRecyclerView() {
        val rightPadding = DensityUtils.dpToPx(30f, context).toInt()
        val internalPadding = DensityUtils.dpToPx(10f, context).toInt()
        val singleShareApp = singleInfo
        val appList = singleShareApp?.let {
            // An app is kept only if both its package name and its launcher name differ from the
            // quick-share app's, so a match on either one removes it.
            ShareHelper.getVideoShareApps().filter {
                it.shareApp?.packageName != singleShareApp.packageName
                        &&
                        it.shareApp?.launcherName != singleShareApp.launcherName
            }
        } ?: ShareHelper.getVideoShareApps()

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerview_share_app)
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context, RecyclerView.HORIZONTAL, false
        )
        val adapter = ShareVideoAdapter(appList)
        adapter.setOnItemClick {
            if (hasFilePath()) {
                // The OTHER channel gets the 3000ms cover delay, and every other channel gets
                // 1000ms.
                startCoverTimer(it.type == ShareChannel.OTHER)
                shareToApp(it, filePath!!)
                reportShareAction(ShareHelper.getChannelName(it.type))
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val adapterPosition = parent.getChildAdapterPosition(view)
                // The first item gets a 30dp outer edge and a 10dp inner edge, the last item the
                // reverse, and middle items 10dp on both sides; in RTL the left and right sides
                // swap. A single item falls into the first-item case.
                val count = parent.adapter!!.itemCount
                if (adapterPosition == 0) {
                    if (recyclerView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        outRect.right = rightPadding
                        outRect.left = internalPadding
                    } else {
                        outRect.left = rightPadding
                        outRect.right = internalPadding
                    }
                } else if (adapterPosition == (count - 1)) {
                    if (recyclerView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        outRect.left = rightPadding
                        outRect.right = internalPadding
                    } else {
                        outRect.left = internalPadding
                        outRect.right = rightPadding
                    }

                } else {
                    outRect.left = internalPadding
                    outRect.right = internalPadding
                }

            }
        })
        // Posted so that the guide starts after the list has had its first layout and has items to
        // scroll.
        recyclerView.post {
            checkFirstSlideGuide()
        }
    }

    //检查是否需要做第一次操作引导
    private fun checkFirstSlideGuide() {
        // The guide nudges the list forward and back once to hint that it scrolls, and it runs
        // once per install.
        if (PrefsUtils.getBooleanOrDefault("complete_video_share_slide_guide", false)) {
            return
        }
        job = scope.launch {
            val cxt = context ?: return@launch
            delay(500)
            val finalOffset = DensityUtils.dpToPx(64f, cxt).toInt()
            val gapTime = 10L
            //滑动距离及速度
            val offsetTotal: Int = 800
            val intervalTotal: Int = offsetTotal / gapTime.toInt()
            // Example: 800 / 10 gives 80 steps; 64dp at density 3 is 192px, and 192 / 80 = 2px per
            // step, so 160px forward then back, about 0.8s each way after a 0.5s wait. Lower
            // densities round down to 1px, which max raises to 2px.
            val scrollX = max(finalOffset / intervalTotal, 2)
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerview_share_app)
            val isRtl = recyclerView?.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // The sign follows the layout direction, so the nudge always moves toward the hidden
            // items.
            val base = if (isRtl) -1 else 1

            for (pos in 1..intervalTotal) {
                delay(gapTime)
                view?.findViewById<RecyclerView>(R.id.recyclerview_share_app)?.scrollBy(base * scrollX, 0)
            }
            for (pos in 1..intervalTotal) {
                delay(gapTime)
                view?.findViewById<RecyclerView>(R.id.recyclerview_share_app)?.scrollBy(-base * scrollX, 0)
            }
        }
        // The flag is written right after the launch, not when the animation ends, so the guide is
        // not shown again even if the coroutine is cancelled.
        PrefsUtils.put("complete_video_share_slide_guide", true)
    }

    override fun onResume() {
        super.onResume()
        // The player is resumed and paused in step with the fragment, so video does not play while
        // the screen is hidden.
        shareView?.resumePlayer()
        if (debugEnabled) {
            Log.d(TAG, "onResume")
        }
    }

    override fun onPause() {
        super.onPause()
        shareView?.pausePlayer()
    }

    override fun onStop() {
        super.onStop()
        if (debugEnabled) {
            Log.d(TAG, "onStop")
        }
        // Reports how long the user was away after a share, measured from startCoverTimer.
        reportCoverTime()
    }

    /**
     * The statistics event is sent only when ancestral data came with the arguments.
     */
    private fun reportShareAction(channel: String) {
        val cxt = context ?: return
        ancestral?.let {
            StatisticsReporter.reportEvent(cxt,cn.prime.story.android.R.string.x_,it,channel, null)
        }
        if (isFirstShare) {
            isFirstShare = false
        }
    }

    /**
     * Shares the video to the chosen app. The WHATSAPP channel appends the app and store links as
     * text, a null app opens the "more" dialog of other platforms, and a missing app shows a
     * toast, except that TIKTOK first retries with a second package name.
     */
    private fun shareToApp(video: ShareVideoBean, path: String) {
        StatsCounter.addRipItUpCountForStar(0)
        val shareApp = video.shareApp
        //增加到tiktok不做处理
        var appendStr: String? = null
        when (video.type) {
            ShareChannel.WHATSAPP -> appendStr = AdIds.getAppLink() + "\n" + AdIds.getStoreLink()
            ShareChannel.TIKTOK -> {
            }
            else -> {}
        }
        val packageName = shareApp?.packageName
            ?: "more"
        val launcherName = shareApp?.launcherName
        logClick(
            "cl_app_share",
            action = "complete",
            elementContent = "video",
            expand = ancestral?.filePath,
            todayFirst = "one_level",
            packageName = packageName,
            launchName = launcherName
        )

        //弹窗展示剩余平台
        if (shareApp == null) {
            // Choices made in this dialog are logged as "two_level", apart from the "one_level"
            // log above, and are recorded from the resolved activity's package and class names.
            val dialog = ShareAppMoreDialog(object : ShareDialogListener {
                override fun onDismiss() {}
                override fun onCancel() {}
            })
            dialog.setMimeType(ShareAppMoreDialog.MimeType.VIDEO)
            appendStr?.let { dialog.setContent(it) }
            dialog.setResolveCallback {
                logClickShareVip()
                val packageNameSec = it.resolveInfo?.activityInfo?.packageName
                    ?: "more"
                val launcherNameSec = it.resolveInfo?.activityInfo?.name
                logClick(
                    "cl_app_share",
                    action = "complete",
                    elementContent = "video",
                    expand = ancestral?.filePath,
                    todayFirst = "two_level",
                    packageName = packageNameSec,
                    launchName = launcherNameSec
                )
                it.resolveInfo ?.let { it1 -> recordSharePlatform(it.labelName,it1.activityInfo.packageName,it1.activityInfo.name) }
            }
            dialog.setPath(path)
            dialog.showDialog(childFragmentManager)
            return
        }
        val cxt = context ?: return
        if (!StoryDownloader.isAppInstalled(cxt, shareApp.packageName)) {
            when (video.type) {
                ShareChannel.TIKTOK -> {
                    // This assigns the second package name to the share bean itself, so the share
                    // below and the platform record use it as well.
                    shareApp.packageName = "com.zhiliaoapp.musically"
                    if (!StoryDownloader.isAppInstalled(cxt, shareApp.packageName)) {
                        ToastUtils.showToast(cxt, cn.prime.story.android.R.string.a1q)
                        return
                    }
                }
                else -> {
                    ToastUtils.showToast(cxt, cn.prime.story.android.R.string.a1q)
                    return
                }
            }
        }
        val result = ShareHelper.shareToApp(
            cxt,
            shareApp,
            appendStr,
            path
        )
        if (VideoShareFragment.isDebug()) {
            Log.d(TAG, "share with result = [$result]")
        }
        // Only a share that ShareHelper reports as started counts toward the share-habit record
        // and the VIP share log.
        if (result) {
            logClickShareVip()
            recordSharePlatform(shareApp.appName,shareApp.packageName,shareApp.launcherName)
        }
    }

    //本次成功分享视作一次操作 记录用户的操作习惯
    private fun recordSharePlatform(appName:String?, packageName: String?, launcherName:String?){
        if (appName.isNullOrEmpty() || packageName.isNullOrEmpty() || launcherName.isNullOrEmpty()) return
        val nowShareInfo = "$appName,$packageName,$launcherName"
        //存储上次的操作
        val lastTimeShareInfo = PrefsUtils.getString3("complete_video_share_platform")
        var continueCount = PrefsUtils.getIntOrDefault("complete_video_share_platform_num",0)
        if (nowShareInfo == lastTimeShareInfo){
            //连续为同一个操作
            PrefsUtils.put("complete_video_share_platform_num", ++continueCount)
            if (continueCount >= 3) {
                //在首页的大tv分享入口中展示当前分享平台
                PrefsUtils.put("complete_video_reach_target_share_platform",nowShareInfo)
            }
        } else {
            //用户重置了操作习惯
            PrefsUtils.put("complete_video_share_platform", nowShareInfo)
            PrefsUtils.put("complete_video_share_platform_num", 1)
        }
    }

    //先从缓存中查询是否需要显示，再从应用列表中查询是否已安装
    private fun initBigViewShare() {
        //查询读取分享平台的缓存
        val shareInfo = PrefsUtils.getString3("complete_video_reach_target_share_platform")
        // The stored value is the comma-joined triple written by recordSharePlatform; anything
        // with fewer than three fields, or a missing video path, leaves the button hidden.
        if (shareInfo.isNullOrEmpty()){ return }
        val infoList = shareInfo.split(",")
        if (infoList.isEmpty() || infoList.size < 3 || filePath.isNullOrEmpty()) return
        // The first three fields are taken as app name, package name and launcher name, in that
        // order.
        singleInfo = ViekaShareAppInfo(infoList[0],infoList[1],infoList[2])
        val cxt = context ?: return
        if (StoryDownloader.isAppInstalled(cxt, singleInfo!!.packageName)) {
            view!!.findViewById<TextIconView>(R.id.tv_big_share).setVisibilityIfChanged(View.VISIBLE)
            view!!.findViewById<TextIconView>(R.id.tv_big_share).setText(singleInfo!!.appName)
            view!!.findViewById<TextIconView>(R.id.tv_big_share).setOnClickListener {
                // Unlike the list path, this share always appends the app and store links and does
                // not check the share result before logging.
                val appendStr = AdIds.getAppLink() + "\n" + AdIds.getStoreLink()
                ShareHelper.shareToApp(cxt, singleInfo!!,appendStr,filePath!!)
                reportShareAction("big")
                logClick(
                    "cl_app_share",
                    action = "complete",
                    elementContent = "video",
                    todayFirst = "big",
                    expand = ancestral?.filePath,
                    packageName = singleInfo!!.packageName,
                    launchName = singleInfo!!.launcherName
                )
                logClickShareVip()
            }
            // The launcher icon is looked up off the main thread, and a null icon leaves the
            // button without an icon; views are then touched only on Main, and only if the view
            // still exists.
            scope.launch(Dispatchers.IO) {
                val cxtC = context ?: return@launch
                val icon = getLauncherIcon(cxtC,singleInfo!!.packageName,singleInfo!!.launcherName) ?: return@launch
                withContext(Dispatchers.Main){
                    view?.findViewById<TextIconView>(R.id.tv_big_share)?.setIconVisibility(View.VISIBLE)
                    view?.findViewById<TextIconView>(R.id.tv_big_share)?.setIcon(icon)
                }
            }
        }
    }

    private fun logClickShareVip() {
        if (SubHelper.checkShareGetOneDayVip() && fromType != EntryType.EDITOR && fromType != EntryType.EDITOR_DRAFT){
            logClick("cl_share_vip", null, null, "get")
        }
    }

    /**
     * Shows a non-cancelable loading dialog, created once and reused. Pressing back cancels the
     * presenter's work, but only while the fragment is still attached to a context.
     */
    override fun hideEmptyView() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
            loadingDialog?.setDialogCancelable(false)?.setOnBackPressListener(object : LoadingDialog.OnBackPressListener {
                override fun onBackPress() {
                    if (context != null) {
                        presenter?.cancelOnBackPress()
                    }
                }
            })
        }
        loadingDialog?.showDialog(childFragmentManager)
    }

    override fun showContent() {
        DialogUtils.dismissDialog(loadingDialog)
    }

    override fun showEmptyView() {
        DialogUtils.dismissDialog(loadingDialog)
    }

    /**
     * Called with the reward outcome: it logs a "0" win, closes both dialogs, shows a toast when b
     * is false, and then always finishes with RESULT_OK.
     */
    override fun setLoadingMore(b: Boolean) {
        logClick("cl_win", null, null, "0")
        DialogUtils.dismissDialog(loadingDialog)
        DialogUtils.dismissDialog(rewardDialog)
        if (!b) {
            ToastUtils.showToast(context, cn.prime.story.android.R.string.vb)
        }
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }


    /**
     * Remembers when a share began, so that onStop can measure the time until the screen was
     * covered.
     */
    private fun startCoverTimer(needDelay: Boolean) {
        coverDelayMs = if (needDelay) {
            3000
        } else {
            1000
        }
        resetCoverTimer()
        shareStartTime = System.currentTimeMillis()
    }

    private fun reportCoverTime() {
        // Zero means no share has started a timer in this fragment, so nothing is measured.
        if (shareStartTime == 0L) {
            return
        }
        val pastTime = System.currentTimeMillis() - shareStartTime
        if (debugEnabled) {
            Log.d(TAG, "cover after click time $pastTime need less than:$coverDelayMs")
        }
    }

    private fun resetCoverTimer() {
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.dn
    }
}
