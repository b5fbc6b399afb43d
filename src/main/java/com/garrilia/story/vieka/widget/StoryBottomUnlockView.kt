/*
 * Shows a bottom panel that offers ways to unlock a paid story template: a subscription product
 * card, a watch-a-reward-ad card, or both, paged in a ViewPager. On construction it reads the
 * current story's pay type from StoryContainer. It then either asks the SubscriptionPresenter for
 * goods, which arrive in onGoodsLoaded, or, for an unrecorded pay type 4, builds the reward card
 * directly. Both paths add cards to pageViews and then call setupPager, which installs an adapter
 * over that list. The reward flow blocks repeat taps with the unlocking flag and shows a loading
 * dialog while the ad runs; once a reward is earned, it records the unlock and clears the paid
 * flags on the IO dispatcher.
 */
package com.garrilia.story.vieka.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.prime.story.android.R
import com.garrilia.story.RemoteSwitch
import com.garrilia.story.ad.preloadRewardAd
import com.garrilia.story.ad.RewardAdUnitIds
import com.garrilia.story.ad.RewardVideoAdManager
import com.garrilia.story.bean.MarkStoryData
import com.garrilia.story.bean.MyStoryData
import com.garrilia.story.bean.Story
import com.garrilia.story.billing.bill.VipGoods
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.statistics.logClick
import com.garrilia.story.utils.ViekaUtil
import com.garrilia.story.vieka.util.StoryContainer
import com.garrilia.story.widget.RewardLoadingDialog
import defPackage.SubscriptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import story.presenter.AdIds
import story.presenter.BuildConfig
import story.presenter.ClickTracker
import story.presenter.DialogUtils
import story.presenter.SubscriptionPresenter
import story.presenter.ToastUtils
import story.presenter.VipPayCallback

/**
 * Implements VipPayCallback so the presenter bound in init can deliver goods back through
 * onGoodsLoaded; the layout-state and back-press callbacks are left empty here.
 */
class StoryBottomUnlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), VipPayCallback {


    companion object {
        private val TAG = "StoryBottomUnlockView"
        /**
         * Gates only the pay type log line in initViewPagerItem.
         */
        val DEBUG = BuildConfig.DEBUG
    }

    /**
     * Invoked each time setupPager installs an adapter, after any finishing-activity check has
     * passed.
     */
    var onShowListener: (() -> Unit)? = null
    var onRewardedCallback: (() -> Unit)? = null
    /**
     * Receives true when the subscription card is tapped and false when the reward card is tapped,
     * before either flow starts.
     */
    var onClickCard: ((isPro: Boolean) -> Unit)? = null
    var story: Story? = null
    private var rewardLoadingDialog: RewardLoadingDialog? = null
    private var rewardAdLoader: RewardVideoAdManager? = null
    private var selectedGoods: VipGoods? = null
    /**
     * Set by getRewardView so that setupPager preloads the unlock reward ad only when a reward
     * card exists.
     */
    private var shouldShowAd = false
    /**
     * True from the start of queryRewardVideo until a listener callback or a dialog back press
     * resets it; a tap while it is true only shows a toast.
     */
    private var unlocking = false

    /**
     * Backing list for the pager adapter, in insertion order, so the product card always comes
     * before the reward card.
     */
    private val pageViews = ArrayList<View>()
    /**
     * -1 means no pay type was found, and the panel then adds no cards.
     */
    private var payType = -1


