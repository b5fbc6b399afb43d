package story.presenter

import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow

/**
 * Logs what the user does with the first-launch privacy dialog.
 */
object PrivacyTracker {
    private const val NAME = "privacy_dialog"

    fun reportShown() {
        logShow(NAME)
    }

    fun reportAgreed() {
        logClick(NAME, text = "agree")
    }

    fun reportCancelled() {
        logClick(NAME, text = "cancel")
    }
}
