package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.prime.story.android.R;
import com.garrilia.story.adapter.RecommendHolder;
import com.garrilia.story.bean.Story;
import defPackage.Host;
import defPackage.MainActivity;
import defPackage.NormalStoryDetailActivity;
import defPackage.TopicActivity;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateFeedRowsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** the picked ("精选") feed, where the rows are */
    private static RecyclerView picked(MainActivity main) {
        HomeTabs.feed(main);
        Host.tap(main, "精选");
        Host.idle(Duration.ofSeconds(1));
        return HomeTabs.feed(main);
    }

    /** the feed's row of the given view type (5 for you, 6 topics), scrolled onto the screen */
    private static RecyclerView.ViewHolder row(RecyclerView feed, int type) {
        int[] at = {-1};
        HomeTabs.await("row " + type, () -> {
            for (int p = 0; p < feed.getAdapter().getItemCount(); p++) {
                if (feed.getAdapter().getItemViewType(p) == type) at[0] = p;
            }
            return at[0] >= 0;
        });
        feed.scrollToPosition(at[0]);
        Host.idle(Duration.ofSeconds(1));
        return feed.findViewHolderForAdapterPosition(at[0]);
    }

    @Test
    public void topicInTheFeedOpensItsTopicPage() {
        MainActivity main = HomeTabs.start();
        ViewGroup topics = (ViewGroup) row(picked(main), 6).itemView.findViewById(R.id.a4n);
        HomeTabs.await("topics", () -> topics.getChildCount() > 0);
        topics.getChildAt(0).findViewById(R.id.a65).performClick();
        Intent topic = HomeTabs.started(main, TopicActivity.class);
        assertEquals(201L, topic.getLongExtra("topicId", 0));
    }

    @Test
    public void forYouRowShowsTheServersRecommendedTemplatesAndOpensOne() {
        MainActivity main = HomeTabs.start();
        RecommendHolder forYou = (RecommendHolder) row(picked(main), 5);
        List<Long> ids = new ArrayList<>();
        for (Story s : forYou.getSelectedStories()) ids.add(s.getId());
        assertEquals(Arrays.asList(1001L, 1003L, 1004L, 1006L), ids);
        ViewGroup list = forYou.itemView.findViewById(R.id.a6h);
        HomeTabs.await("recommended shown", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent detail = HomeTabs.started(main, NormalStoryDetailActivity.class);
        assertEquals(1001L, detail.getLongExtra("content_id", 0));
    }
}
