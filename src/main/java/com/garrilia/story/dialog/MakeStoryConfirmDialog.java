/*
 * Confirmation dialog configured through setters before it is shown: string resource ids for the
 * title, summary and both buttons, an optional cancelable flag and a style type. onActivityCreated
 * turns the window into a transparent, content-high card sized from the screen width, dims what
 * lies behind and attaches onKey, or dismisses when there is no window. onViewCreated rounds the
 * root layout's corners, then populateViews writes the configured texts and click handlers. The
 * style type, -1 by default, selects fixed positive texts and decides whether the positive
 * callback fires and the close icon is made visible. onDestroy reports through the destroy hook.
 */
package com.garrilia.story.dialog;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.prime.story.android.R;

import com.garrilia.story.widget.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.ScreenUtil;
import story.presenter.VivoChecker;

public final class MakeStoryConfirmDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    private Function0<Unit> createdListener;
    private Function0<Unit> destroyListener;
    private Function0<Unit> positiveListener;
    private Function0<Unit> negativeListener;
    /**
     * Null means keep the text the layout was inflated with; each value is applied only when set.
     */
    private Integer titleRes = null;
    private Integer summaryRes = null;
    private Integer positiveTextRes = null;
    private Integer negativeTextRes = null;
    /**
     * Null leaves the fragment's cancelable setting untouched.
     */
    private Boolean cancelFlag = null;
    /**
     * Null keeps the window's existing gravity.
     */
    private Integer gravity = null;
    /**
     * -1 means no style; 0 and 1 replace the positive text with fixed resources, and any other
     * value keeps positiveTextRes.
     */
    private int styleType = -1;

    public final Function0<Unit> getPositiveListener() {
        return this.positiveListener;
    }

    public final void setPositiveListener(Function0<Unit> positiveListener) {
        this.positiveListener = positiveListener;
    }

    public final Function0<Unit> getNegativeListener() {
        return this.negativeListener;
    }

    public final void setNegativeListener(Function0<Unit> negativeListener) {
        this.negativeListener = negativeListener;
    }

    public final void setTitleRes(Integer titleRes) {
        this.titleRes = titleRes;
    }

    public final void setSummaryRes(Integer summaryRes) {
        this.summaryRes = summaryRes;
    }

    public final void setPositiveTextRes(Integer positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public final void setNegativeTextRes(Integer negativeTextRes) {
        this.negativeTextRes = negativeTextRes;
    }

    public final void setCancelFlag(Boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public final void setStyleType(int type) {
        this.styleType = type;
    }

    public final int getStyleType() {
        return this.styleType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            // With no window there is nothing to size, so the dialog is closed rather than shown
            // unstyled.
            this.dismissAllowingStateLoss();
        } else {
            // Only the layout's own rounded background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            Integer gravityValue = this.gravity;
            if (gravityValue != null) {
                int it = (int) gravityValue;
                params.gravity = it;
            }

            if (VivoChecker.isVivo(this.getContext())) {
                // Worked example: a 1080-pixel-wide screen gives 648 pixels on this branch.
                params.width = (int)((float)ScreenUtil.getScreenWidth() * 0.6F);
            } else {
                // Here 100 dp is taken off the screen width: a 1080-pixel screen less 300 gives
                // 780, if dpToPx(100) returns 300.
                params.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(100.0F);
            }

            // The height follows the content.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // dimAmount runs from 0 (no dim) to 1 (fully dark); 0.8 darkens the content behind
            // heavily.
            params.dimAmount = 0.8F;
            // Changes made on params only take effect once written back to the window.
            window.setAttributes(params);
            dialog = getDialog();
            if (dialog != null) {
                // The key listener is attached only on the branch where a window exists.
                dialog.setOnKeyListener(this);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        int layoutId = R.layout.gh;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Function0<Unit> listener = this.createdListener;
        if (listener != null) {
            listener.invoke();
        }

        View root = this.getView();
        View rootLayout;
        if (root == null) {
            rootLayout = null;
        } else {
            rootLayout = root.findViewById(com.garrilia.story.android.R.id.ll_root);
        }

        // This throws when the view or ll_root is missing, so the layout must contain that id.
        Intrinsics.checkNotNullExpressionValue(rootLayout, "ll_root");
        // Clips the root to a 16 dp corner radius.
        ViewExtensionsKt.setRoundedOutline(rootLayout, (float) ScreenUtil.dpToPx(16.0F));
        // Runs after the created hook, so the configured texts are written last.
        this.populateViews();
    }

    private final void populateViews() {
        View root;
        if (this.titleRes != null) {
            // The Integer is unboxed and passed to setText(int), which treats it as a string
            // resource id.
            int it = this.titleRes;
            root = this.getView();
            ((TextView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_title))).setText(it);
        }

        if (this.summaryRes != null) {
            int it = this.summaryRes;
            root = this.getView();
            ((TextView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_summary))).setText(it);
        }

        if (this.positiveTextRes != null) {
            int it = this.positiveTextRes;
            // The style check happens only when positiveTextRes is set: with styleType 1 and no
            // positiveTextRes, the inflated text stays.
            switch(this.getStyleType()) {
                case 0:
                    root = this.getView();
                    ((TextView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_positive))).setText(R.string.w1);
                    break;
                case 1:
                    root = this.getView();
                    ((TextView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_positive))).setText(R.string.a6e);
                    break;
                default:
                    root = this.getView();
                    ((TextView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_positive))).setText(it);
            }
        }

        if (this.negativeTextRes != null) {
            int it = this.negativeTextRes;
            root = this.getView();
            ((TextView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_negative))).setText(it);
        }

        if (this.cancelFlag != null) {
            // Applied once the view exists; the Boolean is unboxed for setCancelable.
            this.setCancelable(this.cancelFlag);
        }

        root = this.getView();
        TextView positiveView;
        if (root == null) {
            positiveView = null;
        } else {
            positiveView = (TextView) root.findViewById(com.garrilia.story.android.R.id.tv_positive);
        }
        // Click handlers are attached whether or not any text was configured; the layout must
        // contain tv_positive and tv_negative.
        positiveView.setOnClickListener(it -> onPositiveClick());

        root = this.getView();
        ((TextView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_negative)))
                .setOnClickListener(it -> onNegativeClick());

        // With the default -1 the close icon's visibility and handler are left as inflated.
        if (this.styleType != -1) {
            root = this.getView();
            ((ImageView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.iv_close))).setVisibility(View.VISIBLE);
            root = this.getView();
            // 点击关闭按钮
            ((ImageView)(root == null ? null : root.findViewById(com.garrilia.story.android.R.id.iv_close)))
                    .setOnClickListener(it -> this.dismissAllowingStateLoss());
        }

    }

    // The positive listener only fires when a style type has been set.
    private void onPositiveClick() {
        // Dismissal comes before the style check, so the positive button closes the dialog in
        // every case.
        this.dismissAllowingStateLoss();
        if (this.getStyleType() != -1) {
            Function0<Unit> listener = this.getPositiveListener();
            if (listener != null) {
                listener.invoke();
            }
        }
    }

    private void onNegativeClick() {
        // Closes and then reports, with no style condition, unlike the positive path.
        this.dismissAllowingStateLoss();
        Function0<Unit> listener = this.getNegativeListener();
        if (listener != null) {
            listener.invoke();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Returns early for an already added fragment so it is not attached twice.
        if (isAdded()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // State already saved: add the fragment allowing state loss instead.
            if (!manager.isDestroyed()) {
                // A destroyed manager gets no transaction and the dialog stays hidden.
                this.addToManager(manager, tag);
            }
        }
    }

    public final void showSafely(FragmentManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Uses the class name as tag, so each showSafely call shows under one shared tag.
        this.show(manager, this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires after super.onDestroy on every destruction, whichever path closed the dialog.
        Function0<Unit> listener = this.destroyListener;
        if (listener != null) {
            listener.invoke();
        }

    }

    private final void addToManager(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "manager.beginTransaction()");
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes without invoking any callback, unlike both buttons; returning true
            // consumes the key.
            this.dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }


}
