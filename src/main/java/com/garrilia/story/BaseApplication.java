/*
 * Runs process start-up for the Tinker application-like wrapper. onCreate resets per-process
 * caches and singletons, blocks the privacy shield's queries, sets up contexts, WorkManager, VIP
 * state, lifecycle tracking and the account SDK, then tries to start the consent-gated services.
 * tryAutoAcceptPrivacy is the only gate for those services; it can be called again later, and
 * consentedServicesStarted keeps it to one run per onCreate. The remaining statics hold app-wide
 * flags that other screens set and read, with Companion forwarding a few of them.
 */
package com.garrilia.story;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garrilia.story.ad.HulkInitEvent;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.utils.ActivityLifecycleTracker;
import com.tencent.tinker.entry.DefaultApplicationLike;

import org.greenrobot.eventbus.EventBus;
import org.melberio.core.AccountSdk;
import org.brilaria.module.jiguang.JPushWakedResultReceiver;
import org.corelab.privacyshield.ShieldState;
import org.quabenia.wrapper.internal.TinkerUpdater;
import org.cloud.library.core.CloudConfig;
import org.cloud.library.core.CloudCore;

import cloud.CloudHandler;
import dmsv.devicecheck.DeviceStatusChecker;
import dmsv.devicecheck.StatusDispatcher;
import privacy.SettingsHook;
import privacy.TelephonyIdHook;
import cloud.ExperimentCenter;
import story.presenter.AdIds;
import story.presenter.CloudStrategy;
import story.presenter.AppAccountCallback;
import story.presenter.ClickGuard;
import story.presenter.AppContext;
import story.presenter.AppManager;
import story.presenter.BuildConfig;
import story.presenter.HulkInitializer;
import story.presenter.PrefsUtils;
import story.presenter.PushInitializer;

/**
 * The application's start-up work, handed the lifecycle by TrueApp. The services that need the
 * user's consent (push, ads, statistics) start only once the privacy policy has been agreed to.
 */
public class BaseApplication extends DefaultApplicationLike {

    public static final Companion Companion = new Companion();

    /** the application context */
    public static Context context;

