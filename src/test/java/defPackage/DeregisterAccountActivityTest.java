package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import cn.prime.story.android.R;
import story.presenter.AccountStore;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeregisterAccountActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * from the Mine tab's settings, a signed-in user's "Delete my account" asks again: Think again keeps the account,
     * Delete account deletes it, the app signs out and the server forgets it (the same number signs in as a new account)
     */
    @Test
    public void confirmationKeepsOrDeletesTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Host.startHome();
        SignIn.asUser(server.get(), app);
        String account = AccountStore.getAccount(app).supaNo;
        Host.tapAt(main.<TabLayout>findViewById(R.id.tab_bottom).getTabAt(2).view);
        Intent next = null;
        for (int i = 0; i < 3 && next == null; i++) { // a guide that comes over the page late takes a tap
            assertTrue(Host.until(() -> Host.showsOnScreen(main, "Settings")));
            Host.tapOn(main, "Settings");
            Host.idle(Duration.ofSeconds(1));
            while ((next = Host.nextStarted(main)) != null && !next.getComponent().getClassName().equals(SettingsActivity.class.getName())) {
            } // a splash ad may start first
        }
        SettingsActivity settings = Host.launch(next);
        View row = settings.findViewById(R.id.rl_setting_logout);
        assertTrue(Host.until(row::isShown));
        View page = row;
        while (!(page instanceof ScrollView)) page = (View) page.getParent();
        Host.swipe(page, 0, -page.getHeight() / 2f); // up to the page's foot, where the row is
        Host.tapAt(row);
        DeregisterAccountActivity screen = Host.launch(Host.nextStarted(settings));

        Host.tapOn(screen, "Delete my account");
        assertTrue(Host.until(() -> Host.showsOnScreen(screen, "Think again")));
        Host.report(screen);
        Host.tapOn(screen, "Think again");
        assertTrue(Host.until(() -> !Host.texts(screen).contains("Think again")));
        assertFalse(screen.isFinishing());
        assertEquals(account, AccountStore.getAccount(app).supaNo);

        Host.tapOn(screen, "Delete my account");
        assertTrue(Host.until(() -> Host.showsOnScreen(screen, "Delete account") && Host.texts(screen).contains("Think again")));
        Host.tapOn(screen, "Delete account");
        assertTrue(Host.until(screen::isFinishing));
        assertNull(AccountStore.getAccount(app));
        SignIn.asUser(server.get(), app);
        assertNotEquals(account, AccountStore.getAccount(app).supaNo);
    }
}
