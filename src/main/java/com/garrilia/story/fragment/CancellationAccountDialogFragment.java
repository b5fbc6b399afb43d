/*
 * Shows a non-cancellable confirmation dialog pinned to the bottom of the screen, with a
 * think-again choice and a log-out choice. onCreateView styles the dialog window and inflates the
 * layout, and onViewCreated then attaches click handlers to tvThinkAgain and tvLogout. Each
 * handler first dismisses the dialog and then forwards the click to the matching listener field,
 * if one is set. A caller must therefore set listeners before the user can tap.
 */
package com.garrilia.story.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import im.ene.toro.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
public final class CancellationAccountDialogFragment extends DialogFragment {
    /**
     * Receives the tvLogout click after the dialog is dismissed; set through setLogoutListener and
     * may stay null, in which case the tap only dismisses.
     */
    private View.OnClickListener logoutListener;
    public static final Companion Companion = new Companion(null);
    /**
     * Receives the tvThinkAgain click after dismissal; while null, the tap only closes the dialog.
     */
    private View.OnClickListener thinkAgainListener;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Plain constructor call; no arguments Bundle is attached, so the dialog carries no state
         * of its own across recreation.
         */
        public final CancellationAccountDialogFragment newInstance() {
            return new CancellationAccountDialogFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Views are found through getView(), which is the view onCreateView returned; if either id
        // is missing, that button simply gets no handler.
        View view2 = getView();
        TextView textView = (TextView) (view2 == null ? null
                : view2.findViewById(com.garrilia.story.android.R.id.tvThinkAgain));
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view3) {
                    CancellationAccountDialogFragment.onThinkAgainClick(CancellationAccountDialogFragment.this, view3);
                }
            });
        }
        View view3 = getView();
        TextView textView2 = (TextView) (view3 != null ? view3.findViewById(com.garrilia.story.android.R.id.tvLogout) : null);
        if (textView2 == null) {
            return;
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view4) {
                CancellationAccountDialogFragment.onLogoutClick(CancellationAccountDialogFragment.this, view4);
            }
        });
    }

    /**
     * dismissAllowingStateLoss closes the dialog even after the host has saved its state; the same
     * clicked view is then handed to the listener.
     */
    private static final void onThinkAgainClick(CancellationAccountDialogFragment cancellationAccountDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(cancellationAccountDialogFragment, "this$0");
        cancellationAccountDialogFragment.dismissAllowingStateLoss();
        View.OnClickListener onClickListener = cancellationAccountDialogFragment.thinkAgainListener;
        if (onClickListener == null) {
            return;
        }
        onClickListener.onClick(view);
    }

    /**
     * Same order as onThinkAgainClick: dismiss first, then forward the view to logoutListener if
     * one is set.
     */
    private static final void onLogoutClick(CancellationAccountDialogFragment cancellationAccountDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(cancellationAccountDialogFragment, "this$0");
        cancellationAccountDialogFragment.dismissAllowingStateLoss();
        View.OnClickListener onClickListener = cancellationAccountDialogFragment.logoutListener;
        if (onClickListener == null) {
            return;
        }
        onClickListener.onClick(view);
    }

    public final int getLayoutId() {
        return cn.prime.story.android.R.layout.br;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Feature id 1 is Window.FEATURE_NO_TITLE; it must be requested before the dialog content
        // is set, which is why it is done here in onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(1);
        }
        Dialog dialog1 = getDialog();
        Window window;
        if (dialog1 == null) {
            window = null;
        } else {
            window = dialog1.getWindow();
        }
        // When getDialog() gives no window, nothing is inflated and the fragment ends up with no
        // view, so onViewCreated attaches nothing.
        if (window == null) {
            return null;
        }
        // Full-width bottom sheet without window padding or background
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Uses the Material bottom-sheet animation so the dialog slides in and out from the bottom
        // edge.
        attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        // The dialog is full width, as tall as its content, and pinned to the bottom.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawable((Drawable) new ColorDrawable(Color.TRANSPARENT));
        // Applies the edited layout parameters to the window.
        window.setAttributes(attributes);
        // With setCancelable(false) and no cancel on outside touch, neither back press nor a tap
        // outside closes the dialog; only the two buttons do.
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.setCancelable(false);
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            dialog3.setCanceledOnTouchOutside(false);
        }
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(getLayoutId(), group, false);
    }

    public final void setLogoutListener(View.OnClickListener onClickListener) {
        this.logoutListener = onClickListener;
    }
}
