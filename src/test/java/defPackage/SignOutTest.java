/*
 * Signs in by phone through SignIn.asUser against the test server, opens settings directly, and
 * taps the sign-in/out row. The test then expects AccountStore to hold no account and the latest
 * toast to equal R.string.a.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.garrilia.story.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import story.presenter.AccountStore;
import story.server.ServerRule;

/** Signing out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void signOutFromSettingsForgetsAccount() {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.asUser(server.get(), app);
        SettingsActivity settings = Host.launch(new Intent(app, SettingsActivity.class));
        // Three seconds let the screen show the signed-in state before the row is tapped, so the
        // tap signs out.
        Host.idle(Duration.ofSeconds(3));
        settings.findViewById(R.id.tv_sign_in_out).performClick();
        // The wait's result is not asserted; the assertNull right after fails if the account is
        // still stored.
        Host.until(() -> AccountStore.getAccount(app) == null);
        assertNull(AccountStore.getAccount(app));
        assertEquals(app.getString(cn.prime.story.android.R.string.a), ShadowToast.getTextOfLatestToast());
    }
}
