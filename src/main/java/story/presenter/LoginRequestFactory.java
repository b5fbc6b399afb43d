/*
 * Builds the URLs and form bodies for the account endpoints. Each URL is the configured host with
 * a path appended, so the host is expected to end with a slash. Most body builders add a fresh
 * 16-character random cr value and record it in LoginSession as the client key, which the account
 * parsers later copy into the account's random field. Building another such body overwrites that
 * key, so the matching request should be the next one parsed. Every body ends with
 * RequestUtils.addCommonParams, and codeLoginBody and fullLoginBody leave the client key
 * untouched.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.melberio.core.AccountSdk;

public class LoginRequestFactory {

    /**
     * The host is looked up on each call, so a custom host set on the SDK callback takes effect at
     * once.
     */
    public static final String registerUrl(Context context) {

        return LoginEnvironment.getInstance(context).getHost() + "user/register";
    }

    public static final String bindUrl(Context context) {

        return LoginEnvironment.getInstance(context).getHost() + "user/bind";
    }

    public static final String retrieveCookieUrl(Context context) {

        return LoginEnvironment.getInstance(context).getHost() + "user/retrive_cookie";
    }

    public static final String deregisterUrl(Context context) {

        return LoginEnvironment.getInstance(context).getHost() + "user/deregister";
    }

    public static final String verifyCodeUrl(Context context) {

        return LoginEnvironment.getInstance(context).getHost() + "user/verifycode";
    }

    /**
     * Each argument added here without a check must be non-null, because OkHttp's form builder
     * rejects null values.
     */
    public static RequestBody mobileRegisterBody(Context context, int accountType, String mobile, String keyNeed, String nationCode) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(accountType));
        builder.add("key_need", keyNeed);
        builder.add("cr", cr);

        builder.add("mobile", mobile);
        builder.add("nationcode", nationCode);
        // Recorded under the same value the form sends as cr, so the parsers' random matches what
        // the server received.
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Like the mobile body, but it sends email and password instead of mobile and nation code.
     */
    public static RequestBody emailRegisterBody(Context context, int accountType, String email, String keyNeed, String password, boolean autoRegister) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(accountType));
        builder.add("key_need", keyNeed);
        builder.add("cr", cr);

        builder.add("email", email);
        builder.add("password", password);
        // auto_register is sent only when true; false leaves the field out instead of sending
        // another value.
        if (autoRegister)
            builder.add("auto_register", "1");
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * No cr is generated here, so the client key in LoginSession stays whatever the last body set.
     */
    public static RequestBody codeLoginBody(Context context, int accountType, String code, boolean bind) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(accountType));
        builder.add("code", code);
        // bind is sent only when true; false omits the field.
        if (bind)
            builder.add("bind", "1");
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Like codeLoginBody but adds a cr value and never sends bind.
     */
    public static RequestBody codeLoginBodyWithType(Context context, String code, int accountType) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(accountType));
        builder.add("code", code);
        builder.add("cr", cr);
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Carries only the common parameters.
     */
    public static RequestBody emptyBody(Context context) {

        return RequestUtils.addCommonParams(context, new FormBody.Builder()).build();
    }

    /**
     * Carries the token with a fresh cr; bind is added only when true.
     */
    public static RequestBody tokenLoginBody(Context context, int accountType, String token, boolean bind, String keyNeed) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(accountType));
        builder.add("key_need", keyNeed);
        builder.add("cr", cr);
        builder.add("token", token);
        if (bind)
            builder.add("bind", "1");
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Account type is fixed at 14, timestamp is the current time in epoch milliseconds and web
     * carries the SDK version.
     */
    public static RequestBody authCodeBody(Context context, String authCode, String keyNeed) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(14));
        builder.add("auth_code", authCode);
        builder.add("key_need", keyNeed);
        builder.add("timestamp", String.valueOf(System.currentTimeMillis()));
        builder.add("cr", cr);
        builder.add("web", String.valueOf(AccountSdk.getVersion()));
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Account type is fixed at 3; a null authCode is sent as an empty access_token so that the
     * form builder gets no null.
     */
    public static RequestBody bindBody(Context context, String authCode, String keyNeed) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(3));
        builder.add("access_token", authCode == null ? "" : authCode);
        builder.add("key_need", keyNeed);
        builder.add("timestamp", String.valueOf(System.currentTimeMillis()));
        builder.add("cr", cr);
        builder.add("web", String.valueOf(AccountSdk.getVersion()));
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Same fields as bindBody, but with account type fixed at 15.
     */
    public static RequestBody retrieveCookieBody(Context context, String authCode, String keyNeed) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(15));
        builder.add("access_token", authCode == null ? "" : authCode);
        builder.add("key_need", keyNeed);
        builder.add("timestamp", String.valueOf(System.currentTimeMillis()));
        builder.add("cr", cr);
        builder.add("web", String.valueOf(AccountSdk.getVersion()));
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Account type is fixed at 11 and no credential is sent, only key_need and a fresh cr.
     */
    public static RequestBody shortLoginBody(Context context, String keyNeed) {

        String cr = RequestUtils.randomString(16);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(11));
        builder.add("key_need", keyNeed);
        builder.add("cr", cr);
        LoginSession.getInstance().setClientCer(cr);
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Adds only the fields that are present. A non-empty authCode is sent twice, as auth_code and
     * as code. Mobile goes only together with nation code, and email only together with password.
     * Example: a mobile with an empty nation code sends neither of the two.
     */
    public static RequestBody fullLoginBody(Context context, int accountType, String token, String authCode, String mobile,
                                            String nationCode, String email, String passwd, boolean autoRegister) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account_type", String.valueOf(accountType));
        builder.add("timestamp", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(token))
            builder.add("access_token", token);
        if (!TextUtils.isEmpty(authCode)) {
            builder.add("auth_code", authCode);
            builder.add("code", authCode);
        }
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(nationCode)) {
            builder.add("mobile", mobile);
            builder.add("nationcode", nationCode);
        }
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(passwd)) {
            builder.add("email", email);
            builder.add("password", passwd);
            // auto_register depends on the email pair being sent; with a mobile login it is never
            // added.
            if (autoRegister)
                builder.add("auto_register", "1");
        }
        RequestUtils.addCommonParams(context, builder);
        return builder.build();
    }
}
