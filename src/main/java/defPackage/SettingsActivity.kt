/*
 * Builds the settings screen: version label, cache size and clearing, feedback and legal pages,
 * update check, account deregistration, purchase records, and sign-in or sign-out. Account state
 * comes from AccountStore each time it is needed rather than being cached. refreshUserInfo redraws
 * the user block and VIP icon, and it runs from initView, from EventBus events and after the login
 * result. The activity registers with EventBus in initView and unregisters in onDestroy, so
 * onMessageEvent only receives events between those two calls.
 */
package defPackage

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.nox.UpdateHelper
import com.garrilia.story.android.R
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.billing.bill.SubHelper
import com.garrilia.story.statistics.logClick
import com.garrilia.story.utils.AdStateUtil
import com.garrilia.story.utils.StoryPaths
import com.garrilia.story.widget.CircularImageView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import story.presenter.AccountStore
import story.presenter.AdIds
import story.presenter.AppSettings
import story.presenter.BuildConfig
import story.presenter.ClickTracker
import story.presenter.FileSizeUtils
import story.presenter.LoginState
import story.presenter.MessageEvent
import story.presenter.ToastUtils
import story.presenter.getStoryTemplateDirectory

/**
 * 设置页面
 *
 */

class SettingsActivity : BaseActivity() {


    private val debugEnabled = BuildConfig.DEBUG
    private var requiresUserRefresh = false

    override fun initView() {
        super.initView()
        // Registration is what makes the @Subscribe method receive events, and onDestroy balances
        // it with unregister.
        EventBus.getDefault().register(this)
        mirrorArrowsForRtl()
        val privacyLayout = findViewById<RelativeLayout>(R.id.rl_setting_use)
        // Shows versionName from the package's own PackageInfo, queried with no extra flags.
        findViewById<TextView>(R.id.tv_version).text = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        findViewById<RelativeLayout>(R.id.rl_setting_cache).setOnClickListener { onCacheClicked(it) }
        findViewById<RelativeLayout>(R.id.rl_setting_feedback).setOnClickListener { openFeedback(it) }
        findViewById<RelativeLayout>(R.id.rl_setting_use).setOnClickListener { onUserAgreementClicked(it) }
        findViewById<RelativeLayout>(R.id.rl_setting_privacy).setOnClickListener { onPrivacyClicked(it) }
        findViewById<RelativeLayout>(R.id.rl_setting_update).setOnClickListener { onUpdateClicked(it) }
        findViewById<RelativeLayout>(R.id.rl_setting_logout).setOnClickListener { onLogoutClicked(it) }
        findViewById<RelativeLayout>(R.id.rl_setting_buy_record)?.setOnClickListener { onBuyRecordClicked(it) }
        val currentAccount = AccountStore.getCurrentAccount(this)
        // A null account and an account where isSpecialLoginType is true are both treated as
        // signed out. refreshUserInfo applies the same rule shortly after.
        if (currentAccount == null || currentAccount.isSpecialLoginType()) {
            findViewById<TextView>(R.id.tv_sign_in_out)?.text = getString(cn.prime.story.android.R.string.wt)
        } else {
            findViewById<TextView>(R.id.tv_sign_in_out)?.text = getString(cn.prime.story.android.R.string.lu)
        }
        findViewById<TextView>(R.id.tv_sign_in_out).setOnClickListener { onSignInOutClicked(it) }
        refreshCacheSize()
        refreshUserInfo()
    }

    private fun mirrorArrowsForRtl() {
        // Under a right-to-left layout, scaleX of -1 flips each arrow icon horizontally so it
        // points the other way.
        val isLtr = resources.configuration.layoutDirection != View.LAYOUT_DIRECTION_RTL
        if (!isLtr) {
            findViewById<ImageView>(R.id.iv_back)?.scaleX = -1f
            findViewById<ImageView>(R.id.img_arrow_feedback)?.scaleX = -1f
            findViewById<ImageView>(R.id.img_arrow_terms_service)?.scaleX = -1f
            findViewById<ImageView>(R.id.img_arrow_setting_privacy)?.scaleX = -1f
            findViewById<ImageView>(R.id.img_arrow_setting_update)?.scaleX = -1f
            findViewById<ImageView>(R.id.img_arrow_setting_privacy)?.scaleX = -1f
        }
    }

