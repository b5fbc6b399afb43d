package story.presenter;

import org.melberio.core.model.Account2;

/**
 * Login progress, in the three shapes its users implement. Login tasks report with the second
 * shape (showProgress ... onSuccess), which passes on to the first (onPrePrepare ...
 * onLoginSuccess), which passes on to the third (onLoginStart ... onLoginStateChanged); an
 * implementer overrides the shape it knows.
 */
public interface LoginCallback {

    default void onPrePrepare(int type) {
        onLoginProgress(type);
    }

    default void onPrepareFinish() {
    }

    default void onPreLogin(int type) {
        onLoginStart();
    }

    default void onLoginSuccess(Account2 account) {
        onLoginStateChanged(1);
    }

    default void onLoginFailed(int code, String msg) {
        onLoginError(code, msg);
    }

    default void showProgress(int type) {
        onPrePrepare(type);
    }

    default void hideProgress() {
        onPrepareFinish();
    }

    default void onStart(int type) {
        onPreLogin(type);
    }

    default void onError(int code, String msg) {
        onLoginFailed(code, msg);
    }

    default void onSuccess(Account2 account) {
        onLoginSuccess(account);
    }

    default void onLoginStart() {
    }

    default void onLoginProgress(int type) {
    }

    default void onLoginError(int code, String msg) {
    }

    default void onLoginStateChanged(int state) {
    }
}
