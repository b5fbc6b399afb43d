/*
 * Registers one listener with a StatusDispatcher. A known status is delivered first, and the
 * listener is kept only while the status is unknown or false, so it can hear a later change.
 */
package dmsv.devicecheck;

import presenter.StatusListener;

public final class StatusDispatcher$1 implements Runnable {
    final StatusDispatcher dispatcher;
    final StatusListener listener;

    public StatusDispatcher$1(StatusDispatcher statusDispatcher, StatusListener statusListener) {
        this.dispatcher = statusDispatcher;
        this.listener = statusListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Holds the same lock as updateStatus, so no update can slip between reading the status
        // and adding the listener.
        synchronized (this.dispatcher) {
            if (this.dispatcher.status != null) {
                this.dispatcher.dispatch(this.listener, this.dispatcher.status.booleanValue());
                // A true status is final, so the listener is not kept.
                if (this.dispatcher.status.booleanValue()) {
                    return;
                }
            }
            this.dispatcher.listeners.add(this.listener);
        }
    }
}
