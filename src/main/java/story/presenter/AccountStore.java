/*
 * Keeps the signed-in account in DbProvider's account table, found by the supa number the core
 * AccountStore remembers. getAccount reads the newest row for that number into an Account2.
 * isLogin counts it valid only with both a supa number and a sid. login falls back to registering
 * a guest, and registerGuest saves the new account and tells the listener set by
 * setAccountCallback. logout reads the account, deletes its row, clears the stored number, resyncs
 * cookies and broadcasts the logout.
 */
package story.presenter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONObject;
import org.melberio.core.model.Account2;
import org.melberio.core.model.BindRequester;
import org.n.account.core.data.DbProvider;
import org.n.account.core.data.NjordAccountReceiver;

import java.util.Map;

/**
 * The signed-in account: kept in DbProvider's account table, the current one named by its supa
 * number. A guest account (login type 11) is registered when a call needs a login and there is
 * none.
 */
public final class AccountStore {

    /**
     * One process-wide listener for login state: it is told 1 after a guest sign-in and 0 after
     * logout. Setting it again replaces the last one.
     */
    private static LoginCallback accountCallback;

    private AccountStore() {
    }

    public static Account2 getAccount(Context context) {
        String supaNo = org.n.account.core.data.AccountStore.getSupaNo(context);
        // No stored supa number means nobody is signed in, so the table is not queried.
        if (TextUtils.isEmpty(supaNo)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Rows are sorted by _id descending, so if several rows share the number, the newest
            // one is read.
            cursor = context.getContentResolver().query(DbProvider.getAccountUri(context), null,
                    "ac_supa_no=?", new String[]{supaNo}, "_id DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Account2 account = new Account2();
            // getColumnIndexOrThrow throws if a column is missing. The catch below then returns
            // null rather than a partly filled account.
            account.localId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            account.supaNo = cursor.getString(cursor.getColumnIndexOrThrow("ac_supa_no"));
            account.uid = cursor.getString(cursor.getColumnIndexOrThrow("ac_uid"));
            account.loginType = cursor.getInt(cursor.getColumnIndexOrThrow("ac_login_type"));
            account.nickName = cursor.getString(cursor.getColumnIndexOrThrow("ac_nickname"));
            account.pictureUrl = cursor.getString(cursor.getColumnIndexOrThrow("ac_picture_url"));
            account.bgPictureUrl = cursor.getString(cursor.getColumnIndexOrThrow("ac_bg_picture_url"));
            account.accessToken = cursor.getString(cursor.getColumnIndexOrThrow("ac_accesstoken"));
            account.accountStatus = cursor.getInt(cursor.getColumnIndexOrThrow("ac_status"));
            account.sessionStatus = cursor.getInt(cursor.getColumnIndexOrThrow("ac_session_status"));
            account.sid = cursor.getString(cursor.getColumnIndexOrThrow("ac_sid"));
            account.identity = cursor.getString(cursor.getColumnIndexOrThrow("ac_identity"));
            account.serverTime = cursor.getLong(cursor.getColumnIndexOrThrow("ac_servertime"));
            account.random = cursor.getString(cursor.getColumnIndexOrThrow("ac_random"));
            account.sourceApp = cursor.getString(cursor.getColumnIndexOrThrow("ac_source_app"));
            account.vtoken = cursor.getString(cursor.getColumnIndexOrThrow("ac_vtoken"));
            return account;
        } catch (Exception e) {
            return null;
        } finally {
            // The cursor is closed on every path, including the early null return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Account2 getCurrentAccount(Context context) {
        // Just calls getAccount; isLoggedIn below likewise just calls isLogin.
        return getAccount(context);
    }

    public static boolean isLogin(Context context) {
        // Valid means not null, with a non-empty supa number and a non-empty sid.
        return AccountUtils.isValidAccount(getAccount(context));
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    /**
     * Builds an account from a login answer: json's "data" object and the session cookies (psu
     * the session id, psf the verify token).
     */
    public static Account2 createAccount(Context context, JSONObject json, Map<String, String> cookies, int loginType) {
        Account2 account = new Account2();
        account.loginType = loginType;
        // With a null json or no "data" object, only the login type, cookies and source app get
        // set.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            account.supaNo = data.optString("supa_no", null);
            account.uid = data.optString("uid", null);
            account.nickName = data.optString("nickname", null);
            account.pictureUrl = data.optString("picture_url", null);
            account.bgPictureUrl = data.optString("bg_picture_url", null);
            account.accessToken = data.optString("access_token", null);
            // A missing server_time becomes -1. A login_type in the answer overrides the one
            // passed in: passing 11 with "login_type": 3 gives 3.
            account.serverTime = data.optLong("server_time", -1);
            account.loginType = data.optInt("login_type", loginType);
        }
        if (cookies != null) {
            // psu fills sid and psf fills vtoken. A map without psu leaves sid null, and
            // isValidAccount then rejects the account.
            account.sid = cookies.get("psu");
            account.vtoken = cookies.get("psf");
        }
        account.sourceApp = context.getPackageName();
        return account;
    }

    /**
     * Logged in already, or signed in as a guest now.
     */
    public static void login(Context context, LoginCallback callback) {
        Account2 account = getAccount(context);
        // A stored valid account is reported at once with no network call. Otherwise a guest
        // sign-in starts.
        if (AccountUtils.isValidAccount(account)) {
            if (callback != null) {
                callback.onLoginSuccess(account);
            }
            return;
        }
        registerGuest(context, callback);
    }

    public static void registerGuest(final Context context, final LoginCallback callback) {
        if (callback != null) {
            // On the guest path, onPrePrepare(11) comes now, then onPrepareFinish and
            // onPreLogin(11) when the request starts, then onLoginFailed or onLoginSuccess. Each
            // step checks for null, so the callback may be null.
            callback.onPrePrepare(11);
        }
        new AccountApi(context).registerGuest(new ResultCallback3<Account2>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onPrepareFinish();
                    callback.onPreLogin(11);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onLoginFailed(code, errorMsg);
                }
            }

            @Override
            public void onSuccess(Account2 account) {
                // account.save runs before either listener is told, so both see an account that is
                // already stored.
                account.save(context, true);
                if (accountCallback != null) {
                    accountCallback.onLoginStateChanged(1);
                }
                if (callback != null) {
                    callback.onLoginSuccess(account);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Stores the current account again and hands its cookies to the web views.
     */
    public static void save(Context context) {
        // With no stored account the save is skipped, but cookies are synced either way.
        Account2 account = getAccount(context);
        if (account != null) {
            account.save(context, true);
        }
        CookieSyncHelper.syncAccountCookies(context);
    }

    public static void clearAccount(Context context) {
        String supaNo = org.n.account.core.data.AccountStore.getSupaNo(context);
        // With no supa number no row is deleted, yet the stored number and user states are still
        // cleared.
        if (!TextUtils.isEmpty(supaNo)) {
            context.getContentResolver().delete(DbProvider.getAccountUri(context), "ac_supa_no=?",
                    new String[]{supaNo});
        }
        org.n.account.core.data.AccountStore.saveSupaNo(context, null);
        BindRequester.clearUserStates(context);
    }

    public static void logout(Context context) {
        logout(context, null);
    }

    /**
     * Forgets the account here; the callback's onLoginSuccess gets the account that was logged
     * out.
     */
    public static void logout(Context context, LoginCallback callback) {
        // The account is read before clearAccount deletes it, so the callback can get it. It is
        // null when nobody was signed in.
        Account2 account = getAccount(context);
        clearAccount(context);
        // Cookies are synced only after the row and supa number are gone.
        CookieSyncHelper.syncAccountCookies(context);
        NjordAccountReceiver.sendBroadcast(context, NjordAccountReceiver.ACTION_LOGOUT);
        if (accountCallback != null) {
            accountCallback.onLoginStateChanged(0);
        }
        if (callback != null) {
            callback.onLoginSuccess(account);
        }
    }

    public static void setAccountCallback(Context context, LoginCallback callback) {
        // The callback is held in a static field for the whole process until it is replaced.
        accountCallback = callback;
    }
}
