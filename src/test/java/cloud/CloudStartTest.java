package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import defPackage.Host;
import story.presenter.ExtraDataRegistry;
import story.presenter.cqy;
import story.server.ServerRule;

/** What the app's start sets going in the cloud part: the status report, the preloads and the experiments. */
@RunWith(RobolectricTestRunner.class)
public class CloudStartTest {
    /** the default data, with a second experiment whose window ended in 2021 */
    @Rule
    public ServerRule server = ServerRule.withFile("platform.json", platform().replace("\\\"endTime\\\":0}]", "\\\"endTime\\\":0},"
            + "{'fid':'f2','lid':'l2','vid':'v2','autoStart':1,'startTime':1577836800000,'endTime':1609459200000}]".replace("'", "\\\"")));

    private static String platform() {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/story/server/data/platform.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        synchronized (cqy.EVENTS) {
            cqy.EVENTS.clear();
        }
    }

    /** whether an event of the id with the action (and flag or experiment id, when given) was logged */
    static boolean logged(int id, String action, String flag) {
        synchronized (cqy.EVENTS) {
            for (Object[] e : cqy.EVENTS) {
                Bundle b = (Bundle) e[2];
                if ((int) e[1] == id && action.equals(b.getString("action_s"))
                        && (flag == null || flag.equals(b.getString("flag_s")) || flag.equals(b.getString("fid_s")))) return true;
            }
        }
        return false;
    }

    /** the start-up pass is reported, and with no experiment served the device report carries none */
    @Test
    public void statsReporterReportsTheStartUpPass() {
        server.platform().getAsJsonObject("cloud").getAsJsonObject("flag").remove("experiments");
        Host.throughSplash();
        assertTrue(Host.until(() -> logged(67247477, "C_SY", "INIT")));
        assertTrue(Host.until(() -> !server.get().deviceReports().isEmpty()));
        assertEquals(Collections.emptyList(), server.get().deviceReports().get(0));
    }

    @Test
    public void preloadSchedulerFetchesTheFileTheConfigLists() {
        Host.throughSplash();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preload_font.ttf");
        assertTrue(Host.until(() -> file.length() == new File("stubs/story/server/data/media/font.ttf").length()));
    }

    /**
     * the experiments that the server's cloud config lists start at once (auto start) and are reported; the one inside its
     * window is sent along with each request and in the device report, the one whose window has ended is finished and
     * reported, and never in the device report
     */
    @Test
    public void theServedExperimentStartsAndIsSentAlong() {
        Host.throughSplash();
        assertTrue(Host.until(() -> logged(84017269, "begin", "f1") && logged(84017269, "begin", "f2")));
        assertTrue(Host.until(() -> server.get().deviceReports().contains(Collections.singletonList("f1"))));
        for (java.util.List<String> report : server.get().deviceReports()) assertFalse(report.contains("f2"));
        String sent = "[{\"fid\":\"f1\",\"lid\":\"l1\",\"vid\":\"v1\"}]";
        assertEquals(Collections.singletonList(sent), ExtraDataRegistry.collect());
        assertEquals(Collections.singletonList(sent), ExtraDataRegistry.collect());
        assertTrue(logged(84017269, "finish", "f2"));
        assertFalse(logged(84017269, "finish", "f1"));
    }
}
