/*
 * Turns seconds, milliseconds or microseconds into clock text; the smaller units are truncated to
 * whole seconds, so 1999 ms shows as 1 s.
 */
package com.veltatix.base.utils;

import java.util.Locale;

/**
 * Durations as mm:ss (h:mm:ss from an hour on).
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        // For example 75 gives "01:15" and 3725 gives "1:02:05"; negative input shows as "00:00".
        return s >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatMs(long ms) {
        return formatDuration((int) (ms / 1000));
    }

    public static String formatUs(long us) {
        return formatDuration((int) (us / 1_000_000L));
    }

    public static String formatTime(long us) {
        return formatUs(us);
    }
}
