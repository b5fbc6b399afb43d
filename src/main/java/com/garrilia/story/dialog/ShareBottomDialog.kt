/*
 * Shows a full-width bottom dialog of share targets and hands the configured text or image to a
 * preset app through ShareHelper. It logs a show event and each click unless statsDisabled is set.
 * Callers set the content, title and image first, then call showDialog or show. onCreate applies
 * the style, onActivityCreated pins the window to the bottom and installs the back-key handler,
 * and onViewCreated binds the rows. Each row click passes ClickGuard, then shareTo resolves a
 * preset app, checks that it is installed, shares, and reports to the listener. The dialog
 * dismisses only when shareTo returns true.
 */
package com.garrilia.story.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garrilia.story.share.ShareChannel
import com.garrilia.story.share.ShareHelper
import com.garrilia.story.statistics.logClick
import com.garrilia.story.statistics.logShow
import com.garrilia.story.utils.StoryDownloader
import com.vieka.dialog.R
import story.presenter.AdIds
import story.presenter.ClickGuard
import story.presenter.ViekaShareAppInfo
import story.presenter.showToast

/**
 * The listener is told onSuccess or onFailure only when shareTo reaches an actual share attempt.
 * Missing context, channels without a preset, and uninstalled apps never reach it.
 */
class ShareBottomDialog(private var listener: ShareDialogListener? = null) : DialogFragment(),
    DialogInterface.OnKeyListener {

    /**
     * Runs after the QQ row's share attempt, whether or not it succeeded.
     */
    var qqCallback: (() -> Unit)? = null
        private set
    var moreCallback: (() -> Unit)? = null
        private set
    var qqComputerCallback: (() -> Unit)? = null
        private set
    var cancelCallback: (() -> Unit)? = null
        private set
    private var onShowCallback: (() -> Unit)? = null
    private var onDestroyCallback: (() -> Unit)? = null
    private var onBackCallback: (() -> Unit)? = null
    /**
     * Receives the resolved preset before the install check, so it also fires for apps that are
     * not installed. It gets null for channels with no preset, such as OTHER.
     */
    var targetCallback: ((targetApp: ViekaShareAppInfo?) -> Unit)? = null

    /**
     * Shared as plain text only while withImage is false. If it is never set, the empty string is
     * shared.
     */
    private var shareContent: String = ""
    private var shareTitle: String = ""

    private val viekaTag = "#Vieka"

    /**
     * When true, no logShow or logClick calls are made. The copy-tips view also gets a fixed
     * string, so the tag is never copied to the clipboard.
     */
    var statsDisabled: Boolean = false
    private var withImage = false

    /**
     * Needed only when withImage is true. A null path makes the image share fail.
     */
    private var imagePath: String? = null


    companion object Factory{
        @JvmStatic @JvmOverloads
        fun newInstance(listener: ShareDialogListener? = null):ShareBottomDialog{
            return ShareBottomDialog(listener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style together with the window setup in onActivityCreated makes the
        // dialog span the width.
        setStyle(STYLE_NO_TITLE, R.style.FragmentDialogFullScreen)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val window = dialog?.window
        // Without a window the gravity and size cannot be applied, so the dialog is dropped
        // instead of being shown unpositioned.
        if (window == null) {
            dismissAllowingStateLoss()
            return
        }

        // The transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes = attributes

        // Routes back-key events to onKey so they can be logged and handled there.
        dialog?.setOnKeyListener(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(cn.prime.story.android.R.layout.c8, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fires each time the view is created, so it can run again if the view is recreated.
        onShowCallback?.invoke()

        if (!statsDisabled){
            // The title is read here, so setShareTitle must be called before the view is created
            // for the log to carry it.
            logShow("dialog_h5_share",title = shareTitle)
        }

        view.context.bindViews()
    }

    private fun Context.bindViews() {

        if (statsDisabled){
            requireView().findViewById<TextView>(com.garrilia.story.android.R.id.tv_copy_tips)!!.setText(cn.prime.story.android.R.string.zq)
        }else{
            showCopyTips()
        }

        requireView().findViewById<TextView>(com.garrilia.story.android.R.id.tv_cancel)!!.setOnClickListener {
            // ClickGuard gates every row, so rapid repeated taps are dropped before any share or
            // log runs.
            if (!ClickGuard.allowClick()) return@setOnClickListener
           cancelCallback?.invoke()
            if (!statsDisabled){
                logClick("dialog_h5_share",element = "cancel",title = shareTitle)
            }
            dismissAllowingStateLoss()
        }

        requireView().findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_share_qq)!!.setOnClickListener {

            if (!ClickGuard.allowClick()) return@setOnClickListener

            val result = shareTo(ShareChannel.QQ)
            qqCallback?.invoke()

            if (!statsDisabled){
                logClick("dialog_h5_share",element = "qq",title = shareTitle, value = "$result")
            }

            // On failure the dialog stays open, so after the toast the user can pick another
            // target.
            if (result){
               dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_whatsapp)!!.setOnClickListener {

            if (!ClickGuard.allowClick()) return@setOnClickListener

            val result = shareTo(ShareChannel.QQ_COMPUTER)
            qqComputerCallback?.invoke()

            if (!statsDisabled){
                logClick("dialog_h5_share",element = "qq_computer",title = shareTitle, value = "$result")
            }

            if (result){
                dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_wechat)!!.setOnClickListener {
            if (!ClickGuard.allowClick()) return@setOnClickListener

            val result = shareTo(ShareChannel.WECHAT)
            qqComputerCallback?.invoke()

            if (!statsDisabled){
                logClick("dialog_h5_share",element = "Wechat",title = shareTitle, value = "$result")
            }

            if (result){
                dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<LinearLayout>(com.garrilia.story.android.R.id.ll_more)!!.setOnClickListener {
            if (!ClickGuard.allowClick()) return@setOnClickListener

            // OTHER has no preset, so shareTo returns true right after targetCallback. That is why
            // the logged value is always "true" and the dialog always dismisses.
            shareTo(ShareChannel.OTHER)
            moreCallback?.invoke()

            if (!statsDisabled){
                logClick("dialog_h5_share",element = "more",title = shareTitle, value = "true")
            }

            dismissAllowingStateLoss()
        }

    }

    fun setContent(shareContent: String){
        this.shareContent = shareContent
    }

    fun setShareTitle(shareTitle: String){
        this.shareTitle = shareTitle
    }

    /**
     * Both values are read at click time, so they may change while the dialog is showing.
     */
    fun setImageShare(withImage: Boolean,imagePath: String?){
        this.withImage = withImage
        this.imagePath = imagePath
    }

    private fun shareTo(channel: ShareChannel): Boolean {

        // A detached fragment has no context, so the share counts as failed without a toast or
        // listener call.
        val context = context ?: return false

        var shareAppInfo: ViekaShareAppInfo? = null
        when (channel){
            ShareChannel.WECHAT ->{
                shareAppInfo = ViekaShareAppInfo.Presets.wechat()
            }
            ShareChannel.QQ ->{
                shareAppInfo = ViekaShareAppInfo.Presets.qq()
            }
            ShareChannel.QQ_COMPUTER ->{
                shareAppInfo = ViekaShareAppInfo.Presets.qqFile()
            }
            else -> {}
        }

        targetCallback?.invoke(shareAppInfo)

        // Channels without a preset target app are left to the callback and count as handled
        if (shareAppInfo == null) return true

        // A missing app shows its own toast and returns false without calling the listener. This
        // differs from a failed share attempt.
        if (!StoryDownloader.isAppInstalled(context,shareAppInfo.packageName)){
            context.showToast(cn.prime.story.android.R.string.a1q)
            return false
        }
        val success = if (withImage){
            // Only the WHATSAPP channel gets extra text next to the image. Every other channel
            // passes null.
            val extraText = when(channel){
                ShareChannel.WHATSAPP ->{
                    "${AdIds.shareText()}\n${AdIds.shareUrl()}"
                }
                else ->null
            }
            // If imagePath is null the result is false, which leads to the failure toast and
            // onFailure.
            imagePath?.let { ShareHelper.shareImage(context, shareAppInfo, extraText, it) }?:false
        }else{
            ShareHelper.shareText(context, shareAppInfo, shareContent)
        }
        if (!success){
            context.showToast(cn.prime.story.android.R.string.wo)
        }

        // Exactly one listener method fires per attempted share, matching the returned result.
        if (success) listener?.onSuccess() else listener?.onFailure()

        return success
    }

    private fun showCopyTips() {
        val colorSpan = ForegroundColorSpan(Color.parseColor("#EA35FF"))
        // Taking style from the bold typeface gives a bold StyleSpan.
        val styleSpan = StyleSpan(Typeface.DEFAULT_BOLD.style)

        // The tag is prefixed to the string resource. With "#Vieka" (length 6) both spans cover
        // indices 0 to 6, so only the tag is colored and bold.
        val ssb = SpannableString("$viekaTag${getString(cn.prime.story.android.R.string.a1s)}").apply {
            setSpan(colorSpan, 0, viekaTag.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(styleSpan, 0, viekaTag.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        requireView().findViewById<TextView>(com.garrilia.story.android.R.id.tv_copy_tips)!!.text = ssb

        // The tag is copied each time the tips are shown, which replaces whatever the clipboard
        // held.
        copyViekaTag()
    }

    private fun copyViekaTag() {
        val context = this.context ?: return

        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The tag is used as both the clip label and its text.
        val clip: ClipData = ClipData.newPlainText(viekaTag, viekaTag)
        clipboard.setPrimaryClip(clip)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing an instance that is already added returns silently, so repeated calls do not add
        // it twice.
        if (isAdded) return
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            if (!manager.isDestroyed) {
                addToManager(manager, tag)
            }
        }
    }

    fun showDialog(manager: FragmentManager){
        // Using the class name as the tag gives every instance the same fragment tag.
        show(manager, ShareBottomDialog::class.java.name)
    }

    private fun addToManager(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Allowing state loss means the added fragment may not be restored if the host is
        // recreated.
        transaction.commitAllowingStateLoss()
    }

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed by returning true, so the dialog's default cancel never runs and
        // dismissal always goes through dismissAllowingStateLoss. Other keys return false and are
        // handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackCallback?.invoke()
            if (!statsDisabled){
                logClick("dialog_h5_share",element = "dialog_physics_back",title = shareTitle)
            }
            dismissAllowingStateLoss()
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, for every dismissal path.
        onDestroyCallback?.invoke()
    }
}
