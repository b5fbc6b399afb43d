/*
 * Shows a full-screen, untitled reward dialog whose positive button, negative icon and back key
 * each invoke an optional callback of their own and then the shared dismiss callback. onCreate
 * sets the style, onCreateView inflates the layout, onViewCreated runs the view-created hook and
 * wires both buttons, and onActivityCreated routes key events to onKey. The negative and back
 * paths also dismiss the dialog. Callers get an instance from Factory, chain setPositiveListener
 * and setNegativeListener, and call showSafely, which adds the fragment once and falls back to a
 * state-loss commit when a normal show throws.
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
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vieka.dialog.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FlowRewardDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Optional callbacks; every call site checks for null first, so an unset one is skipped.
     */
    private Function0<Unit> viewCreatedListener;
    private Function0<Unit> dismissListener;
    private Function0<Unit> backListener;
    private Function0<Unit> negativeListener;
    private Function0<Unit> positiveListener;

    /**
     * Each create call returns a new dialog with no callbacks set.
     */
    public static final class Factory {
        public final FlowRewardDialog create() {
            return new FlowRewardDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be in place before the dialog is built, which is why it is set in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.FragmentDialogFullScreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is null when the fragment is not acting as a dialog; then no key listener is
        // attached and back keeps its default handling.
        Dialog dialog = getDialog();
        if (dialog != null) {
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
        // The view-created hook runs before setupButtons, so it sees the view without click
        // handlers.
        Function0<Unit> function0 = this.viewCreatedListener;
        if (function0 != null) {
            function0.invoke();
        }
        setupButtons();
    }

    private final void setupButtons() {
        View view = getView();
        // A null view or a missing id leaves that control without a handler instead of throwing.
        RelativeLayout relativeLayout = (RelativeLayout) (view == null ? null
                : view.findViewById(com.garrilia.story.android.R.id.rl_positivie));
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(it -> onPositiveClick());
        }
        view = getView();
        ImageView imageView = (ImageView) (view == null ? null
                : view.findViewById(com.garrilia.story.android.R.id.negative));
        if (imageView != null) {
            imageView.setOnClickListener(it -> onNegativeClick());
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
        // Order: dismiss, then the negative callback, then the dismiss callback; the state-loss
        // variant avoids a throw after the host has saved its state.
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
        // An early return keeps a second call from adding the same fragment twice.
        if (isAdded()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // State already saved: add the fragment allowing state loss instead.
            if (!manager.isDestroyed()) {
                // A destroyed manager gets no commit, so the dialog simply stays hidden.
                this.addToManager(manager, tag);
            }
        }
    }

    public final void showSafely(FragmentManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // The class name is the tag, so every showSafely call uses the same tag.
        show(manager, this.getClass().getName());
    }

    private final void addToManager(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "manager.beginTransaction()");
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both callbacks run before the dismissal, and returning true consumes the key so the
        // dialog's own back handling does not also run; any other key returns false.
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
        }
        return false;
    }

    public final FlowRewardDialog setPositiveListener(Function0<Unit> postiveListener) {
        // A null listener fails here rather than at click time; returning this lets the setters be
        // chained.
        Intrinsics.checkNotNullParameter(postiveListener, "postiveListener");
        this.positiveListener = postiveListener;
        return this;
    }

    public final FlowRewardDialog setNegativeListener(Function0<Unit> negativeListener) {
        Intrinsics.checkNotNullParameter(negativeListener, "negativeListener");
        this.negativeListener = negativeListener;
        return this;
    }

}
