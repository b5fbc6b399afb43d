/*
 * Full-screen, untitled dialog inflated from the same layout resource as FlowRewardDialog, but
 * with a text positive button looked up by the id positive. onCreate sets the style, onViewCreated
 * runs the view-created hook and wires the buttons, and onActivityCreated hands key events to
 * onKey. The negative icon and the back key close the dialog, while the positive button only runs
 * its callback and the shared dismiss callback. show attaches the fragment at most once and
 * retries with a state-loss commit if the normal path throws.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vieka.dialog.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FlowRewardOutTimeDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    private Function0<Unit> viewCreatedListener;
    private Function0<Unit> dismissListener;
    private Function0<Unit> backListener;
    /**
     * Static holder with no state, created once when the class loads.
     */
    public static final FlowRewardOutTimeDialog.Companion Companion = new
    FlowRewardOutTimeDialog.Companion((DefaultConstructorMarker)null);
    private Function0<Unit> negativeListener;
    private Function0<Unit> positiveListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog exists so the full-screen style applies to it.
        setStyle(STYLE_NO_TITLE, R.style.FragmentDialogFullScreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only attached when a dialog exists; otherwise back keeps its default handling.
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(cn.prime.story.android.R.layout.h0, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The hook runs first, so anything it does to the view happens before click handlers
        // exist.
        Function0<Unit> function0 = this.viewCreatedListener;
        if (function0 != null) {
            function0.invoke();
        }

        this.setupButtons();
    }

    private final void setupButtons() {
        View view = getView();
        // Each control is looked up afresh; a missing view or id leaves it without a handler.
        TextView textView = (TextView)(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.positive));
        if (textView != null) {
            textView.setOnClickListener(it -> onPositiveClick());
        }

        view = getView();
        ImageView imgNegative = (ImageView)(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.negative));
        if (imgNegative != null) {
            imgNegative.setOnClickListener(it -> onNegativeClick());
        }
    }

    // The positive action leaves the dialog open.
    private void onPositiveClick() {
        Function0<Unit> listener = this.positiveListener;
        if (listener != null) {
            listener.invoke();
        }

        listener = this.dismissListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    private void onNegativeClick() {
        // Dismissing comes before both callbacks, using the state-loss variant so it does not
        // throw after the host saved its state.
        dismissAllowingStateLoss();
        Function0<Unit> listener = this.negativeListener;
        if (listener != null) {
            listener.invoke();
        }

        listener = this.dismissListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Guards against adding a fragment that is already attached.
        if (isAdded()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // State already saved: add the fragment allowing state loss instead.
            if (!manager.isDestroyed()) {
                // Skipped entirely for a destroyed manager, in which case nothing is shown.
                this.addToManager(manager, tag);
            }
        }
    }

    private final void addToManager(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "manager.beginTransaction()");
        // The state-loss commit accepts the add even after onSaveInstanceState; the fragment may
        // be lost if the host is recreated.
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back runs the back callback, then the dismiss callback, then closes; returning true
        // stops further back handling, and any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Function0<Unit> function0 = this.backListener;
            if (function0 != null) {
                function0.invoke();
            }
            function0 = this.dismissListener;
            if (function0 != null) {
                function0.invoke();
            }
            this.dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * The argument is ignored; this only forwards to the private constructor so the static
         * field can be built.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
