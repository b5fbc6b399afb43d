/*
 * Stand-in for the push SDK's registration task (not served): there is no push server to send the
 * registration to, so the listener hears that it failed.
 */
package story.presenter;

import android.content.Context;

public final class RegisterTask implements Runnable {
    private final String url;
    private final RegisterResult listener;

    public RegisterTask(Context context, String url, String registerId, RegisterResult listener,
                        RegisterParams.Options options) {
        this(context, url, registerId, listener, options, false);
    }

    public RegisterTask(Context context, String url, String registerId, RegisterResult listener,
                        RegisterParams.Options options, boolean jpush) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(new RegisterError("No push server for " + url));
        }
    }
}
