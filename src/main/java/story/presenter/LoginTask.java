package story.presenter;

import android.os.Bundle;

/**
 * One way of signing in (phone, WeChat code, auth code, cookie code). load starts it with its
 * parameters; a code that the user types later finishes it through loginWithCode.
 */
public abstract class LoginTask {

    protected final TaskArgs args;
    protected final int type;

    public LoginTask(TaskArgs args, int loginType) {
        this.args = args;
        this.type = loginType;
    }

    /**
     * The task for a login type: 8 phone number, 9 WeChat code, 12 auth code, 15 cookie code.
     */
    public static LoginTask create(TaskArgs args, int loginType) throws ErrorCodeException {
        switch (loginType) {
            case 8:
                return new AccountLogin(args, loginType);
            case 9:
                return new CodeLogin(args, loginType);
            case 12:
                return new AuthCodeLogin(args, loginType);
            case 15:
                return new CookieCodeLogin(args, loginType);
            default:
                throw new ErrorCodeException(-4116, "unsupported login type " + loginType);
        }
    }

    public void load(Bundle loginParams, LoginCallback callback) {
        prepare(callback);
    }

    protected abstract void prepare(LoginCallback callback);

    public void loginWithCode(String code, LoginCallback callback) {
        loginWithCredentials(code, false, callback);
    }

    public void loginWithCredentials(String code, boolean bind, LoginCallback callback) {
        if (callback != null) {
            callback.onError(-4116, "login type " + type + " takes no code");
        }
    }
}
