/*
 * Runs the app's launch screen: it gates startup on a privacy consent check, then either shows a
 * first-run guide or runs a splash-ad countdown before opening MainActivity. Control flows from
 * initListener into PrivacyChecker, whose callbacks update the progress bar, show a consent
 * dialog, or go straight to agreePrivacy. Agreeing stores the consent flag, starts the SDKs and
 * calls dealWithAfterPrivacy, which picks either the guide or the countdown. The countdown
 * coroutine, an EventBus message with code 13 and openMainPage all lead to navigateToMain, which
 * starts MainActivity and finishes this screen. The guideShown flag, set only when the guide
 * fragment is added, decides whether back is blocked and whether openMainPage first plays a
 * five-second transition.
 */
package defPackage

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import cn.prime.story.android.R
import com.garrilia.story.BaseApplication
import com.garrilia.story.ad.AdPreloader
import com.garrilia.story.ad.AdUnitIds
import com.garrilia.story.ad.isPositionEnabled
import com.garrilia.story.ad.preloadInterstitialAd
import com.garrilia.story.ad.HulkInitEvent
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.billing.BillingHelper
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.RemoteSwitch
import com.garrilia.story.dialog.UserPrivacyDialog
import com.garrilia.story.guide.GuideMainFragment
import com.garrilia.story.helper.MainAcEntranceHelper
import com.garrilia.story.promotion.PromotionManager
import com.garrilia.story.share.queryShareApp
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.AdStateUtil
import com.garrilia.story.utils.EmojiUtil
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.adoto.xrg.XrgSdk
import org.adoto.xut.SrcClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.MessageEvent
import story.presenter.PrefsUtils
import story.presenter.PrivacyChecker
import story.presenter.PrivacyTracker
import story.presenter.StartupTimeout
import story.presenter.StoryRecommendHelper

class SplashActivity : BaseActivity() {


    companion object {
        fun isDebug() = BuildConfig.DEBUG
    }

    /**
     * Created lazily on first use; onDestroy and the code-13 message cancel it, which stops the
     * countdown loop before it can call openMainPage.
     */
    private val scope by lazy { MainScope() }
    private val hulkPreloader = AdPreloader()

