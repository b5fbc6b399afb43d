/*
 * Checks two special rows in the home screen's picked feed. A row of view type 6 must open the
 * topic page for topic 201 from its first topic. A row of view type 5 must hold the recommended
 * templates 1001, 1003, 1004 and 1006 and open the first one's detail page. Both tests take one
 * path: start the home screen, use picked to find the category feed that holds a row of the wanted
 * type, and use row to bring that row on screen. They then click inside it and check the intent
 * that was started.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own
     * ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** the picked ("精选") feed, where the rows are: of the category feeds, the one that holds the row of the view type (5 for you, 6 topics) */
    private static RecyclerView picked(MainActivity main, int type) {
        HomeTabs.feed(main);
        Host.tap(main, "精选");
        // A one-element array lets the lambda passed to await hand the found list back out,
        // because a lambda can only capture effectively final locals.
        RecyclerView[] feed = new RecyclerView[1];
        HomeTabs.await("row " + type, () -> {
            // Each category page is a child fragment of a TemplateMainFragment with its own
            // mRvTemplate list. If several pages hold a row of the type, the last one visited
            // wins.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof TemplateMainFragment)) continue;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    // Child fragments whose view is not created yet are skipped rather than
                    // dereferenced.
                    RecyclerView list = c.getView() == null ? null : c.getView().findViewById(R.id.mRvTemplate);
                    if (list != null && position(list, type) >= 0) feed[0] = list;
                }
            }
            // The condition stays false until some page's list actually contains the row, so a
            // feed that has not loaded yet is retried instead of failing.
            return feed[0] != null;
        });
        return feed[0];
    }

    private static int position(RecyclerView feed, int type) {
        // The adapter is checked on every pass because a list may not have one yet. With no
        // adapter, or no row of the type, the result is -1; for example, view types [1, 5, 6] give
        // 1 for type 5.
        for (int p = 0; feed.getAdapter() != null && p < feed.getAdapter().getItemCount(); p++) {
            if (feed.getAdapter().getItemViewType(p) == type) return p;
        }
        return -1;
    }

    /** the feed's row of the given view type, scrolled onto the screen */
    private static RecyclerView.ViewHolder row(RecyclerView feed, int type) {
        int at = position(feed, type);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and given a second of idle time first.
        feed.scrollToPosition(at);
        Host.idle(Duration.ofSeconds(1));
        return feed.findViewHolderForAdapterPosition(at);
    }

    @Test
    public void topicInTheFeedOpensItsTopicPage() {
        MainActivity main = HomeTabs.start();
        // The topics container may still be empty when the row is bound, so the test waits for a
        // first child before clicking its a65 view.
        ViewGroup topics = (ViewGroup) row(picked(main, 6), 6).itemView.findViewById(R.id.a4n);
        HomeTabs.await("topics", () -> topics.getChildCount() > 0);
        topics.getChildAt(0).findViewById(R.id.a65).performClick();
        Intent topic = HomeTabs.started(main, TopicActivity.class);
        assertEquals(201L, topic.getLongExtra("topicId", 0));
    }

    @Test
    public void forYouRowShowsTheServersRecommendedTemplatesAndOpensOne() {
        MainActivity main = HomeTabs.start();
        // The holder at the type-5 position is cast to RecommendHolder, and its selected stories
        // are checked by id and in order before any view is touched.
        RecommendHolder forYou = (RecommendHolder) row(picked(main, 5), 5);
        List<Long> ids = new ArrayList<>();
        for (Story s : forYou.getSelectedStories()) ids.add(s.getId());
        assertEquals(Arrays.asList(1001L, 1003L, 1004L, 1006L), ids);
        ViewGroup list = forYou.itemView.findViewById(R.id.a6h);
        HomeTabs.await("recommended shown", () -> list.getChildCount() > 0);
        // Clicking the first shown item must open the detail page of the first selected story,
        // 1001.
        list.getChildAt(0).performClick();
        Intent detail = HomeTabs.started(main, NormalStoryDetailActivity.class);
        assertEquals(1001L, detail.getLongExtra("content_id", 0));
    }
}
