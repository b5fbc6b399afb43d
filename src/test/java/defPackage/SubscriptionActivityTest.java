package defPackage;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private StoryServer server;

    @Before
    public void start() throws Exception {
        server = new StoryServer();
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** the native purchase page opens and lists the server's goods with their prices */
    @Test
    public void opensWithGoods() {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionActivity page = Host.launch(new Intent(app, SubscriptionActivity.class).putExtra("from", "test"));
        SignIn.waitFor(() -> Host.texts(page).contains("\u00a518.00"));
        assertTrue(Host.texts(page).containsAll(Arrays.asList("\u00a518.00", "\u00a598.00")));
    }
}
