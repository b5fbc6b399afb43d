/*
 * Holds a one-way status that starts unknown. It is set once, and after that it can only move from
 * false to true. Every change is delivered to the registered listeners on the main thread and
 * saved as "us" in "dmsv_sp". When it becomes true, the StatusCallback is told and the listeners
 * are dropped.
 */
package dmsv.devicecheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import presenter.StatusListener;

public final class StatusDispatcher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null means unknown. It is volatile so that unlocked reads see the latest value.
     */
    public volatile Boolean status = null;
    final List<StatusListener> listeners = new ArrayList();

    interface StatusCallback {
        void onFinished();
    }

    public final synchronized void updateStatus(Context context, boolean newStatus, StatusCallback statusCallback) {
        // Takes the first value, or a change from false to true. A repeated false, or anything
        // after true, is ignored, and nothing is saved for it.
        if (this.status == null || (!this.status.booleanValue() && newStatus)) {
            this.status = Boolean.valueOf(newStatus);
            Iterator<StatusListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                dispatch(it.next(), this.status.booleanValue());
            }
            // A true status ends tracking, so listeners are dropped after this round of delivery.
            if (this.status.booleanValue()) {
                statusCallback.onFinished();
                this.listeners.clear();
            }
            context.getSharedPreferences("dmsv_sp", 0).edit().putBoolean("us", this.status.booleanValue()).apply();
        }
    }

    private static void notifyListener(StatusListener statusListener, boolean value) {
        statusListener.onChanged(value);
    }

    public final void dispatch(StatusListener statusListener, boolean value) {
        // On the main thread, listeners run at once under the lock. From other threads, delivery
        // is posted and runs after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            statusListener.onChanged(value);
        } else {
            this.mainHandler.post(() -> notifyListener(statusListener, value));
        }
    }

    /**
     * Returns false only when the saved status is true. Otherwise it returns true, including when
     * nothing is saved. The saved value replaces the current one without the false-to-true rule.
     */
    public final boolean restoreStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dmsv_sp", 0);
        if (!sharedPreferences.contains("us")) {
            return true;
        }
        synchronized (this) {
            this.status = Boolean.valueOf(sharedPreferences.getBoolean("us", false));
            for (StatusListener statusListener : this.listeners) {
                dispatch(statusListener, this.status.booleanValue());
            }
            if (this.status.booleanValue()) {
                this.listeners.clear();
                return false;
            }
            return true;
        }
    }
}
