/*
 * Collects app and user settings, builds a GroMore mediation config and starts the SDK once, then
 * maps loaded ads to short ad-network codes. init fills the static appId and user fields, reading
 * each one still empty from the property store or manifest metadata. It then hands
 * createAdConfig's result to the SDK, so createAdConfig depends on those statics being filled
 * first. Initialization is marked done only after an appId is found, so a call without one leaves
 * the helper retryable. The public platformCodeOf overloads reduce a native ad, a draw ad or a
 * TTLoadBase to its show-eCPM record and map that record's network name through one private
 * switch.
 */
package org.lorvaria.mediation.gromore.adapter;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.lorvaria.mediation.gromore.GroMoreSdkProvider;

import story.presenter.AdConfigChecker;
import story.presenter.AppContext;
import story.presenter.MetaDataUtils;
import story.presenter.PropertyStore;

public class GroMoreInitHelper {
    /**
     * Set only after an appId is found, so it guards against a second SDK initialize but not
     * against a retry after a failed lookup.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Starts false and becomes true only when the SDK calls configLoad on the callback registered
     * in init; other code can poll it.
     */
    public static final AtomicBoolean configLoaded = new AtomicBoolean(false);
    private static String appId;
    private static String userChannel;
    private static String userSubChannel;
    private static String userValueGroup;
    private static String userId;
    /**
     * Rebuilt from scratch on every init call that gets past the initialized check, including a
     * call that then returns because appId is empty.
     */
    private static Map<String, String> customInfos = null;

