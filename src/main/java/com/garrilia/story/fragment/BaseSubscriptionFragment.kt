/*
 * Decides whether a subscription purchase may go ahead and sends the user to login when it may
 * not. checkLogin reads the current account and PayUtil.isGuestToPay, may attempt an automatic
 * login, and returns whether payment can continue. handleLoginAuto logs in in the background when
 * there is no account, then closes the activity if the VIP check passes. afterPayToLogin opens
 * AccountLoginActivity after payment for special-type accounts. Each method reads the account
 * afresh at call time.
 */
package com.garrilia.story.fragment

import defPackage.AccountLoginActivity
import defPackage.LoginLauncher
import android.content.Intent
import android.util.Log
import cn.prime.story.android.R
import com.garrilia.story.base.fragment.BaseMVPFragment
import com.garrilia.story.base.net.StoryAccountHelper
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.utils.PayUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import story.presenter.AccountUtils
import story.presenter.AppConfig
import story.presenter.AppContextProvider
import story.presenter.ExportSettings
import story.presenter.ToastUtils

open class BaseSubscriptionFragment : BaseMVPFragment(){

    /**
     * Passed to LoginLauncher as the login target; when null, "pay" is used instead.
     */
    var redirectTarget: String? = null
    fun afterPayToLogin() {
        var account = AccountUtils.getCurrentAccount(hostActivity)
        val v5LoginPay = ExportSettings.getV5LoginPay()
        if (DEBUG) {
            Log.d(TAG, "afterPayToLogin account?.mSupaNo:" + account?.supaNo + ",v5LoginPay:" + v5LoginPay)
        }

        // A null account never opens the login screen; only a zero setting together with a
        // special-type account does.
        if (v5LoginPay == 0 && (account != null && account.isSpecialLoginType())) {
            // 从支付跳转到登录页
            context?.let {
                val intent = Intent(it, AccountLoginActivity::class.java)
                startActivity(intent)
            }
        }

    }

   fun handleLoginAuto() {
        var account = AccountUtils.getCurrentAccount(hostActivity)
        if (DEBUG) {
            Log.d(TAG, "handleLoginAuto mSupaNo:" + account?.supaNo + ",isGuest:" + account?.isSpecialLoginType())
        }

        if (account == null) {

            // The launch returns at once, so the "333" and "after" logs print before the login
            // finishes; the VIP check then resumes on the main thread.
            MainScope().launch {
                if (DEBUG) {
                    Log.d(TAG, "handleLoginAuto 000")
                }
                withContext(Dispatchers.IO) {
                    StoryAccountHelper.getInstance().handleLogin(AppContextProvider.getApplicationContext())
                }

                if (DEBUG) {
                    Log.d(TAG, "handleLoginAuto 111")
                }

                SubHelper.checkVipState("100710020")
                if (DEBUG) {
                    Log.d(TAG, "handleLoginAuto 222 isVip:" + SubHelper.isVip())
                }
                if (SubHelper.isVip()) {
                    ToastUtils.showToast(activity, R.string.a2_)
                    // The safe call skips finishing when the fragment is no longer attached.
                    activity?.finish()
                }
            }
            if (DEBUG) {
                Log.d(TAG, "handleLoginAuto 333")
            }
        }
        if (DEBUG) {
            Log.d(TAG, "handleLoginAuto after")
        }
    }


    /**
     * Unlike handleLoginAuto, handleLogin is not moved to Dispatchers.IO here, so it runs on the
     * caller's dispatcher.
     */
    suspend fun checkLogin(): Boolean {

        var account = AccountUtils.getCurrentAccount(hostActivity)
        val v5LoginPay = ExportSettings.getV5LoginPay()
        var check = false
        if (DEBUG) {
            Log.d(TAG, "currentAccount?.mSupaNo:" + account?.supaNo + ",v5LoginPay:" + v5LoginPay)
        }

        // For example, guest payment allowed, no account and handleLogin returning false gives a
        // login launch and false; any existing account gives true.
        check = if (PayUtil.isGuestToPay()) {
            //游客 可以支付
            if (account == null) {

                check = StoryAccountHelper.getInstance().handleLogin(AppContextProvider.getApplicationContext())

                //登录不成功，引导登录
                if (!check) {
                    //到登录
                    LoginLauncher.startLoginFromFragment(
                        this@BaseSubscriptionFragment,
                        redirectTarget ?: "pay"
                    )
                }
                check
            } else {
                true
            }
        } else {
            // Here a missing account and a special-type account are treated alike: login is
            // launched and false returned.
            if (account == null || account.isSpecialLoginType()) {
                //不允许游客支付，需要登录
                LoginLauncher.startLoginFromFragment(
                    this@BaseSubscriptionFragment,
                    redirectTarget ?: "pay"
                )
                false
            } else {
                true
            }
        }
        return check

    }

    override fun injectPresenters() = Unit
    companion object {
        /**
         * Read once, when the companion object is initialized.
         */
        val DEBUG = AppConfig.DEBUG
        private const val TAG = "base_sub_fg"
    }
}
