package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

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
        Activity login = SignIn.byPhone(app, "13800000000", "123456");
        SignIn.waitFor(login::isFinishing);
        assertEquals(8, AccountStore.getAccount(app).loginType);
        assertEquals(app.getString(cn.prime.story.android.R.string.mb), ShadowToast.getTextOfLatestToast());
    }

    /** a server that refuses leaves the user signed out on the login screen */
    @Test
    public void refusedCodeKeepsUserSignedOut() {
        Activity login = SignIn.byPhone(app, "13800000000", "123456");
        SignIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(AccountStore.getAccount(app));
        assertFalse(login.isFinishing());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
