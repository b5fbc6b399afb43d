/*
 * Turns a login response into an Account2 by combining the parsed JSON with values the
 * LoginSession gathered during the exchange: the cookie extras, the client cr value and the server
 * key. An account that fails AccountUtils.isValidAccount raises ParseException2 with code -4115.
 * When the session holds no server key, the identity of the stored account is used instead. Before
 * returning, it broadcasts a register or a login action according to the session's new-user flag.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.n.account.core.data.NjordAccountReceiver;
import org.melberio.core.model.Account2;

public class AccountParser extends ResultParser{

    /**
     * Passed to AccountStore.createAccount together with the JSON and the session extras.
     */
    int loginType;

    public AccountParser(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    @Override
    public Object parse(String result) throws ParseException2 {
        return parseAccount(result);
    }

    public Account2 parseAccount(String result) throws ParseException2 {

        // Reads the inherited json field, not the result argument, so json must already hold the
        // parsed response.
        Account2 account = AccountStore.createAccount(context, json, LoginSession.getInstance().getExtras(), loginType);
        String cer = LoginSession.getInstance().getClientCer();
        String serverCer = LoginSession.getInstance().getServerCer();
        if (!AccountUtils.isValidAccount(account))
        {
            throw new ParseException2(-4115, "error parse account");
        }

        // An empty client value keeps whatever random createAccount produced.
        if (!TextUtils.isEmpty(cer)) {
            account.random = cer;
        }

        // Only a null key falls back to the stored identity; an empty string is kept as it is.
        if (serverCer == null) {
            Account2 oldAccount = AccountStore.getAccount(context);
            if (oldAccount != null && oldAccount.identity != null) {
                serverCer = oldAccount.identity;
            }
        }
        account.identity = serverCer;
        // The flag is read from the session, so it reflects the most recent exchange that set it.
        if (LoginSession.getInstance().isNewUser()) {
            NjordAccountReceiver.sendBroadcast(context, "org.njord.account.action.REGISTER");
        } else {
            NjordAccountReceiver.sendBroadcast(context, "org.njord.account.action.LOGIN");
        }
        return account;
    }
}
