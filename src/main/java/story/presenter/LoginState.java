/*
 * Static login-state queries. isLoggedIn needs AccountStore to report a login and also a stored
 * account that is not a special login type. loginFlag starts false and is only read in this class.
 */
package story.presenter;

import com.garrilia.story.base.net.RetrofitHelper;

import org.melberio.core.model.Account2;

/**
 * LoginState类描述:登录状态
 *
 */
public final class LoginState {

    private static final String configValue = RetrofitHelper.Companion.getTAG();
    private static final boolean configEnabled = RetrofitHelper.Companion.getDEBUG();
    private static boolean loginFlag = false;

    /**
     * @return 登录标记
     */
    public static boolean getLoginFlag() {
        return loginFlag;
    }

    /**
     * 判断是否登录
     *
     * @return true 已经登录
     */
    public static boolean isLoggedIn() {
        if (!AccountStore.isLoggedIn(AppContext.getContext())) {
            return false;
        }

        Account2 account = AccountStore.getAccount(AppContext.getContext());
        // A missing account counts as not logged in, even when the store says otherwise.
        return account != null && !account.isSpecialLoginType();
    }

}
