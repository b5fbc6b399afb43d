/*
 * Shows a configurable dialog whose texts, banner, gravity and cancelability live in static fields
 * shared by every instance, not in the instance or its arguments. The Builder singleton writes
 * those fields, and build returns a fresh dialog. The view lifecycle reads them: onCreateView
 * finds the views, onViewCreated binds texts and listeners, and onActivityCreated styles the
 * window. Each button, the close icon, the back key and cancel all end in dismissAndReset, which
 * clears the statics so the next builder chain starts empty. Button callbacks are per instance and
 * are read at click time.
 */
package com.garrilia.story.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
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

import com.garrilia.story.widget.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
/**
 * 通用对话框：文案、横幅、位置等通过静态配置设置，关闭时统一重置
 */
public final class CommonDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Null means not configured. Values are read when the view is bound, so a with* call made
     * after build() but before the view exists still takes effect. Two dialogs built before either
     * shows share one set of values.
     */
    private static Integer titleRes;
    private static Integer descriptionRes;
    private static Integer extraButtonRes;
    private static Integer positiveButtonRes;
    private static Integer negativeButtonRes;
    private static Integer bannerRes;
    private static Boolean cancelable;
    /**
     * Null or Gravity.NO_GRAVITY leaves the window's default layout.
     */
    private static Integer gravity;

    /**
     * A single shared builder; every with* call writes one static field and returns the same
     * builder, so calls chain in any order.
     */
    public static final Builder builder = new Builder();

    public static final class Builder {
        private Builder() {
        }

        public final Builder withTitle(int strRes) {
            titleRes = strRes;
            return this;
        }

        public final Builder withDescription(int strRes) {
            descriptionRes = strRes;
            return this;
        }

        public final Builder withBanner(int drawableRes) {
            bannerRes = drawableRes;
            return this;
        }

        public final Builder withExtraButton(int strRes) {
            extraButtonRes = strRes;
            return this;
        }

        public final Builder withPositiveButton(int strRes) {
            positiveButtonRes = strRes;
            return this;
        }

        public final Builder withNegativeButton(int strRes) {
            negativeButtonRes = strRes;
            return this;
        }

        public final Builder withCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public final Builder withGravity(int value) {
            gravity = value;
            return this;
        }

        public final CommonDialog build() {
            // Copies nothing: the new dialog reads whatever the statics hold when its view is
            // bound.
            return new CommonDialog();
        }
    }

    private ImageView bannerView;
    private ImageView closeView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView extraButtonView;
    private TextView positiveButtonView;
    private TextView negativeButtonView;

    /**
     * Callbacks belong to the instance and survive dismissAndReset; a null callback means its
     * button only dismisses.
     */
    private Function0<Unit> positiveCallback;
    private Function0<Unit> negativeCallback;
    private Function0<Unit> extraCallback;

    public final Function0<Unit> getPositiveCallback() {
        return positiveCallback;
    }

    public final void setPositiveCallback(Function0<Unit> positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    public final Function0<Unit> getNegativeCallback() {
        return negativeCallback;
    }

    public final void setNegativeCallback(Function0<Unit> negativeCallback) {
        this.negativeCallback = negativeCallback;
    }

    public final void setExtraCallback(Function0<Unit> extraCallback) {
        this.extraCallback = extraCallback;
    }

    public final Function0<Unit> getExtraCallback() {
        return extraCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // Without a window there is nothing to style, so the dialog is dismissed at once.
        if (window == null) {
            dismissAllowingStateLoss();
            return;
        }
        // 使用透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Integer gravityValue = gravity;
        // A set gravity also makes the window full width with wrapped height;
        // withGravity(Gravity.BOTTOM) gives a full-width dialog docked at the bottom.
        if (gravityValue != null && gravityValue != Gravity.NO_GRAVITY) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = gravityValue;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        // 注册返回键监听
        Dialog currentDialog = getDialog();
        if (currentDialog != null) {
            // Routes key events to onKey so the back key resets the static configuration.
            currentDialog.setOnKeyListener(this);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View view = inflater.inflate(R.layout.layout_common_dialog, container, false);
        bannerView = view.findViewById(R.id.iv_banner);
        closeView = view.findViewById(R.id.iv_close);
        titleView = view.findViewById(R.id.tv_title);
        descriptionView = view.findViewById(R.id.tv_description);
        extraButtonView = view.findViewById(R.id.tv_extra_button);
        positiveButtonView = view.findViewById(R.id.tv_positive_button);
        negativeButtonView = view.findViewById(R.id.tv_negative_button);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindContent(view.getContext());
    }

    private void bindContent(Context context) {
        Integer banner = bannerRes;
        // A null or zero banner leaves the banner and close icon at the layout's visibility; any
        // other id shows both.
        if (banner != null && banner != 0) {
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
            }
            if (bannerView != null) {
                bannerView.setVisibility(View.VISIBLE);
            }
            if (bannerView != null) {
                bannerView.setBackgroundResource(banner);
            }
        }
        if (titleView != null) {
            // Visibility tests only for null, while the text below also skips zero, so
            // withTitle(0) shows the title with the layout's own text.
            titleView.setVisibility(titleRes == null ? View.GONE : View.VISIBLE);
        }
        if (descriptionView != null) {
            descriptionView.setVisibility(descriptionRes == null ? View.GONE : View.VISIBLE);
        }
        if (extraButtonView != null) {
            extraButtonView.setVisibility(extraButtonRes == null ? View.GONE : View.VISIBLE);
        }
        Integer title = titleRes;
        if (title != null && title != 0 && titleView != null) {
            titleView.setText(title);
        }
        Integer description = descriptionRes;
        if (description != null && description != 0 && descriptionView != null) {
            descriptionView.setText(description);
        }
        Integer extra = extraButtonRes;
        if (extra != null && extra != 0 && extraButtonView != null) {
            extraButtonView.setText(extra);
        }
        // The positive and negative buttons are never hidden here; only their text is replaced
        // when a nonzero id is set.
        Integer positive = positiveButtonRes;
        if (positive != null && positive != 0 && positiveButtonView != null) {
            positiveButtonView.setText(positive);
        }
        Integer negative = negativeButtonRes;
        if (negative != null && negative != 0 && negativeButtonView != null) {
            negativeButtonView.setText(negative);
        }

        // Each button runs its callback before dismissAndReset; the close icon below dismisses
        // without any callback.
        if (extraButtonView != null) {
            extraButtonView.setOnClickListener(v -> {
                Function0<Unit> callback = getExtraCallback();
                if (callback != null) {
                    callback.invoke();
                }
                dismissAndReset();
            });
        }

        if (positiveButtonView != null) {
            positiveButtonView.setOnClickListener(v -> {
                Function0<Unit> callback = getPositiveCallback();
                if (callback != null) {
                    callback.invoke();
                }
                dismissAndReset();
            });
        }

        if (negativeButtonView != null) {
            negativeButtonView.setOnClickListener(v -> {
                Function0<Unit> callback = getNegativeCallback();
                if (callback != null) {
                    callback.invoke();
                }
                dismissAndReset();
            });
        }

        if (closeView != null) {
            closeView.setOnClickListener(v -> dismissAndReset());
        }

        // When unset, setCancelable is not called and the DialogFragment keeps its current
        // setting.
        Boolean cancelableValue = cancelable;
        if (cancelableValue != null) {
            setCancelable(cancelableValue);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // When the fragment is already added, a second show is ignored rather than adding it
        // twice.
        if (isAdded()) return;
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // super.show can throw IllegalStateException, for example after the host has saved its
            // state. A destroyed manager ends the attempt; otherwise the add is committed allowing
            // state loss.
            if (manager.isDestroyed()) {
                return;
            }

            showSafely(manager, tag);
        }
    }

    public final void showDialog(FragmentManager manager) {
        // Uses the class name as the fragment tag.
        show(manager, CommonDialog.class.getName());
    }

    /**
     * Clears all eight static fields, leaving the callbacks untouched, then dismisses even if
     * state was already saved.
     */
    public final void dismissAndReset() {
        titleRes = null;
        descriptionRes = null;
        bannerRes = null;
        gravity = null;
        extraButtonRes = null;
        positiveButtonRes = null;
        negativeButtonRes = null;
        cancelable = null;
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel also resets the configuration, as the buttons do.
        dismissAndReset();
    }

    private void showSafely(FragmentManager manager, String tag) {
        // Adds the fragment in a transaction committed with commitAllowingStateLoss, which does
        // not throw when state is already saved.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 重写 onKey 方法，在点击返回键时重置所有静态变量
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog's own cancel handling does not run
        // and onCancel is not reached from it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAndReset();
            return true;
        }
        return false;
    }
}
