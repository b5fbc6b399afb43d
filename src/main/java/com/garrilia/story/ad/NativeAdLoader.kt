package com.garrilia.story.ad

import android.view.ViewGroup

/** Shows one native ad in a container through [NativeAdManager]. */
class NativeAdLoader {
    private val manager = NativeAdManager()

    fun loadAd(adPosKey: String, adPositionId: String, container: ViewGroup) {
        manager.showAd(adPosKey, adPositionId, container, {}, {}, {}, {})
    }

    fun destroy() {
        manager.destroyAd()
    }
}
