package defPackage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import story.server.StoryServer;

/**
 * The README's start command: the app in its host. Starts the server replacement, then the launcher
 * activity of the manifest as a tap on the app's icon would, goes on as a person would (agree to the
 * privacy policy, page through the guide, open the search and the home screen's tabs) and prints each screen with its texts and a screenshot in
 * target/screens. Run with `mvn -B -q test -Dtest=AppStartRunner`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRunner {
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

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Host.launch(launch);
        Host.idle(Duration.ofSeconds(6));
        Host.report(splash);
        Host.tap(splash, "Agree");
        Host.report(splash);
        for (int page = 1; page <= 3; page++) { // the guide's three pages, then its last button
            splash.findViewById(cn.prime.story.android.R.id.guide_btn).performClick();
            Host.idle(Duration.ofSeconds(page < 3 ? 1 : 2));
            Host.report(splash);
        }
        Host.idle(Duration.ofSeconds(4));
        Intent next = Host.nextStarted(splash);
        System.out.println("STARTED " + next);
        Activity main = Host.launch(next);
        Host.until(() -> Host.texts(main).contains("Travel")); // the Templates tab's categories from the server
        Host.report(main);
        Host.tapAt(main.findViewById(cn.prime.story.android.R.id.iv_search));
        Activity search = Host.launch(Host.nextStartedForResult(main));
        Host.until(() -> Host.texts(search).contains("#travel")); // the hot words from the server
        Host.report(search);
        TabLayout tabs = main.findViewById(cn.prime.story.android.R.id.tab_bottom);
        for (int tab : new int[]{0, 2}) { // Edit, then Mine
            Host.tapAt(tabs.getTabAt(tab).view);
            Host.idle(Duration.ofSeconds(1));
            Host.report(main);
        }
    }
}
