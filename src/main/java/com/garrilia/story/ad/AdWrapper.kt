/*
 * Puts a thin gate layer in front of the AdUtil singleton for native, reward and interstitial ads.
 * Each preload function checks the remote ad switch, ad-removal VIP status and position or unit
 * enablement, and returns early with a debug log on the first failure. Only when every check
 * passes does it call the matching AdUtil preload. The show functions skip those checks and
 * forward the caller's callbacks null-safely. isPositionEnabled reads flags from AppSettings; for
 * two interstitial keys it compares a per-day counter stored in PrefsUtils against a configured
 * limit, resetting the counter when its stored timestamp is not today.
 */
@file:JvmName("AdWrapper")

package com.garrilia.story.ad

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.RemoteSwitch
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.EntryType
import story.presenter.PrefsUtils
import org.brilaria.module.R
import org.brilaria.module.utils.AdUtil

private const val TAG = "ad_wrapper"
/**
 * Every log call below is wrapped in if (DEBUG), so message strings are only built in debug
 * builds.
 */
private val DEBUG = BuildConfig.DEBUG

/**
 * Maps the native-ad position keys accepted by isUnitEnabled to the config keys passed to
 * AppSettings.isConfigEnabled; keys not listed here have no entry.
 */
private val AD_POSITION_MAP = mapOf(
    "id_native_ad_gallery_top" to "YEI1tj",
    "id_native_ad_export_page_top" to "NHe8MJV",
    "id_native_ad_share_page_top" to "SazbOsM",
    "id_native_ad_my_story_bottom" to "lHZjzk6",
    "id_native_ad_template_switch" to "bGeAJ9M"
)

/**
 * Used by preloadNativeAd in this file: looks up the config key for unitId and asks AppSettings
 * whether it is enabled, passing 1 as the second argument.
 */
fun isUnitEnabled(unitId: String): Boolean {
    // The result of this comparison is not used.
    AD_POSITION_MAP[unitId] == "bGeAJ9M"

    return AppSettings.isConfigEnabled(AD_POSITION_MAP[unitId].orEmpty(), 1)
}

/**
 * Checks run in the order remote switch, ad-removal VIP, then unit enablement; the first failure
 * logs in debug and returns without preloading. The reward and interstitial preloads instead check
 * the position before VIP status.
 */
fun preloadNativeAd(adPosKey: String, adPositionId: String) {
    if (!RemoteSwitch.isAdEnabled()) {
        if (DEBUG) Log.d(TAG, "preloadNativeAdWrapper AdsCloud.isAdEnabled() false")
        return
    }
    if (SubHelper.isRemoveAdVip()) {
        if (DEBUG) Log.d(TAG, "preloadNativeAdWrapper is vip")
        return
    }
    if (!isUnitEnabled(adPosKey)) {
        if (DEBUG) Log.d(TAG, "preloadNativeAdWrapper not enable adPosKey:$adPosKey")
        return
    }
    if (DEBUG) Log.d(TAG, "preloadNativeAdWrapper adPosKey:$adPosKey,adPositionId:$adPositionId")
    AdUtil.INSTANCE.preloadNativeAd("", adPositionId)
}

/**
 * Unlike the preloads, this performs no switch, VIP or enablement check, so callers needing them
 * must gate before calling. A null container returns immediately and no callback fires, not even
 * onAdFailed.
 */
fun showNativeAd(
    adPosKey: String,
    adPositionId: String,
    adContainer: ViewGroup?,
    onAdLoadSuccess: () -> Unit,
    onAdShown: (() -> Unit)?,
    onAdFailed: (() -> Unit)?,
    onAdClosed: (() -> Unit)?
) {
    if (DEBUG) Log.d(TAG, "showNativeAdWrapper adPosKey:$adPosKey")
    adContainer ?: return
    AdUtil.INSTANCE.showNativeAd(
        "",
        adPositionId,
        adContainer,
        emptyList(),
        onAdLoadSuccess,
        {
            // Visibility is set only in the shown callback; the failed and closed callbacks leave
            // the container's visibility as it was.
            adContainer.visibility = View.VISIBLE
            onAdShown?.invoke()
        },
        {
            onAdFailed?.invoke()
        },
        {
            onAdClosed?.invoke()
        }
    )
}

