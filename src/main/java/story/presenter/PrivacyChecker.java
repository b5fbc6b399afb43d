/*
 * Decides on the main thread whether to show the privacy dialog, driving a progress bar while it
 * waits. checkPrivacy does one of three things: it hides at once, it shows the dialog at once when
 * offline, or it starts a handler loop that polls isPrivacyRequired every 500 ms. The loop hides
 * as soon as privacy is no longer required, and a 5-second timer shows the dialog if it still is.
 */
package story.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.obvabex.common.net.NetworkUtils;
import org.brilaria.module.ModuleLogger;

import java.util.Objects;

public class PrivacyChecker {

    public interface ProgressListener {
        void onUpdateProgress(int progress);
    }

    public interface ShowListener {
        void onShowPrivacyDialog();
    }

    public interface HideListener {
        void onHidePrivacy();
    }

    private final ProgressListener progressListener;

    private final HideListener hideListener;

    private Handler handler;

    private final ShowListener showListener;
    private final int progressStep = 1;
    private int progress = 0;

    public PrivacyChecker(ProgressListener progressListener, ShowListener showListener, HideListener hideListener) {
        Objects.requireNonNull(progressListener);
        Objects.requireNonNull(showListener);
        Objects.requireNonNull(hideListener);

        this.progressListener = progressListener;
        this.showListener = showListener;
        this.hideListener = hideListener;

        // The handler runs on the main looper, so each listener callback here arrives on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper(),
                message -> this.handleMessage(progressListener, hideListener, message));
    }

    private boolean handleMessage(ProgressListener progressListener, HideListener hideListener, Message message) {
        boolean isPrivacyRequired = isPrivacyRequired();
        if (ModuleLogger.isDebug()) {
            Log.i("PrivacyChecker", "handleMsg: show privacy:" + isPrivacyRequired);
        }
        if (!isPrivacyRequired) {
            progressListener.onUpdateProgress(100);
            // Passing null clears both the polling messages and the pending finishProgress timer,
            // so the dialog is not shown later.
            handler.removeCallbacksAndMessages(null);
            hideListener.onHidePrivacy();
        } else {
            // Each tick adds 10 and clamps at 100. Ticks at 0, 500 and so on up to 4500 ms report
            // 10 through 100, just before the 5000 ms timer fires.
            progress += 10;
            if (progress > 100) {
                progress = 100;
            }
            progressListener.onUpdateProgress(progress);
            handler.sendEmptyMessageDelayed(1, 500);
        }
        return true;
    }

    public void checkPrivacy(boolean isPrivacyShown) {
        if (!isPrivacyShown) {
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                showListener.onShowPrivacyDialog();
            } else {
                handler.sendEmptyMessageDelayed(1, 0);
                handler.postDelayed(this::finishProgress, 5000);
            }
        } else {
            hideListener.onHidePrivacy();
        }
    }

    private void finishProgress() {
        progressListener.onUpdateProgress(100);
        // Only message code 1 is removed, which stops the polling loop.
        handler.removeMessages(1);
        showListener.onShowPrivacyDialog();
    }

    public static boolean isPrivacyRequired() {
        // Privacy counts as required when the switch value equals 1 (1 is also the fallback passed
        // in) or when auth has not been checked. For example, value 0 with auth checked gives
        // false, while value 0 without auth gives true.
        int cloudValue = SwitchFacade.getInt("6PYWBrj", 1);
        boolean authCheckStatus = AppContext.isAuthChecked();
        if (ModuleLogger.isDebug()) {
            Log.i("PrivacyChecker", "isCloudUsePrivacy: cloudValue=" + cloudValue + ", authCheckStatus=" + authCheckStatus);
        }
        return cloudValue == 1 || !authCheckStatus;
    }
}
