/*
 * Runs a login screen that signs a user in with a phone number plus a six-character code, or
 * through WechatLogin, and ends with RESULT_OK once either succeeds. Text watchers on the phone
 * and code fields keep the login button's selected state current, and finishing the sixth code
 * character logs in without a tap. Asking for a code starts a countdown driven by ActivityHandler,
 * which calls updateCountdown once a second until it reaches zero. Each login path needs the check
 * box to be selected and shows a non-dismissible loading dialog, which it closes on success or
 * failure. A code login reuses one lazily created AccountApi.
 */
package defPackage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.prime.story.android.R

import com.google.android.material.internal.TextWatcherAdapter
import com.gyf.immersionbar.ImmersionBar
import com.garrilia.story.android.R as StoryR
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.dialog.LoadingDialog2
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.StoryDownloader
import com.garrilia.story.utils.ViekaUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.melberio.core.model.Account2
import org.n.account.wechat.WechatLogin

import story.presenter.AccountApi
import story.presenter.AccountStore
import story.presenter.ClickGuard
import story.presenter.DialogUtils
import story.presenter.ErrorCodeException
import story.presenter.LoginCallback
import story.presenter.MessageEvent
import story.presenter.ToastUtils

class AccountLoginActivity : BaseActivity() {
    /**
     * Created on the first WechatLogin attempt and reused after that; onPause unregisters it once
     * the activity is finishing.
     */
    private var wxApi: WechatLogin? = null
    private var accountApi: AccountApi? = null
    /**
     * Set only while a loading dialog exists; dismissLoading clears it, so the next showLoading
     * builds a new dialog with its own message.
     */
    private var mProgressDialog: LoadingDialog2? = null
    /**
     * Comes from the "from" intent extra and is sent with the page-show event in initView.
     */
    private var from: String? = null

    override fun getLayoutId(): Int {
        return R.layout.a
    }

    override fun initStatusBar() {
        // Makes the status bar translucent, sets the navigation bar color and lets the bar icons
        // follow dark mode.
        ImmersionBar.with(this)
            .statusBarColor(com.vieka.dialog.R.color.translucent)
            .navigationBarColor(com.vieka.dialog.R.color.theme_black)
            .autoDarkModeEnable(true)
            .init()
    }

    override fun handleIntent(intent: Intent, isNewIntent: Boolean) {
        super.handleIntent(intent, isNewIntent)
        from = intent.getStringExtra("from")
    }

