package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.prime.story.android.R;
import defPackage.MainActivity;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {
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
    public void firstStartShowsTheServersHomeBanner() {
        MainActivity main = HomeTabs.start();
        HomeTabs.feed(main);
        // the server's home banner (ratio 2.4) goes to the small banner, shown on the first start
        com.youth.banner.Banner<?, ?> banner = main.findViewById(R.id.banner_small);
        HomeTabs.await("banner", banner::isShown);
        assertEquals(1, banner.getRealCount());
        assertEquals(View.GONE, main.findViewById(R.id.banner_large).getVisibility());
    }
}
