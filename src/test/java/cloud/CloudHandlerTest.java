package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.SettingsActivity;
import story.presenter.cqy;
import story.server.ServerRule;

/** The cloud config, started once the privacy policy is agreed to, the manual update check of the settings, and the handler's messages. */
@RunWith(RobolectricTestRunner.class)
public class CloudHandlerTest {
    @Rule
    public ServerRule server = new ServerRule();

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
        server.get().stop();
        assertEquals("Update check failed", checkForUpdate());
    }

    /** how often the config value was used, or null when the config has no such key */
    static Integer useCount(String key) {
        try (Cursor c = BaseDao.openDatabase(RuntimeEnvironment.getApplication())
                .rawQuery("SELECT v_c FROM a WHERE k=?", new String[]{key})) {
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    /** the start-up pass fetched the flags: the handler of this start */
    private static CloudHandler startedHandler() {
        Host.throughSplash();
        assertTrue(Host.until(() -> useCount("uaTEv22") != null));
        return CloudHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countsAreSubmittedRetriedAndTheirKeyRemoved() {
        CloudHandler handler = startedHandler();
        int before = useCount("uaTEv22");
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("uaTEv22", 2);
        counts.put("not_in_config", 1);
        handler.obtainMessage(2, counts).sendToTarget();
        handler.obtainMessage(3, counts).sendToTarget();
        assertTrue(Host.until(() -> useCount("uaTEv22") == before + 4));
        assertNull(useCount("not_in_config"));
        handler.obtainMessage(5, "uaTEv22").sendToTarget();
        assertTrue(Host.until(() -> useCount("uaTEv22") == null));
    }

    @Test
    public void aForcedStatusReportIsLoggedAndSyncsAgain() {
        CloudHandler handler = startedHandler();
        handler.obtainMessage(5, "uaTEv22").sendToTarget();
        assertTrue(Host.until(() -> useCount("uaTEv22") == null));
        handler.obtainMessage(1, Trigger.MANUAL_CHECK_APP_UPDATE).sendToTarget();
        assertTrue(Host.until(() -> useCount("uaTEv22") != null));
        assertTrue(CloudStartTest.logged(67247477, "C_SY", "MANUAL_CHECK_APP_UPDATE"));
    }
}
