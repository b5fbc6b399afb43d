/*
 * Logs in with an authorization code read from the bundle, sending it with account type 12. All
 * the work happens in load, which shows progress first and hides it on a null bundle, an error or
 * success. Errors reach the callback with code -101 and the server's message. The returned account
 * is saved locally on every success.
 */
package story.presenter;

import android.os.Bundle;

import org.melberio.core.model.Account2;

public class AuthCodeLogin extends LoginTask {

    public AuthCodeLogin(TaskArgs args, int loginType) {
        super(args, loginType);
    }

    /**
     * Empty because load is overridden and does the whole login itself.
     */
    @Override
    protected void prepare(final LoginCallback callback) {

    }

    @Override
    public void load(Bundle loginParams, final LoginCallback callback) {

        if (callback != null) {
            callback.showProgress(type);
        }
        // A null bundle ends the call right away, after undoing the progress shown above.
        if (loginParams == null) {
            if (callback != null) {
                callback.hideProgress();
            }
            return;
        }
        // A missing code key gives null, which is passed on to the request unchanged.
        String code = loginParams.getString("code");
        AccountApi api = new AccountApi(args.getContext());
        api.loginByAuthCode(code, 12, new ResultCallback3<Account2>() {
            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart(type);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.hideProgress();
                    // The server's error code is replaced by -101; only the message reaches the
                    // callback.
                    callback.onError(-101, errorMessage);
                }
            }

            @Override
            public void onSuccess(Account2 account) {
                // Saved on every success, since this path has no bind option.
                account.save(args.getContext(), true);
                if (callback != null) {
                    callback.hideProgress();
                    callback.onSuccess(account);
                }
            }
        });
    }
}
