/*
 * Dialog base class that sizes its window by a DialogStyle: full screen for FULL_STYLE, sized to
 * its content otherwise. The constructor sets the title and cancel behavior. Each content change
 * then reapplies a transparent background, the size and, on KitKat and later, a translucent status
 * bar.
 */
package com.garrilia.story.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StyledDialog extends Dialog {

    public static enum DialogStyle {
        FULL_STYLE, HALF_FULL_STYLE
    }

    private DialogStyle style = DialogStyle.FULL_STYLE;
    private Context context;
    /**
     * Resources of the constructing context, exposed to subclasses for reading strings, dimensions
     * and colors.
     */
    protected final Resources resources;

    public StyledDialog(Context context, DialogStyle style) {
        super(context);
        this.context = context;
        resources = context.getResources();
        // Window features must be requested before content is set, so this stays in the
        // constructor ahead of any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.style = style;
        setCanceledOnTouchOutside(false);
        // A back press cancels the dialog, while touches outside it do not.
        setCancelable(true);
    }

    /**
     * onContentChanged fires after every setContentView, so the window styling is applied once
     * content exists and again whenever it is replaced.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        applyWindowStyle();
    }

    protected void applyWindowStyle() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        // The transparent window background lets the content layout's own background and shape
        // show instead of the default dialog background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams params = window.getAttributes();
        switch (style) {
            case FULL_STYLE: // fullscreen
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            case HALF_FULL_STYLE: // wrap content
            default:
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
        }
        window.setAttributes(params);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped when not showing, and any exception is swallowed. A late dismiss
        // does nothing instead of throwing.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (final Exception ignored) {
                // ignored
            }
        }
    }

    private boolean isActivityAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }
}
