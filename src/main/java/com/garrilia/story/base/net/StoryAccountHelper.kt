/*
 * Provides a shared login entry point. handleLogin returns at once when AccountStore already
 * reports a login; otherwise it starts or joins one login coroutine and suspends until that
 * coroutine's Boolean result. The login coroutine wraps AccountStore's callback-based login in a
 * cancellable continuation, which LoginResultCallback resumes with true on success or false on
 * failure. The loginJob field lets concurrent callers await the same attempt.
 */
package com.garrilia.story.base.net

import android.content.Context
import android.util.Log
import story.presenter.AccountStore
import story.presenter.AppContext
import story.presenter.BuildConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import org.melberio.core.model.Account2

//账户逻辑帮助类
class StoryAccountHelper {
    /**
     * Holds the current login attempt; an active one is reused, while a finished or absent one is
     * replaced on the next handleLogin.
     */
    private var loginJob: Deferred<Boolean>? = null
    /**
     * Login jobs run in this scope rather than the caller's, so cancelling a waiting caller stops
     * only its await, not the shared login.
     */
    private val scope = MainScope()

    companion object {
        private val DEBUG = BuildConfig.DEBUG

        val isDebug: Boolean
            get() = DEBUG

        // Created eagerly with the companion, so every getInstance caller shares one loginJob and
        // one scope.
        private val INSTANCE: StoryAccountHelper =
            StoryAccountHelper()

        fun getInstance(): StoryAccountHelper {
            return INSTANCE
        }
    }

    suspend fun handleLogin(
        context: Context,
    ): Boolean {
        //是否已经登录了，直接返回
        if (AccountStore.isLogin(context)) {
            return true
        }

        if (isDebug) Log.d(
            "StoryAccountHelper",
            "handleLogin loginAsync?.isActive:${loginJob?.isActive}"
        )

        // Example: a second caller arriving while a login runs sees isActive true and awaits the
        // same Deferred instead of starting another AccountStore.login.
        if (loginJob == null || loginJob?.isActive == false) {
            loginJob = scope.async(Dispatchers.IO) {
                return@async login(context)
            }
        }
        if (loginJob == null) return false
        return loginJob!!.await()
    }

    private suspend fun login(context: Context) =
        suspendCancellableCoroutine<Boolean> { continuation ->
            AccountStore.login(context, LoginResultCallback(continuation))
        }

    /**
     * Uses the application context from AppContext, not a caller-supplied one.
     */
    fun logout() {
        AccountStore.logout(AppContext.getContext())
    }


    /**
     * Only onLoginSuccess and onLoginFailed resume the suspended login; the other callbacks just
     * log in debug builds.
     */
    private class LoginResultCallback(private val continuation: CancellableContinuation<Boolean>) :
        story.presenter.LoginCallback {
        override fun onPrepareFinish() {
            if (isDebug) Log.d("StoryAccountHelper", "onPrepareFinish")
        }

        override fun onLoginSuccess(account: Account2) {
            if (isDebug) Log.d("StoryAccountHelper", "onLoginSuccess")
            continuation.resume(true)
        }

        override fun onPreLogin(code: Int) {
            if (isDebug) Log.d("StoryAccountHelper", "onPreLogin")
        }

        override fun onLoginFailed(code: Int, msg: String?) {
            if (isDebug) Log.d("StoryAccountHelper", "onLoginFailed")
            continuation.resume(false)
        }

        override fun onPrePrepare(code: Int) {
            if (isDebug) Log.d("StoryAccountHelper", "onPrePrepare")
        }
    }

}
