/*
 * Shows a rounded-corner confirmation dialog with a title, a summary and positive and negative
 * buttons, built on DialogFragment. Callers set string resource ids, the cancelable flag and click
 * callbacks through the setters, then call showDialog. onViewCreated runs the view-created
 * callback, rounds the root view and copies the stored values into the layout. onActivityCreated
 * sizes the window and installs the back-key listener. Either button or the back key dismisses the
 * dialog, and destroyCallback runs from onDestroy.
 */
package com.garrilia.story.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilia.story.widget.R;
import com.garrilia.story.widget.ViewExtensionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.ScreenUtil;
import kotlin.Unit;
import story.presenter.VivoChecker;

/**
 * Implements OnKeyListener so it can register itself as the key listener of its own dialog.
 */
public final class CommonRoundRectDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * A null id leaves the layout's own text in place; bindViews reads these once, so they must be
     * set before the view is created.
     */
    private Integer titleRes;
    private Integer summaryRes;
    private Integer positiveRes;
    private Integer negativeRes;
    /**
     * Boxed so that null can mean the DialogFragment default is left untouched.
     */
    private Boolean cancelable;
    private Function0<Unit> viewCreatedCallback;
    private Function0<Unit> destroyCallback;
    private Function0<Unit> positiveCallback;
    private Function0<Unit> negativeCallback;
    /**
     * When null, the window keeps its default gravity.
     */
    private Integer gravity;

    public final Function0<Unit> getPositiveCallback() {
        return positiveCallback;
    }

    public final void setPositiveCallback(Function0<Unit> function0) {
        positiveCallback = function0;
    }

    public final Function0<Unit> getNegativeCallback() {
        return negativeCallback;
    }

    public final void setNegativeCallback(Function0<Unit> function0) {
        negativeCallback = function0;
    }

    public final void setTitleRes(Integer num) {
        titleRes = num;
    }

    public final void setSummaryRes(Integer num) {
        summaryRes = num;
    }

    public final void setPositiveRes(Integer num) {
        positiveRes = num;
    }

    public final void setNegativeRes(Integer num) {
        negativeRes = num;
    }

    /**
     * Takes a Boolean object, so this is a separate overload from DialogFragment's
     * setCancelable(boolean); it only stores the value, and bindViews later hands the unboxed
     * value to the inherited method.
     */
    public final void setCancelable(Boolean bool) {
        cancelable = bool;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window2 = dialog == null ? null : dialog.getWindow();
        // With no dialog or no window there is nothing to size, so the fragment dismisses itself
        // instead of continuing.
        if (window2 == null) {
            dismissAllowingStateLoss();
            return;
        }
        // A transparent background replaces the window's default one, so only the root view with
        // its 16 dp rounded outline shows.
        window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window2.getAttributes();
        Integer num = this.gravity;
        if (num != null) {
            attributes.gravity = num.intValue();
        }
        // When the device check on the context passes, the dialog takes 60% of the screen width
        // (1080 px gives 648 px). Otherwise it is the screen width minus 100 dp (1080 px minus 300
        // px at density 3 gives 780 px).
        if (VivoChecker.check(getContext())) {
            attributes.width = (int) (ScreenUtil.getScreenWidth() * 0.6f);
        } else {
            attributes.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(100.0f);
        }
        // The height follows the content.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited params reach the window only through setAttributes.
        window2.setAttributes(attributes);
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            // Registering here lets onKey see key events before the dialog's own cancel handling.
            dialog2.setOnKeyListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the DialogFragment puts the returned view into its dialog
        // itself.
        return layoutInflater.inflate(R.layout.layout_common_round_rect_dialog, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The callback runs before the outline and the text binding, so it sees the layout's
        // unbound texts.
        Function0<Unit> function0 = viewCreatedCallback;
        if (function0 != null) {
            function0.invoke();
        }
        // The radius is converted from dp because the outline takes pixels.
        ViewExtensionsKt.setRoundedOutline(view, (float) ScreenUtil.dpToPx(16.0f));
        bindViews();
    }

    /**
     * Each id overwrites its TextView's text only when it is set. The click listeners are wired
     * whether or not any text was set.
     */
    private final void bindViews() {
        Integer num = titleRes;
        if (num != null) {
            int intValue = num.intValue();
            View view = getView();
            ((TextView) (view == null ? null : view.findViewById(R.id.tv_title))).setText(intValue);
        }
        Integer num2 = summaryRes;
        if (num2 != null) {
            int intValue2 = num2.intValue();
            View view2 = getView();
            ((TextView) (view2 == null ? null : view2.findViewById(R.id.tv_summary))).setText(intValue2);
        }
        Integer num3 = positiveRes;
        if (num3 != null) {
            int intValue3 = num3.intValue();
            View view3 = getView();
            ((TextView) (view3 == null ? null : view3.findViewById(R.id.tv_positive))).setText(intValue3);
        }
        Integer num4 = negativeRes;
        if (num4 != null) {
            int intValue4 = num4.intValue();
            View view4 = getView();
            ((TextView) (view4 == null ? null : view4.findViewById(R.id.tv_negative))).setText(intValue4);
        }
        Boolean bool = cancelable;
        if (bool != null) {
            // Applies the stored flag to the dialog itself
            setCancelable(bool.booleanValue());
        }
        // Passing this dialog to a static handler means the callback is read at click time, not
        // when binding ran.
        View view5 = getView();
        ((TextView) (view5 == null ? null : view5.findViewById(R.id.tv_positive)))
                .setOnClickListener(clicked -> handlePositiveClick(this, clicked));
        View view6 = getView();
        ((TextView) (view6 != null ? view6.findViewById(R.id.tv_negative) : null))
                .setOnClickListener(clicked -> handleNegativeClick(this, clicked));
    }

    /**
     * Dismisses first, then runs the callback. Allowing state loss keeps a click that arrives
     * after the host saved its state from throwing.
     */
    private static final void handlePositiveClick(CommonRoundRectDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismissAllowingStateLoss();
        Function0<Unit> positiveCallback = dialog.getPositiveCallback();
        if (positiveCallback != null) {
            positiveCallback.invoke();
        }
    }

    /**
     * Same order as the positive handler: dismiss, then the negative callback if set.
     */
    private static final void handleNegativeClick(CommonRoundRectDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismissAllowingStateLoss();
        Function0<Unit> negativeCallback = dialog.getNegativeCallback();
        if (negativeCallback != null) {
            negativeCallback.invoke();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // The early return keeps a second show call from adding the fragment twice.
        if (isAdded()) {
            return;
        }
        // super.show commits normally, which throws IllegalStateException once the host's state is
        // saved. The catch retries through addFragment with state loss allowed, and shows nothing
        // if the manager is already destroyed.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException unused) {
            if (!manager.isDestroyed()) {
                addFragment(manager, tag);
            }
        }
    }

    public final void showDialog(FragmentManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // The class name is the tag, so every instance shown this way shares one tag.
        show(manager, CommonRoundRectDialog.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the fragment is already torn down when the callback
        // fires.
        Function0<Unit> function0 = destroyCallback;
        if (function0 != null) {
            function0.invoke();
        }
    }

    private final void addFragment(FragmentManager fragmentManager, String str) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "manager.beginTransaction()");
        // Adding with no container id is how a DialogFragment is attached; commitAllowingStateLoss
        // avoids the exception that made show fail.
        beginTransaction.add(this, str);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Returning true consumes the back key before the dialog's own cancel handling, so back
     * dismisses even when cancelable was set to false. Any other key returns false and keeps its
     * normal handling.
     */
    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is the back key
        if (i != 4) {
            return false;
        }
        dismissAllowingStateLoss();
        return true;
    }
}
