package com.garrilia.story.helper

import story.presenter.AdIds

/** The ad strategy is limited when the user has limited ad tracking on the device. */
object AdStrategyHelper {
    fun isLimited(): Boolean = AdIds.limitAdTracking
}
