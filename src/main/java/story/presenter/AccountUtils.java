package story.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.melberio.core.model.Account2;

/**
 * Reads an account's session parts; each getter takes a null account as no value.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    public static Account2 getCurrentAccount(Context context) {
        return AccountStore.getAccount(context);
    }

    public static boolean isLogin(Context context) {
        return isValidAccount(getCurrentAccount(context));
    }

    public static boolean isValidAccount(Account2 account) {
        return account != null && !TextUtils.isEmpty(account.supaNo) && !TextUtils.isEmpty(account.sid);
    }

    public static String getSid(Account2 account) {
        return account == null ? null : account.sid;
    }

    /**
     * The psu cookie: the session id.
     */
    public static String getPSU(Account2 account) {
        return getSid(account);
    }

    public static String getUserId(Account2 account) {
        return getSid(account);
    }

    /**
     * The key the server handed out at login, which signs the session cookie.
     */
    public static String getKey(Account2 account) {
        return getIdentity(account);
    }

    public static String getIdentity(Account2 account) {
        return account == null ? null : account.identity;
    }

    public static String getRandom(Account2 account) {
        return account == null ? null : account.random;
    }

    public static String getAccessToken(Account2 account) {
        if (account == null) {
            return null;
        }
        return TextUtils.isEmpty(account.accessToken) ? account.vtoken : account.accessToken;
    }

    /**
     * A random key made once for this install, used when the server sends none.
     */
    public static String getDeviceKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("njord_account", Context.MODE_PRIVATE);
        String key = prefs.getString("device_key", null);
        if (TextUtils.isEmpty(key)) {
            key = RequestUtils.randomString(16);
            prefs.edit().putString("device_key", key).apply();
        }
        return key;
    }
}
