package defPackage

import androidx.fragment.app.Fragment

/** Opens the subscription page from a fragment, for the given entrance and template id. */
object SubscribeLauncher {
    fun start(fragment: Fragment, from: String, id: String?) {
        SubscriptionActivity.companion.startActivityFromFragment(fragment, from, id, true, 105)
    }
}
