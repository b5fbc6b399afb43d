/*
 * Runs the app's home screen: a three-page pager (edit, templates, mine) driven by a bottom tab
 * bar, plus the launch work around it. handleIntent parses deep-link actions and a delayed deep
 * link from the incoming intent. When no action is handled, the first launch shows a splash or
 * interstitial ad, and onResume later opens the delayed link, any pending dialogs and the default
 * tab. initListener sets up media-change notifications, WorkManager reminders, the pager, an
 * account receiver and an entrance task that OrderTaskHelper starts on each resume. Ad managers,
 * receivers, observers and caches are created on demand or during setup and are released in
 * onPause when finishing and again in onDestroy.
 */
package defPackage

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import cn.prime.story.android.R
import com.airbnb.lottie.LottieAnimationView
import com.gyf.immersionbar.ImmersionBar
import com.google.android.material.tabs.TabLayout
import com.veltatix.base.utils.KeyboardUtils
import com.nox.h
import com.garrilia.story.BaseApplication
import com.garrilia.story.SplashAdLauncher
import com.garrilia.story.account.AccountStatusReceiver
import com.garrilia.story.ad.AdUnitIds
import com.garrilia.story.ad.preloadNativeAd
import com.garrilia.story.ad.InterstitialAdManager
import com.garrilia.story.ad.NativeAdUnitIds
import com.garrilia.story.adapter.HomePageAdapter
import com.garrilia.story.adapter.HomeTabData
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.dialog.RateStarDialog
import com.garrilia.story.fragment.EditFragment
import com.garrilia.story.fragment.MineFragment
import com.garrilia.story.fragment.TemplateMainFragment
import com.garrilia.story.helper.MainAcEntranceHelper
import com.garrilia.story.helper.OrderTaskHelper
import com.garrilia.story.helper.RewardHelper
import com.garrilia.story.permission.PermissionChecker
import com.garrilia.story.receiver.MediaReceiver
import com.garrilia.story.share.VideoShareActivity
import com.garrilia.story.share.reset
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.ColdBootSubChecker
import com.garrilia.story.utils.GuideFlag
import com.garrilia.story.utils.GuideHelper
import com.garrilia.story.utils.LogUtil
import com.garrilia.story.utils.StoryCollectionCache
import com.garrilia.story.vieka.util.StoryUtil
import com.garrilia.story.widget.NoScrollViewPager
import com.garrilia.story.widget.TabHomeView
import com.garrilia.story.worker.NotifyDiaryWorker
import com.garrilia.story.worker.NotifyNewUserWorker
import story.presenter.AppCacheHelper
import story.presenter.AppContext
import story.presenter.AppSettings
import story.presenter.BezierInterpolator
import story.presenter.BuildConfig
import story.presenter.EntryType
import story.presenter.IconResourceHelper
import story.presenter.MainEntranceTask
import story.presenter.MediaContentObserver
import story.presenter.PrefsUtils
import story.presenter.StoryRecommendHelper
import story.presenter.ToastUtils
import org.adoto.xrg.b
import org.n.account.core.data.NjordAccountReceiver
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {

    /**
     * The checker is built on the first getPermissionManager call, and that same instance is
     * returned on every later call.
     */
    private val permissionChecker by lazy { PermissionChecker() }

    fun getPermissionManager() = permissionChecker

    /**
     * Sets a translucent status bar and a theme-black navigation bar; autoDarkModeEnable lets
     * ImmersionBar pick dark or light status icons from the bar colour.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(com.vieka.dialog.R.color.translucent)
            .navigationBarColor(com.vieka.dialog.R.color.theme_black)
            .autoDarkModeEnable(true)
            .init()
    }

    /**
     * fromSource is sent with the home duration in reportHomeDuration and passed as the source
     * when the template fragment scrolls to a category.
     */
    private var fromSource: String? = null
    private var flagStart: String? = null

    /**
     * Reads the source extras first, then the deep-link extras. Only on the first call (isFirst)
     * does it decide on a launch ad and the new-user flag. A deep-link action that
     * handleDeepLinkIntent reports as handled skips both the splash and the interstitial.
     */
    override fun handleIntent(intent: Intent, isFirst: Boolean) {
        if (debugMode) {
            Log.d("main_activity", "parseIntent init:${isFirst}")
        }
        fromSource = intent.getStringExtra("from")
        flagStart = intent.getStringExtra("flag_start")
        val hasDeepLink = handleDeepLinkIntent(intent)
        if (isFirst) {
            if (!hasDeepLink) {
                if (SplashAdLauncher.canShowSplash()) {
                    SplashAdLauncher.startSplashForResult(this, true)
                } else {
                    showSplashAdIfNeeded()
                }
            }
            // The stamp is written right after, so isNewUserStart holds on one launch only.
            // isNewUser is an instance field, so it stays true for this activity and feeds the
            // new-user reminder and MainEntranceTask.
            if (isNewUserStart()) {
                isNewUser = true
                PrefsUtils.put("new_user_start_stamp", System.currentTimeMillis())
            }
        }
    }

    /**
     * The interstitial is skipped when a cold-boot subscription page is due or the new-user
     * paid-function check holds; otherwise the splash-to-home interstitial is requested.
     */
    private fun showSplashAdIfNeeded() {
        if (!ColdBootSubChecker.INSTANCE.shouldShowColdBootSub(this) && !GuideHelper.checkNewUserFunPay()) {
            showInterstitialAd()
        }
    }

    /**
     * A zero stamp means no new-user start has been recorded yet; that alone is not enough,
     * AppContext.isNewUser() must hold as well.
     */
    private fun isNewUserStart(): Boolean {
        return PrefsUtils.getLongOrDefault("new_user_start_stamp", 0L) == 0L && AppContext.isNewUser()
    }

    /**
     * Intents delivered to an already running instance only reach handleFromType here; deep-link
     * parsing in handleIntent is not run from this method.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleFromType(intent)
        }
    }

    /**
     * "from_type" carries an EntryType ordinal, and a missing extra gives NONE, which is outside
     * the six listed types, so no rating dialog shows. Example: TEMPLATE_AGAIN shows the dialog
     * with "pg_templates_detail", AUTO_QUICK with "pg_foryou".
     */
    private fun handleFromType(intent: Intent) {
        val fromTypeIndex = intent.getIntExtra("from_type", EntryType.NONE.ordinal)
        val entryType = EntryType.values()[fromTypeIndex]
        if (entryType == EntryType.FOR_YOU ||
            entryType == EntryType.AUTO_QUICK ||
            entryType == EntryType.AUTO_MEMORY ||
            entryType == EntryType.EDITOR ||
            entryType == EntryType.TEMPLATE_DETAIL ||
            entryType == EntryType.TEMPLATE_AGAIN
        ) {
            val from = if (entryType == EntryType.TEMPLATE_DETAIL || entryType == EntryType.TEMPLATE_AGAIN) {
                "pg_templates_detail"
            } else {
                "pg_foryou"
            }
            RateStarDialog.show(this, from)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (debugMode) {
            Log.d("main_activity", "onActivityResult requestCode:${requestCode},resultCode:${resultCode}")
        }
        // Code 112 reruns the splash-ad check and 113 requests the interstitial directly. Any
        // other code is forwarded to the template fragment at pager index 1, and 10001 with
        // RESULT_OK also shows the detail-to-home interstitial.
        if (requestCode == 112) {
            showSplashAdIfNeeded()
        } else if (requestCode == 113) {
            showInterstitialAd()
        } else {
            (homePageAdapter?.getFragment(1) as? TemplateMainFragment)?.onActivityResult(
                requestCode,
                resultCode,
                data
            )
            if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
                // The manager is created on first need and kept for later results until onDestroy
                // destroys it. Its callback adds one to a persisted counter, so a stored 2 becomes
                // 3.
                if (detailToHomeAd == null) {
                    detailToHomeAd = InterstitialAdManager()
                }
                detailToHomeAd?.showAd(
                    this@MainActivity,
                    "id_interstitial_detail_to_home",
                    AdUnitIds.Companion.detailToHomeAdId
                ) {
                    val count = PrefsUtils.getIntOrDefault("sp_key_detail_to_home_ad_count", 0)
                    PrefsUtils.put("sp_key_detail_to_home_ad_count", count + 1)
                }
            }
        }
    }

    /**
     * Serves the splash result, the cold-launch check, GuideFlag and the delayed deep link. All of
     * them share one lazily created manager, whose callback adds one to the persisted
     * splash-to-home counter.
     */
    private fun showInterstitialAd() {
        if (splashToHomeAd == null) {
            splashToHomeAd = InterstitialAdManager()
        }

        splashToHomeAd?.showAd(
            this@MainActivity,
            "id_interstitial_splash_home",
            AdUnitIds.Companion.splashHomeAdId
        ) {
            val adCount = PrefsUtils.getIntOrDefault("sp_key_splash_to_home_ad_count", 0)
            PrefsUtils.put("sp_key_splash_to_home_ad_count", adCount + 1)
        }
    }

    /**
     * setupViewPager runs here and creates homePageAdapter, which the deep-link and resume code
     * read through getFragment. MainEntranceTask receives isNewUser as it stands at this point.
     */
    override fun initListener() {
        super.initListener()
        setupMediaNotify()
        scheduleNotifications()
        setupViewPager()
        registerAccountReceiver()
        syncBuiltInImages()
        OrderTaskHelper.getInstance().putTask(MainEntranceTask(isNewUser = isNewUser))
        Log.d("Activity", "Activity main start")
    }

    /**
     * Once the application asks for preparation, the tip flag is stored on BaseApplication. The
     * "builtInImage" assets are copied to storage only when that flag is also true.
     */
    private fun syncBuiltInImages() {
        if (BaseApplication.shouldPrepareBuiltInImage()) {
            BaseApplication.setNeedShowBuiltInTip(StoryUtil.needShowBuiltInTip())
            if (BaseApplication.needShowBuiltInTip()) {
                StoryUtil.copyBuildInAssetsToSd(
                    BaseApplication.getContext(),
                    "builtInImage"
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.r
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // OrderTaskHelper is set up before super.onCreate, so it exists before anything later in
        // creation can queue a task. Queued tasks run from startTasks in onResume and are released
        // in releaseResources.
        OrderTaskHelper.getInstance().init(this)
        initialized = false
        super.onCreate(savedInstanceState)
        // Preloads the feed and My Story bottom native ads so both slots have ads ready before
        // their pages ask.
        preloadNativeAd("id_native_ad_feed", NativeAdUnitIds.holder.nativeFeedId)
        preloadNativeAd("id_native_ad_my_story_bottom", NativeAdUnitIds.holder.nativeMyStoryBottomId)
    }

    override fun onPause() {
        super.onPause()
        if (BuildConfig.DEBUG) {
            Log.d("main_activity", "onPause")
        }
        // When finishing, caches and listeners are released here already and again in onDestroy,
        // and the application is told the main activity is no longer alive.
        if (isFinishing) {
            if (debugMode) {
                Log.d("main_activity", "onPause isFinishing")
            }
            releaseResources()
            BaseApplication.setMainActivityAlive(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the start of the home-duration span that reportHomeDuration closes in onStop.
        resumeTime = System.currentTimeMillis()
        KeyboardUtils.hideSoftInput(findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom))
        BaseApplication.setShareState(VideoShareActivity.shareState())
        if (debugMode) {
            Log.d("main_activity", "onResume")
        }
        // Page 1 is the template tab. The template guide is told whether it is showing, and the
        // Mine fragment at index 2 refreshes its ad only when the template tab is not selected.
        val templateSelected =
            findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content)?.currentItem == 1
        val fragment =
            homePageAdapter?.getFragment(1) as? TemplateMainFragment
        fragment?.checkTemplateGuide(templateSelected)
        (homePageAdapter?.getFragment(2) as? MineFragment)?.refreshAd(!templateSelected)
        if (hasDelayLink == true) {
            // When the link asks for an interstitial delay and deep-link interstitials are enabled
            // in settings, the interstitial is asked for once, and the page opens whether or not
            // an ad shows.
            if (delayInterstitial == true) {
                if (!AppSettings.isDeepLinkInterstitialEnabled()) {
                    openDeepLinkPage()
                } else if (delayLinkHandled != true) {
                    showInterstitialAd()
                    openDeepLinkPage()
                }
            } else {
                // no interstitial delay, open the delay link directly
                openDeepLinkPage()
            }
        }
        // Runs after the delayed link, so the dialog and default-tab step follows any
        // DeepLinkActivity start.
        showPendingDialogs()

        // One-shot flag: the reward views are refreshed on a single resume, then the flag is
        // cleared.
        if (pendingRewardRefresh) {
            pendingRewardRefresh = false
            updateRewardViews()
        }
        // Queued tasks, including MainEntranceTask, are started on every resume.
        OrderTaskHelper.getInstance().startTasks()
    }

    /**
     * show task dialog
     */
    private fun showPendingDialogs() {
        // GuideFlag is cleared before the ad is requested, so each time it is set yields exactly
        // one interstitial request.
        if (GuideFlag.INSTANCE.enabled) {
            GuideFlag.INSTANCE.enabled = false
            showInterstitialAd()
        }
        // Both pending flags are cleared at the end, so they apply to one resume only. With no
        // pending dialog, the default tab is requested on every resume.
        if (pendingDialogs) {
            if (pendingAuthCheck) {
                RewardHelper.companion.showTemplateAward(true, this) {
                    selectDefaultTab()
                }
            } else if (AppSettings.isFlowRewardEnabled()) {
                RewardHelper.companion.showFlowReward(this@MainActivity, true, false) {
                    updateRewardViews()
                }
            }
        } else {
            selectDefaultTab()
        }
        pendingDialogs = false
        pendingAuthCheck = false
    }

    /** deep link page open on main page **/
    private fun openDeepLinkPage() {
        // The flag is set after starting DeepLinkActivity, and in this class it is only ever
        // initialised to false. So at most one DeepLinkActivity is started per activity instance.
        if (delayLinkHandled == true) return
        val intent = Intent(BaseApplication.getContext(), DeepLinkActivity::class.java)
        intent.data = deepLinkUri
        startActivity(intent)
        delayLinkHandled = true
    }

    /**
     * Kept so onDestroy can unregister the same receiver instance that was registered.
     */
    private var accountReceiver: AccountStatusReceiver? = null

    private fun registerAccountReceiver() {
        val receiver = AccountStatusReceiver()
        NjordAccountReceiver.register(applicationContext, receiver)
        accountReceiver = receiver
    }

    private fun unregisterAccountReceiver() {
        accountReceiver?.let {
            NjordAccountReceiver.unregister(applicationContext, it)
        }
    }

    override fun initView() {
        super.initView()
        setupTabListener()
        onPostLoad()
    }

    /**
     * keeplive 调度通知任务
     */
    private fun scheduleNotifications() {
        // cancelAllWork cancels every unfinished WorkManager request of the app, not only the two
        // reminders scheduled below.
        if (!AppSettings.isKeepLiveNotifyEnable()) {
            LogUtil.log("NotifyReceiver", "isKeepLiveNotifyEnable : ${AppSettings.isKeepLiveNotifyEnable()}")
            // 关闭时取消所有任务
            WorkManager.getInstance(applicationContext).cancelAllWork()
            return
        }
        LogUtil.log(
            "NotifyReceiver", "initKeepLiveNotify isNewUser $isNewUser " +
                    "notifyEnable ${AppSettings.isNewUserNotifyEnable()}"
        )
        if (isNewUser && AppSettings.isNewUserNotifyEnable()) {
            // The setting is in hours and the delay is in seconds. Example: 2 hours gives 2 *
            // 3600000 / 1000 = 7200 seconds.
            val gapTime = AppSettings.getNewUserNotifyDelayHours()
            val delay: Long = gapTime * 3600000L / 1000
            val notifyRequest = OneTimeWorkRequest.Builder(NotifyNewUserWorker::class.java)
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(applicationContext).enqueue(notifyRequest)
            LogUtil.log("NotifyReceiver", "new user notify time : $delay ")
        }
        // The diary reminder is rescheduled only when the configured gap differs from the stored
        // one. REPLACE under the unique name "notify" drops any earlier pending diary request.
        val gapDay = AppSettings.getDiaryGapDays()
        val lastSetGap = PrefsUtils.getInt("sp_key_now_keep_live_gap_time")
        if (lastSetGap != gapDay) {
            PrefsUtils.put("sp_key_now_keep_live_gap_time", gapDay)
            val realDelay: Long = millisUntilNoon() / 1000 // 到正午的时间
            val diaryGapTime = 86400000L * gapDay / 1000L // 日记时间间隔
            // Example: at 09:00 with a gap of 3 days, 10800 seconds to noon plus 259200 seconds
            // gives 270000 seconds.
            val allDelay = realDelay + diaryGapTime // 总时间 -> 到正午的时间 + 时间间隔
            val notifyRequest = OneTimeWorkRequest.Builder(NotifyDiaryWorker::class.java)
                .setInitialDelay(allDelay, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork("notify", ExistingWorkPolicy.REPLACE, notifyRequest)
            LogUtil.log(
                "NotifyReceiver", "gap day : $gapDay " +
                        " delay $realDelay gapTime ${gapDay + realDelay}"
            )
        }
    }

    /**
     * 计算从现在到中午12点的时间间隔（单位：毫秒）
     */
    private fun millisUntilNoon(): Long {
        val calendarCurrent = Calendar.getInstance()
        val calendarTarget = Calendar.getInstance()
        calendarCurrent.time = Date(System.currentTimeMillis())
        // Copies today's year, month and day into the target and sets hour 12 and minute 0.
        calendarTarget[calendarCurrent.get(Calendar.YEAR), calendarCurrent.get(
            Calendar.MONTH
        ), calendarCurrent[Calendar.DAY_OF_MONTH], 12] = 0
        var targetTime = calendarTarget.timeInMillis
        // Example: at 09:30 the result is 2.5 hours, 9,000,000 ms. At 15:00 a day is added, giving
        // 21 hours, 75,600,000 ms.
        val currentTime = if (calendarCurrent[Calendar.HOUR_OF_DAY] >= 12) {
            // 当前时间大于中午12，设置为明天的真正12点
            targetTime += 24 * 60 * 60 * 1000
            calendarCurrent.timeInMillis
        } else {
            calendarCurrent.timeInMillis
        }
        return targetTime - currentTime
    }

    /**
     * Both are set only while media-update notify is enabled, and onDestroy unregisters whichever
     * one was registered.
     */
    private var mediaObserver: MediaContentObserver? = null
    private var mediaReceiver: MediaReceiver? = null

    private fun setupMediaNotify() {
        val receiverIntent = Intent(this, MediaReceiver::class.java)
        receiverIntent.action = "notification_check_action"
        // Both branches build the same PendingIntent (MediaReceiver, action
        // "notification_check_action", request code 3), so the cancel in the else branch matches
        // the alarm set earlier.
        val pIntent =
            PendingIntent.getBroadcast(this, 3, receiverIntent, PendingIntent.FLAG_IMMUTABLE)
        val manager =
            getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (AppSettings.isMediaUpdateNotifyEnable()) {
            // A single observer watches both the internal and external image stores, descendants
            // included, with callbacks on the main looper.
            val observer = MediaContentObserver(this, Handler(Looper.getMainLooper()))
            mediaObserver = observer
            contentResolver.registerContentObserver(
                internalImageUri,
                true,
                observer
            )
            contentResolver.registerContentObserver(
                externalImageUri,
                true,
                observer
            )
            LogUtil.log("main_activity", "startMediaUpdateNotify: register content observer")
            val filter = IntentFilter()
            filter.addAction("notification_click_action")
            filter.addAction("notification_check_action")
            filter.addAction("notification_notify_action")
            // From TIRAMISU the export flag is passed; a target of SDK 34 requires it on Android 14.
            mediaReceiver = MediaReceiver().also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    registerReceiver(it, filter)
                }
            }
            // 是否已经开启定时通知查询收集的媒体有没有更新
            val openMediaUpdateAlarm: Boolean = PrefsUtils
                .getBooleanOrDefault("notify_media_update_alarm_open", false)
            // The persisted flag keeps later launches from re-arming the alarm. Disabling the
            // feature cancels it and clears the flag, so enabling it again arms a new alarm.
            if (!openMediaUpdateAlarm) {
                // 从下午六点起每十二小时检查一次是否有收集的媒体更新
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                // The first trigger is 18:00 of the current day, then every twelve hours, with
                // RTC_WAKEUP so it can wake the device.
                calendar[Calendar.HOUR_OF_DAY] = 18
                calendar[Calendar.MINUTE] = 0
                manager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    AlarmManager.INTERVAL_HALF_DAY, pIntent
                )
                PrefsUtils.put("notify_media_update_alarm_open", true)
            }
        } else {
            // 取消监听
            manager.cancel(pIntent)
            // 取消定时通知检查更新任务
            PrefsUtils.put("notify_media_update_alarm_open", false)
        }
    }

    /**
     * showEntrance runs first, then the entrance type picks the corner widget. followHidden
     * records whether the follow icons end up hidden.
     */
    fun updateRewardViews() {
        MainAcEntranceHelper.getInstance().showEntrance()
        val type = MainAcEntranceHelper.getEntranceType()
        // Type 4 plays the "lottie_home_reward.zip" animation with its close button and hides both
        // follow icons.
        if (type == 4) {
            findViewById<LottieAnimationView>(com.garrilia.story.android.R.id.iv_reward).visibility = View.VISIBLE
            findViewById<ImageView>(com.garrilia.story.android.R.id.iv_reward_close).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(com.garrilia.story.android.R.id.iv_reward)
                .setAnimation("lottie_home_reward.zip")
            findViewById<LottieAnimationView>(com.garrilia.story.android.R.id.iv_reward).playAnimation()
            findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow).visibility = View.GONE
            findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow_increase).visibility = View.GONE
            followHidden = true
        } else {
            findViewById<LottieAnimationView>(com.garrilia.story.android.R.id.iv_reward).visibility = View.GONE
            findViewById<LottieAnimationView>(com.garrilia.story.android.R.id.iv_reward).cancelAnimation()
            // Types 1 to 3 show the follow icons with a drawable per type: 1 uses to, 2 uses th, 3
            // uses tj. Any other type, such as 0, hides the reward, close and follow views.
            when (MainAcEntranceHelper.getEntranceType()) {
                in 1..3 -> {
                    logShow("pg_media")
                    findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow).visibility = View.VISIBLE
                    findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow_increase).visibility = View.VISIBLE
                    findViewById<ImageView>(com.garrilia.story.android.R.id.iv_reward_close).visibility = View.GONE
                    when (MainAcEntranceHelper.getEntranceType()) {
                        3 -> {
                            findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow)
                                .setImageResource(R.drawable.tj)
                        }
                        1 -> {
                            findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow)
                                .setImageResource(R.drawable.to)
                        }
                        else -> {
                            findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow)
                                .setImageResource(R.drawable.th)
                        }
                    }
                    followHidden = false
                }
                else -> {
                    findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow).visibility = View.GONE
                    findViewById<ImageView>(com.garrilia.story.android.R.id.iv_reward_close).visibility = View.GONE
                    findViewById<ImageView>(com.garrilia.story.android.R.id.iv_follow_increase).visibility = View.GONE
                    followHidden = true
                }
            }
        }
    }

    /**
     * Tab selection listener
     */
    private fun setupTabListener() {
        // The listener receives this activity so tab selections can act on it.
        findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).addOnTabSelectedListener(MainTabSelectedListener(this@MainActivity))
    }

    override fun onStart() {
        super.onStart()
        if (BuildConfig.DEBUG) {
            Log.d("main_activity", "onStart")
        }
        // b.a() and b.b() run on every start; h.a() is posted to run 80 ms later on the main
        // looper.
        b.a()
        b.b()
        mainHandler.postDelayed({
            h.a()
        }, 80L)
    }

    private fun reportHomeDuration() {
        // A zero resumeTime means no resume has happened, so nothing is reported. Example: resumed
        // at 100,000 ms and stopped at 145,000 ms reports 45,000 ms with fromSource.
        if (resumeTime == 0L) {
            return
        }
        val activeDuration = System.currentTimeMillis() - resumeTime
        logShow(
            "pg_home",
            fromSource = fromSource,
            activeDuration = activeDuration
        )
    }

    override fun onStop() {
        super.onStop()
        reportHomeDuration()
        if (BuildConfig.DEBUG) {
            Log.d("main_activity", "onStop")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (debugMode) {
            Log.d("main_activity", "onDestroy")
        }
        // releaseResources may already have run in onPause if the activity was finishing.
        // Afterwards the account receiver, media listeners and both interstitial managers are
        // released.
        releaseResources()
        unregisterAccountReceiver()
        // The observer and receiver hold this activity, so they go with it.
        mediaObserver?.let { contentResolver.unregisterContentObserver(it) }
        mediaReceiver?.let { unregisterReceiver(it) }
        detailToHomeAd?.destroyAd()
        splashToHomeAd?.destroyAd()
    }

    /**
     * Set once by setupViewPager. Other methods fetch page 1 (TemplateMainFragment) and page 2
     * (MineFragment) from it with safe casts, so before setup those calls do nothing.
     */
    var homePageAdapter: HomePageAdapter? = null
        private set

    private fun setupViewPager() {
        // Pages are 0 edit, 1 template and 2 mine, and the tabs are built in the same order, so
        // tab index equals page index.
        val tabList = mutableListOf<HomeTabData>()
        val toolsFragment = EditFragment()
        val templateFragment = TemplateMainFragment.newInstance("", false)
        val mineFragment = MineFragment.newInstance()
        tabList.add(
            HomeTabData(
                toolsFragment,
                R.drawable.g0,
                IconResourceHelper.getSelectorDrawable("edit_click", "edit")
            )
        )
        tabList.add(
            HomeTabData(
                templateFragment,
                R.drawable.g2,
                IconResourceHelper.getSelectorDrawable("template_click", "template")
            )
        )
        tabList.add(
            HomeTabData(
                mineFragment,
                R.drawable.g1,
                IconResourceHelper.getSelectorDrawable("centre_click", "centre")
            )
        )
        homePageAdapter = HomePageAdapter(tabList, supportFragmentManager, 1)
        // A limit equal to the page count keeps all three fragments created while the user
        // switches pages.
        findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content).offscreenPageLimit = tabList.size
        findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content).adapter = homePageAdapter
        findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content)
            ?.addOnPageChangeListener(MainTabPageChangeListener())
        // Tabs are rebuilt from scratch, each with its own TabHomeView; the icons are set after
        // the tab is added.
        findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).removeAllTabs()
        for (position in 0 until tabList.size) {
            val tab: TabLayout.Tab =
                findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).newTab()
            val tabViewItem = TabHomeView(this, null)
            tabViewItem.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            tab.setCustomView(tabViewItem)
            findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).addTab(tab)
            tabViewItem.setIcon(
                tabList[position].icon,
                tabList[position].iconDrawable
            )
        }

        // A category id from a deep link parsed before the adapter existed is applied here to the
        // freshly created template fragment.
        categoryId?.let { id ->
            templateFragment.scrollToCategory(id, fromSource ?: "", funnelFrom, flag)
        }
        // The pager opens on the template page; showPendingDialogs later posts a switch to tab 0.
        findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content).setCurrentItem(1, false)
        val tab: TabLayout.Tab? =
            findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).getTabAt(1)
        tab?.select()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun isTabReady() = tabReady

    /**
     * Posting to the tab bar runs the switch after the UI work already queued. selectFirstTab
     * switches only through the editor guide's callback and skips if tab 0 is already current.
     */
    fun selectDefaultTab() {
        findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom)?.post {
            selectFirstTab(this)
        }
    }

    override fun onBackPressed() {
        // An open guide takes the press first. Otherwise a second press within 2000 ms closes: a
        // press at 10,000 ms shows the toast, one at 11,500 ms exits, and one at 12,500 ms toasts
        // again.
        if (GuideHelper.dismissGuides(this)) {
            return
        }
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime > 2000) {
            ToastUtils.showToast(
                this@MainActivity,
                R.string.cz,
                0
            )
            lastBackPressTime = now
            return
        }
        super.onBackPressed()
    }

    /** deep link **/
    private var categoryId: Long? = null
    private var funnelFrom: String? = null
    private var flag: String? = null
    private var deepLinkUri: Uri? = null

    /**
     * delayInterstitial, hasDelayLink and delayLinkHandled drive the delayed-link branch in
     * onResume.
     */
    private var delayInterstitial: Boolean? = true
    private var hasDelayLink: Boolean? = false
    private var delayLinkHandled: Boolean? = false

    private var lastBackPressTime = 0L

    private fun handleDeepLinkIntent(intent: Intent): Boolean {
        // The delayed link comes from "delay_deepLink_action". hasDelayLink needs a non-empty URI
        // whose text is not "null". delayInterstitial is false when the query parameter is "false"
        // or "0", true when the parameter is missing, and null when there is no URI.
        deepLinkUri = if (intent.getStringExtra("delay_deepLink_action") != null) {
            Uri.parse(intent.getStringExtra("delay_deepLink_action"))
        } else {
            null
        }
        // maybe isn't exist
        hasDelayLink = deepLinkUri != null && deepLinkUri.toString().isNotEmpty() && deepLinkUri.toString() != "null"
        delayInterstitial = deepLinkUri?.getBooleanQueryParameter("delay_interstitial", true)
        if (debugMode) {
            Log.e(
                "main_activity",
                "handleParseIntent: delay link >$deepLinkUri< isDelayInterstitial >$delayInterstitial< "
            )
        }
        // A missing action (-1) or 0 returns false, which lets handleIntent show launch ads. 1
        // opens a category, 3 a topic and 4 the subscription page. Any other value returns true
        // without doing anything.
        val deepLinkAction = intent.getIntExtra("deepLink_action", -1)
        if (debugMode) {
            Log.d("main_activity", "handleParseIntent action:${deepLinkAction}")
        }
        if (deepLinkAction == -1) {
            return false
        }
        when (deepLinkAction) {
            0 -> {
                return false
            }

            1 -> {
                // A missing categoryId or "-1" returns false. Otherwise the values are stored for
                // setupViewPager, the pager moves to page 1, and an existing template fragment
                // scrolls to the category now.
                val categoryIdStr = intent.getStringExtra("categoryId")
                val catId = categoryIdStr?.toLong() ?: return false
                if (catId == -1L) return false
                categoryId = catId
                funnelFrom = intent.getStringExtra("funnel_from")
                flag = intent.getStringExtra("flag")
                if (debugMode) {
                    Log.d("main_activity", "categoryId:${catId},homePageAdapter:${homePageAdapter}")
                }
                findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content).setCurrentItem(1, false)
                val tab: TabLayout.Tab? =
                    findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).getTabAt(1)
                tab?.select()
                homePageAdapter?.let {
                    (it.getFragment(1) as? TemplateMainFragment)?.scrollToCategory(catId, fromSource ?: "", funnelFrom, flag)
                }
            }

            3 -> {
                // The topic id is converted to Long and passed to TopicActivity with push extras.
                val topicIdStr = intent.getStringExtra("topicId")
                val topicIdLong = topicIdStr?.toLong()
                val it = Intent(this@MainActivity, TopicActivity::class.java)
                it.putExtra("topicId", topicIdLong)
                it.putExtra("isPush", true)
                it.putExtra("from", "push_special")
                startActivity(it)
            }

            4 -> {
                SubscriptionActivity.companion.startActivityWithExtras(this, "push", null, 105, true, null, null)
            }
        }
        return true
    }

    /**
     * Clears the shared caches, stops the reward animation, releases OrderTaskHelper's tasks and
     * drops the page listeners. The safe calls let it run even when the views cannot be found.
     */
    private fun releaseResources() {
        StoryCollectionCache.INSTANCE.clear()
        AppCacheHelper.clear()
        StoryRecommendHelper.reset()
        reset()
        findViewById<LottieAnimationView>(com.garrilia.story.android.R.id.iv_reward)?.cancelAnimation()
        OrderTaskHelper.getInstance().release()
        findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content)?.clearOnPageChangeListeners()
    }

    private fun onPostLoad() {

    }

    /**
     * The companion's fields live for the whole process, so they are shared across instances and
     * survive activity recreation.
     */
    companion object companion {
        private var debugMode = false

        /**
         * The tab and page switch runs only inside the editor guide's callback. currentTabIndex
         * guards against switching again when tab 0 is already current.
         */
        private fun selectFirstTab(activity: MainActivity) {
            val tab0 = activity.findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).getTabAt(0)
            GuideHelper.showEditorFunGuide(activity, tab0?.customView) {
                if (activity.currentTabIndex == 0) {
                    return@showEditorFunGuide
                }
                activity.currentTabIndex = 0
                activity.findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom)?.let { tabLayout ->
                    val tab = tabLayout.getTabAt(0)
                    tab?.select()
                }
                activity.findViewById<NoScrollViewPager>(com.garrilia.story.android.R.id.viewpager_content)
                    .setCurrentItem(0, false)
            }
        }

        fun isDebugMode(): Boolean = debugMode

        /**
         * onCreate resets this flag to false each time an instance is created.
         */
        private var initialized = false

        fun isInitialized(): Boolean = initialized

        private var adEnabled = false

        fun setAdEnabled(enabled: Boolean) {
            adEnabled = enabled
        }

        fun isAdEnabled(): Boolean = adEnabled

        /**
         * Set when the detail page is left with back mode 1 or 2 (its guide's dismiss callback),
         * so the home screen knows on its next resume that it came back from a detail page.
         */
        private var backFromDetail = false

        fun setBackFromDetail(back: Boolean) {
            backFromDetail = back
        }

        fun isBackFromDetail(): Boolean = backFromDetail

        /**
         * True once today's reward template has been drawn, so the home reward box has nothing
         * left to open.
         */
        fun isRewardUnlocked(): Boolean {
            val today = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date())
            return PrefsUtils.getString3("reward_template_date") == today
        }

        /**
         * 1. auth scroll to page
         * 2. show a dialog
         * 3. show a dialog,then auth scroll to page
         * **/
        private var pendingDialogs = false
        private var pendingAuthCheck = false

        fun startActivity(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // a receiver's context is no activity: the home screen then starts in its own task
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val internalImageUri: Uri =
        MediaStore.Images.Media.INTERNAL_CONTENT_URI
    private val externalImageUri: Uri =
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private var isNewUser = false

    private var resumeTime = 0L
    private var followHidden = true

    /**
     * Repeat calls with the current state return at once. tabBarVisible flips as the animation
     * starts: showing makes the bar visible at animation start, hiding sets it to GONE at
     * animation end so it can slide out first.
     */
    fun setTabBarVisible(visible: Boolean) {
        if (visible) {
            if (tabBarVisible) return
            val showAnim = AnimationUtils
                .loadAnimation(this@MainActivity, R.anim.b7)?.apply {
                    // The show animation uses the ease-in curve (0.42, 0, 1, 1); the hide
                    // animation below uses the ease-out curve (0, 0, 0.58, 1).
                    interpolator = BezierInterpolator(0.42f, 0f, 1f, 1f)
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) =
                            findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).setVisibility(View.VISIBLE)
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {}
                    })
                }
            findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).startAnimation(showAnim)
            tabBarVisible = true
        } else {
            if (!tabBarVisible) return
            val hideAnim = AnimationUtils
                .loadAnimation(this@MainActivity, R.anim.b_)?.apply {
                    interpolator = BezierInterpolator(0f, 0f, 0.58f, 1f)
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) =
                            findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).setVisibility(View.GONE)
                    })
                }
            findViewById<TabLayout>(com.garrilia.story.android.R.id.tab_bottom).startAnimation(hideAnim)
            tabBarVisible = false
        }
    }

    /**
     * Created on first use by onActivityResult and showInterstitialAd, and destroyed in onDestroy.
     */
    private var detailToHomeAd: InterstitialAdManager? = null
    private var splashToHomeAd: InterstitialAdManager? = null

    private var tabBarVisible = true
    /**
     * Starts at -1 before any tab is recorded; selectFirstTab sets it to 0.
     */
    var currentTabIndex = -1
    private var tabReady = false

    /**
     * When true, the next onResume refreshes the reward views once and clears it.
     */
    private var pendingRewardRefresh = false
}
