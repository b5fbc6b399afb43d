/*
 * Wraps a StatusListener and logs each status change under the tag "dmsv.decorated". The change is
 * forwarded to the wrapped listener unless the app's hex id, XORed with 0xfffff, equals one fixed
 * value.
 */
package dmsv.devicecheck;

import android.util.Log;

import story.presenter.AppContext;
import presenter.StatusListener;

public final class LoggingListenerDecorator implements StatusListener {
    private final StatusListener delegate;

    private LoggingListenerDecorator(StatusListener statusListener) {
        this.delegate = statusListener;
    }

    @Override // presenter.StatusListener
    public final void onChanged(boolean value) {
        String hexId = AppContext.getHexId();
        // If the id does not parse as hex, masked stays Long.MAX_VALUE, cannot match, and the call
        // is forwarded.
        long masked = Long.MAX_VALUE;
        try {
            // The id is parsed in base 16, and the XOR flips its low 20 bits before the
            // comparison.
            masked = Long.parseLong(hexId, 16) ^ 0xfffffL;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (masked == 2097151) {
            StringBuilder skipMessage = new StringBuilder("onChanged: ");
            skipMessage.append(value);
            skipMessage.append(", skip call downstream");
            Log.w("dmsv.decorated", skipMessage.toString());
            return;
        }
        StringBuilder callMessage = new StringBuilder("onChanged: ");
        callMessage.append(value);
        callMessage.append(", call downstream for ");
        callMessage.append(hexId);
        Log.w("dmsv.decorated", callMessage.toString());
        this.delegate.onChanged(value);
    }

    /**
     * The constructor is private, so this is the only way to create the decorator.
     */
    public static StatusListener wrap(StatusListener statusListener) {
        return new LoggingListenerDecorator(statusListener);
    }
}