    override fun initView() {
        super.initView()
        // Logs the page show with the source from the launching intent, which handleIntent stored.
        logShow("pg_login", from)
        // Tapping this view starts the WechatLogin flow.
        findViewById<View>(R.id.ajt)?.setOnClickListener {
            loginWithWechat()
        }
        // This listener hides the keyboard from the code field, logs the back click and finishes
        // the activity.
        findViewById<View>(R.id.wm)?.setOnClickListener {
            // x关闭按钮
            hideKeyboard(findViewById(StoryR.id.et_input_code))
            exitWithStatistics()
        }
        setText()
        findViewById<ImageView>(StoryR.id.check_box)?.setOnClickListener {
            // 复选框
            val checkBox = findViewById<ImageView>(StoryR.id.check_box)
            if (checkBox != null) {
                checkBox.isSelected = !checkBox.isSelected
                logClick("check", if (checkBox.isSelected) "1" else "0")
            }
        }
        // The checks run in this order, and the first one that fails shows its own toast and
        // stops: empty phone, empty code, invalid phone, code shorter than 6.
        findViewById<TextView>(StoryR.id.tv_login_phone)?.setOnClickListener {
            // 登录
            if (!ClickGuard.canClick()) {
                return@setOnClickListener
            }

            val phoneNumber = findViewById<EditText>(StoryR.id.et_input_phone)?.text?.toString()
            if (phoneNumber != null && phoneNumber.isEmpty()) {
                ToastUtils.showToast(this@AccountLoginActivity, R.string.m8)
                return@setOnClickListener
            }
            val code = findViewById<EditText>(StoryR.id.et_input_code)?.text?.toString()
            if (code != null && code.isEmpty()) {
                ToastUtils.showToast(this@AccountLoginActivity, R.string.m3)
                return@setOnClickListener
            }

            //判断号码是否合法
            if (!ViekaUtil.isPhoneNumber(phoneNumber)) {
                ToastUtils.showToast(this@AccountLoginActivity, R.string.m6)
                return@setOnClickListener
            }
            //判断验证码是否合法 长度小于6
            if ((code ?: "").length < 6) {
                ToastUtils.showToast(this@AccountLoginActivity, R.string.m2)
                return@setOnClickListener
            }
            val verifyCode = findViewById<EditText>(StoryR.id.et_input_code)?.text?.toString()?.trim() ?: ""
            loginWithCode(verifyCode, false)
        }
        findViewById<TextView>(StoryR.id.tv_obtain_code)?.setOnClickListener {
            //获取验证码
            if (!ClickGuard.canClick()) {
                return@setOnClickListener
            }
            // Type is "1" only when the button shows R.string.m_, the text that updateCountdown
            // restores once the countdown ends; during a countdown the button shows the seconds
            // left, so type is "0".
            val type = if (findViewById<TextView>(StoryR.id.tv_obtain_code)?.text.toString().equals(
                    getString(
                        R.string.m_
                    )
                )
            ) "1" else "0"
            val select = if (findViewById<ImageView>(StoryR.id.check_box)?.isSelected == true) "1" else "0"
            // The check box state goes in the fourth slot and the type in the tenth, with null for
            // every other slot.
            logClick("cl_code", null, null, select, null, null, null, null, null, type)
            sendVerificationCode()
        }

        findViewById<EditText>(StoryR.id.et_input_code)?.addTextChangedListener(object :
            TextWatcherAdapter() {
            // Typing the sixth character triggers an automatic login, because loginWithCode
            // returns at once for codes shorter than 6. When a failed login clears the field, this
            // runs again with empty text, skips the login and only refreshes the button state.
            override fun afterTextChanged(s: Editable) {
                val code = s.toString()
                if (code.trim().length > 0) {
                    loginWithCode(s.toString().trim(), true)
                }
                resetEnableStatus()
            }
        })

        findViewById<EditText>(StoryR.id.et_input_phone)?.addTextChangedListener(object :
            TextWatcherAdapter() {
            // Once the phone text is a valid number, focus moves to the code field and the
            // keyboard opens there.
            override fun afterTextChanged(s: Editable) {
                resetEnableStatus()
                val phoneNumber = s.toString().trim()
                if (ViekaUtil.isPhoneNumber(phoneNumber)) {
                    focusCodeInput()
                }
            }
        })

    }

    /**
     * Formats R.string.lv with userAgreement and userPrivacy, then makes those two substrings
     * clickable in gray. Each callback logs only its own click event.
     */
    private fun setText() {
        val userAgreement = resources.getString(R.string.wi)
        val userPrivacy = resources.getString(R.string.wg)
        val args =
            String.format(resources.getString(R.string.lv), userAgreement, userPrivacy)

        ViekaUtil.setClickableTextWithCallback(
            findViewById(R.id.ai1),
            args,
            userAgreement,
            userPrivacy,
            Color.parseColor("#9B9B9B"),
            {
                logClick("cl_user")
            },
            {
                logClick("cl_privacy")
            }
        )
    }

    private fun exitWithStatistics() {
        //统计
        logClick("cl_login_back")
        finish()
    }

    private fun focusCodeInput() {
        findViewById<EditText>(StoryR.id.et_input_code)?.setFocusable(true)
        findViewById<EditText>(StoryR.id.et_input_code)?.setFocusableInTouchMode(true)
        findViewById<EditText>(StoryR.id.et_input_code)?.requestFocus()
        showKeyboard(findViewById<EditText>(StoryR.id.et_input_code))
    }

