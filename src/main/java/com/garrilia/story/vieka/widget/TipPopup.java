/*
 * Shows a small popup above an anchor view, with a confirm button and an optional cancel button,
 * and reports which button was tapped to an ActionListener. The companion's show builds one
 * TipPopup the first time and keeps it and its PopupWindow in static fields. On every call it
 * rebinds the listener and switches between the confirm-only and two-button layouts, then measures
 * and positions the window. Either button calls the current listener, if one is set, and dismisses
 * the window. dismissAll drops both static references, so the next show builds a new instance.
 */
package com.garrilia.story.vieka.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.prime.story.android.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.ScreenUtil;

public final class TipPopup {
    public static final TipPopupCompanion companion = new TipPopupCompanion(null);
    /**
     * Shared by all show calls; show builds a new instance only while this is null.
     */
    private static PopupWindow sharedPopup;
    private static TipPopup sharedInstance;
    private final Context context;
    private PopupWindow popupWindow;
    private ActionListener listener;
    private TextView cancelText;
    private TextView confirmText;

    public TipPopup(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.fs, null);
        // The 150x72dp starting size matches the two-button mode; applyLayoutMode later changes
        // only the width.
        this.popupWindow = new PopupWindow(inflate, ScreenUtil.dpToPx(150.0f), ScreenUtil.dpToPx(72.0f));
        this.popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the window dismiss it, and the fully
        // transparent background leaves only the inflated layout visible.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.cancelText = inflate.findViewById(R.id.ac3);
        this.confirmText = inflate.findViewById(R.id.ac6);
        TextView textView = this.confirmText;
        if (textView != null) {
            textView.setOnClickListener(view -> onConfirmClick(this, view));
        }
        TextView textView2 = this.cancelText;
        if (textView2 != null) {
            textView2.setOnClickListener(view -> onCancelClick(this, view));
        }
    }

    public static final void setSharedPopup(PopupWindow popupWindow) {
        sharedPopup = popupWindow;
    }

    public static final void setSharedInstance(TipPopup tipPopup) {
        sharedInstance = tipPopup;
    }

    public static final PopupWindow getSharedPopup() {
        return sharedPopup;
    }

    public static final TipPopup getSharedInstance() {
        return sharedInstance;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * The window is dismissed even when no listener has been set.
     */
    private static final void onConfirmClick(TipPopup tipPopup, View view) {
        Intrinsics.checkNotNullParameter(tipPopup, "this$0");
        ActionListener actionListener = tipPopup.listener;
        if (actionListener != null) {
            actionListener.onConfirm();
        }
        tipPopup.popupWindow.dismiss();
    }

    private static final void onCancelClick(TipPopup tipPopup, View view) {
        Intrinsics.checkNotNullParameter(tipPopup, "this$0");
        ActionListener actionListener = tipPopup.listener;
        if (actionListener != null) {
            actionListener.onCancel();
        }
        tipPopup.popupWindow.dismiss();
    }

    public final PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    /**
     * Only one listener is held; each call replaces the previous one, which is how show rebinds it
     * on every call.
     */
    public final void setListener(ActionListener actionListener) {
        Intrinsics.checkNotNullParameter(actionListener, "listener");
        this.listener = actionListener;
    }

    /**
     * true shows only the confirm button at 100dp wide. false shows both buttons at 150dp.
     */
    public final void applyLayoutMode(boolean confirmOnly) {
        TextView textView = this.cancelText;
        if (textView != null) {
            textView.setVisibility(confirmOnly ? View.GONE : View.VISIBLE);
        }
        // r5 is the top icon for confirm-only mode and is swapped for ro in two-button mode.
        Drawable drawable2 = ContextCompat.getDrawable(this.context, R.drawable.r5);
        if (confirmOnly) {
            TextView textView2 = this.confirmText;
            if (textView2 != null) {
                textView2.setText(R.string.q);
            }
            this.popupWindow.setWidth(ScreenUtil.dpToPx(100.0f));
        } else {
            TextView textView3 = this.confirmText;
            if (textView3 != null) {
                textView3.setText(R.string.a03);
            }
            drawable2 = ContextCompat.getDrawable(this.context, R.drawable.ro);
            this.popupWindow.setWidth(ScreenUtil.dpToPx(150.0f));
        }
        TextView textView4 = this.confirmText;
        if (textView4 == null) {
            return;
        }
        // The chosen drawable goes above the confirm text at its intrinsic size, replacing any
        // other compound drawables on it.
        textView4.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, drawable2, (Drawable) null, (Drawable) null);
    }

    public static final class TipPopupCompanion {
        private TipPopupCompanion() {
        }

        public TipPopupCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Only the static references are cleared; a window that is showing is not dismissed here.
         */
        public final void dismissAll() {
            TipPopup.setSharedPopup(null);
            TipPopup.setSharedInstance(null);
        }

        /**
         * Reads the activity window's attributes and writes the same object back unchanged; it
         * runs whenever the shared window is dismissed.
         */
        private static final void restoreWindow(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "$context");
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            activity.getWindow().setAttributes(attributes);
        }

        public final void show(final Activity activity, View view, boolean confirmOnly, ActionListener actionListener) {
            Intrinsics.checkNotNullParameter(activity, "context");
            Intrinsics.checkNotNullParameter(view, "parent");
            Intrinsics.checkNotNullParameter(actionListener, "listener");
            // Built with the first activity passed in; later calls reuse that instance and its
            // context, even for a different activity.
            if (TipPopup.getSharedPopup() == null) {
                TipPopup.setSharedInstance(new TipPopup(activity));
                TipPopup sharedInstance = TipPopup.getSharedInstance();
                TipPopup.setSharedPopup(sharedInstance == null ? null : sharedInstance.getPopupWindow());
            }
            TipPopup sharedInstance2 = TipPopup.getSharedInstance();
            if (sharedInstance2 != null) {
                sharedInstance2.setListener(actionListener);
            }
            TipPopup sharedInstance3 = TipPopup.getSharedInstance();
            if (sharedInstance3 != null) {
                sharedInstance3.applyLayoutMode(confirmOnly);
            }
            int[] iArr = {0, 0};
            view.getLocationInWindow(iArr);
            PopupWindow sharedPopup = TipPopup.getSharedPopup();
            if (sharedPopup == null) {
                return;
            }
            // Measuring with an unspecified size in both directions gives the content's natural
            // width before the window is first laid out.
            sharedPopup.getContentView().measure(0, 0);
            // The dismiss listener is replaced on each show, so it refers to the activity of the
            // latest call.
            sharedPopup.setOnDismissListener(() -> restoreWindow(activity));
            // Top-start gravity makes the coordinates the window's top-left corner. For example,
            // an anchor at x=500 with content 300px wide gives x=350, which centres the popup on
            // the anchor's left edge. The y position is the anchor's top minus 84dp.
            sharedPopup.showAtLocation(view, Gravity.TOP | Gravity.START, iArr[0] - (sharedPopup.getContentView().getMeasuredWidth() / 2), iArr[1] - ScreenUtil.dpToPx(84.0f));
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            activity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * onConfirm comes from the confirm text and onCancel from the cancel text; the window is
     * dismissed after each.
     */
    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }
}
