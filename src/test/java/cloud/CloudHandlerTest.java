package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.SettingsActivity;
import story.server.StoryServer;

/** The cloud config, started once the privacy policy is agreed to, and the manual update check of the settings. */
@RunWith(RobolectricTestRunner.class)
public class CloudHandlerTest {
    private StoryServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoryServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String checkForUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Host.launch(new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.rl_setting_update).performClick();
        assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void updateCheckFetchesTheFlagsFromTheServer() {
        Host.throughSplash();
        assertEquals("You are using the latest version", checkForUpdate());
        ConfigStore store = new ConfigStore(BaseDao.openDatabase(RuntimeEnvironment.getApplication()));
        assertEquals("3000", store.getValue("uaTEv22"));
    }

    @Test
    public void updateCheckWithoutTheServerFails() {
        Host.throughSplash();
        server.stop();
        assertEquals("Update check failed", checkForUpdate());
    }
}
