/*
 * Logs in with a code from the bundle, sending it with account type 9 through the same auth-code
 * call as other code logins. All the work happens in load: it shows progress, hides it on a null
 * bundle, error or success, and passes the server's error code through. The returned account is
 * saved on every success.
 */
package story.presenter;

import android.os.Bundle;

import org.melberio.core.model.Account2;

public class CodeLogin extends LoginTask {

    public CodeLogin(TaskArgs args, int loginType) {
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
        String code = loginParams.getString("code");
        AccountApi api = new AccountApi(args.getContext());
        // A missing code key gives null, which is sent unchanged.
        api.loginByAuthCode(code, 9, new ResultCallback3<Account2>() {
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
                    // Unlike the type-12 auth-code login, the server's own error code reaches the
                    // callback.
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(Account2 account) {

                // Saved on every success; there is no bind option here.
                account.save(args.getContext(), true);
                if (callback != null) {
                    callback.hideProgress();
                    callback.onSuccess(account);
                }
            }
        });
    }
}