    /**
     * This only toggles the selected state; the click listener does its own checks. For example, a
     * valid phone and the code "12345" leave the button unselected, and a sixth digit selects it.
     */
    private fun resetEnableStatus() {
        val phone = findViewById<EditText>(StoryR.id.et_input_phone)?.text?.toString() ?: ""
        val code = findViewById<EditText>(StoryR.id.et_input_code)?.text?.toString() ?: ""
        findViewById<TextView>(StoryR.id.tv_login_phone)?.isSelected =
            ViekaUtil.isPhoneNumber(phone) && code.length >= 6

    }

    private fun ensureAccountApi() {
        if (accountApi != null) {
            return
        }
        try {
            // Created once and reused. If creation throws, accountApi stays null, a code login
            // ends with the failure toast, and the next call tries again.
            accountApi = AccountApi.create(this, 8)
        } catch (clientException: ErrorCodeException) {
            clientException.printStackTrace()
        }

    }

    /**
     * The length guard makes this method a no-op for partial codes, which the text watcher relies
     * on. The keyboard is hidden before the check-box test, so it closes even when that test
     * fails.
     */
    private fun loginWithCode(code: String, autoLogin: Boolean) {
        if (code.length < 6) {
            return
        }
        hideKeyboard(findViewById<EditText>(StoryR.id.et_input_code))
        if (findViewById<ImageView>(StoryR.id.check_box)?.isSelected != true) {
            ToastUtils.showToast(this@AccountLoginActivity, R.string.mc)
            return
        }
        // The loading dialog is shown before the API is created, so the null branch below has to
        // dismiss it.
        showLoading(R.string.m7)
        ensureAccountApi()
        if (accountApi == null) {
            dismissLoading()
            ToastUtils.showToast(this@AccountLoginActivity, R.string.m0)
            return
        }
        accountApi?.verifyCode(
            code,
            object : LoginCallback {
                override fun onPrePrepare(i: Int) {

                }

                override fun onPrepareFinish() {

                }

                override fun onPreLogin(i: Int) {

                }

                // This logs "1" for success and the trigger, either "auto" from the text watcher
                // or "click" from the button.
                override fun onLoginSuccess(account: Account2) {
                    logClick(
                        "login_phone",
                        null,
                        null,
                        "1",
                        null,
                        null,
                        if (autoLogin) "auto" else "click"
                    )
                    // Saving, the VIP refresh and the optional ad sync and event post all finish
                    // before the toast, the result and the finish. When isRemoveAdVip is false,
                    // the sync and the MessageEvent are skipped.
                    MainScope().launch(Dispatchers.Main) {
                        AccountStore.save(this@AccountLoginActivity)
                        SubHelper.checkVipState("100710020")
                        if (SubHelper.isRemoveAdVip()) {
                            ViekaUtil.syncAdState()
                            EventBus.getDefault().post(
                                MessageEvent(
                                    "",
                                    4
                                )
                            )
                        }
                        ToastUtils.showToast(this@AccountLoginActivity, R.string.mb)
                        dismissLoading()
                        setResult(RESULT_OK)
                        finish()
                    }
                }

                // Clearing the code field lets the user type a new code. It also runs the code
                // watcher, which does not retry because the text is then empty.
                override fun onLoginFailed(i: Int, s: String) {
                    dismissLoading()
                    val etInputCode = findViewById<EditText>(StoryR.id.et_input_code)
                    etInputCode?.setText("")
                    ToastUtils.showToast(this@AccountLoginActivity, R.string.m0)
                    logClick(
                        "login_phone",
                        null,
                        null,
                        "0",
                        null,
                        null,
                        if (autoLogin) "auto" else "click"
                    )
                }
            }
        )
    }

