/*
 * Wraps an AlertDialog built from an inflated confirm layout with a title, an optional
 * description, a confirm button and a close control. The constructor wires both clicks to the
 * Listener, and each click dismisses the dialog only after the matching callback returns. show and
 * dismiss both hand the same dialog to DialogUtils.
 */
package com.garrilia.story.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import story.presenter.DialogUtils;

public class ConfirmDialog {

    /**
     * Callbacks for the two controls; one of them runs per click, before the dialog is dismissed.
     */
    public static interface Listener {
        void onConfirm();

        void onCancel();
    }

    private AlertDialog dialog;
    private TextView confirmButton;

    private Listener listener;

    public ConfirmDialog(Context context, CharSequence title, CharSequence desc, Listener listener) {
        this.listener = listener;
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_common_confirm, null, false);
        dialog = new AlertDialog
                .Builder(context)
                .setView(view)
                .create();
        // Not cancelable, so back presses and outside taps leave it open; the two controls or a
        // call to dismiss close it.
        dialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.common_confirm_dialog_title)).setText(title);
        // A null or empty description hides its view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(desc)) {
            view.findViewById(R.id.common_confirm_dialog_desc).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.common_confirm_dialog_desc)).setText(desc);
        }
        confirmButton = view.findViewById(R.id.common_confirm_dialog_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onConfirm();
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.common_confirm_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onCancel();
                    dismiss();
                }
            }
        });
    }

    public void show() {
        DialogUtils.show(dialog);
    }

    public void dismiss() {
        DialogUtils.dismiss(dialog);
    }
}
