/*
 * Turns string values from one properties file into typed settings. Every read goes through
 * AppContext.getProperty, and nothing is cached here, so each call uses whatever the file holds at
 * that moment. Numbers are trimmed and parsed, and an absent or unparsable value falls back to the
 * given default. Booleans are stored as integers, and only exactly 1 means true. The public
 * getters just fix each setting's key and default, grouped by area; isNewUser is the one that
 * doesn't read the file.
 */
package story.presenter

/**
 * The app's remote settings: each value is read from the cloud-config file "story_settings.prop"
 * (a downloaded copy in the files folder, else the bundled asset), with the default given here.
 */
object AppSettings {

    /**
     * Every getter reads this single file. Values held in other .prop files go through
     * AppContext.getProperty directly.
     */
    private const val SETTINGS_FILE = "story_settings.prop"

    /**
     * The empty default means an absent key reads as "".
     */
    @JvmStatic
    fun getString(key: String): String = getString(key, "")

    /**
     * getProperty is a Java call with a platform type, so the elvis operator keeps the declared
     * non-null String true even if it ever returns null.
     */
    @JvmStatic
    fun getString(key: String, defaultValue: String): String =
        AppContext.getProperty(SETTINGS_FILE, key, defaultValue) ?: defaultValue

    /**
     * The default is passed in as text, so an absent key parses back to itself. Trimming lets "
     * 5\n" parse as 5, while "5.0" or "abc" fail and give the default.
     */
    private fun getInt(key: String, defaultValue: Int): Int =
        getString(key, defaultValue.toString()).trim().toIntOrNull() ?: defaultValue

    /**
     * The same parse for Long values; settings that can exceed the Int range need this one.
     */
    private fun getLong(key: String, defaultValue: Long): Long =
        getString(key, defaultValue.toString()).trim().toLongOrNull() ?: defaultValue

    /**
     * "1" gives true and "0" gives false. "2" also gives false, not the default, while "true"
     * fails to parse as an Int and so returns the default.
     */
    private fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        getInt(key, if (defaultValue) 1 else 0) == 1

    /** a switch named by the caller, "1" meaning on */
    @JvmStatic
    fun isConfigEnabled(key: String, defaultValue: Int): Boolean = getInt(key, defaultValue) == 1

    // start and notifications
    @JvmStatic fun getSplashTimeoutSeconds(): Long = getLong("splash_timeout_seconds", 5)
    /**
     * Defaults to true, so the splash stays on unless the file sets a value other than 1.
     */
    @JvmStatic fun isSplashEnabled(): Boolean = getBoolean("splash_ad_enable", true)
    /**
     * Comes from the 24-hour first-launch window in AppContext, not from the settings file.
     */
    @JvmStatic fun isNewUser(): Boolean = AppContext.isNewUser()
    @JvmStatic fun isKeepLiveNotifyEnable(): Boolean = getBoolean("keep_live_notify_enable", true)
    @JvmStatic fun isNewUserNotifyEnable(): Boolean = getBoolean("new_user_notify_enable", true)
    /**
     * A whole number of hours, 24 when absent.
     */
    @JvmStatic fun getNewUserNotifyDelayHours(): Int = getInt("new_user_notify_delay_hours", 24)
    @JvmStatic fun isMediaUpdateNotifyEnable(): Boolean = getBoolean("media_update_notify_enable", true)
    @JvmStatic fun getDiaryGapDays(): Int = getInt("diary_gap_days", 1)
    /**
     * Reads "diary_interval_days", a different key from "diary_gap_days" above, so the two can be
     * set independently.
     */
    @JvmStatic fun getIntervalDays(): Int = getInt("diary_interval_days", 1)
    @JvmStatic fun getNotificationTitle(): String = getString("media_notify_title", "New photos in your album")
    @JvmStatic fun getNotificationContent(): String = getString("media_notify_content", "Turn them into a story now")

