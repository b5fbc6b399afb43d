/*
 * Keeps a percentage in progress and mirrors it to the bar and the text once the views exist.
 * setProgress may be called before the dialog is shown: the views are still null then, so only the
 * field changes, and onCreate applies the stored value after finding the views.
 */
package com.garrilia.story.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import cn.prime.story.android.R

/**
 * A percentage for a long media job (crop, replace). The close button calls its listener (or just
 * closes); a cancel (back, outside tap) calls the cancel listener.
 */
class ProgressDialog(context: Context) : Dialog(context, R.style.dialog) {
    private var closeListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var progress = 0
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        progressBar = findViewById(R.id.pb_progress)
        progressText = findViewById(R.id.tv_progress)
        findViewById<View>(R.id.iv_close).setOnClickListener {
            // invoke() returns Unit, not null, so when a close listener is set it runs instead of
            // dismiss. The dialog then stays open unless the listener closes it.
            closeListener?.invoke() ?: dismiss()
        }
        setOnCancelListener { cancelListener?.invoke() }
        // Applies any value set before the views existed.
        setProgress(progress)
    }

    fun setDialogCancelable(cancelable: Boolean) = setCancelable(cancelable)

    fun setDialogCanceledOnTouchOutside(cancel: Boolean) = setCanceledOnTouchOutside(cancel)

    fun setOnCloseClickListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun setOnCancel(listener: () -> Unit) {
        cancelListener = listener
    }

    fun setProgress(value: Int) {
        // Values are clamped, so 150 shows 100% and -5 shows 0%.
        progress = value.coerceIn(0, 100)
        progressBar?.progress = progress
        progressText?.text = "$progress%"
    }
}