    private fun refreshCacheSize() {
        // Sums the sizes in MB of three optional directories and one preview file. A null
        // directory adds 0.
        var sizeMb = 0f
        val templateDir = getStoryTemplateDirectory()
        if (null != templateDir) {
            sizeMb += FileSizeUtils.getFileSizeMb(templateDir)
        }
        val storyVideoDir = StoryPaths.getStoryVideoDir()
        if (null != storyVideoDir) {
            sizeMb += FileSizeUtils.getFileSizeMb(storyVideoDir)
        }
        val previewDir = StoryPaths.getPreviewVideoDir()
        if (null != previewDir) {
            sizeMb += FileSizeUtils.getFileSizeMb(previewDir)
        }
        val previewFile = StoryPaths.getPreviewVideoFile(this)
        sizeMb += FileSizeUtils.getFileSizeMb(previewFile.absolutePath)
        // The size is shown with two decimals, for example 12.3456 becomes "12.35MB".
        // String.format uses the default locale, so the separator can be a comma.
        findViewById<TextView>(R.id.tv_cache_size).text = String.format("%.2f", sizeMb) + "MB"
    }

    /**
     * Deletes the same four locations that refreshCacheSize measures, skipping null directories.
     * It then re-measures so the label shows what is left.
     */
    private fun clearCache() {
        getStoryTemplateDirectory()?.let {
            FileSizeUtils.deletePath(it)
        }
        StoryPaths.getStoryVideoDir()?.let {
            FileSizeUtils.deletePath(it)
        }
        StoryPaths.getPreviewVideoDir()?.let {
            FileSizeUtils.deletePath(it)
        }
        FileSizeUtils.deletePath(StoryPaths.getPreviewVideoFile(this).absolutePath)
        refreshCacheSize()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onCacheClicked(view: View) {
        clearCache()
    }

    private fun openFeedback(view: View) {
        WebViewActivity.companion.startActivity(view.context, "https://survey.example/feedback/", "feedback")
    }

    private fun onUserAgreementClicked(view: View) {
        ClickTracker.openPage(this@SettingsActivity, AdIds.termsOfUseLink(), cn.prime.story.android.R.string.t2)
    }

    private fun onPrivacyClicked(view: View) {
        ClickTracker.openPage(this@SettingsActivity, AdIds.privacyPolicyLink(), cn.prime.story.android.R.string.t2)
    }

    private fun onUpdateClicked(view: View) {
        UpdateHelper.checkUpdate(this)
    }

    private fun onLogoutClicked(view: View) {
        startActivity(Intent(this, DeregisterAccountActivity::class.java))
    }

    private fun onBuyRecordClicked(view: View) {
        val account = AccountStore.getCurrentAccount(this)
        // Opens the splash screen for any signed-in account, unless buyRecordLoginMode is 1 and
        // the account is a special login type. For example, mode 1 with a special account falls
        // through to login, while mode 0 with the same account opens the splash.
        if (null != account && (AppSettings.buyRecordLoginMode() != 1 || !account.isSpecialLoginType())) {
            SplashNavigator.openSplash(this)
            return
        }

        ToastUtils.showToast(this, cn.prime.story.android.R.string.xq)
        // Uses request code 111, which onActivityResult matches to refresh the user info.
        LoginLauncher.startLogin(this, 111, "settings")
    }

    private fun onSignInOutClicked(view: View) {
        val account = AccountStore.getCurrentAccount(this)
        // Same signed-out rule as initView, so a special-type account is offered sign-in rather
        // than sign-out.
        if (null == account || account.isSpecialLoginType()) {
            //没登录，请登录
            LoginLauncher.startLogin(this, 111, "settings")
            logClick("cl_log_in")
        } else {
            // Logs out, clears this activity's account callback and shows a toast. The labels are
            // not redrawn inside this method.
            AccountStore.logout(this)
            AccountStore.setAccountCallback(this, null)
            ToastUtils.showToast(this, cn.prime.story.android.R.string.a)
        }
    }

    /**
     * 登录状态修改刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        if (debugEnabled) {
            Log.d("settings", "onMessageEvent event.code:" + event.code)
        }
        // For codes 16 and 17, when LoginState reports no login, a main-thread coroutine checks
        // VIP state, syncs ad state and then posts code 24. That post comes after the two calls
        // inside the coroutine. The user info is refreshed in both cases, without waiting for the
        // coroutine.
        if (event.code == 16 || event.code == 17) {
            if (!LoginState.isLoggedIn()) {
                MainScope().launch {
                    SubHelper.checkVipState("100710020")
                    AdStateUtil.syncAdState()
                    EventBus.getDefault().post(MessageEvent("", 24))
                }
            }
            refreshUserInfo()
        }

        // Codes 4 and 26 only redraw the user block.
        if (event.code == 4 || event.code == 26) {
            refreshUserInfo()
        }
    }

    /**
     * 刷新用户信息
     *
     */
    private fun refreshUserInfo() {
        val account = AccountStore.getCurrentAccount(this)
        if (debugEnabled) {
            Log.d("settings", "currentAccount?.mSupaNo:" + account?.supaNo)
            Log.d("settings", "currentAccount?.isGuest:" + account?.isSpecialLoginType())
        }
        // The signed-out branch puts back the placeholder name, sign-in text and default avatar.
        // This keeps stale account details from staying on screen after logout.
        if (null == account || account.isSpecialLoginType()) {
            findViewById<TextView>(R.id.tv_sign_in_out)?.text = getString(cn.prime.story.android.R.string.wt)
            findViewById<TextView>(R.id.tv_use_name)?.text = getString(cn.prime.story.android.R.string.k5)
            findViewById<CircularImageView>(R.id.iv_head)?.setImageResource(cn.prime.story.android.R.drawable.q1)
        } else {
            findViewById<TextView>(R.id.tv_use_name)?.text = account.nickName
            findViewById<TextView>(R.id.tv_sign_in_out)?.text = getString(cn.prime.story.android.R.string.lu)
            // Glide loads the avatar URL asynchronously into the head image, tied to this
            // activity's lifecycle.
            Glide.with(this@SettingsActivity).load(account.pictureUrl)
                    .into(findViewById<CircularImageView>(R.id.iv_head))
        }

        // The visibility of the user block and sign button depends only on AppSettings, not on
        // whether an account exists.
        if (AppSettings.isUserInfoEnabled()) {
            findViewById<ConstraintLayout>(R.id.layout_user_info)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_sign_in_out)?.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layout_user_info)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_sign_in_out)?.visibility = View.GONE
        }
        refreshVipIcon()
    }

    private fun refreshVipIcon() {
        // The pro icon is chosen again on every refresh from SubHelper.isVip.
        if (com.garrilia.story.billing.bill.SubHelper.isVip()) {
            findViewById<ImageView>(R.id.iv_pro)?.setImageResource(cn.prime.story.android.R.drawable.y_)
        } else {
            findViewById<ImageView>(R.id.iv_pro)?.setImageResource(cn.prime.story.android.R.drawable.tn)
        }
    }

    override fun onResume() {
        super.onResume()
        if (requiresUserRefresh) {
            requiresUserRefresh = false
        }
        val account = AccountStore.getCurrentAccount(this)
        // Checked on every resume, so the logout row appears or disappears after returning from
        // login or logout screens.
        if (null == account || account.isSpecialLoginType()) {
            findViewById<RelativeLayout>(R.id.rl_setting_logout)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_setting_logout)?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 111 triggers a refresh, whatever resultCode is, including a
        // cancelled login.
        if (requestCode == 111) {
            refreshUserInfo()
        }
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.a7
    }

    companion object {
        /**
         * Starts the screen with a plain Intent and no extras.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
