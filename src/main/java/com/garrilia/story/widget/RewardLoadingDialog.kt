/*
 * Shows a loading dialog with a transparent background. The caller chains withCancelable and
 * withBackPressListener and then calls showDialog, which guards against showing twice.
 */
package com.garrilia.story.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.prime.story.android.R

/**
 * Shown while a reward ad loads. Back closes it and tells the back-press listener, so the caller
 * can stop waiting for the ad.
 */
class RewardLoadingDialog : DialogFragment(), DialogInterface.OnKeyListener {

    fun interface OnBackPressListener {
        fun onBackPress()
    }

    private var backPressListener: OnBackPressListener? = null

    /**
     * This covers the gap after show until the fragment is added, because show commits
     * asynchronously and isAdded is still false meanwhile. It is reset in onDestroy so the
     * instance can be shown again.
     */
    private var showRequested = false

    fun withCancelable(cancelable: Boolean): RewardLoadingDialog {
        isCancelable = cancelable
        return this
    }

    fun withBackPressListener(listener: OnBackPressListener): RewardLoadingDialog {
        backPressListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.reward_loading_dialog, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.setOnKeyListener(this)
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroy() {
        super.onDestroy()
        showRequested = false
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event?.action == KeyEvent.ACTION_UP) {
            backPressListener?.onBackPress()
            dismissAllowingStateLoss()
        }
        // Both the down and the up event of back are consumed, so the dialog's own back handling
        // does not run. Only the up event notifies and dismisses, allowing state loss so it still
        // works after the host has saved state.
        return true
    }

    fun showDialog(manager: FragmentManager) {
        // A dialog already shown or pending, or a host past onSaveInstanceState, is left alone.
        if (isAdded || showRequested || manager.isStateSaved) return
        showRequested = true
        show(manager, TAG)
    }

    companion object {
        private const val TAG = "RewardLoadingDialog"

        fun newInstance(): RewardLoadingDialog = RewardLoadingDialog()
    }
}
