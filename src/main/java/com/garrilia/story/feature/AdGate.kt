package com.garrilia.story.feature

import com.garrilia.story.RemoteSwitch
import story.presenter.AppSettings

/** Whether ads may be offered at all: the remote ad switch and the app's ad setting. */
object AdGate {
    fun isAdAllowed(): Boolean = RemoteSwitch.isAdEnabled() && AppSettings.isAdEnabled()
}
