/*
 * Opens a topic page the way a push does: through the splash, with a deep-link action and a topic
 * id. It then subscribes and reopens the same intent to see that the server kept the subscription.
 * The helper shown launches an intent and waits until the template "Summer Days" is on screen, so
 * every later step works on a loaded page.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import story.server.ServerRule;

/** A topic page opened from a push (the home screen's action 3): its templates, and subscribing to it. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    private static Activity shown(Intent intent) {
        Activity topic = Host.launch(intent);
        assertTrue(Host.until(() -> Host.texts(topic).contains("Summer Days")));
        return topic;
    }

    @Test
    public void subscribingIsKeptByTheServer() {
        SignIn.asUser(server.get(), app);
        // MainActivity does not show the topic itself; it starts another activity, whose intent
        // nextStarted hands back so the test can launch it by hand.
        MainActivity main = Host.launch(Host.throughSplash().putExtra("deepLink_action", 3).putExtra("topicId", "201"));
        Intent opened = Host.nextStarted(main);
        Activity topic = shown(opened);
        Host.tap(topic, "Subscribe");
        assertTrue(Host.until(() -> Host.texts(topic).contains("Subscribed")));
        assertEquals("Subscribed to this topic", ShadowToast.getTextOfLatestToast());
        // Finishing and relaunching the same intent gives a fresh activity that must load its
        // state again. So a "Subscribed" label there can only come from what the server kept.
        topic.finish();
        Activity again = shown(opened);
        assertTrue(Host.until(() -> Host.texts(again).contains("Subscribed")));
    }
}
