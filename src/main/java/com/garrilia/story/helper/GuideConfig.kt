package com.garrilia.story.helper

import story.presenter.AppSettings

/** Whether the in-app guides may show, read from the app's settings. */
class GuideConfig private constructor() {

    fun isEnabled(): Boolean = AppSettings.isGuideEnabled()

    companion object {
        val shared = GuideConfig()
    }
}