    private var presenter: SubscriptionPresenter<VipPayCallback>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.he, this)
        presenter = SubscriptionPresenter()
        presenter?.bind(this)
        initViewPagerItem()

        findViewById<TextView>(com.garrilia.story.android.R.id.tv_pro_terms_use).setOnClickListener {
            logClick("cl_terms")
            ClickTracker.openUrl(context, AdIds.termsUrl(), R.string.t2)
        }
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_pro_privacy).setOnClickListener {
            logClick("cl_privacy")
            ClickTracker.openUrl(context, AdIds.privacyUrl(), R.string.t2)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.show()
    }

    private fun initViewPagerItem() {
        // Runs on the main thread; only the database lookup hops to Dispatchers.IO, so pageViews
        // and the views are touched back on main.
        MainScope().launch {
            val storyData = StoryContainer.getInstance().story
            // Falls back from the story's payType to the detail data's storyPayType, then to -1
            // when both are missing.
            payType = storyData?.payType ?: StoryContainer.getInstance().storyData?.storyPayType ?: -1

            if (payType == -1) return@launch
            if (DEBUG) {
                Log.d(TAG, "payType:$payType")
            }

            // For -2021 and 1, loading goods leads to onGoodsLoaded, which adds a reward card only
            // for -2021. For 4, the unlock record decides. Any other value adds no cards.
            when (payType) {
                -2021, 1 -> presenter?.loadGoods()
                4 -> {
                    val dao = StoryDatabase.getDatabase(context).getStoryRecordDao()
                    val unlocked: MarkStoryData? = withContext(Dispatchers.IO) {
                        val storyId = StoryContainer.getInstance().story?.id
                            ?: StoryContainer.getInstance().storyData?.templateId
                        // The id comes from the story, else from the template id; with neither,
                        // the result is null and is treated as not unlocked.
                        if (storyId != null) dao.getById(storyId) else null
                    }
                    // A stored record means the template was already unlocked, so no card is added
                    // and the pager is never set up.
                    if (unlocked == null) {
                        if (RemoteSwitch.isAdEnabled()) {
                            pageViews.add(getRewardView())
                            //加载完成后,请刷新viewPager;
                            setupPager()
                        } else {
                            // With ads switched off, pay type 4 falls back to showing the
                            // subscription card.
                            presenter?.loadGoods()
                        }
                    }
                }
            }
        }
    }

    private fun setupPager() {
        // Skips the adapter setup when the hosting activity is finishing; a non-Activity context
        // is not treated as finishing.
        if ((context as? Activity)?.isFinishing == true) return
        val viewPager = findViewById<ViewPager>(com.garrilia.story.android.R.id.view_pager)
        // A new adapter is built on every call over the same list, so a second call replaces the
        // first adapter.
        viewPager?.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return pageViews.size
            }

            override fun isViewFromObject(view: View, arg1: Any): Boolean {
                return view == arg1
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(pageViews[position])
                return pageViews[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes the page only when the object at that position is the same view, and
                // ignores positions beyond the list.
                pageViews.getOrNull(position)?.let { if (obj == it) container.removeView(it) }
            }
        }
        onShowListener?.invoke()
        // A reward ad is preloaded only when a reward card was created.
        if (shouldShowAd) {
            preloadRewardAd(RewardAdUnitIds.unlockProAdUnitId())
        }
    }

    private fun createProductItem(product: VipGoods): StoryBottomUnlockItemView {
        val view = StoryBottomUnlockItemView(context)
        view.setProductView(product)
        view.setOnSubClickListener {
            onClickCard?.invoke(true)
            // Opens the subscription screen with the source tag used by this panel's click
            // logging.
            SubscriptionActivity.startActivityWithExtras(
                view.context as Activity,
                "preview_pro"
            )
        }
        return view
    }

    private fun getRewardView(): StoryBottomUnlockItemView {
        val rewardLayout = StoryBottomUnlockItemView(context)
        rewardLayout.setLockedState()
        shouldShowAd = true
        rewardLayout.setOnRewardClickListener {
            logClick("preview_pro", action = "watch")
            onClickCard?.invoke(false)
            // The lambda runs only from onRewardEarned and reads the container's current story and
            // detail data at that moment.
            queryRewardVideo() {
                handleUnlockTemplateByRewardVideo(
                    StoryContainer.getInstance().story,
                    StoryContainer.getInstance().storyData,
                )
                onRewardedCallback?.invoke()
            }
        }
        return rewardLayout
    }

    /**
     * 展示激励广告，获得奖励后执行 callback
     */
    private fun queryRewardVideo(callback: () -> Unit) {
        if(unlocking){
            ToastUtils.showToast(context, R.string.vp)
            return
        }
        unlocking = true
        // Reuses the existing dialog unless there is none, or it is not added, or it is being
        // removed; in those cases a non-cancelable dialog is built.
        if (rewardLoadingDialog == null || rewardLoadingDialog?.isAdded == false || rewardLoadingDialog?.isRemoving == true) {
            rewardLoadingDialog = RewardLoadingDialog.newInstance()
            rewardLoadingDialog?.withCancelable(false)
                ?.withBackPressListener(object : RewardLoadingDialog.OnBackPressListener {
                    override fun onBackPress() {
                        // Backing out of the loading dialog releases the guard so the user can tap
                        // again.
                        unlocking =false
                    }
                })
        }
        if (rewardAdLoader == null) {
            rewardAdLoader = RewardVideoAdManager()
        }
        // The listener is replaced on every call, so only the latest callback can fire.
        rewardAdLoader?.setListener(object : RewardVideoAdManager.RewardListener {
            override fun onRewardShown() {
                unlocking =false
                DialogUtils.dismiss(rewardLoadingDialog)
            }

            override fun onRewardClosed() {
                unlocking =false
            }

            override fun onRewardStarted() {
                unlocking =false
                // Dismissal and toast are launched on MainScope so they run on the main thread.
                MainScope().launch {
                    DialogUtils.dismiss(rewardLoadingDialog)
                    ToastUtils.showToast(context, R.string.vo)
                }
            }

            // This is the only path that runs the unlock callback.
            override fun onRewardEarned() {
                unlocking =false
                DialogUtils.dismiss(rewardLoadingDialog)
                callback()
            }

            override fun onRewardSkipped() {
                unlocking =false
                DialogUtils.dismiss(rewardLoadingDialog)
            }

            override fun onRewardFailed() {
                unlocking =false
                MainScope().launch {
                    DialogUtils.dismiss(rewardLoadingDialog)
                    ToastUtils.showToast(context, R.string.vn)
                }
            }

        })
        // The dialog is shown before the ad load starts and is dismissed by whichever listener
        // event comes first.
        rewardLoadingDialog?.showDialog((context as FragmentActivity).supportFragmentManager)
        rewardAdLoader?.initAd(
            "id_reward_ad_un_lock_pro",
            RewardAdUnitIds.unlockProAdUnitId()
        )
    }

    /**
     * 观看激励广告解锁模板
     */
    private fun handleUnlockTemplateByRewardVideo(storyData: Story?, detailData: MyStoryData?) {
        // Stores the unlock record, then clears the paid flags in memory and in the my_story
        // table, so the template now counts as free.
        MainScope().launch(Dispatchers.IO) {
            // When both inputs are null, nothing is recorded or cleared.
            if (storyData != null || detailData != null) {
                var storyRecord = storyData
                //保存最近一次的解锁记录
                if (storyRecord == null) {
                    // For example, detail data with templateId 7, storyIsPayed 1 and storyPayType
                    // 4 yields Story(7, payType 4, isPayed 1); a missing ratio becomes 1.0.
                    val id = detailData?.templateId ?: 0L
                    val isPayed = detailData?.storyIsPayed ?: 0
                    val finalPayType = detailData?.storyPayType ?: 0
                    val ratio = detailData?.ratio ?: 1.0f
                    storyRecord =
                        Story(id, payType = finalPayType, isPayed = isPayed, ratio = ratio)
                }
                // Marked before the flags are cleared, so the record keeps the original pay
                // values.
                ViekaUtil.markStory(context, storyRecord)
                storyData?.isPayed = 0
                if (detailData != null) {
                    detailData.storyIsPayed = 0
                    detailData.storyPayType = 0
                    // Persists the cleared flags so that later reads of my_story see the template
                    // as free.
                    StoryDatabase.getDatabase(context).getMyStoryDao().insert(detailData)
                }
            }
        }
    }

    fun cancelRewardAd() {
        // Does nothing if no reward ad was ever requested.
        rewardAdLoader?.destroyAd()
    }

    override fun onGoodsLoaded(goods: List<VipGoods>) {
        // With no goods the panel hides, even for -2021, so no reward card is offered either.
        if (goods.isEmpty()) {
            visibility = GONE;
            return
        }
        // Prefers the first item of at least 365 days, then the first of at least 30. For example,
        // days [30, 365] picks 365; [7] picks none, so no product card is added.
        selectedGoods = goods.firstOrNull { it.days >= 365 } ?: goods.firstOrNull { it.days >= 30 }
        selectedGoods?.let { pageViews.add(createProductItem(it)) }
        if (payType == -2021 && RemoteSwitch.isAdEnabled()) {
            pageViews.add(getRewardView())
        }
        // The panel is hidden when neither a product nor a reward card was added.
        if (pageViews.isNotEmpty()) {
            setupPager()
        } else {
            visibility = GONE
        }
    }

    override fun getViewContext(): Context = context

    override fun onBackPress() {
    }

    override fun showDataLayout() {
    }

    override fun showNoNetworkLayout() {
    }

    override fun showErrorLayout() {
    }

    override fun showEmptyLayout() {
    }


}
