package com.garrilia.story.ad

import org.brilaria.hulkx.ads.internal.AdStateStore
import org.brilaria.hulkx.ads.internal.OnResponseAd

/** Preloads interstitial and reward ads by position, and tells whether a position holds a loaded ad. */
object AdManager {
    @JvmStatic
    fun loadInterstitial(adPosKey: String, adPositionId: String) = preloadInterstitialAd(adPosKey, adPositionId)

    @JvmStatic
    fun preloadReward(adPositionId: String, adPosKey: String) = preloadRewardAd(adPositionId, adPosKey)

    /** whether the cache holds a loaded, unshown ad for the position */
    @JvmStatic
    fun hasCachedAd(adPositionId: String): Boolean {
        val state = AdStateStore.INSTANCE.get(adPositionId)
        return state is OnResponseAd && state.isValid
    }
}
