/*
 * A single-button notice that the OK tap dismisses. showDialog picks its commit by the manager's
 * state, because show() commits normally and throws once state has been saved. The same fixed tag
 * names the fragment either way.
 */
package com.garrilia.story.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.prime.story.android.R

/** Tells a VIP user, who taps the home page's pro entrance, that everything is already unlocked. */
class VipTipDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_vip_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_vip_tip_ok).setOnClickListener { dismissAllowingStateLoss() }
    }

    fun showDialog(manager: FragmentManager) {
        // Adding with commitAllowingStateLoss avoids the exception, but the dialog may be dropped
        // if the state is later restored.
        if (manager.isStateSaved) {
            manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
        } else {
            show(manager, TAG)
        }
    }

    private companion object {
        const val TAG = "VipTipDialog"
    }
}
