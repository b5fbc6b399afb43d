/*
 * BindRequester sends the bind request and maintains the user-state table in the account provider.
 * bind builds one request from RequestManager's shared builder. The request uses the bind URL, the
 * full login body from LoginRequestFactory, a BindInfoParser that turns the response into a
 * BindInfo for the callback, and an auth header hook, and it is then executed. The static helpers
 * work on the user-state table directly.
 */
package org.melberio.core.model;

import android.content.ContentValues;
import android.content.Context;

import story.presenter.AuthHeaderInterceptor;
import story.presenter.BindInfoParser;
import story.presenter.HttpRequestBuilder;
import story.presenter.LoginRequestFactory;
import presenter.RequestManager;
import story.presenter.ResultCallback3;

import org.n.account.core.data.DbProvider;

public class BindRequester {

    Context context;

    public BindRequester(Context context) {
        this.context = context;
    }

    /**
     * Moves every user-state row whose value is 4 back to 0 and leaves rows with other values as
     * they are.
     */
    public static void resetUserStates(Context context) {
        ContentValues values = new ContentValues();
        values.put("user_states", 0);

        context.getContentResolver().update(
                DbProvider.getUserStateUri(context), values, "user_states" + "=" + 4, null);
    }

    /**
     * A null selection deletes every row in the user-state table.
     */
    public static void clearUserStates(Context context) {
        context.getContentResolver().delete(
                DbProvider.getUserStateUri(context), null, null);
    }

    /**
     * This overload passes useRequest3 = false.
     */
    public void bind(int loginType, String accessToken, String code, String device,
                     String sdk, String country, String locale, ResultCallback3<BindInfo> callback) {
        bind(loginType, accessToken, code, device, sdk, country, locale, false, callback);
    }

    public void bind(int loginType, String accessToken, String code, String device,
                     String sdk, String country, String locale, boolean useRequest3, ResultCallback3<BindInfo> callback) {

        HttpRequestBuilder builder = RequestManager.getInstance(context).newRequest();
        builder.setUrl(LoginRequestFactory.bindUrl(context))
                .setMethod(17)
                .setBody(LoginRequestFactory.fullLoginBody(context, loginType, accessToken, code, device, sdk, country, locale, useRequest3))
                .setCallback(callback)
                .setParser(new BindInfoParser(context))
                .addHook(new AuthHeaderInterceptor(context));
        // Nothing is sent until the builder's source is executed. Results reach the callback
        // through the parser set above.
        builder.getSource().execute();
    }
}
