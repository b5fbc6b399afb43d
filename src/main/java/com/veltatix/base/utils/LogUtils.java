/*
 * Writes debug and error lines to the Android log, all under the one TAG.
 */
package com.veltatix.base.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Debug log lines under one tag.
 */
public final class LogUtils {

    private static final String TAG = "veltatix";

    private LogUtils() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void log(Object[] values) {
        // Arrays.toString gives "[a, b]" for the values and "null" for a null array.
        Log.d(TAG, Arrays.toString(values));
    }
}
