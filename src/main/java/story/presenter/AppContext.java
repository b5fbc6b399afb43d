/*
 * Holds process-wide state set by init: the application in three static fields, a start time, and
 * a private preferences file. That file keeps the first-launch time, a random client id, the
 * privacy consent flag and the time of the last stats event. Getters read the package manager,
 * system services, settings or this file on every call; nothing is cached. Several methods are
 * plain aliases (isReady and isAppReady of isInitialized, reportEvent and dispatchEvent of
 * logEvent), and the consent and new-user checks fan out under several names. init must run before
 * any preference-backed getter, because prefs() dereferences context.
 */
package story.presenter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.garrilia.story.billing.bill.SubHelper;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * What the app knows of itself and its host: the application context, version, ids, channel, the
 * privacy consent, cloud-config values and the event sink. The application fills it at start.
 */
public final class AppContext {

    /** the application context, for Kotlin callers' property syntax */
    public static Context context;
    /**
     * Set together with context and application in init; it is null before then.
     */
    public static Application applicationContext;

    private static Application application;
    /**
     * Written last in init and volatile, so a thread that reads true also sees every field
     * assigned before that write.
     */
    private static volatile boolean initialized;
    private static long initTime;
    private static final String PREFS = "app_context";

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
        context = app;
        applicationContext = app;
        initTime = System.currentTimeMillis();
        SharedPreferences sp = prefs();
        // The first-launch time and the client id are written together and only when the time is
        // missing, so later starts keep both values. apply() commits asynchronously.
        if (!sp.contains("first_launch_time")) {
            sp.edit().putLong("first_launch_time", initTime).putString("client_id", UUID.randomUUID().toString()).apply();
        }
        initialized = true;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplicationContext() {
        return applicationContext;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static boolean isAppReady() {
        return initialized;
    }

    public static long getInitTime() {
        return initTime;
    }

    /** new for the first day after the first launch */
    public static boolean isNewUser() {
        // A missing value defaults to now, which gives a difference of 0, so an unrecorded user
        // counts as new. For a first launch at T, a call at T+23h gives 82,800,000 ms, under
        // 86,400,000, so true; at T+25h it gives false.
        long first = prefs().getLong("first_launch_time", System.currentTimeMillis());
        return System.currentTimeMillis() - first < 24L * 60 * 60 * 1000;
    }

    public static boolean isProUser() {
        return SubHelper.INSTANCE.isVip();
    }

    /** the user has agreed to the privacy policy */
    public static boolean isAuthorized() {
        // Stays false until setAuthorized(true) has been called. isAuthChecked, isFeatureEnabled
        // and isPushEnabled all follow this one flag.
        return prefs().getBoolean("privacy_authorized", false);
    }

    public static boolean isAuthChecked() {
        return isAuthorized();
    }

    public static void setAuthorized(boolean authorized) {
        prefs().edit().putBoolean("privacy_authorized", authorized).apply();
    }

    public static boolean isFeatureEnabled() {
        return isAuthorized();
    }

    public static boolean isPushEnabled() {
        return isAuthorized();
    }

    /**
     * canShowGuide and isBuiltInTipAllowed follow the same 24-hour window as isNewUser.
     */
    public static boolean canShowGuide() {
        return isNewUser();
    }

    public static boolean isBuiltInTipAllowed() {
        return isNewUser();
    }

    public static boolean isPayGuideEnabled() {
        // Reads "pay_guide_enable" from the settings file, where 1 means on. The default of 1
        // leaves it on when the key is absent.
        return AppSettings.isConfigEnabled("pay_guide_enable", 1);
    }

    public static boolean isMainProcess() {
        // Application.getProcessName exists only from API 28. Below that the name stays null and
        // the method answers true.
        String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        return process == null || process.equals(context.getPackageName());
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags 0 request no extra data. A lookup failure yields null, which the two callers
            // turn into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppId() {
        return context.getPackageName();
    }

    public static int getPlatform() {
        return 1;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        // Built as app label, "/", version name, then a parenthesised part with the Android
        // release and the device model; the release comes from Build directly rather than through
        // getOsVersion.
        return getAppName() + "/" + getVersionName() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String userAgent() {
        return getUserAgent();
    }

    public static String getClientId() {
        return prefs().getString("client_id", "");
    }

    public static String getOldClientId() {
        return prefs().getString("old_client_id", "");
    }

    public static String getHexId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uses ANDROID_ID when present. Otherwise it takes the client id without dashes, so a
        // 36-character UUID becomes 32 hex characters. Before init has stored a client id, this
        // fallback is "".
        return TextUtils.isEmpty(id) ? getClientId().replace("-", "") : id;
    }

    /** the distribution channel, from the "channel" meta-data of the manifest */
    public static String getChannel() {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest without meta-data, or without a "channel" string in it, falls back to
            // "official", as does a failed lookup.
            String channel = meta == null ? null : meta.getString("channel");
            return channel == null ? "official" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }

    public static String getChannelId() {
        return getChannel();
    }

    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives "none". Any connected type other
        // than Wi-Fi is reported as "mobile".
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static long getLastStatsTime() {
        // Stays 0 until the first logEvent has stored a time.
        return prefs().getLong("last_stats_time", 0);
    }

    /** the ids (fid) of the experiments that ExperimentCenter holds as running, or null when none runs */
    public static String[] getExperimentIds() {
        return cloud.ExperimentCenter.getRunningIds();
    }

    /** no bandwidth meter is attached to players */
    public static TransferListener getTransferListener() {
        return null;
    }

    /** a value of a cloud-config file ("name.prop"): the downloaded copy, else the bundled asset */
    public static String getProperty(String fileName, String key, String defaultValue) {
        // Before init, context is null and the default is returned without touching any file.
        if (context == null) return defaultValue;
        // try-with-resources closes the stream on every path. A null stream, meaning no copy of
        // the file exists, also returns the default.
        try (InputStream in = cloud.AssetFileReader.openInput(context, fileName)) {
            if (in == null) return defaultValue;
            Properties properties = new Properties();
            properties.load(in);
            // A key missing from the file, or an IOException while reading, both give
            // defaultValue. Properties.load reads the stream as ISO 8859-1.
            return properties.getProperty(key, defaultValue);
        } catch (java.io.IOException e) {
            return defaultValue;
        }
    }

    public static String readValue(String fileName, String key, String defaultValue) {
        return getProperty(fileName, key, defaultValue);
    }

    public static String getCloudAttribute(String key, String defaultValue) {
        return getProperty("cloud_attribute.prop", key, defaultValue);
    }

    /** sends a statistics event of a module to the stats logger */
    public static void logEvent(String tag, int eventId, Bundle bundle) {
        // Copies the caller's bundle, so adding "module_s" does not change it; a null bundle
        // becomes an empty one.
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putString("module_s", tag);
        com.garrilia.story.statistics.LoggerHolderKt.getLogger().a(eventId, args);
        // The stats time is recorded only after the event has been handed to the logger.
        prefs().edit().putLong("last_stats_time", System.currentTimeMillis()).apply();
    }

    public static void reportEvent(String tag, int eventId, Bundle bundle) {
        logEvent(tag, eventId, bundle);
    }

    public static void dispatchEvent(String tag, int eventId, Bundle bundle) {
        logEvent(tag, eventId, bundle);
    }
}
