/*
 * Logs in to an account by user name with nation code or by token, and by verification code
 * against a cached account. load keeps the bundle in loginArgs before delegating to the base
 * class, and prepare reads that bundle, so prepare sees null until load has run. A successful
 * user-name login stores its account in cachedAccount, and loginWithCredentials then reuses that
 * account instead of reading AccountStore. Progress is shown before each request and hidden on its
 * error or success, with results reported through the LoginCallback.
 */
package story.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import org.melberio.core.model.Account2;

public class AccountLogin extends LoginTask {

    /**
     * Parameters from the latest load call; while null, prepare hides the progress it just showed
     * and sends nothing.
     */
    private Bundle loginArgs;
    /**
     * Set by a user-name login, or loaded from AccountStore on the first credential login; later
     * credential logins send their code for this same account.
     */
    private Account2 cachedAccount;

    public AccountLogin(TaskArgs args, int loginType) {
        super(args, loginType);
    }

    @Override
    public void load(Bundle loginParams, LoginCallback callback) {
        // Stored before delegating so that prepare, which reads the field rather than a parameter,
        // works on the current bundle.
        this.loginArgs = loginParams;
        super.load(loginParams, callback);
    }

    @Override
    protected void prepare(LoginCallback callback) {

        if (callback != null) {
            callback.showProgress(type);
        }
        // With no bundle there is nothing to send, so the progress shown just above is hidden
        // again.
        if (loginArgs == null) {
            if (callback != null) {
                callback.hideProgress();
            }
            return;
        }
        String userName = loginArgs.getString("user_name");
        String nation_code = loginArgs.getString("nation_code");
        // A non-empty user name wins, and the token is tried only when no user name is given. If
        // neither is present, nothing is sent and hideProgress is called.
        if (!TextUtils.isEmpty(userName)) {
            loginWithUserName(userName, nation_code, callback);
            return;
        }
        // Example: an empty user_name and a set token send a token login; bind is false when the
        // key is absent from the bundle.
        String token = loginArgs.getString("token");
        boolean bind = loginArgs.getBoolean("bind");
        if (!TextUtils.isEmpty(token)) {
            loginWithToken(token, bind, callback);
        } else if (callback != null) {
            callback.hideProgress();
        }
    }

    /**
     * Plain code login: no binding, so on success the returned account is saved locally.
     */
    @Override
    public void loginWithCode(String code, LoginCallback callback) {

        loginWithCredentials(code, false, callback);
    }

    @Override
    public void loginWithCredentials(String code, final boolean bind, final LoginCallback callback) {

        if (callback != null) {
            callback.showProgress(type);
        }
        // Loaded only once; after a user-name login the field already holds that account, so the
        // store is not read.
        if (cachedAccount == null)
            cachedAccount = AccountStore.getAccount(args.getContext());
        AccountApi api = new AccountApi(args.getContext());
        api.loginByAccount(cachedAccount, code, bind, type, new ResultCallback3<Account2>() {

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
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(Account2 account) {

                // A bind request leaves the saved account as it was; only a plain login saves the
                // returned one.
                if (!bind)
                    account.save(args.getContext(), true);
                if (callback != null) {
                    callback.hideProgress();
                    callback.onSuccess(account);
                }
            }
        });
    }

    /**
     * Progress was already shown by prepare, so the callbacks here only hide it.
     */
    private void loginWithUserName(String userName, String nation_code, final LoginCallback callback) {

        AccountApi api = new AccountApi(args.getContext());
        api.loginByUserName(userName, type, "1", nation_code, new ResultCallback3<Account2>() {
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
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(Account2 account) {

                // Kept for a following code login through loginWithCredentials; unlike the token
                // path, this account is not saved locally.
                cachedAccount = account;
                if (callback != null) {
                    callback.hideProgress();
                    callback.onSuccess(account);
                }
            }
        });
    }

    /**
     * bind is sent to the server and also decides whether the returned account is saved.
     */
    private void loginWithToken(String token, final boolean bind, final LoginCallback callback) {

        AccountApi api = new AccountApi(args.getContext());
        api.loginByToken(token, bind, type, "1", new ResultCallback3<Account2>() {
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
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(Account2 account) {

                if (!bind)
                    account.save(args.getContext(), true);
                if (callback != null) {
                    callback.hideProgress();
                    callback.onSuccess(account);
                }
            }
        });
    }
}
