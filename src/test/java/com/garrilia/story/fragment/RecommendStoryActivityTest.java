/*
 * Plays a template's sample video to its end on the detail page opened from the first feed card.
 * It then taps the first card of the recommendation list that appears and checks that
 * RecommendStoryActivity opens and shows its own Make same video button.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import defPackage.RecommendStoryActivity;
import defPackage.VideoPlayView;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class RecommendStoryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Depth-first search that returns the first VideoPlayView that is actually shown, or null.
     * Hidden players are passed over, so the one returned belongs to the visible page.
     */
    private static VideoPlayView shownPlayer(View view) {
        if (view instanceof VideoPlayView && view.isShown()) return (VideoPlayView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            VideoPlayView found = shownPlayer(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void recommendPanelAtTheVideosEndOpensTheRecommendedStories() {
        MainActivity main = HomeTabs.start();
        // Clicks the first feed card directly and launches the intent it started, so the detail
        // page runs as its own activity.
        HomeTabs.feed(main).getChildAt(0).performClick();
        Activity detail = Host.launch(Host.nextStarted(main));
        HomeTabs.await("detail", () -> Host.texts(detail).contains("Make same video"));
        // the sample video plays to its end
        shownPlayer(detail.getWindow().getDecorView()).getPlayStateListener().onPlayComplete();
        RecyclerView panel = detail.findViewById(R.id.a6h);
        HomeTabs.await("recommend panel", () -> panel.isShown() && panel.getChildCount() > 0);
        Host.idle(Duration.ofSeconds(1));
        panel.getChildAt(0).performClick();
        Activity recommend = Host.launch(Host.nextStarted(detail));
        assertEquals(RecommendStoryActivity.class, recommend.getClass());
        HomeTabs.await("recommended story", () -> Host.texts(recommend).contains("Make same video"));
        // Checks that the recommended page stays open after its content has loaded.
        assertTrue(!recommend.isFinishing());
    }
}
