/*
 * Logs in with a cookie code read from the bundle and saves the returned account on success.
 * Progress is shown first and hidden only when the bundle is null. Neither the error path nor the
 * success path calls hideProgress, so the callback has to end the progress itself. Any failure
 * reaches the callback as code -1 with a fixed message, whatever the server sent.
 */
package story.presenter;

import android.os.Bundle;

import org.melberio.core.model.Account2;

public class CookieCodeLogin extends LoginTask {

    public CookieCodeLogin(TaskArgs args, int loginType) {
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
        api.loginByCookieCode(code, "1", new ResultCallback3<Account2>() {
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
                    // The server's code and message are dropped and replaced by -1 and a fixed
                    // text.
                    callback.onError(-1, "登录失败");
                }
            }

            @Override
            public void onSuccess(Account2 account) {

                // Saved before the callback hears of success.
                account.save(args.getContext(), true);
                if (callback != null)
                    callback.onSuccess(account);
            }
        });
    }
}
