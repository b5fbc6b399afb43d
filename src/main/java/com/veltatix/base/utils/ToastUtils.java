package com.veltatix.base.utils;

import android.widget.Toast;

import com.garrilia.story.BaseApplication;

/**
 * Short toasts without a context at hand.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