    // home, guides and entrances
    @JvmStatic fun isGuideEnabled(): Boolean = getBoolean("guide_enable", true)
    @JvmStatic fun getGuideType(): Int = getInt("guide_type", 1)
    @JvmStatic fun getGuideButtonType(): Int = getInt("guide_button_type", 0)
    @JvmStatic fun isTemplateEnabled(): Boolean = getBoolean("template_guide_enable", true)
    @JvmStatic fun isExportGuideEnabled(): Boolean = getBoolean("export_guide_enable", true)
    @JvmStatic fun isDownloadGuideEnabled(): Boolean = getBoolean("download_guide_enable", true)
    @JvmStatic fun isRemakeGuideEnabled(): Boolean = getBoolean("remake_guide_enable", true)
    @JvmStatic fun getRemakeGuideGroup(): Int = getInt("remake_guide_group", 0)
    @JvmStatic fun getNewUserRemakeCount(): Int = getInt("new_user_remake_count", 1)
    @JvmStatic fun isBuiltInTipEnabled(): Boolean = getBoolean("built_in_tip_enable", true)
    @JvmStatic fun isEntranceEnabled(): Boolean = getBoolean("entrance_enable", true)
    @JvmStatic fun isRewardBoxEnabled(): Boolean = getBoolean("reward_box_enable", true)
    @JvmStatic fun isFlowRewardEnabled(): Boolean = getBoolean("flow_reward_enable", true)
    @JvmStatic fun isCreatorEntryEnabled(): Boolean = getBoolean("creator_entry_enable", true)
    @JvmStatic fun isQuickEntryEnabled(): Boolean = getBoolean("quick_entry_enable", true)
    @JvmStatic fun isTabLayoutStyle(): Boolean = getBoolean("tab_layout_style", true)
    @JvmStatic fun isAllCategoryEnabled(): Boolean = getBoolean("all_category_enable", true)
    /**
     * A Long that is -1 when the key is absent or unparsable.
     */
    @JvmStatic fun getSavedCategoryId(): Long = getLong("saved_category_id", -1)
    @JvmStatic fun isEpgEnable(): Boolean = getBoolean("epg_enable", true)
    @JvmStatic fun isEpgChannelEnabled(): Boolean = getBoolean("epg_channel_enable", true)
    @JvmStatic fun topicPartRow(): Int = getInt("topic_part_row", 2)
    /**
     * This and promotionInterval are plain integers with defaults 2 and 8. How they are used is up
     * to the callers.
     */
    @JvmStatic fun promotionFirstPosition(): Int = getInt("promotion_first_position", 2)
    @JvmStatic fun promotionInterval(): Int = getInt("promotion_interval", 8)
    /**
     * Together with the switch below, this defaults to off and empty, unlike most switches here,
     * which default to true.
     */
    @JvmStatic fun getIconResourceUrl(): String = getString("icon_resource_url", "")
    @JvmStatic fun isIconResourceEnabled(): Boolean = getBoolean("icon_resource_enable", false)
    @JvmStatic fun isUserInfoEnabled(): Boolean = getBoolean("user_info_enable", true)
    @JvmStatic fun isTagClickEnabled(): Boolean = getBoolean("tag_click_enable", true)
    @JvmStatic fun getDetailBackMode(): Int = getInt("detail_back_mode", 0)
    @JvmStatic fun getShareTag(): String = getString("share_tag", "#Story")
    /**
     * Unlike getInt, this can return null: an absent key reads as "", which fails to parse. For
     * example, "30 " gives 30 and "x" gives null.
     */
    @JvmStatic fun getMaxCount(): Int? = getString("album_max_count", "").trim().toIntOrNull()

    // templates, download and recommendation
    @JvmStatic fun isDownloadEnabled(): Boolean = getBoolean("download_enable", true)
    @JvmStatic fun isDownloadRecommendEnabled(): Boolean = getBoolean("download_recommend_enable", true)
    /**
     * Declared nullable, but getString never returns null here. The pipe-joined default is
     * returned as one string, so splitting it is up to the callers.
     */
    @JvmStatic fun getDownloadFunctionConfig(): String? = getString("download_function_config", "type_edit|type_share")
    @JvmStatic fun isRecommendEnabled(): Boolean = getBoolean("recommend_enable", true)
    @JvmStatic fun isManualRecommendEnabled(): Boolean = getBoolean("manual_recommend_enable", true)
    @JvmStatic fun getRecommendMaxItems(): Int = getInt("recommend_max_items", 10)
    @JvmStatic fun getRecentWindowDays(): Int = getInt("recommend_window_days", 7)
    @JvmStatic fun getScanRetentionDays(): Int = getInt("scan_retention_days", 30)
    @JvmStatic fun getViewThreshold(): Int = getInt("view_threshold", 50)
    @JvmStatic fun getExportWishWeight(): Int = getInt("export_wish_weight", 3)
    @JvmStatic fun getUseWeight(): Int = getInt("use_weight", 2)
    @JvmStatic fun getCompletionRateWeight(): Int = getInt("completion_rate_weight", 1)
    /**
     * A Long, 0 when absent or unparsable.
     */
    @JvmStatic fun getTemplateSeed(): Long = getLong("template_seed", 0)
    @JvmStatic fun getRipItUpCountLimit(): Int = getInt("rip_it_up_count_limit", 3)

