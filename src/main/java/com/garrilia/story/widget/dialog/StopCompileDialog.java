/*
 * Shows a rounded-corner dialog with a summary line and positive and negative buttons, following
 * the same lifecycle as CommonRoundRectDialog but with its own layout and no title. Setters store
 * resource ids, the cancelable flag and click callbacks before showDialog. onViewCreated runs the
 * view-created callback, rounds the root view and binds the stored values. onActivityCreated sizes
 * the window and registers the back-key listener. A button press or the back key dismisses it, and
 * destroyCallback runs from onDestroy.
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
 * Registers itself as its dialog's key listener, which is why it implements OnKeyListener.
 */
public final class StopCompileDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Null ids keep the layout's text. The values are copied into the views only once, in
     * onViewCreated, so later changes are not shown.
     */
    private Integer summaryRes;
    private Integer positiveRes;
    private Integer negativeRes;
    /**
     * Null leaves the inherited cancelable setting as it is.
     */
    private Boolean cancelable;
    private Function0<Unit> viewCreatedCallback;
    private Function0<Unit> destroyCallback;
    private Function0<Unit> positiveCallback;
    private Function0<Unit> negativeCallback;
    /**
     * Applied to the window only when non-null.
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
     * Only stores the boxed flag; because the parameter is a Boolean object it does not override
     * the inherited setCancelable(boolean), which bindViews calls later.
     */
    public final void setCancelable(Boolean bool) {
        cancelable = bool;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window2 = dialog == null ? null : dialog.getWindow();
        // A missing dialog or window means nothing can be laid out, so the fragment is dismissed
        // and sizing is skipped.
        if (window2 == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Clearing the window background leaves only the rounded root view visible.
        window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window2.getAttributes();
        Integer num = this.gravity;
        if (num != null) {
            attributes.gravity = num.intValue();
        }
        // A passing device check gives 60% of the screen width (720 px becomes 432 px). Otherwise
        // 100 dp is subtracted (720 px minus 200 px at density 2 gives 520 px).
        if (VivoChecker.check(getContext())) {
            attributes.width = (int) (ScreenUtil.getScreenWidth() * 0.6f);
        } else {
            attributes.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(100.0f);
        }
        // The height fits the content.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Writing the params back is what applies gravity, width and height.
        window2.setAttributes(attributes);
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            // The key listener sees the back key ahead of the dialog's cancel logic.
            dialog2.setOnKeyListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Not attached here; the DialogFragment places the view in its dialog.
        return layoutInflater.inflate(R.layout.layout_stop_compile_dialog, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Invoked before binding, so the callback sees the layout's unbound texts.
        Function0<Unit> function0 = viewCreatedCallback;
        if (function0 != null) {
            function0.invoke();
        }
        ViewExtensionsKt.setRoundedOutline(view, (float) ScreenUtil.dpToPx(16.0f));
        bindViews();
    }

    /**
     * Only ids that were set replace a TextView's text. Both buttons get click listeners
     * regardless.
     */
    private final void bindViews() {
        Integer num = summaryRes;
        if (num != null) {
            int intValue = num.intValue();
            View view = getView();
            ((TextView) (view == null ? null : view.findViewById(R.id.tv_summary))).setText(intValue);
        }
        Integer num2 = positiveRes;
        if (num2 != null) {
            int intValue2 = num2.intValue();
            View view2 = getView();
            ((TextView) (view2 == null ? null : view2.findViewById(R.id.tv_positive))).setText(intValue2);
        }
        Integer num3 = negativeRes;
        if (num3 != null) {
            int intValue3 = num3.intValue();
            View view3 = getView();
            ((TextView) (view3 == null ? null : view3.findViewById(R.id.tv_negative))).setText(intValue3);
        }
        Boolean bool = cancelable;
        if (bool != null) {
            // Applies the stored flag to the dialog itself
            setCancelable(bool.booleanValue());
        }
        // The static handlers fetch the callback through the getters when clicked, so a callback
        // set after binding is still used.
        View view4 = getView();
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tv_positive)))
                .setOnClickListener(clicked -> handlePositiveClick(this, clicked));
        View view5 = getView();
        ((TextView) (view5 != null ? view5.findViewById(R.id.tv_negative) : null))
                .setOnClickListener(clicked -> handleNegativeClick(this, clicked));
    }

    /**
     * The dismissal is requested before the callback runs. Allowing state loss means a late click
     * cannot throw after the host saved its state.
     */
    private static final void handlePositiveClick(StopCompileDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismissAllowingStateLoss();
        Function0<Unit> positiveCallback = dialog.getPositiveCallback();
        if (positiveCallback != null) {
            positiveCallback.invoke();
        }
    }

    /**
     * Same dismiss-then-callback order for the negative button.
     */
    private static final void handleNegativeClick(StopCompileDialog dialog, View view) {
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
        // An already added fragment is not shown again.
        if (isAdded()) {
            return;
        }
        // When the normal commit throws after the state was saved, the fallback commits with state
        // loss allowed. A destroyed manager gets nothing.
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
        // Shares one tag, the class name, across all instances shown through this method.
        show(manager, StopCompileDialog.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback fires after the superclass finished destroying the fragment.
        Function0<Unit> function0 = destroyCallback;
        if (function0 != null) {
            function0.invoke();
        }
    }

    private final void addFragment(FragmentManager fragmentManager, String str) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "manager.beginTransaction()");
        // Added without a container, as a DialogFragment needs; committing with state loss allowed
        // avoids the exception that show hit.
        beginTransaction.add(this, str);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Consuming the back key here dismisses the dialog even when cancelable is false. Other keys
     * return false and fall through to the dialog.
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