    public static void init(Context context) {
        if (initialized.get()) {
            return;
        }
        // Each field is looked up only while still empty, so a value found on an earlier call is
        // kept.
        if (TextUtils.isEmpty(appId)) {
            appId = GroMoreSdkProvider.getInstance().getSdkName();
        }
        if (TextUtils.isEmpty(userId)) {
            userId = readMetaData(context, "com.bytedance.msdk.userId");
        }
        if (TextUtils.isEmpty(userChannel)) {
            userChannel = readMetaData(context, "com.bytedance.msdk.userChannel");
        }
        if (TextUtils.isEmpty(userSubChannel)) {
            userSubChannel = readMetaData(context, "com.bytedance.msdk.userSubChannel");
        }
        if (TextUtils.isEmpty(userValueGroup)) {
            userValueGroup = readMetaData(context, "com.bytedance.msdk.userValueGroup");
        }
        customInfos = new HashMap<>();
        // custom infos are given as comma separated "key:value" pairs
        String info = readMetaData(context, "com.bytedance.msdk.userCustomInfos");
        // The entry "a:1,b:2,c,d:4:5" gives {a=1, b=2, d=4}. "c" is skipped because it has no
        // colon, the ":5" after "d:4" is dropped, and a repeated key keeps its last value.
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split(",");
            if (infos.length > 0) {
                for (String info1 : infos) {
                    String[] details = info1.split(":");
                    if (details.length > 1) {
                        customInfos.put(details[0], details[1]);
                    }
                }
            }
        }
        // Returning here before initialized is set lets a later call try the appId lookup again.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        initialized.set(true);
        // The callback is registered before initialize so the config-loaded signal cannot be
        // missed.
        GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                Log.e("Hulk.GroMoreInitHelper", "gromore config success");
                configLoaded.set(true);
            }
        });
        GMMediationAdSdk.initialize(context, createAdConfig(context));
    }

    /**
     * Reads the static appId and user fields, so it gives a config with an empty appId and no
     * segment info if init has not filled them yet.
     */
    public static GMAdConfig createAdConfig(Context context) {
        GMPangleOption.Builder optionBuilder = (new GMPangleOption.Builder())
                .setIsPaid(false)
                .setTitleBarTheme(1)
                .setAllowShowNotify(true)
                .setAllowShowPageWhenScreenLock(true)
                .setIsUseTextureView(true)
                .setNeedClearTaskReset()
                .setKeywords("");
        GMPangleOption option;
        // When the "gm" check is enabled, the Pangle option is built without the direct-download
        // network types set in the other branch.
        if (AdConfigChecker.getInstance(context).isEnabled("gm")) {
            option = optionBuilder.build();
        } else {
            // 符合条件可以直接下载
            option = optionBuilder.setDirectDownloadNetworkType(4, 3, 5, 1)
                    .build();
        }
        String appName = AppContext.getAppName();
        GMAdConfig.Builder configBuilder = (new GMAdConfig.Builder())
                .setAppId(appId)
                .setAppName(appName)
                .setDebug(false)
                .setOpenAdnTest(false)
                .setPublisherDid(getAndroidId(context))
                .setPangleOption(option)
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
                });
        // Segment info is attached only when userId, channel and sub-channel are all non-empty.
        // The value group and custom infos go in as they are, even if empty, and gender and age
        // are fixed values.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userChannel) && !TextUtils.isEmpty(userSubChannel)) {
            GMConfigUserInfoForSegment info = new GMConfigUserInfoForSegment();
            info.setUserId(userId);
            info.setGender("male");
            info.setChannel(userChannel);
            info.setSubChannel(userSubChannel);
            info.setAge(999);
            info.setUserValueGroup(userValueGroup);
            info.setCustomInfos(customInfos);
            configBuilder.setConfigUserInfoForSegment(info);
        }
        return configBuilder.build();
    }

    /**
     * Returns the property-store value, or the metadata value when the store gives an empty one.
     * Any exception is swallowed and the result is whatever was read so far, possibly null. If the
     * store throws, the metadata fallback is not tried.
     */
    public static String readMetaData(Context context, String key) {
        String appCode = null;
        try {
            appCode = PropertyStore.getInstance(context).getString(key);
            if (TextUtils.isEmpty(appCode)) {
                appCode = MetaDataUtils.getString(context, key);
            }
        } catch (Exception e) {
        }
        return appCode;
    }

    /**
     * Returns null if the settings lookup throws.
     */
    public static String getAndroidId(Context context) {
        String ANDROID_ID = null;
        try {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * Maps the record's network name to a two-letter code, for example "gdt" to "tx" and "ks" to
     * "kw". A null name is turned into "" first so the switch cannot throw, and it ends up absent
     * like any other unlisted name.
     */
    private static Optional<String> platformCodeOf(GMAdEcpmInfo info) {
        if (null == info) {
            return Optional.absent();
        }
        String platform = Strings.nullToEmpty(info.getAdNetworkPlatformName());
        switch (platform) {
            case "pangle":
                return Optional.of("pl");
            case "ks":
                return Optional.of("kw");
            case "gdt":
                return Optional.of("tx");
            case "baidu":
                return Optional.of("bd");
        }
        return Optional.absent();
    }

    /**
     * A null loadBase gives absent. Otherwise its show eCPM goes through the private mapping,
     * which also gives absent for a null record.
     */
    public static Optional<String> platformCodeOf(TTLoadBase loadBase) {
        if( loadBase == null ) {
            return Optional.absent();
        }
        return platformCodeOf(loadBase.getShowEcpm());
    }

    /**
     * Only GMNativeAd and GMDrawAd are recognised. Any other object gives absent, as does an ad
     * whose show eCPM is null.
     */
    public static Optional<String> platformCodeOf(Object loadedObject) {
        if (loadedObject == null) {
            return Optional.absent();
        }
        GMAdEcpmInfo ecpm = null;
        if( loadedObject instanceof GMNativeAd ) {
            ecpm = ((GMNativeAd)loadedObject).getShowEcpm();
        } else if( loadedObject instanceof GMDrawAd ) {
            ecpm = ((GMDrawAd)loadedObject).getShowEcpm();
        }
        if( ecpm == null ) {
            return Optional.absent();
        }
        return platformCodeOf(ecpm);
    }

    /**
     * Reports whether init has passed the appId check, not whether the SDK has finished loading
     * its config.
     */
    public static boolean isInitialized() {
        return initialized.get();
    }

    public static String getUserId() {
        return userId;
    }

}
