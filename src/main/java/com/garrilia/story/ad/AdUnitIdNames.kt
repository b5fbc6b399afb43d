package com.garrilia.story.ad

/** The album interstitial's unit id, from [AdUnitIds]. */
object InterstitialAdIds {
    @JvmStatic
    fun album(): String = AdUnitIds.AdUnitIdsHolder.INSTANCE.albumAdId
}

/** The gallery-top native ad's unit id, from [NativeAdUnitIds]. */
object NativeAdIds {
    @JvmStatic
    fun galleryTop(): String = NativeAdUnitIds.holder.nativeGalleryTopId
}

/** The pay-retain reward ad's unit id, from [RewardAdUnitIds]. */
object RewardAdIds {
    @JvmStatic
    fun payRetain(): String = RewardAdUnitIds.holder.rewardPayRetainId
}

/** The pay-retain reward ad's unit id, from [RewardAdUnitIds]. */
object RewardUnitIds {
    @JvmStatic
    fun getRewardPayRetain(): String = RewardAdUnitIds.holder.rewardPayRetainId
}

/** The scene (unit id) of the gallery-top native ad. */
object NativeAdConfig {
    @JvmStatic
    fun getDefaultScene(): String = NativeAdUnitIds.holder.nativeGalleryTopId
}

/** The scene (unit id) of the detail-to-album reward ad. */
object RewardAdConfig {
    @JvmStatic
    fun getDefaultScene(): String = RewardAdUnitIds.holder.rewardDetailToAlbumId
}
