/*
 * Each Dialog operation checks for null and for the dialog's current showing state first. show()
 * also checks that the host activity is not finishing or destroyed, and both show() and dismiss()
 * swallow runtime exceptions from a window that has gone away. The extra names are plain aliases.
 */
package story.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.DialogFragment;

/**
 * Shows and dismisses dialogs without crashing on a null dialog, a dialog whose activity is gone,
 * or a fragment whose state is already saved.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. A chain that ends without one
     * counts as alive, since there is no activity to check.
     */
    private static boolean hostAlive(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !(((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static void show(Dialog dialog) {
        // A dialog that is already showing is left alone, so repeated calls do not stack show()
        // calls.
        if (dialog != null && !dialog.isShowing() && hostAlive(dialog)) {
            try {
                dialog.show();
            } catch (RuntimeException ignored) {
                // the window went away meanwhile
            }
        }
    }

    public static void showSafely(Dialog dialog) {
        show(dialog);
    }

    public static void showDialog(Dialog dialog) {
        show(dialog);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window went away meanwhile
            }
        }
    }

    public static void dismissSafely(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    /**
     * hide() only makes the window invisible and keeps the dialog, unlike dismiss().
     */
    public static void hide(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.hide();
    }

    /** shows a dialog that is hidden, dismisses one that shows */
    public static void refresh(Dialog dialog) {
        if (dialog == null) return;
        // Goes through show() and dismiss(), so refresh keeps their checks and swallowed
        // exceptions.
        if (dialog.isShowing()) dismiss(dialog); else show(dialog);
    }

    /**
     * isAdded() skips fragments that are not attached, and dismissAllowingStateLoss() does not
     * throw after the host has saved its state.
     */
    public static void dismiss(DialogFragment fragment) {
        if (fragment != null && fragment.isAdded()) fragment.dismissAllowingStateLoss();
    }

    public static void dismissSafely(DialogFragment fragment) {
        dismiss(fragment);
    }

    public static void dismissDialog(DialogFragment fragment) {
        dismiss(fragment);
    }

    public static void dismissFragment(DialogFragment fragment) {
        dismiss(fragment);
    }
}