/**
 * adPosKey defaults to null, which isPositionEnabled treats as an unmatched key and so returns
 * true; only the remote switch and VIP checks then apply.
 */
fun preloadRewardAd(adPositionId: String, adPosKey: String? = null) {
    if (!RemoteSwitch.isAdEnabled()) {
        if (DEBUG) Log.d(TAG, "preloadRewardAdWrapper AdsCloud.isAdEnabled() false")
        return
    }
    if (!isPositionEnabled(adPosKey)) {
        if (DEBUG) Log.d(TAG, "preloadRewardAdWrapper not enable adPosKey:$adPosKey")
        return
    }
    if (SubHelper.isRemoveAdVip()) {
        if (DEBUG) Log.d(TAG, "preloadRewardAdWrapper is vip")
        return
    }
    if (DEBUG) Log.d(TAG, "preloadRewardAdWrapper adPositionId:$adPositionId")
    AdUtil.INSTANCE.preloadRewardAd("", adPositionId)
}

/**
 * Returns true for any key not listed, including null. Flag keys read AppSettings directly; the
 * two capped interstitial keys compare a per-day count in prefs with a limit from AppSettings.
 */
fun isPositionEnabled(adPosKey: String?): Boolean {
    return when (adPosKey) {
        "id_splash_id" -> {
            AppSettings.isSplashEnabled()
        }

        "id_interstitial_ad_album" -> {
            AppSettings.isInterstitialAlbumEnabled()
        }

        "id_interstitial_ad_export" -> {
            AppSettings.isInterstitialExportEnabled()
        }

        "id_interstitial_detail_to_home" -> {
            // Example: limit 3 and stored count 2 with yesterday's timestamp reset the count and
            // timestamp, so cacheValue becomes 0 and 0 < 3 yields true; with today's timestamp and
            // count 3 the result is false. A limit of 0 or less always yields false.
            val v5DetailToHomeCount = AppSettings.detailToHomeAdCount()
            var cacheValue = PrefsUtils.getIntOrDefault("sp_key_detail_to_home_ad_count", 0)
            val cacheTs = PrefsUtils.getLongOrDefault("sp_key_detail_to_home_ad_time", 0)
            // A stored timestamp of 0, meaning never written, is not today, so the first call also
            // takes the reset path and stamps the current time.
            val isToday = DateUtils.isToday(cacheTs)
            if (!isToday) {
                PrefsUtils.put("sp_key_detail_to_home_ad_count", 0) // 非当天重置
                PrefsUtils.put("sp_key_detail_to_home_ad_time", System.currentTimeMillis())
                cacheValue = 0
            }
            if (DEBUG) Log.d(
                TAG,
                "KEY_INTERSTITIAL_DETAIL_TO_HOME saveCount:$cacheValue,v5DetailToHomeCount:$v5DetailToHomeCount"
            )
            // The count is only compared here; this function writes prefs only on the reset path.
            cacheValue < v5DetailToHomeCount
        }

        "id_interstitial_splash_home" -> {
            // Same daily-cap logic as the detail-to-home branch, using separate pref keys and its
            // own limit.
            val v5SplashToHomeCount = AppSettings.splashToHomeAdCount()
            var cacheValue = PrefsUtils.getIntOrDefault("sp_key_splash_to_home_ad_count", 0)
            val cacheTs = PrefsUtils.getLongOrDefault("sp_key_splash_to_home_ad_time", 0)
            val isToday = DateUtils.isToday(cacheTs)
            if (!isToday) {
                PrefsUtils.put("sp_key_splash_to_home_ad_count", 0) // 非当天重置
                PrefsUtils.put("sp_key_splash_to_home_ad_time", System.currentTimeMillis())
                cacheValue = 0
            }
            if (DEBUG) Log.d(
                TAG,
                "KEY_INTERSTITIAL_SPLASH_HOME saveCount:$cacheValue,v5DetailToHomeCount:$v5SplashToHomeCount"
            )
            cacheValue < v5SplashToHomeCount
        }

        "id_reward_detail_to_album" -> {
            AppSettings.isRewardDetailToAlbumEnabled()
        }

        "id_reward_pay_retain" -> {
            AppSettings.isRewardPayRetain()
        }

        else -> true
    }
}

