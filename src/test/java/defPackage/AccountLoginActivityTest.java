package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.garrilia.story.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import story.presenter.AccountStore;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** phone sign-in: a code is asked for the number, the typed code signs in and the screen closes */
    @Test
    public void phoneCodeSignsIn() {
        server.get().setSignInAllowed(true);
        Activity login = SignIn.byPhone(app, "13800000000", server.get()::sentCode);
        SignIn.waitFor(login::isFinishing);
        assertEquals(8, AccountStore.getAccount(app).loginType);
        assertEquals(app.getString(cn.prime.story.android.R.string.mb), ShadowToast.getTextOfLatestToast());
    }

    /** after the start, a wrong code is refused with the app's message; each number's own code signs it in to its own account */
    @Test
    public void eachNumberSignsInWithItsOwnCode() {
        server.get().setSignInAllowed(true);
        Host.startHome();
        Activity login = SignIn.byPhone(app, "13800000001", p -> server.get().sentCode(p).equals("000000") ? "000001" : "000000");
        SignIn.waitFor(() -> app.getString(cn.prime.story.android.R.string.m0).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.et_input_code)).setText(server.get().sentCode("13800000001"));
        SignIn.waitFor(login::isFinishing);
        String first = AccountStore.getAccount(app).supaNo;
        AccountStore.logout(app, null);
        SignIn.asUser(server.get(), app);
        assertNotEquals(first, AccountStore.getAccount(app).supaNo);
        assertEquals(8, AccountStore.getAccount(app).loginType);
    }

    /** a server that refuses leaves the user signed out on the login screen */
    @Test
    public void refusedCodeKeepsUserSignedOut() {
        Activity login = SignIn.byPhone(app, "13800000000", p -> "123456");
        SignIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(AccountStore.getAccount(app));
        assertFalse(login.isFinishing());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