    /**
     * True only after this launch added the guide fragment; it blocks back presses and makes
     * openMainPage play the transition animation.
     */
    private var guideShown = false
    private var splashEnabled = true
    private var flagStart: String? = null
    private var deepLinkUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(null)
        SubHelper.setAppLaunchTime()
        StoryRecommendHelper.clearRecommendScanHistory()
        // The consent flag is read before super.onCreate, so on launches after the user has
        // agreed, initAfterPrivacy's preloads start before the base activity runs; on a first
        // launch they wait for agreePrivacy.
        if (PrefsUtils.getBoolean("splash_privacy_for_new_showed", false))
            initAfterPrivacy()
        super.onCreate(savedInstanceState)
        Log.d("Activity", "Activity sp start")
    }

    private fun initAfterPrivacy() {
        queryShareApp()
        SubHelper.checkVip("100710020")
        AdStateUtil.syncAdState()
        BillingHelper.init()
        PromotionManager.preloadPromotion(4)
        PromotionManager.preloadPromotion(0)
        PromotionManager.preloadPromotion(1)
        EmojiUtil.downloadEmojiTtf()
    }

    override fun initListener() {
        super.initListener()
        // The preference defaults to true when the key is missing, so a fresh install reports that
        // ad preloads are intercepted.
        BaseApplication.setNewUserInterceptPreloadAd(
            PrefsUtils.getBoolean(
                "sp_key_first_compile_video", true
            )
        )
        // This registration is paired with the unregister in onDestroy; both subscriber methods
        // below depend on it.
        EventBus.getDefault().register(this@SplashActivity)
        BaseApplication.setHasShowedGuideForNew(PrefsUtils.getBoolean("is_guide_for_new_showed", false))
        val showedPrivacy = PrefsUtils.getBoolean("splash_privacy_for_new_showed", false)
        // The three lambdas are the checker's only hooks back into this screen: progress updates,
        // the consent dialog, or skipping straight to agreement; showedPrivacy is the same stored
        // flag that onCreate checked.
        PrivacyChecker(
            { progress -> updateProgress(progress) },
            { showPrivacyDialog() },
            { proceedAfterPrivacy() }
        ).checkPrivacy(showedPrivacy)
        logShow("pg_splash", if (BaseApplication.isColdBoot()) "cold_start" else "warm_start")
    }

    /**
     * 更新进度
     */
    private fun updateProgress(progress: Int) {
        progress_horizontal.visibility = View.VISIBLE
        progress_horizontal.progress = progress
    }

    /**
     * 显示隐私弹窗
     */
    private fun showPrivacyDialog() {
        progress_horizontal.visibility = View.GONE
        // Cancelling finishes the activity without storing consent, so the dialog appears again on
        // the next launch; confirming runs agreePrivacy.
        UserPrivacyDialog().apply {
            setCancelCallback {
                PrivacyTracker.reportCancelled()
                finish()
            }
            setConfirmCallback(this@SplashActivity::agreePrivacy)
        }.showDialog(supportFragmentManager)
        PrivacyTracker.reportShown()
    }

    /**
     * 隐私通过后处理
     */
    private fun proceedAfterPrivacy() {
        progress_horizontal.visibility = View.GONE
        agreePrivacy()
    }

    private fun agreePrivacy() {
        // The timeout is 10 seconds, passed as 10000 ms.
        StartupTimeout.start(TimeUnit.SECONDS.toMillis(10))
        PrivacyTracker.reportAgreed()
        // The flag is saved before the init steps, so the next launch runs initAfterPrivacy from
        // onCreate and passes true to PrivacyChecker.
        PrefsUtils.put("splash_privacy_for_new_showed", true)
        initAfterPrivacy()
        dealWithAfterPrivacy()
        BaseApplication.tryAutoAcceptPrivacy(application)
    }

    /**
     * 启动流程
     */
    private fun dealWithAfterPrivacy() {
        XrgSdk.init()
        XrgSdk.start()
        MainAcEntranceHelper.getInstance().showEntrance()
        if (isDebug()) {
            Log.d(
                "splash_activity", "startProgress with hasShowedGuideForNew " +
                        ":${BaseApplication.hasShowedGuideForNew()}"
            )
        }
        if (BaseApplication.hasShowedGuideForNew()) {
            preloadInterstitialAd(
                "id_interstitial_splash_home",
                AdUnitIds.Companion.splashHomeAdId
            )
            val showSplashAd = shouldShowSplashAd()
            if (showSplashAd) {
                progress_horizontal.visibility = View.VISIBLE
                // For example, a 5-second setting gives 5000 ms here. The loop below then moves
                // the bar from 0 to 99 with 50 ms delays, so the main page opens after about five
                // seconds unless a code-13 message cancels the scope first.
                val timeoutMills = AppSettings.getSplashTimeoutSeconds() * 1000
                if (isDebug()) {
                    Log.d("splash_activity", "timeout:$timeoutMills")
                }
                // 启动计时
                scope.launch(Dispatchers.IO) {
                    for (index in 0 until 100) {
                        // Progress writes switch to the main thread because the loop runs on
                        // Dispatchers.IO; the safe call covers a missing view.
                        withContext(Dispatchers.Main) {
                            progress_horizontal?.progress = index
                        }
                        delay(timeoutMills / 100L)
                    }
                    withContext(Dispatchers.Main) {
                        if (isDebug()) {
                            Log.d("splash_activity", "timeout openMainPage")
                        }
                        openMainPage()
                    }
                }
            } else {
                openMainPage()
            }
        } else {
            PrefsUtils.put("is_guide_for_new_showed", true)
            guideShown = true
            // Checking the tag first stops a recreated activity from adding a second guide
            // fragment; commitAllowingStateLoss lets the replace run after state has been saved
            // instead of throwing.
            if (supportFragmentManager.findFragmentByTag(GuideMainFragment::class.java.simpleName) == null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fl_guide_container,
                        GuideMainFragment.newInstance(),
                        GuideMainFragment::class.java.simpleName
                    )
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending countdown from calling openMainPage on a destroyed
        // activity.
        scope.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 是否要显示开屏广告
     */
    private fun shouldShowSplashAd(): Boolean {
        // All three checks must pass; && stops at the first false one, so the later checks are
        // skipped once the position is disabled.
        return isPositionEnabled("id_splash_id") &&
                !SubHelper.isRemoveAdVip() && RemoteSwitch.isAdEnabled()
    }

    /**
     * 打开主界面
     */
    fun openMainPage() {
        if (guideShown) {
            if (isDebug()) {
                Log.d("splash_activity", "openMainPage --start")
            }
            preloadInterstitialAd(
                "id_interstitial_splash_home",
                AdUnitIds.Companion.splashHomeAdId
            );
            // When the guide was shown this launch, a 5000 ms animator counts from 0 to 5000 and
            // drives both the hint text and the transition bar before navigating.
            val anim = ValueAnimator.ofInt(0, 5000)
            val lastChannelType = SrcClick.getLastChannelType()
            val content = resources.getStringArray(R.array.boot_main_hint)
            transition_View.visibility = View.VISIBLE
            progress_horizontal.visibility = View.GONE
            mFlContainer.visibility = View.GONE
            anim?.addUpdateListener { value ->
                val curr = value.animatedValue as Int
                if (curr >= 5000) {
                    progress_horizontal_transition.progress = 100
                    navigateToMain()
                    if (isDebug()) {
                        Log.d("splash_activity", "openMainPage --end lastChannelType:$lastChannelType")
                    }
                } else {
                    // Integer division gives 1666, so frames 0..1665 show content[0], 1666..3331
                    // show content[1], and 3332..4999 show content[2]; the
                    // array needs at least three entries.
                    val third = 5000 / 3
                    when (curr) {
                        in 0 until third -> tv_hint.text = content[0]
                        in (third..(third * 2 - 1)) -> tv_hint.text = content[1]
                        else -> tv_hint.text = content[2]
                    }
                    // Dividing by 50 maps 0..4999 to bar values 0..99; the final value 5000 sets
                    // 100 in the branch above.
                    progress_horizontal_transition.progress = curr / 50
                }
            }
            anim?.repeatMode = ValueAnimator.REVERSE;
            anim?.duration = 5000
            anim?.start()
        } else {
            navigateToMain()
        }
    }


    /**
     * 导航到主界面
     */
    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            putExtra("flag_start", flagStart)
            // When deepLinkUri is null, Kotlin's nullable toString puts the text "null" into this
            // extra.
            putExtra("delay_deepLink_action", deepLinkUri.toString())
        })
        // Finishing removes the splash screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish()
    }

    /**
     * Hulk广告sdk成功初始化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hulkInitComplete(event: HulkInitEvent) {
        // Skips preloading once the activity has been destroyed.
        if (isDestroyed) return
        if (shouldShowSplashAd()) {
            if (isDebug()) {
                Log.e("HulkLitePreLoad", "预加载开屏")
            }
            // 预加载开屏广告
            hulkPreloader.preload(
                this,
                {},
                {}
            )
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        // Only code 13 is handled; it is ignored until the guide flag is set, then it cancels the
        // countdown and opens the main page at once.
        if (event.code == 13) {
            if (!BaseApplication.hasShowedGuideForNew()) return
            scope.cancel()
            openMainPage()
        }
    }

    override fun onBackPressed() {
        // While the guide is shown, back presses are ignored so the user cannot leave partway
        // through it.
        if (!guideShown) {
            super.onBackPressed()
        }
    }

    override fun getLayoutId() = R.layout.activity_splash

}
