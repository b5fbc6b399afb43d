/*
 * Sends account-server requests. Each public call picks a URL and a form body from
 * LoginRequestFactory, plus a parser for the answer and hooks such as cookie or auth handling. The
 * private send then builds one request through RequestManager, sets these on it and starts it. An
 * instance from create also owns a LoginTask, which sendCode and then verifyCode drive. On an
 * instance made with the plain constructor that task is null, so only the send-based calls apply
 * there.
 */
package story.presenter;

import android.content.Context;
import android.os.Bundle;

import org.melberio.core.model.Account2;
import org.melberio.core.model.BindInfo;

import okhttp3.RequestBody;
import presenter.RequestManager;

/**
 * Calls of the account server (register, log in, bind, deregister), each answered on the main
 * thread through its callback. An instance made by create also runs one login task, so a screen
 * can send a code and then verify it.
 */
public class AccountApi {

    private final Context context;
    private LoginTask task;

    /**
     * Only the application context is kept.
     */
    public AccountApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AccountApi create(Context context, int loginType) throws ErrorCodeException {
        AccountApi api = new AccountApi(context);
        // If creating the login task fails, the ErrorCodeException reaches the caller and no
        // instance is returned.
        api.task = LoginTask.create(new TaskArgs(context.getApplicationContext()), loginType);
        return api;
    }

    /**
     * Starts the login task, e.g. with user_name and nation_code, which has the server send a code.
     */
    public void sendCode(Bundle params, LoginCallback callback) {
        task.load(params, callback);
    }

    /**
     * Needs sendCode to have run on this same instance first, since loginWithCode goes to the task
     * that load started.
     */
    public void verifyCode(String code, LoginCallback callback) {
        task.loginWithCode(code, callback);
    }

    public void loginByUserName(String userName, int loginType, String keyNeed, String nationCode,
                                ResultCallback3<Account2> callback) {
        send(LoginRequestFactory.verifyCodeUrl(context),
                LoginRequestFactory.mobileRegisterBody(context, loginType, userName, keyNeed, nationCode),
                new ResultAccountParser(context, loginType), callback, new CookieResponseHandler(context));
    }

    public void loginByAccount(Account2 account, String code, boolean bind, int loginType,
                               ResultCallback3<Account2> callback) {
        // The bind flag picks the bind URL over the register URL and also goes into the body. This
        // path alone adds an AuthRequestInterceptor built from the given account.
        send(bind ? LoginRequestFactory.bindUrl(context) : LoginRequestFactory.registerUrl(context),
                LoginRequestFactory.codeLoginBody(context, loginType, code, bind),
                new ResultAccountParser(context, loginType), callback,
                new AuthRequestInterceptor(context, account), new CookieResponseHandler(context));
    }

    public void loginByToken(String token, boolean bind, int loginType, String keyNeed,
                             ResultCallback3<Account2> callback) {
        send(bind ? LoginRequestFactory.bindUrl(context) : LoginRequestFactory.registerUrl(context),
                LoginRequestFactory.tokenLoginBody(context, loginType, token, bind, keyNeed),
                new ResultAccountParser(context, loginType), callback, new CookieResponseHandler(context));
    }

    public void loginByAuthCode(String code, int loginType, ResultCallback3<Account2> callback) {
        send(LoginRequestFactory.registerUrl(context),
                LoginRequestFactory.codeLoginBodyWithType(context, code, loginType),
                new ResultAccountParser(context, loginType), callback, new CookieResponseHandler(context));
    }

    public void loginByCookieCode(String code, String keyNeed, ResultCallback3<Account2> callback) {
        // The parser is given login type 15 whatever the flow, since this call takes no login
        // type.
        send(LoginRequestFactory.retrieveCookieUrl(context),
                LoginRequestFactory.retrieveCookieBody(context, code, keyNeed),
                new ResultAccountParser(context, 15), callback, new CookieResponseHandler(context));
    }

    /**
     * Signs in as a guest (login type 11) with no user input.
     */
    public void registerGuest(ResultCallback3<Account2> callback) {
        // The body comes from shortLoginBody with "1", and the parser gets login type 11.
        send(LoginRequestFactory.registerUrl(context),
                LoginRequestFactory.shortLoginBody(context, "1"),
                new ResultAccountParser(context, 11), callback, new CookieResponseHandler(context));
    }

    public void getBindInfo(ResultCallback3<BindInfo> callback) {
        // Reads bind info from the bind URL with an empty body. AuthHeaderInterceptor is its only
        // hook, and no cookie hook is added.
        send(LoginRequestFactory.bindUrl(context), LoginRequestFactory.emptyBody(context),
                new BindInfoParser(context), callback, new AuthHeaderInterceptor(context));
    }

    public void deregister(final RequestCallback<BindInfo> callback) {
        // Adapts the RequestCallback to ResultCallback3. onError becomes onFailure, and the other
        // three calls pass straight through.
        send(LoginRequestFactory.deregisterUrl(context), LoginRequestFactory.emptyBody(context),
                new BindInfoParser(context), new ResultCallback3<BindInfo>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        callback.onFailure(code, errorMsg);
                    }

                    @Override
                    public void onSuccess(BindInfo data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                }, new AuthHeaderInterceptor(context));
    }

    /**
     * Raw types let parsers and callbacks of any result type share this helper. Each caller must
     * pair a parser and a callback of the same type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void send(String url, RequestBody body, ResponseParser parser, ResultCallback3 callback,
                      ExchangeHook... hooks) {
        // Each call gets a new builder, so calls made in a row share no request state.
        HttpRequestBuilder builder = RequestManager.getInstance(context).newRequest();
        builder.setUrl(url).setMethod(17).setBody(body).setParser(parser).setCallback(callback);
        // Hooks are added in the order given. For example, loginByAccount adds the auth
        // interceptor before the cookie handler.
        for (ExchangeHook hook : hooks) {
            builder.addHook(hook);
        }
        // execute on the builder's source starts the exchange, and results come back only through
        // the callback set above.
        builder.getSource().execute();
    }
}
