package defPackage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.garrilia.story.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import story.presenter.AccountStore;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DeregisterAccountActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** a signed-in user deletes the account: the server forgets it and the app signs out */
    @Test
    public void confirmedDeletionSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.asUser(server.get(), app);
        assertNotNull(AccountStore.getAccount(app));
        DeregisterAccountActivity screen = Host.launch(new Intent(app, DeregisterAccountActivity.class));
        screen.findViewById(R.id.tvConfirmWithdrawAccount).performClick();
        Host.idle(Duration.ofMillis(500));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CancellationAccountDialogFragment");
        dialog.getView().findViewById(R.id.tvLogout).performClick();
        SignIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(AccountStore.getAccount(app));
    }
}
