/*
 * Sends xapplink links to the app the way the system does and checks where each one leads. The
 * link activity must finish at once. The intents it starts must name MainActivity with a
 * deepLink_action number, or name the template detail screen. Host.nextStarted returns the started
 * intents in order, and null when none is left, so a test can also check that nothing more was
 * started. Two tests go on to launch those intents and check that the topic screen and the
 * template detail load their content from the server.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import story.server.ServerRule;

/** xapplink://cn.prime.story.android/<path> links, as the system hands them to the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** opens the link as the system would and returns the activity that handled it */
    private static Activity open(String pathAndQuery) {
        // The package is set, but the component is resolved from the manifest's intent filters. A
        // link that no filter accepts gives a null resolve result, so the chained call throws.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://cn.prime.story.android" + pathAndQuery));
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        view.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
        Activity link = Host.launch(view);
        assertTrue(link.isFinishing());
        return link;
    }

    @Test
    public void pathsLeadToTheirHomeActions() {
        String[][] cases = {{"/home", "0"}, {"/templateCategory?categoryId=7", "1"}, {"/topic?topicId=42", "3"}, {"/subs", "4"}};
        for (String[] c : cases) {
            // Each case pairs a path and query with the deepLink_action number the MainActivity
            // intent must carry. The default of -1 in getIntExtra marks a missing extra.
            Intent main = Host.nextStarted(open(c[0]));
            assertEquals(c[0], MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(c[0], Integer.parseInt(c[1]), main.getIntExtra("deepLink_action", -1));
        }
    }

    @Test
    public void topicLinkOpensTheTopicScreen() {
        Intent main = Host.nextStarted(open("/topic?topicId=201"));
        // Launching MainActivity with the topic action must itself start TopicActivity, so this
        // checks the hand-over inside home as well as the link.
        Intent topic = Host.nextStarted(Host.launch(main));
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        Activity screen = Host.launch(topic);
        assertTrue(Host.until(() -> Host.texts(screen).contains("Summer Days")));
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("Light and warm stories", "Subscribe")));
    }

    /** with the server down the page says so and offers Retry, which shows the template once the server is back */
    @Test
    public void templateDetailFromOutsideStacksHomeUnderTheDetail() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames come only as time passes, so the loading views' endless animations end too
        Activity link = open("/templateDetail?templateId=1001&from=push");
        Intent detail = Host.nextStarted(link);
        assertEquals(NormalStoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("templateId"));
        // A link from outside the app (from=push) starts the detail first and then MainActivity,
        // so home ends up under the detail.
        assertEquals(MainActivity.class.getName(), Host.nextStarted(link).getComponent().getClassName());
        // The server is stopped before the detail page launches, so the page's first load fails
        // and Retry appears. The server is restarted before the tap, so Retry's load can succeed.
        server.get().stop();
        System.setProperty(story.server.StoryServer.BASE_PROPERTY, server.get().getBaseUrl()); // down, at the address the app knows
        Activity page = Host.launch(detail);
        assertTrue(!page.isFinishing());
        assertTrue(Host.until(() -> Host.texts(page).contains("Retry")));
        Host.report(page);
        server.get().start();
        Host.tapOn(page, "Retry");
        assertTrue(Host.until(() -> Host.texts(page).contains("Make same video")));
        Host.report(page);
    }

    @Test
    public void templateDetailInsideTheAppOpensOnlyTheDetail() {
        Activity link = open("/templateDetail?templateId=9&from=h5_inApp");
        assertEquals(NormalStoryDetailActivity.class.getName(), Host.nextStarted(link).getComponent().getClassName());
        // A null result means nothing else was started: a link from inside the app (from=h5_inApp)
        // gets only the detail, with no home screen under it.
        assertEquals(null, Host.nextStarted(link));
    }
}
