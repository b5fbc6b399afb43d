package com.garrilia.story.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import defPackage.Host;
import defPackage.MainActivity;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateMainFragmentTest {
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
    public void templatesTabShowsTheServersCategories() {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("categories", () -> Host.texts(main).contains("Birthday"));
        Host.report(main);
        assertTrue(Host.texts(main).containsAll(java.util.Arrays.asList("Travel", "Friends")));
    }
}
