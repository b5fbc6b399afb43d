package story.presenter

import android.content.Context
import org.melberio.core.model.Account2

/**
 * The signed-in account and the session values that requests carry. Nobody is signed in until a
 * sign-in stores an account.
 */
object AccountUtils {
    @Volatile
    private var current: Account2? = null

    @JvmStatic
    fun getCurrentAccount(context: Context?): Account2? = current

    @JvmStatic
    fun getSid(account: Account2?): String? = account?.sid

    @JvmStatic
    fun getIdentity(account: Account2?): String? = account?.identity

    @JvmStatic
    fun getRandom(account: Account2?): String? = account?.random
}
