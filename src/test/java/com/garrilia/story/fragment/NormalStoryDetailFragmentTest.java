package com.garrilia.story.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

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
public class NormalStoryDetailFragmentTest {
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
    public void tapOnAFeedTemplateOpensItsDetailPage() {
        MainActivity main = HomeTabs.start();
        RecyclerView feed = HomeTabs.feed(main);
        feed.getChildAt(0).performClick();
        Activity detail = Host.launch(Host.nextStarted(main));
        HomeTabs.await("detail", () -> Host.texts(detail).contains("Make same video"));
        assertTrue(Host.texts(detail).contains("1-3"));
    }
}
