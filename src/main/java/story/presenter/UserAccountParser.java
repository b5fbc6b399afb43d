/*
 * Builds a new Account2 from session state alone and ignores the result text. The sid comes from
 * the psu cookie, the random from the client cr value, and the identity from the server key or,
 * when that key is null, from the stored account's identity.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.melberio.core.model.Account2;

public class UserAccountParser extends ResultParser {


    public UserAccountParser(Context context) {
        super(context);
    }

    @Override
    protected Object parse(String result) throws ParseException2 {
        return parseUserAccount(result);
    }

    protected Account2 parseUserAccount(String result) throws ParseException2 {

        Account2 account = new Account2();
        Map<String, String> map = LoginSession.getInstance().getExtras();
        if (map != null) {
            // With no extras the sid stays at the default value of a new Account2.
            account.sid = map.get("psu");
        }
        String cer = LoginSession.getInstance().getClientCer();
        String serverCer = LoginSession.getInstance().getServerCer();
        // An empty client value leaves random at its default.
        if (!TextUtils.isEmpty(cer)) {
            account.random = cer;
        }

        // Only a null key falls back to the stored identity; an empty key is used as it is.
        if (serverCer == null) {
            Account2 oldAccount = AccountStore.getAccount(context);
            if (oldAccount != null && oldAccount.identity != null) {
                serverCer = oldAccount.identity;
            }
        }
        account.identity = serverCer;
        return account;
    }

}
