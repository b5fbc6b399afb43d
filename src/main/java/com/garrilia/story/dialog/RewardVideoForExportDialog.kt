package com.garrilia.story.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.prime.story.android.R
import com.garrilia.story.statistics.logShow

/**
 * Offers two ways past a locked feature: join VIP or watch a reward video. Type 0 unlocks an
 * export, 1 removes the watermark, 2 unlocks a template download. The caller does the work in the
 * listeners and dismisses the dialog once the reward is earned.
 */
class RewardVideoForExportDialog : DialogFragment() {

    interface VipListener {
        fun onVipClick()
    }

    interface AdListener {
        fun onAdClick()
    }

    private var vipListener: VipListener? = null
    private var adListener: AdListener? = null
    private var showCallback: ((Boolean) -> Unit)? = null
    private var closeCallback: ((Boolean) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var cancelableByUser = true
    private var adClicked = false

    fun withVipListener(listener: VipListener) = apply { vipListener = listener }

    fun withAdListener(listener: AdListener) = apply { adListener = listener }

    /** Told by showDialog whether the dialog could be shown. */
    fun withShowCallback(callback: (Boolean) -> Unit) = apply { showCallback = callback }

    fun withAdResultListener(callback: (Boolean) -> Unit) = withShowCallback(callback)

    /** The close button; true when the reward video was asked for before closing. */
    fun withCloseCallback(callback: (Boolean) -> Unit) = apply { closeCallback = callback }

    /** The back key, which closes the dialog even when it is not cancelable. */
    fun withDismissCallback(callback: () -> Unit) = apply { dismissCallback = callback }

    fun withCancelable(cancelable: Boolean) = apply { cancelableByUser = cancelable }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = cancelableByUser
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_reward_export, container, false)
    }

    override fun onStart() {
        super.onStart()
        // the layout's width is lost without a parent; the window takes the screen's width
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = when (arguments?.getInt(KEY_TYPE) ?: 0) {
            1 -> R.string.reward_export_title_watermark
            2 -> R.string.reward_export_title_download
            else -> R.string.reward_export_title_export
        }
        view.findViewById<TextView>(R.id.tv_reward_title).setText(title)
        view.findViewById<View>(R.id.tv_reward_vip).setOnClickListener {
            vipListener?.onVipClick()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.tv_reward_ad).setOnClickListener {
            adClicked = true
            adListener?.onAdClick()
        }
        view.findViewById<View>(R.id.iv_reward_close).setOnClickListener {
            dismissAllowingStateLoss()
            closeCallback?.invoke(adClicked)
        }
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismissAllowingStateLoss()
                dismissCallback?.invoke()
                true
            } else {
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    fun showDialog(manager: FragmentManager) {
        val shown = !manager.isStateSaved && !isAdded
        if (shown) {
            show(manager, RewardVideoForExportDialog::class.java.name)
            logShow("dialog_reward_export", from = arguments?.getString(KEY_FROM))
        }
        showCallback?.invoke(shown)
    }

    companion object companion {
        private const val KEY_TYPE = "type"
        private const val KEY_FROM = "from"

        @JvmName("create")
        fun newInstance(type: Int, from: String? = null): RewardVideoForExportDialog {
            val dialog = RewardVideoForExportDialog()
            dialog.arguments = Bundle().apply {
                putInt(KEY_TYPE, type)
                putString(KEY_FROM, from)
            }
            return dialog
        }
    }
}