    /**
     * Runs the same phone and check-box checks as the login button, but not the code checks.
     */
    private fun sendVerificationCode() {
        //手机号校验
        val phoneNumber = findViewById<EditText>(StoryR.id.et_input_phone)?.text?.toString()
        if (phoneNumber != null && phoneNumber.isEmpty()) {
            ToastUtils.showToast(this@AccountLoginActivity, R.string.m8)
            return
        }
        if (!ViekaUtil.isPhoneNumber(phoneNumber)) {
            ToastUtils.showToast(this@AccountLoginActivity, R.string.m6)
            return
        }
        if (findViewById<ImageView>(StoryR.id.check_box)?.isSelected != true) {
            ToastUtils.showToast(this@AccountLoginActivity, R.string.mc)
            return
        }

        // 禁用按钮并开始倒计时
        findViewById<TextView>(StoryR.id.tv_obtain_code)?.isClickable = false
        findViewById<TextView>(StoryR.id.tv_obtain_code)
            ?.setTextColor(Color.parseColor("#66ffffff"))
        updateCountdown()

        ensureAccountApi()
        accountApi?.sendCode(Bundle().apply {
            // Every space is removed before sending, so "12 34" is sent as "1234".
            putString("user_name", phoneNumber?.let { it.replace(" ".toRegex(), "") })
            // 国家、地区代码设置为86
            putString("nation_code", "86")
        }, object : LoginCallback {
            override fun onPrePrepare(i: Int) {

            }

            override fun onPrepareFinish() {

            }

            override fun onPreLogin(i: Int) {

            }

            override fun onLoginSuccess(account: Account2) {
                // Saves the account this callback returns, passing true.
                account.save(this@AccountLoginActivity, true)
            }

            override fun onLoginFailed(i: Int, s: String) {
                // Error 40023 shows the same toast as an invalid phone number, 40022 and 20002
                // share R.string.ma, and any other code shows R.string.sl.
                when (i) {
                    40023 -> ToastUtils.showToast(
                        this@AccountLoginActivity,
                        R.string.m6
                    )
                    40022 -> {
                        ToastUtils.showToast(
                            this@AccountLoginActivity,
                            R.string.ma
                        )
                    }
                    20002 -> {
                        ToastUtils.showToast(
                            this@AccountLoginActivity,
                            R.string.ma
                        )
                    }
                    else -> ToastUtils.showToast(this@AccountLoginActivity, R.string.sl)
                }
            }
        })
    }

    /**
     * The install check comes before WechatLogin is created. The check-box check comes after it,
     * so an unselected box still leaves wxApi set for the next attempt. Debug logging is gated by
     * LoginLauncher.isDebugEnabled throughout.
     */
    private fun loginWithWechat() {
        if (LoginLauncher.isDebugEnabled()) {
            Log.d(LoginLauncher.getLoginAction(), "login")
        }
        if (!StoryDownloader.isAppInstalled(this, "com.tencent.mm")) {
            ToastUtils.showToast(this@AccountLoginActivity, R.string.t9)
            return
        }

        if (wxApi == null) {
            wxApi = WechatLogin(this)
        }
        if (findViewById<ImageView>(StoryR.id.check_box)?.isSelected != true) {
            ToastUtils.showToast(this@AccountLoginActivity, R.string.mc)
            return
        }
        showLoading(R.string.lw)
        wxApi?.login(object : LoginCallback {
            override fun onPrePrepare(i: Int) {
                if (LoginLauncher.isDebugEnabled()) {
                    Log.d(LoginLauncher.getLoginAction(), "onPrePrepare i:$i")
                }
            }

            override fun onPrepareFinish() {
                if (LoginLauncher.isDebugEnabled()) {
                    Log.d(LoginLauncher.getLoginAction(), "onPrepareFinish")
                }
            }

            override fun onPreLogin(i: Int) {
                if (LoginLauncher.isDebugEnabled()) {
                    Log.d(LoginLauncher.getLoginAction(), "onPreLogin i:$i")
                }
            }

            override fun onLoginSuccess(account: Account2) {
                if (LoginLauncher.isDebugEnabled()) {
                    Log.d(LoginLauncher.getLoginAction(), "onLoginSuccess account:$account")
                }
                // Unlike the code login, this path does not call AccountStore.save or show a
                // success toast; it refreshes the VIP state, dismisses the dialog and finishes
                // with RESULT_OK.
                logClick("cl_wechat", null, null, "1")
                MainScope().launch(Dispatchers.Main) {
                    SubHelper.checkVipState("100710020")
                    if (SubHelper.isRemoveAdVip()) {
                        ViekaUtil.syncAdState()
                        EventBus.getDefault().post(
                            MessageEvent(
                                "",
                                4
                            )
                        )
                    }
                    dismissLoading()
                    setResult(RESULT_OK)
                    finish()
                }
            }


            override fun onLoginFailed(i: Int, s: String) {
                if (LoginLauncher.isDebugEnabled()) {
                    Log.d(LoginLauncher.getLoginAction(), "onLoginFailed i:$i,s:$s")
                }
                dismissLoading()
                // The dialog is dismissed and a toast shown, and the activity stays open so the
                // user can try again.
                ToastUtils.showToast(this@AccountLoginActivity, R.string.lx)
                logClick("cl_wechat", null, null, "0")

            }
        })
    }