/**
 * True for eight EntryType values and false for any other; it is not called from within this file.
 */
fun isEditorSourceType(fromType: EntryType): Boolean {
    return fromType == EntryType.EDITOR || fromType == EntryType.FOR_YOU || fromType == EntryType.TEMPLATE_DETAIL
            || fromType == EntryType.AUTO_QUICK || fromType == EntryType.TEMPLATE_AGAIN || fromType == EntryType.RATIO_CROP || fromType == EntryType.VIDEO_CLIP || fromType == EntryType.EDITOR_PIP
}

/**
 * Same gate order as preloadRewardAd: remote switch, position enablement, then VIP.
 */
fun preloadInterstitialAd(adPosKey: String, adPositionId: String) {
    if (!RemoteSwitch.isAdEnabled()) {
        if (DEBUG) Log.d(TAG, "preloadInterstitialAdWrapper AdsCloud.isAdEnabled() false")
        return
    }
    if (!isPositionEnabled(adPosKey)) {
        if (DEBUG) Log.d(TAG, "preloadInterstitialAdWrapper not enable adPosKey:$adPosKey")
        return
    }
    if (SubHelper.isRemoveAdVip()) {
        if (DEBUG) Log.d(
            TAG,
            "preloadInterstitialAdWrapper isRemoveAdVip not enable adPosKey:$adPosKey"
        )
        return
    }
    if (DEBUG) Log.d(
        TAG,
        "preloadInterstitialAdWrapper adPosKey:$adPosKey,adPositionId:$adPositionId"
    )
    AdUtil.INSTANCE.preloadInterstitialAd("", adPositionId)
}

/**
 * No enablement checks are made here; a null activity returns without invoking any callback.
 */
fun showInterstitialAd(
    adPosKey: String,
    adPositionId: String,
    activity: Context?,
    onAdClosed: (() -> Unit)?,
    onAdError: ((String) -> Unit)?,
    onAdShown: (() -> Unit)?
) {
    if (DEBUG) Log.d(TAG, "showInterstitialAdWrapper adPosKey:$adPosKey")

    activity ?: return

    if (DEBUG) Log.d(TAG, "showInterstitialAdWrapper go AdUtil.show adPosKey:$adPosKey")
    // Inflating with a null parent leaves the root without layout params, so full-screen params
    // are assigned explicitly; the cast below requires the layout root to be a ViewGroup.
    val loadingView = LayoutInflater.from(activity)
        .inflate(R.layout.trade_runtime_layout_interaction_ad_dialog, null)
    loadingView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    // The second and third callbacks get no-op lambdas and are not exposed to callers; closed,
    // shown and error map to the caller's handlers.
    AdUtil.INSTANCE.showInterstitialAd(
        "",
        adPositionId,
        loadingView as ViewGroup,
        {
            onAdClosed?.invoke()
        },
        { },
        { },
        {
            onAdShown?.invoke()
        },
        {
            onAdError?.invoke(it)
        }
    )
}

/**
 * Forwards all six callbacks one-to-one with null-safe invocation and applies no switch, VIP or
 * position check.
 */
fun showRewardAd(
    adPosKey: String,
    adPositionId: String,
    onAdClosed: (() -> Unit)?,
    onAdShown: (() -> Unit)?,
    onAdFailed: (() -> Unit)?,
    onAdError: ((String) -> Unit)?,
    onAdRewarded: (() -> Unit)?,
    onAdDismissed: (() -> Unit)?
) {
    if (DEBUG) Log.d(TAG, "showRewardAdWrapper adPosKey:$adPosKey,adPositionId:$adPositionId")
    AdUtil.INSTANCE.showRewardAd(
        "",
        adPositionId,
        {
            onAdClosed?.invoke()
        },
        {
            onAdShown?.invoke()
        },
        {
            onAdFailed?.invoke()
        },
        {
            onAdError?.invoke(it)
        },
        {
            onAdRewarded?.invoke()
        },
        {
            onAdDismissed?.invoke()
        }
    )
}
