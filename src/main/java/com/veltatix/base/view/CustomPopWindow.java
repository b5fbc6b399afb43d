/*
 * Builds and shows an Android PopupWindow from either an inflated layout or a supplied view,
 * configured through the nested Builder. Builder setters write straight into the private fields of
 * one instance. create() then runs build(), which inflates the content if needed, wires click
 * handlers onto id-bearing children, optionally dims the host Activity window, creates the
 * PopupWindow and applies touch, focus and key settings. Showing is a separate step:
 * showAsDropDown does nothing until create() has produced the PopupWindow. dismiss() is the shared
 * teardown path, reached from clicks, from the PopupWindow's own dismiss callback and from
 * callers, and it restores the window alpha lowered during build.
 */
package com.veltatix.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CustomPopWindow implements PopupWindow.OnDismissListener {

    private Context context;
    private PopupWindow popupWindow;
    /**
     * Content view of the popup, whatever its name; it is either set by the Builder or inflated
     * from layoutId in build(), and its context decides whether dimming can apply.
     */
    private View anchorView;
    private ViewClickListener clickListener;
    /**
     * Activity window whose alpha build() lowered; it stays null unless dimming ran, so dismiss()
     * only resets alpha when it was changed.
     */
    private Window window;

    private boolean focusable = true;
    private boolean outsideTouchable = true;
    /**
     * When both are nonzero they size the PopupWindow exactly; otherwise build() overwrites both
     * with the content's measured size, which the touch interceptor then uses as the inside
     * bounds.
     */
    private int width, height;
    /**
     * -1 means unset here and in the int fields below; build() and applyConfig() skip the matching
     * setter when the value is -1.
     */
    private int layoutId = -1;
    private int animationStyle = -1;
    /**
     * Read only when width or height is zero: true gives MATCH_PARENT for both dimensions, false
     * gives WRAP_CONTENT.
     */
    private boolean wrapWidth = true;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;
    private boolean dismissOnClick = true;
    private boolean dimBackground = false;
    private float dimAlpha = 0f;
    /**
     * True keeps the normal focus and outside-touch flags with a transparent background; false
     * makes the popup take key focus, close on Back and swallow touches outside its measured
     * bounds.
     */
    private boolean interceptKeys = true;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnTouchListener touchInterceptor;


    public int getWidth() {
        return width;
    }

    private CustomPopWindow(Context context) {
        this.context = context;
    }


    /**
     * Before create() has built popupWindow this returns without showing anything; the gravity is
     * passed straight through.
     */
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        }
        return this;
    }


    /**
     * The dismiss listener set here is later replaced by build()'s setOnDismissListener(this), so
     * the caller's listener is actually reached through dismiss().
     */
    private void applyConfig(PopupWindow pw) {
        pw.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) pw.setIgnoreCheekPress();
        if (inputMethodMode != -1) pw.setInputMethodMode(inputMethodMode);
        if (softInputMode != -1) pw.setSoftInputMode(softInputMode);
        if (dismissListener != null) pw.setOnDismissListener(dismissListener);
        if (touchInterceptor != null) pw.setTouchInterceptor(touchInterceptor);
        pw.setTouchable(touchable);
    }


    /**
     * Any ViewGroup with an id gets a click handler, and so does each direct child that passes
     * isClickableView, before the walk recurses into that child; a root that is not a ViewGroup
     * gets nothing.
     */
    private void bindClickListeners(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getId() != View.NO_ID) {
                group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleViewClick(v);
                    }
                });
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (isClickableView(child)) {
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleViewClick(v);
                        }
                    });
                }
                bindClickListeners(child);
            }
        }
    }

    /**
     * Dismisses first when dismissOnClick is set, then reports the click; clickListener is
     * non-null here because handlers are only bound when it was set.
     */
    private void handleViewClick(View v) {
        if (dismissOnClick) {
            dismiss();
        }
        clickListener.onViewClick(CustomPopWindow.this, v);
    }

    /**
     * Only views with an id qualify, and only if they are TextViews (Buttons extend TextView) or
     * LinearLayouts.
     */
    private boolean isClickableView(View view) {
        if (view.getId() == View.NO_ID) return false;
        if (view instanceof TextView) return true;
        if (view instanceof Button) return true;
        if (view instanceof LinearLayout) return true;

        return false;
    }

    /**
     * The order matters: the content view must exist before click binding and the dimming check,
     * and measuring needs the PopupWindow already holding that view.
     */
    private PopupWindow build() {
        if (anchorView == null) {
            // Inflated with no parent, so the root's layout params are not resolved against any
            // container.
            anchorView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        if (clickListener != null) {
            bindClickListeners(anchorView);
        }

        // 拿到window对象, 修改背景的透明度, 实现变暗效果
        Activity activity = anchorView.getContext() instanceof Activity ? (Activity) anchorView.getContext() : null;
        // The content view's context must be an Activity for dimming, otherwise activity is null.
        // Dimming only happens when dimBackground is set.
        if (activity != null && dimBackground) {
            // Example: dimAlpha 0.5 is used as is, while the default 0 or any value of 1 or more
            // falls back to 0.7.
            float alpha = (dimAlpha > 0 && dimAlpha < 1) ? dimAlpha : 0.7f;
            window = activity.getWindow();
            // The Activity window's own alpha is lowered and FLAG_DIM_BEHIND added; dismiss() sets
            // alpha back to 1.
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }

        // PopupWindow对象的创建
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(anchorView, width, height);
        } else {
            // The same value is used for both dimensions; with width 300 and height 0 this branch
            // runs and the 300 is ignored.
            int defultWidth = wrapWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow = new PopupWindow(anchorView, defultWidth, defultWidth);
        }

        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        applyConfig(popupWindow);
        try {
            // UNSPECIFIED lets the content report its natural size; for example, width 0 and
            // height 200 are both replaced by the measured values.
            if (width == 0 || height == 0) {
                // 先测量
                popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // 获取测量后的宽高
                width = popupWindow.getContentView().getMeasuredWidth();
                height = popupWindow.getContentView().getMeasuredHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CustomPopWindow", "build: " + e.toString());
        }
        // Set after applyConfig, so this instance receives every dismissal and forwards it to
        // dismissListener through dismiss().
        popupWindow.setOnDismissListener(this);
        if (!interceptKeys) {
            // Without a background and without outside touch, outside taps do not close the popup;
            // the content view is made focusable so it receives the key events below.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);

            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back closes the popup and consumes the event; every other key is left to
                    // propagate.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss(); // 关闭PopupWindow
                        return true; // 消耗掉事件，阻止事件向上传递
                    }
                    return false; // 事件未处理，向上传递
                }
            });


            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // Coordinates are relative to the content, so a down event outside [0,width)
                    // by [0,height) is consumed; with width 400, a touch at x=420 is swallowed,
                    // while a touch at x=100 reaches the content.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= width) || (y < 0) || (y >= height))) {

                        Log.e("CustomPopWindow", "out side ");
                        Log.e("CustomPopWindow", "width:" + popupWindow.getWidth() + "height:" + popupWindow.getHeight() + " x:" + x + " y  :" + y);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Log.e("CustomPopWindow", "out side ...");
                        return true;
                    }
                    return false;
                }
            });

        } else {
            // The transparent ColorDrawable(0) background goes with the focusable and
            // outsideTouchable values taken from the fields.
            popupWindow.setFocusable(focusable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(outsideTouchable);

        }


        popupWindow.update();
        return popupWindow;
    }

    @Override
    public void onDismiss() {
        // Sends the PopupWindow's own dismissal through dismiss() so that the listener runs and
        // the alpha is restored.
        dismiss();
    }


    /**
     * Notifies the listener and resets alpha before closing, and closes only a showing popup;
     * calling it on a closed popup still runs the first two steps.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1f;
            window.setAttributes(params);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface ViewClickListener {

        void onViewClick(CustomPopWindow popup, View view);
    }

    /**
     * Each setter changes the single CustomPopWindow made in the constructor, and create() builds
     * that same instance and returns it, so calling create() again rebuilds it.
     */
    public static class Builder {
        private CustomPopWindow popup = null;


        public Builder(Context context) {
            popup = new CustomPopWindow(context);
        }


        /**
         * layoutId and anchorView exclude each other: setting one clears the other, so the last
         * call wins.
         */
        public Builder setLayoutId(int layoutId) {
            popup.layoutId = layoutId;
            popup.anchorView = null;
            return this;
        }


        public Builder setAnchorView(View anchor) {
            popup.anchorView = anchor;
            popup.layoutId = -1;
            return this;
        }


        public Builder setOutsideTouchable(boolean outsideTouchable) {
            popup.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setViewClickListener(ViewClickListener listener) {
            popup.clickListener = listener;
            return this;
        }

        public Builder setDimBackground(boolean dimBackground) {
            popup.dimBackground = dimBackground;
            return this;
        }

        public Builder setDimAlpha(float dimAlpha) {
            popup.dimAlpha = dimAlpha;
            return this;
        }

        public Builder setInterceptKeys(boolean interceptKeys) {
            popup.interceptKeys = interceptKeys;
            return this;
        }


        public Builder setWrapWidth(boolean wrapWidth) {
            popup.wrapWidth = wrapWidth;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            popup.dismissOnClick = dismissOnClick;
            return this;
        }


        /**
         * The PopupWindow returned by build() is not used here; it is already stored in the
         * instance's popupWindow field.
         */
        public CustomPopWindow create() {
            popup.build();
            return popup;
        }

    }
}
