/*
 * Builds the body from string resources plus two clickable labels that open their pages through
 * ClickTracker. The agree and cancel buttons each dismiss the dialog and then call their callback.
 * The callbacks live only in fields, so a recreated fragment starts with none set.
 */
package com.garrilia.story.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.prime.story.android.R
import story.presenter.AdIds
import story.presenter.ClickTracker

/**
 * The first-launch privacy dialog: the user agrees to the terms of use and the privacy policy (both
 * readable through links in the text) or leaves the app. Back and outside taps do nothing.
 */
class UserPrivacyDialog : DialogFragment() {
    private var cancelCallback: (() -> Unit)? = null
    private var confirmCallback: (() -> Unit)? = null

    fun setCancelCallback(callback: () -> Unit) {
        cancelCallback = callback
    }

    fun setConfirmCallback(callback: () -> Unit) {
        confirmCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off cancelability is what makes back presses and outside taps do nothing.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_user_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = view.findViewById<TextView>(R.id.tv_privacy_content)!!
        val text = SpannableStringBuilder(getString(R.string.privacy_dialog_content))
        appendLink(text, getString(R.string.privacy_dialog_terms), AdIds.termsOfUseLink())
        text.append(getString(R.string.privacy_dialog_and))
        appendLink(text, getString(R.string.privacy_dialog_policy), AdIds.privacyPolicyLink())
        text.append(getString(R.string.privacy_dialog_end))
        content.text = text
        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight hides the pressed-link background.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.highlightColor = Color.TRANSPARENT
        view.findViewById<TextView>(R.id.tv_privacy_agree)!!.setOnClickListener {
            // Dismissal is requested first, so a callback that closes the activity or opens
            // another dialog acts with this one already on its way out.
            dismissAllowingStateLoss()
            confirmCallback?.invoke()
        }
        view.findViewById<TextView>(R.id.tv_privacy_cancel)!!.setOnClickListener {
            dismissAllowingStateLoss()
            cancelCallback?.invoke()
        }
    }

    private fun appendLink(text: SpannableStringBuilder, label: String, url: String) {
        // start is taken before the label is appended, so the span covers exactly the label. For
        // example, 40 characters of text plus a 5-character label gives a span from 40 to 45.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of the link.
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // activity is null once the fragment is detached, and the tap then does nothing.
                activity?.let { ClickTracker.openPage(it, url, R.string.t2) }
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun showDialog(manager: FragmentManager) {
        // show() uses a normal commit, which throws after the state is saved. In that case the
        // fragment is added with a state-loss-tolerant commit instead, and it may not survive a
        // later state restore.
        if (manager.isStateSaved) {
            manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
        } else {
            show(manager, TAG)
        }
    }

    companion object {
        private const val TAG = "UserPrivacyDialog"
    }
}
