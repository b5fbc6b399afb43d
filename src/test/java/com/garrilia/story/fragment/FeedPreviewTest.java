/*
 * Checks, on a fixed 360 by 800 dp screen, that the Templates feed starts playing at least one
 * preview among its laid-out items.
 */
package com.garrilia.story.fragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import im.ene.toro.ToroPlayer;
import defPackage.MainActivity;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class FeedPreviewTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void feedPlaysThePreviewsOnScreen() {
        MainActivity main = HomeTabs.start();
        RecyclerView feed = HomeTabs.feed(main);
        HomeTabs.await("a preview playing", () -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                RecyclerView.ViewHolder h = feed.getChildViewHolder(feed.getChildAt(i));
                // A preview counts only when it plays and its player view is fully opaque, so one
                // still fading in does not pass.
                if (h instanceof ToroPlayer && ((ToroPlayer) h).isPlaying() && ((ToroPlayer) h).getPlayerView().getAlpha() == 1f) return true;
            }
            return false;
        });
    }
}