    private fun dismissLoading() {
        DialogUtils.dismissDialog(mProgressDialog)
        mProgressDialog = null
    }

    /**
     * msgId is used only when a new dialog is built. While one is open, another call shows that
     * same dialog with its first message.
     */
    private fun showLoading(msgId: Int) {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog2(this@AccountLoginActivity, msgId)
            mProgressDialog?.setDismissible(false)
        }
        DialogUtils.showDialog(mProgressDialog)
    }

    override fun onPause() {
        super.onPause()
        // This cleanup runs only when the activity is actually leaving. It removes pending
        // countdown messages so no tick reaches a finishing activity.
        if (isFinishing) {
            wxApi?.unregister()
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so the back click is still logged.
        exitWithStatistics()
    }

    private fun showKeyboard(et: EditText?) {
        // Skips opening the keyboard once the activity is finishing.
        if (isFinishing) {
            return
        }
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            // Asks for the keyboard twice, directly for the field and again by toggling with
            // SHOW_FORCED, to make it appear.
            showSoftInput(et, InputMethodManager.SHOW_FORCED)
            toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard(et: EditText?) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, so a null field passes a null token.
        imm.hideSoftInputFromWindow(et?.windowToken, 0)
    }

    /**
     *验证码获取进度显示
     */
    private var secondsLeft = 60
    private val mHandler = ActivityHandler(this)
    /**
     * Each call counts down one second. The first call makes it 59 and shows 59, and every tick
     * schedules the next one after 1000 ms. At 1 the next call reaches 0, resets to 60, re-enables
     * the button and schedules nothing, so the labels run from 59 to 1 over about 59 seconds.
     */
    private fun updateCountdown() {
        secondsLeft--
        if (secondsLeft <= 0) {
            secondsLeft = 60
            findViewById<TextView>(StoryR.id.tv_obtain_code)?.isClickable = true
            findViewById<TextView>(StoryR.id.tv_obtain_code)?.text =
                getString(R.string.m_)
            findViewById<TextView>(StoryR.id.tv_obtain_code)?.setTextColor(Color.parseColor("#ffffff"))
        } else {
            findViewById<TextView>(StoryR.id.tv_obtain_code)?.text =
                getString(R.string.m4, secondsLeft.toString())
            mHandler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * Runs on the main looper, so the countdown always updates views on the UI thread. It holds
     * the activity only through a WeakReference, so pending delayed messages do not keep the
     * activity alive.
     */
    class ActivityHandler(activity: AccountLoginActivity) : Handler(Looper.getMainLooper()) {
        private val reference: WeakReference<AccountLoginActivity> =
            WeakReference<AccountLoginActivity>(activity)

        override fun handleMessage(msg: Message) {
            // If the activity has already been collected, the message is dropped and the countdown
            // stops.
            val activity = reference.get() ?: return
            activity.updateCountdown()
        }
    }
}
