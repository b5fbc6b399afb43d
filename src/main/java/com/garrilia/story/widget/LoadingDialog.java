/*
 * Shows a full-screen DialogFragment holding a CircleProgressBar that starts once the view exists.
 * onCreateView stores the bar and onViewCreated starts it, while the back key is routed through
 * onKey, which the dialog gets as its key listener in onActivityCreated. show removes an already
 * added instance before showing again, and if the transaction throws IllegalStateException it
 * retries with a commit that allows state loss.
 */
package com.garrilia.story.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;
public final class LoadingDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    private CircleProgressBar progressBar;
    private OnBackPressListener onBackPressListener;

    public interface OnBackPressListener {
        void onBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and theme must be set here in onCreate, before the dialog is built, to take
        // effect.
        setStyle(1, R.style.FragmentDialogFullScreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog exists by this point, so from now on the back key reaches onKey.
            dialog.setOnKeyListener((DialogInterface.OnKeyListener) this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.layout_loading_dialog, container, false);
        // May be null if the layout lacks this id; startProgress checks for that.
        this.progressBar = (CircleProgressBar) view.findViewById(R.id.circle_progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        this.startProgress(context);
    }

    private void startProgress(Context context) {
        CircleProgressBar circleProgressBar = this.progressBar;
        if (circleProgressBar != null) {
            circleProgressBar.show();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");

        try {
            // Removing first keeps super.show from adding the same fragment instance a second
            // time.
            if (isAdded()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(this);
                ft.commit();
            }

            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // If the manager is already destroyed, nothing is shown and the exception is
            // swallowed.
            if (!manager.isDestroyed()) {
                showAllowingStateLoss(manager, tag);
            }
        }
    }

    public final void showDialog(FragmentManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Uses the class name as the tag, so every LoadingDialog shown this way shares one tag.
        show(manager, LoadingDialog.class.getName());
    }

    private void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(ft, "manager.beginTransaction()");
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public final LoadingDialog setDialogCancelable(boolean cancelable) {
        // Returns this so calls can be chained, e.g.
        // setDialogCancelable(false).setOnBackPressListener(listener).showDialog(manager).
        super.setCancelable(cancelable);
        return this;
    }

    public final LoadingDialog setOnBackPressListener(OnBackPressListener onBackPressListener) {
        Intrinsics.checkNotNullParameter(onBackPressListener, "onBackPressListener");
        this.onBackPressListener = onBackPressListener;
        return this;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed: the listener, if set, runs first, then the dialog is dismissed without
        // state checks; other keys return false and are handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OnBackPressListener listener = this.onBackPressListener;
            if (listener != null) {
                listener.onBackPress();
            }
            dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }
}
