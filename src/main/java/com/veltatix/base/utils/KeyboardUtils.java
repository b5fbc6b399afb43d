/*
 * Shows the soft keyboard through the application's input method service and hides it through a
 * given view's window; showing needs Utils.init to have run first, since it reads the application
 * from there.
 */
package com.veltatix.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Shows the keyboard for whichever view has focus.
     */
    public static void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A toggle with SHOW_FORCED rather than a show for a given view, so no view or focus
            // target is needed here.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
