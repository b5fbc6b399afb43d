package defPackage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garrilia.story.android.R;

import org.robolectric.shadows.ShadowToast;

import story.presenter.AccountStore;
import story.server.StoryServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Steps that tests of the account screens share: waiting for the server, signing in by phone. */
public final class SignIn {

    private SignIn() {
    }

    /** lets time pass until the condition holds (answers of the server come on other threads) */
    public static void waitFor(BooleanSupplier condition) {
        Host.until(condition);
    }

    /**
     * opens the login screen, agrees, asks for a code for the number (the answer writes an account
     * without a number, or a toast tells that no code was sent) and types the code that code gives for the number
     */
    public static Activity byPhone(Application app, String phone, Function<String, String> code) {
        Activity login = Host.launch(new Intent(app, AccountLoginActivity.class).putExtra("from", "test"));
        login.findViewById(R.id.check_box).performClick();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        Host.idle(Duration.ofSeconds(1));
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.tv_obtain_code).performClick();
        waitFor(() -> AccountStore.getAccount(app) != null && AccountStore.getAccount(app).loginType == 8
                || ShadowToast.shownToastCount() > toasts);
        ((EditText) login.findViewById(R.id.et_input_code)).setText(code.apply(phone));
        return login;
    }

    /** a user signed in by phone with the code sent, with the server letting the sign-in through */
    public static void asUser(StoryServer server, Application app) {
        server.setSignInAllowed(true);
        waitFor(byPhone(app, "13800000000", server::sentCode)::isFinishing);
    }
}
