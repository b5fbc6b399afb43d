package story.presenter;

import android.os.SystemClock;

/** Drops a click that comes too soon after the last one let through, and a toast likewise. */
public final class ClickGuard {
    private static final long CLICK_INTERVAL_MS = 500;
    private static final long TOAST_INTERVAL_MS = 2000;
    private static long lastClick = -CLICK_INTERVAL_MS;
    private static long lastToast = -TOAST_INTERVAL_MS;

    private ClickGuard() {
    }

    /** a new process has no earlier click: the times count from its own clock's start */
    public static synchronized void processStarted() {
        lastClick = -CLICK_INTERVAL_MS;
        lastToast = -TOAST_INTERVAL_MS;
    }

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < CLICK_INTERVAL_MS) return false;
        lastClick = now;
        return true;
    }

    public static boolean allowClick() {
        return canClick();
    }

    public static boolean isClickAllowed() {
        return canClick();
    }

    public static boolean isValidClick() {
        return canClick();
    }

    public static synchronized boolean isToastAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastToast < TOAST_INTERVAL_MS) return false;
        lastToast = now;
        return true;
    }
}
