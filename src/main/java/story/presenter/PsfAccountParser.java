/*
 * Returns the stored account with its vtoken set to the psf cookie from the session extras and
 * ignores the result text. With no extras, the stored account comes back unchanged.
 */
package story.presenter;

import android.content.Context;

import java.util.Map;

import org.melberio.core.model.Account2;

public class PsfAccountParser extends ResultParser {

    public PsfAccountParser(Context context) {
        super(context);
    }

    @Override
    public Object parse(String result) throws ParseException2 {
        return parseAccountPsf(result);
    }

    public Account2 parseAccountPsf(String result) throws ParseException2 {

        Account2 oldAccount = AccountStore.getAccount(context);
        Map<String, String> map = LoginSession.getInstance().getExtras();
        // A stored account must exist whenever extras are present, since vtoken is set on it
        // directly.
        if (map != null)
            oldAccount.vtoken = map.get("psf");
        return oldAccount;
    }
}
