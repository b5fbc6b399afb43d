package com.garrilia.story.dialog;

import android.content.Context;
import android.view.View;

/**
 * The download dialog with its close button optional and the listener named for the detail page:
 * the close button cancels, the back key backs out.
 */
public class LoadingProgressDialog extends DownloadDialog {

    public interface Listener {
        void onCancelClick();

        void onBackClick();
    }

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    /** Call once the dialog is shown. */
    public void setShowCancel(boolean show) {
        View close = findViewById(cn.prime.story.android.R.id.iv_close);
        if (close != null) {
            close.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(final Listener listener) {
        setAction(listener == null ? null : new DownloadDialog.Listener() {
            @Override
            public void onClose() {
                listener.onCancelClick();
            }

            @Override
            public void onBack() {
                listener.onBackClick();
            }
        });
    }
}
