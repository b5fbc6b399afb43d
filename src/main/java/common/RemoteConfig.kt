package common

import story.presenter.AppSettings

/**
 * The detail page's switches from the cloud config.
 */
object RemoteConfig {
    @JvmStatic
    fun isRewardUnlockEnabled(): Boolean = AppSettings.isConfigEnabled("reward_unlock_enable", 1)

    @JvmStatic
    fun getVipGuideMode(): Int = AppSettings.getString("vip_guide_mode", "0").toIntOrNull() ?: 0
}