    private static Application instance;
    private static boolean coldBoot = true;
    private static boolean firstLaunch;
    private static boolean hasShowedGuideForNew;
    private static boolean newUserInterceptPreloadAd;
    private static boolean needShowBuiltInTip;
    private static boolean mainActivityAlive;
    private static boolean foreground;
    private static boolean consentedServicesStarted;
    private static Object shareState;
    private static Object shareSource;
    private static Object launchSource;
    private static Object shareEntrance;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        instance = app;
        context = app;
        coldBoot = true;
        // Reset here so a second onCreate in one process, the host case handled below, starts the
        // consented services again.
        consentedServicesStarted = false;
        ClickGuard.processStarted();
        // Cached ads, ad states, strategy services and share state are cleared so nothing from an
        // earlier onCreate in this process carries over.
        trade.hulk2.AdCache.instance.clear();
        org.brilaria.hulkx.ads.internal.AdStateStore.states.clear();
        trade.hulk2.strategy.StrategyService.ServiceFactory.reset();
        com.garrilia.story.share.ShareHelperKt.reset();
        // One timestamp feeds both start-time fields, so they agree exactly.
        org.brilaria.module.puekaw.ProcessStart.startTime = JPushWakedResultReceiver.startTime = System.currentTimeMillis();
        // Queries stay blocked until tryAutoAcceptPrivacy allows them after consent; the hooks
        // next are installed before the contexts and SDKs below are set up.
        ShieldState.Companion.setQueryAllowed(false);
        SettingsHook.INSTANCE.hookSettings();
        TelephonyIdHook.INSTANCE.hookTelephony();
        TinkerUpdater.getInstance().attach(this);
        // Set before the calls below; cloud classes such as ExperimentStore read their context
        // through AppContext.
        AppContext.init(app);
        story.presenter.CrossProcessPrefs.init(app);
        com.liulishuo.okdownload.OkDownloadProvider.context = app; // the manifest provider that okdownload reads its context from
        Configuration workConfig = new Configuration.Builder().build();
        try {
            // WorkManager.initialize throws IllegalStateException when an instance already exists
            // in this process, which leads to the catch.
            WorkManager.initialize(app, workConfig);
        } catch (IllegalStateException alreadyInitialized) {
            // a host that creates the application again in one process (as tests do) starts its WorkManager afresh, as a new process would
            WorkManagerImpl.setDelegate(new WorkManagerImpl(app, workConfig, new WorkManagerTaskExecutor(workConfig.getTaskExecutor())));
        }
        // Read before it is written, so firstLaunch is true only on the start that finds no stored
        // true flag; every later start reads true.
        firstLaunch = !PrefsUtils.INSTANCE.getBooleanOrDefault("app_launched_before", false);
        PrefsUtils.INSTANCE.put("app_launched_before", true);
        // The in-memory VIP flag is cleared before updateVipState runs, so no value from an
        // earlier onCreate in this process is kept.
        SubHelper.setVipInMem(false);
        SubHelper.updateVipState();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        new AppManager().init(app);
        startAccountSdk(app);
        ExperimentCenter.INSTANCE.init();
        // A returning user agreed before: the consented services start with the process.
        tryAutoAcceptPrivacy(app);
    }

    /** the account SDK with the app's callback; a new application starts it afresh, as a new process would */
    private static void startAccountSdk(Application app) {
        AccountSdk.reset();
        // Any exception from creating the SDK, setting the callback or init is caught, so the rest
        // of onCreate still runs.
        try {
            AccountSdk.getInstance(app).setCallback(new AppAccountCallback()).init();
        } catch (Exception e) {
            // the account calls then fail one by one
        }
    }

    /** starts the services that need consent, once the privacy policy has been agreed to */
    public static void tryAutoAcceptPrivacy(Application app) {
        // Nothing starts until the splash_privacy_for_new_showed pref is true, and nothing starts
        // twice: the flag is set before any service, so a re-entrant call returns here.
        if (consentedServicesStarted
                || !PrefsUtils.INSTANCE.getBooleanOrDefault("splash_privacy_for_new_showed", false)) {
            return;
        }
        consentedServicesStarted = true;
        AppContext.setAuthorized(true);
        PushInitializer.instance.init(app);
        // The property only chooses between two URLs: when set, the cloud URL is
        // AdIds.getBaseUrl() plus cloud/config and the property's own value is unused; when unset,
        // the URL is null. The refresh interval is 6 hours, 21600000 ms.
        String server = System.getProperty("story.server.base");
        CloudCore.init(new CloudConfig(server == null ? null : AdIds.getBaseUrl() + "cloud/config", 6 * 3600000L),
                new CloudStrategy(true));
        CloudHandler.start(app);
        ShieldState.Companion.setQueryAllowed(true);
        TinkerUpdater.startTinker();
        new DeviceStatusChecker(app, new StatusDispatcher()).checkDeviceStatus(app);
        // The ad switch is a lambda, so RemoteSwitch is read whenever HulkInitializer calls it,
        // not at this point.
        new HulkInitializer(AppContext.getAppId(), () -> RemoteSwitch.INSTANCE.isAdEnabled()).initialize(app);
        EventBus.getDefault().post(new HulkInitEvent());
    }

    public static Context getContext() {
        return context;
    }

    public static Application getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /** true until the app has once gone to the background in this process */
    public static boolean isColdBoot() {
        return coldBoot;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Same value as isFirstLaunch: the built-in image is prepared only on a first launch.
     */
    public static boolean shouldPrepareBuiltInImage() {
        return firstLaunch;
    }

    public static boolean hasShowedGuideForNew() {
        return hasShowedGuideForNew;
    }

    public static void setHasShowedGuideForNew(boolean showed) {
        hasShowedGuideForNew = showed;
    }

    public static void setNewUserInterceptPreloadAd(boolean intercept) {
        newUserInterceptPreloadAd = intercept;
    }

    public static void setNeedShowBuiltInTip(boolean need) {
        needShowBuiltInTip = need;
    }

    public static boolean needShowBuiltInTip() {
        return needShowBuiltInTip;
    }

    public static void setMainActivityAlive(boolean alive) {
        mainActivityAlive = alive;
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
        // Only going to the background changes coldBoot; returning to the foreground leaves it
        // false.
        if (!isForeground) {
            coldBoot = false;
        }
    }

    public static void setShareState(Object state) {
        shareState = state;
    }

    public static void setShareSource(Object source) {
        shareSource = source;
    }

    public static void setLaunchSource(Object source) {
        launchSource = source;
    }

    public static void setShareEntrance(Object entrance) {
        shareEntrance = entrance;
    }

    /** the statics as Java callers reach them */
    public static final class Companion {
        /**
         * Reads the same statics as the outer class, so both access paths always agree.
         */
        public Context getContext() {
            return context;
        }

        public Application getInstance() {
            return instance;
        }

        public void setLaunchSource(Object source) {
            BaseApplication.setLaunchSource(source);
        }

        public void setShareEntrance(Object entrance) {
            BaseApplication.setShareEntrance(entrance);
        }
    }
}