    // editing and export
    @JvmStatic fun isFilterEnabled(): Boolean = getBoolean("filter_enable", true)
    @JvmStatic fun isMusicEnabled(): Boolean = getBoolean("music_enable", true)
    @JvmStatic fun isStickerEnabled(): Boolean = getBoolean("sticker_enable", true)
    @JvmStatic fun isStorageFeatureEnabled(): Boolean = getBoolean("storage_feature_enable", true)
    /**
     * A Long count of megabytes, 200 by default.
     */
    @JvmStatic fun getMemoryThresholdMb(): Long = getLong("memory_threshold_mb", 200)
    @JvmStatic fun getDefaultExportDefinition(): Int = getInt("default_export_definition", 1)
    @JvmStatic fun getExportUnlockMode(): Int = getInt("export_unlock_mode", 1)
    @JvmStatic fun getHighExportUnlockMode(): Int = getInt("high_export_unlock_mode", 1)
    @JvmStatic fun getLiveExportUnlockMode(): Int = getInt("live_export_unlock_mode", 1)
    @JvmStatic fun isLiveWallpaperEnabled(): Boolean = getBoolean("live_wallpaper_enable", true)
    @JvmStatic fun getProTryState(): Int = getInt("pro_try_state", 0)

    // ads
    @JvmStatic fun isAdEnabled(): Boolean = getBoolean("ad_enable", true)
    @JvmStatic fun isAdSwitchOn(): Boolean = getBoolean("ad_switch_on", true)
    /**
     * An integer, 5 when absent.
     */
    @JvmStatic fun getAdSwitchInterval(): Int = getInt("ad_switch_interval", 5)
    @JvmStatic fun isFeedAdEnabled(): Boolean = getBoolean("feed_ad_enable", true)
    @JvmStatic fun feedAdFirstPosition(): Int = getInt("feed_ad_first_position", 3)
    @JvmStatic fun feedAdInterval(): Int = getInt("feed_ad_interval", 6)
    /**
     * This and detailToHomeAdCount both default to 1.
     */
    @JvmStatic fun splashToHomeAdCount(): Int = getInt("splash_to_home_ad_count", 1)
    @JvmStatic fun detailToHomeAdCount(): Int = getInt("detail_to_home_ad_count", 1)
    @JvmStatic fun isDeepLinkInterstitialEnabled(): Boolean = getBoolean("deep_link_interstitial_enable", true)
    @JvmStatic fun isInterstitialAlbumEnabled(): Boolean = getBoolean("interstitial_album_enable", true)
    @JvmStatic fun isInterstitialExportEnabled(): Boolean = getBoolean("interstitial_export_enable", true)
    @JvmStatic fun isExportInterstitialEnabled(): Boolean = getBoolean("export_interstitial_enable", true)
    @JvmStatic fun isRewardDetailToAlbumEnabled(): Boolean = getBoolean("reward_detail_to_album_enable", true)
    @JvmStatic fun isRewardPayRetain(): Boolean = getBoolean("reward_pay_retain", true)

    // subscription and pay
    @JvmStatic fun isPopSubscriptionEnabled(): Boolean = getBoolean("pop_subscription_enable", true)
    @JvmStatic fun isPopPurchaseEnabled(): Boolean = getBoolean("pop_purchase_enable", true)
    /**
     * Defaults to 2, while the two neighbouring "pay_channel" keys default to 0.
     */
    @JvmStatic fun getPayChannelConfig(): Int = getInt("pay_channel_config", 2)
    @JvmStatic fun getPayChannelMode(): Int = getInt("pay_channel_mode", 0)
    @JvmStatic fun getPayChannelSetting(): Int = getInt("pay_channel_setting", 0)
    @JvmStatic fun getLoginToPay(): Int = getInt("login_to_pay", 0)
    @JvmStatic fun getV5LoginPay(): Int = getInt("v5_login_pay", 0)
    @JvmStatic fun getV5SubCount(): Int = getInt("v5_sub_count", 1)
    /**
     * An integer number of minutes, 60 when absent.
     */
    @JvmStatic fun getV5IntervalMinute(): Int = getInt("v5_interval_minute", 60)
    @JvmStatic fun getNewUser4Behavior(): Int = getInt("new_user_4_behavior", 1)
    /**
     * An integer, 0 when absent or unparsable, like most of the pay settings above.
     */
    @JvmStatic fun buyRecordLoginMode(): Int = getInt("buy_record_login_mode", 0)
}
