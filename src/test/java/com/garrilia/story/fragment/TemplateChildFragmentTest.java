/*
 * Runs the home feed and its category pages against a local StoryServer built from a copy of the
 * stub data, padded to 30 templates and given an extra category. The server is built and started
 * by @Before and stopped by @After for every test. The tests cover paging of the all feed, the
 * detail pager's ad pages and its reach into the second feed page, and the exception layout. That
 * layout is checked for an empty category, for no network, and for a server that is down, with a
 * pull to refresh recovering once the server is back.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garrilia.story.adapter.AdViewHolder;
import com.garrilia.story.adapter.StoryDetailAdapter;
import com.garrilia.story.adapter.TemplateFeedAdapter;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryCategory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateChildFragmentTest {
    private StoryServer server;

    /** the server's data with 30 templates, so the "all" feed has a second page (pages of 20), and a category without templates */
    @Before
    public void startServer() throws Exception {
        File data = new File("stubs/story/server/data");
        // A fresh temp directory per test keeps the rewritten content.json away from the shared
        // stub files.
        Path dir = Files.createTempDirectory("story-data");
        for (String name : new String[]{"assets.json", "platform.json"}) {
            Files.copy(new File(data, name).toPath(), dir.resolve(name));
        }
        // The media folder is linked rather than copied, so only the JSON files are duplicated.
        Files.createSymbolicLink(dir.resolve("media"), new File(data, "media").getAbsoluteFile().toPath());
        JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "content.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray templates = content.getAsJsonArray("templates");
        JsonObject first = templates.get(0).getAsJsonObject();
        // Copies of the first template fill the list up to 30, each under id 2000 plus its index.
        // With 5 templates in the stub data, ids 2005 to 2029 would be added.
        for (int i = templates.size(); i < 30; i++) {
            JsonObject t = first.deepCopy();
            t.addProperty("id", 2000 + i);
            templates.add(t);
        }
        // The new category is a copy of the first one under id 104 and the name Empty, which is
        // the tab the empty-state test opens.
        JsonObject empty = content.getAsJsonArray("categories").get(0).getAsJsonObject().deepCopy();
        empty.addProperty("id", 104);
        empty.addProperty("name", "Empty");
        content.getAsJsonArray("categories").add(empty);
        Files.write(dir.resolve("content.json"), content.toString().getBytes(StandardCharsets.UTF_8));
        server = new StoryServer(dir.toFile());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        MainActivity main = HomeTabs.start();
        RecyclerView feed = HomeTabs.feed(main);
        TemplateFeedAdapter adapter = (TemplateFeedAdapter) feed.getAdapter();
        // The first page holds 20 stories, so a second page is needed to reach the 30 on the
        // server.
        assertEquals(20, adapter.getStoryList().size());
        int shown = adapter.getItems().size();
        // Observation starts only now, so the first page's insertions are not counted.
        int[] inserted = insertions(adapter);
        ((SmartRefreshLayout) feed.getParent()).autoLoadMore();
        HomeTabs.await("second page", () -> adapter.getStoryList().size() > 20);
        assertEquals(shown, inserted[0]); // the new rows go in after the shown ones
        assertEquals(adapter.getItems().size() - shown, inserted[1]);
        Set<Long> ids = new HashSet<>();
        for (Story s : adapter.getStoryList()) ids.add(s.getId());
        // Thirty distinct ids together with a size of 30 show that the second page added the 10
        // missing templates with none repeated.
        assertEquals(30, ids.size());
        assertEquals(30, adapter.getStoryList().size());
    }

    /** where the adapter's last insertion started, and how many rows it inserted in all */
    private static int[] insertions(RecyclerView.Adapter<?> adapter) {
        // Slot 0 holds the start of the latest insertion and slot 1 the running count, and an
        // array lets the anonymous observer write them. Inserts at (20, 4) and then (24, 6) leave
        // {24, 10}.
        int[] inserted = {-1, 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] += count;
            }
        });
        return inserted;
    }

    @Test
    public void swipingThroughAFreeUsersDetailPageShowsItsAdPagesAndReachesTheSecondPage() {
        FragmentActivity detail = (FragmentActivity) HomeTabs.detail();
        ViewPager2 pager = detail.findViewById(com.garrilia.story.android.R.id.story_viewpager2);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        Set<Long> stories = new HashSet<>();
        int ads = 0;
        // The loop runs until 21 distinct stories have shown, and one more than the first page's
        // 20 can only come from the second page.
        while (stories.size() <= 20) {
            int at = pager.getCurrentItem();
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(at);
            // Ad pages are told apart by their view holder type and have no Story, so they are
            // counted instead of added to the set.
            if (page instanceof AdViewHolder) {
                HomeTabs.await("ad on page " + at, () -> shows(page.itemView, "Ad"));
                ads++;
            } else {
                stories.add(((Story) ((StoryDetailAdapter) pager.getAdapter()).getItem(at)).getId());
            }
            // a finger's swipe up, then the pager settles on the next page
            pager.beginFakeDrag();
            for (int i = 0; i < 10; i++) {
                pager.fakeDragBy(-pager.getHeight() / 10f);
                Host.idle(Duration.ofMillis(16));
            }
            pager.endFakeDrag();
            // The next iteration reads the page at at + 1, so the wait needs the pager settled
            // there with that holder laid out.
            HomeTabs.await("page after " + at, () -> pager.getCurrentItem() == at + 1 && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                    && pages.findViewHolderForAdapterPosition(at + 1) != null);
        }
        assertTrue(ads > 0);
    }

    /**
     * A hidden view ends the search of its whole subtree, so only text that is actually on screen
     * counts.
     */
    private static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** the page of the named category, opened by a tap on its tab */
    private static View category(MainActivity main, String name) {
        Host.tap(main, name);
        View[] page = new View[1];
        HomeTabs.await(name, () -> {
            // Category pages are child fragments. The one taken is the one whose "data" argument
            // names this category and that is resumed, so a page that is kept but not current is
            // skipped.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    StoryCategory category = c.getArguments() == null ? null : c.getArguments().getParcelable("data");
                    if (category != null && name.equals(category.getClassifyName()) && c.isResumed()) page[0] = c.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** the page shows the exception layout with the text */
    private static void awaitState(View page, String text) {
        TextView desc = page.findViewById(R.id.tv_desc);
        HomeTabs.await(text, () -> desc.isShown() && text.contentEquals(desc.getText()));
    }

    @Test
    public void anEmptyCategoryShowsItsEmptyState() {
        MainActivity main = HomeTabs.start();
        HomeTabs.feed(main);
        // The Empty category added in startServer has no templates of its own, so its page must
        // show the No data state.
        awaitState(category(main, "Empty"), "No data");
    }

    @Test
    public void withTheServerGoneACategoryShowsNoNetworkOfflineAndLoadFailedOnlineAndAPullAfterItIsBackShowsItsTemplates() throws Exception {
        MainActivity main = HomeTabs.start();
        HomeTabs.feed(main);
        // Stopping the server before either category is opened makes both pages' first loads fail.
        server.stop();
        ConnectivityManager phone = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = phone.getActiveNetworkInfo();
        // A null active network makes the app see the phone as offline, which gives the No network
        // text instead of Load failed.
        shadowOf(phone).setActiveNetworkInfo(null);
        View offline = category(main, "Friends");
        awaitState(offline, "No network connection");
        shadowOf(phone).setActiveNetworkInfo(network);
        View online = category(main, "Birthday");
        awaitState(online, "Load failed");
        // With the server back, a pull to refresh on each page must fill its list and hide the
        // exception layout.
        server.start();
        for (View page : new View[]{offline, online}) {
            RecyclerView list = page.findViewById(R.id.mRvTemplate);
            ((SmartRefreshLayout) list.getParent()).autoRefresh();
            HomeTabs.await("templates", () -> list.getChildCount() > 0 && !page.findViewById(R.id.exception_layout).isShown());
        }
    }
}
