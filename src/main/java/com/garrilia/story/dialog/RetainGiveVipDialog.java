/*
 * A dialog fragment that holds optional callbacks and takes over the back key: a back press runs
 * the back callback, if one is set, and then dismisses the dialog, while other keys go to the
 * dialog's default handling.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vieka.dialog.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RetainGiveVipDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    public static final Companion Companion = new Companion(null);
    private Function0<Unit> unusedHolder;
    /**
     * Runs on back key release before dismissal; when null, back only dismisses.
     */
    private Function0<Unit> backCallback;
    private Function0<Unit> buyCallback;
    private Function0<Unit> closeCallback;
    private Function0<Unit> dismissCallback;
    private Function0<Unit> viewCreatedCallback;

    /**
     * Back runs the back callback and closes the dialog; other keys are left to the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Acting only on release runs the callback and dismissal once per press, and consuming the
        // down event keeps the dialog's default back handling from closing it separately.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (backCallback != null) {
                backCallback.invoke();
            }
            // Dismissing while allowing state loss lets back still close the dialog after its
            // state has been saved.
            dismissAllowingStateLoss();
        }
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The static Companion field is built through this constructor with null, which defers to
         * the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
