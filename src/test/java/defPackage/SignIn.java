package defPackage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.garrilia.story.android.R;

import org.n.account.core.data.DbProvider;

import story.presenter.AccountStore;
import story.server.StoryServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps that tests of the account screens share: waiting for the server, signing in by phone. */
public final class SignIn {

    private SignIn() {
    }

    /** lets time pass until the condition holds (answers of the server come on other threads) */
    public static void waitFor(BooleanSupplier condition) {
        Host.until(condition);
    }

    private static int accountRows(Application app) {
        try (Cursor rows = app.getContentResolver().query(DbProvider.getAccountUri(app), null, null, null, null)) {
            return rows == null ? 0 : rows.getCount();
        }
    }

    /** opens the login screen, agrees, asks for a code for the number (the answer writes an account without a number) and types the code */
    public static Activity byPhone(Application app, String phone, String code) {
        Activity login = Host.launch(new Intent(app, AccountLoginActivity.class).putExtra("from", "test"));
        login.findViewById(R.id.check_box).performClick();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        Host.idle(Duration.ofSeconds(1));
        login.findViewById(R.id.tv_obtain_code).performClick();
        waitFor(() -> accountRows(app) > 0);
        ((EditText) login.findViewById(R.id.et_input_code)).setText(code);
        return login;
    }

    /** a user signed in by phone, with the server letting the sign-in through */
    public static void asUser(StoryServer server, Application app) {
        server.setSignInAllowed(true);
        byPhone(app, "13800000000", "123456");
        waitFor(() -> AccountStore.getAccount(app) != null);
    }
}
