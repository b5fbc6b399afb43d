/*
 * Implements the account-part API by forwarding each call to AccountStore, CookieUtils,
 * LocaleUtils and the settings held by AccountSdk, using the Context given at construction. Stored
 * Account2 records are handed out wrapped in AccountImpl. Guest-registration events come back to
 * the caller through RegisterCallbackAdapter, which turns each LoginCallback event into the
 * matching RegisterCallback call.
 */
package org.melberio.core;

import android.content.Context;
import android.content.res.Resources;

import story.presenter.AccountException;
import story.presenter.AccountStore;
import story.presenter.CookieUtils;
import story.presenter.LocaleUtils;
import story.presenter.LoginCallback;

import org.melberio.core.model.Account2;
import org.n.account.parts.api.Account;
import org.n.account.parts.api.AccountPartApi;
import org.n.account.parts.api.AuthFailure;
import org.n.account.parts.api.RegisterCallback;

class AccountPartApiImpl implements AccountPartApi {

    /**
     * Passed to every AccountStore and CookieUtils call; AccountSdk.init builds this class with
     * AppContext.getContext().
     */
    private final Context context;

    AccountPartApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public Account getCurrentAccount() {
        // The wrapper is created even when the store returns null, so this method always returns a
        // non-null Account whose getters then return null.
        Account2 info = AccountStore.getAccount(context);
        return new AccountImpl(info);
    }

    @Override
    public boolean windowIsTranslucent() {
        return AccountSdk.isTranslucent();
    }

    @Override
    public boolean checkLocaleAndUpdate(Resources resources) {
        // The locale comes from the AccountSdk settings and is null unless the Builder's default
        // was replaced.
        return LocaleUtils.updateLocale(resources, AccountSdk.getLocale());
    }

    @Override
    public void registerGuest(RegisterCallback callback) {
        AccountStore.registerGuest(context, new RegisterCallbackAdapter(callback));
    }

    @Override
    public boolean isLogined() {
        return AccountStore.isLogin(context);
    }

    @Override
    public String getAppId() {
        // Needs an AccountCallback set through AccountSdk.Builder.setCallback, since getCallback
        // returns whatever the Builder holds.
        return AccountSdk.getCallback().getAppId();
    }

    @Override
    public String composeCookieWithSession(String session) throws AuthFailure {
        Account2 info = AccountStore.getAccount(context);
        try {
            // The account is read fresh from the store on each call and combined with the given
            // session.
            String cookie = CookieUtils.composeCookie(context, info, session);
            return cookie;
        } catch (AccountException e) {
            // AccountException is rethrown as AuthFailure, the checked type this interface method
            // declares.
            throw new AuthFailure(e);
        }
    }

    /**
     * Passes each LoginCallback event unchanged to the wrapped RegisterCallback, translating only
     * the Account2 in onLoginSuccess.
     */
    private static class RegisterCallbackAdapter implements LoginCallback {
        private final RegisterCallback callback;

        public RegisterCallbackAdapter(org.n.account.parts.api.RegisterCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPrepareFinish() {
            callback.onPrepareFinish();
        }

        @Override
        public void onPrePrepare(int i) {
            callback.onPrePrepare(i);
        }

        @Override
        public void onLoginFailed(int i, String s) {
            callback.onLoginFailed(i, s);
        }

        @Override
        public void onLoginSuccess(Account2 info) {
            // A null record stays null here, unlike getCurrentAccount, which wraps null into an
            // AccountImpl.
            if (info == null) {
                callback.onLoginSuccess(null);
            } else {
                callback.onLoginSuccess(new AccountImpl(info));
            }
        }

        @Override
        public void onPreLogin(int i) {
            callback.onPreLogin(i);
        }
    }

    /**
     * Read-only view over an Account2 that accepts a null record, returning null from each getter
     * in that case.
     */
    private static class AccountImpl implements Account {
        private final Account2 info;

        public AccountImpl(Account2 info) {
            this.info = info;
        }

        @Override
        public String getNickname() {
            if (info == null) {
                return null;
            }
            return info.nickName;
        }

        @Override
        public String getSupaNo() {
            if (info == null) {
                return null;
            }
            return info.supaNo;
        }
    }
}
