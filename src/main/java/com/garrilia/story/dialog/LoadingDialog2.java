package com.garrilia.story.dialog;

import android.content.Context;

import cn.prime.story.android.R;

/**
 * The waiting dialog with a message (by default "Loading"), told through its own listener: the
 * close button cancels the work, Back dismisses it.
 */
public class LoadingDialog2 extends LoadingDialog {

    public interface Listener {
        void onRetry();

        void onDismiss();
    }

    public LoadingDialog2(Context context) {
        this(context, R.string.loading);
    }

    public LoadingDialog2(Context context, int messageRes) {
        super(context, messageRes);
    }

    public final void setListener(final Listener listener) {
        setAction(listener == null ? null : new LoadingDialog.Listener() {
            @Override
            public void onClose() {
                listener.onRetry();
            }

            @Override
            public void onBack() {
                listener.onDismiss();
            }
        });
    }
}
