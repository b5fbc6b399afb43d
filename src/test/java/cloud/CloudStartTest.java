package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import defPackage.Host;
import story.presenter.ExtraDataRegistry;
import story.presenter.cqy;
import story.server.ServerRule;

/** What the app's start sets going in the cloud part: the status report, the preloads and the experiments. */
@RunWith(RobolectricTestRunner.class)
public class CloudStartTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        synchronized (cqy.EVENTS) {
            cqy.EVENTS.clear();
        }
    }

    /** whether an event of the id with the action (and flag, when given) was logged */
    static boolean logged(int id, String action, String flag) {
        synchronized (cqy.EVENTS) {
            for (Object[] e : cqy.EVENTS) {
                Bundle b = (Bundle) e[2];
                if ((int) e[1] == id && action.equals(b.getString("action_s"))
                        && (flag == null || flag.equals(b.getString("flag_s")))) return true;
            }
        }
        return false;
    }

    @Test
    public void statsReporterReportsTheStartUpPass() {
        Host.throughSplash();
        assertTrue(Host.until(() -> logged(67247477, "C_SY", "INIT")));
    }

    @Test
    public void preloadSchedulerFetchesTheFileTheConfigLists() {
        Host.throughSplash();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preload_font.ttf");
        assertTrue(Host.until(() -> file.length() == new File("stubs/story/server/data/media/font.ttf").length()));
    }

    /** the experiment that the server's cloud config lists starts at once (auto start), is reported and is sent along */
    @Test
    public void theServedExperimentStartsAndIsSentAlong() {
        Host.throughSplash();
        assertTrue(Host.until(() -> logged(84017269, "begin", null)));
        assertEquals(Collections.singletonList("[{\"fid\":\"f1\",\"lid\":\"l1\",\"vid\":\"v1\"}]"), ExtraDataRegistry.collect());
    }
}
