/*
 * Exercises the home screen's templates tab against the test server. It covers the category tabs
 * and the search button, the long-press fan over a feed card (Favorite and Share), the Favorites
 * tab, the banner carousel and its video player, the VIP badge, and pull-to-refresh. Each test
 * starts with HomeTabs.start, acts through views or NetApi, and then either waits for a condition
 * or checks the next started intent. Server-side state is changed on a separate thread through a
 * FutureTask, because a Retrofit execute call runs synchronously. sheet and sheetIn walk the
 * fragment tree recursively to reach dialog fragments shown from inside tab fragments.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.garrilia.story.adapter.TemplateFeedAdapter;
import com.garrilia.story.base.net.NetApi;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryCategory;

import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import defPackage.SubscriptionH5Activity;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateMainFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void templatesTabShowsTheServersCategories() {
        MainActivity main = HomeTabs.start();
        HomeTabs.category(main, "Birthday"); // tapped as soon as its tab shows
        Host.report(main);
        // the search button says what it is
        View search = main.findViewById(R.id.iv_search);
        // button holds the search button's visible area on screen. word holds that of a shown
        // TextView reading Search in the button's parent, and it stays empty if no such label
        // exists.
        android.graphics.Rect button = new android.graphics.Rect(), word = new android.graphics.Rect();
        search.getGlobalVisibleRect(button);
        ViewGroup box = (ViewGroup) search.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            View c = box.getChildAt(i);
            if (c instanceof TextView && "Search".contentEquals(((TextView) c).getText()) && c.isShown()) c.getGlobalVisibleRect(word);
        }
        // The label must be non-empty and lie fully inside the button's bounds; when it does not,
        // the failure message prints both rects.
        assertTrue(word + " on " + button, !word.isEmpty() && button.contains(word));
        assertTrue(Host.texts(main).containsAll(java.util.Arrays.asList("Travel", "Friends")));
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.mViewPagerIndicator);
        // A tab count of zero returns false, so an indicator with no tabs yet cannot pass
        // vacuously, and Host.until retries.
        assertTrue(Host.until(() -> { // each category's name reads whole, on one line
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // getCustomView is dereferenced directly, so every tab is expected to carry a
                // custom view with an agi TextView.
                if (tabs.getTabAt(i).getCustomView().<TextView>findViewById(R.id.agi).getLineCount() != 1) return false;
            }
            return tabs.getTabCount() > 0;
        }));
    }

    @Test
    public void longPressOnATemplateThenSlideToFavoriteKeepsItOnTheServer() {
        MainActivity main = HomeTabs.start();
        RecyclerView feed = HomeTabs.feed(main);
        // The first laid-out child of the feed is long-pressed, and the press slides to the
        // Favorite entry of the fan.
        HomeTabs.pressAndSlideTo(main, feed.getChildAt(0), "Favorite");
        // The check only looks for an id key in the server's favourites text, so any kept template
        // satisfies it.
        HomeTabs.await("favourite on the server", () -> HomeTabs.favourites().contains("\"id\":"));
    }

    /** Share in the fan, then More in the share sheet: the app picked in the sheet of text apps gets the template's link */
    @Test
    public void longPressOnATemplateThenSlideToShareSendsItsLinkToTheAppPickedInMore() {
        // A fake app that accepts plain-text ACTION_SEND is installed before the home screen
        // starts, so it can be listed in the More sheet.
        android.content.ComponentName notes = Host.install("com.example.notes", "com.example.notes.Send", android.content.Intent.ACTION_SEND, "text/plain");
        MainActivity main = HomeTabs.start();
        RecyclerView feed = HomeTabs.feed(main);
        // The story is looked up by the first child's adapter position rather than list index 0,
        // since the first laid-out child need not be the list's first item.
        Story story = ((TemplateFeedAdapter) feed.getAdapter()).getStoryList().get(feed.getChildAdapterPosition(feed.getChildAt(0)));
        HomeTabs.pressAndSlideTo(main, feed.getChildAt(0), "Share");
        // Each tap first waits for a resumed fragment of that dialog type to have a view, so the
        // tap on the app name cannot land in the share sheet.
        HomeTabs.tapIn(sheet(main, com.garrilia.story.dialog.ShareBottomDialog.class), "More");
        HomeTabs.tapIn(sheet(main, com.garrilia.story.share.ShareAppMoreDialog.class), notes.getClassName());
        // Started intents are drained until one targets the fake app, skipping any other starts
        // made along the way. If none is left, sent is null and the next assert fails with that
        // value.
        android.content.Intent sent = Host.nextStarted(main);
        while (sent != null && !notes.equals(sent.getComponent())) sent = Host.nextStarted(main);
        assertTrue(String.valueOf(sent), sent != null && android.content.Intent.ACTION_SEND.equals(sent.getAction()));
        // The shared text must end with templateId= followed by the story's id; for a story with
        // id 1001 it ends in templateId=1001.
        assertTrue(sent.getStringExtra(android.content.Intent.EXTRA_TEXT).endsWith("templateId=" + story.getId()));
    }

    /** the view of the shown dialog fragment of the type, in the tabs' fragments */
    private static View sheet(MainActivity main, Class<? extends Fragment> type) {
        // The array lets the await lambda both test for the sheet and keep the view it found.
        View[] view = new View[1];
        HomeTabs.await(type.getSimpleName(), () -> (view[0] = sheetIn(main.getSupportFragmentManager(), type)) != null);
        return view[0];
    }

    private static View sheetIn(androidx.fragment.app.FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            // The search is depth-first. A fragment of the type that is resumed yields its view.
            // Any other fragment, including one of the type that is not resumed, has its children
            // searched instead.
            View found = type.isInstance(f) && f.isResumed() ? f.getView() : sheetIn(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void favoritesTabListsTheTemplatesTheUserKept() {
        MainActivity main = HomeTabs.start();
        HomeTabs.feed(main);
        // Keeps template 1002 through the API on another thread. The test then waits through
        // HomeTabs.await on isDone rather than blocking on get(); a request that throws also
        // counts as done.
        FutureTask<retrofit2.Response<String>> keep = new FutureTask<>(() -> NetApi.instance.addCollect(1002).execute());
        new Thread(keep).start();
        HomeTabs.await("kept", keep::isDone);
        Host.tap(main, "Favorites");
        HomeTabs.await("favourites tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    // The Favorites page is the child fragment whose data argument has classify id
                    // -1000. Pages without arguments, without that id or without a view are
                    // skipped.
                    StoryCategory category = c.getArguments() == null ? null : c.getArguments().getParcelable("data");
                    if (category == null || category.getClassifyId() != -1000L || c.getView() == null) continue;
                    RecyclerView list = c.getView().findViewById(com.garrilia.story.android.R.id.mRvTemplate);
                    List<Story> shown = list.getAdapter() == null ? null : ((TemplateFeedAdapter) list.getAdapter()).getStoryList();
                    // The first matching page decides the result. It passes only when its list
                    // holds exactly one story, 1002; otherwise it returns false and await retries.
                    return shown != null && shown.size() == 1 && shown.get(0).getId() == 1002;
                }
            }
            return false;
        });
    }

    @Test
    public void bannerCarouselShowsTheServersImageVideoAndLottieItemsAndATapOpensItsLink() {
        MainActivity main = HomeTabs.start();
        Set<Integer> types = new HashSet<>();
        // View types are collected into one set across polls, so types seen on earlier passes
        // still count.
        HomeTabs.await("banner", () -> {
            View banner = main.findViewById(R.id.banner_small);
            RecyclerView.Adapter<?> adapter = banner == null ? null : ((Banner<?, ?>) banner).getAdapter();
            for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) types.add(adapter.getItemViewType(p));
            // The check passes once the banner is visible and three distinct item view types have
            // been seen, which the test takes as the image, video and Lottie pages.
            return banner.getVisibility() == View.VISIBLE && types.size() == 3;
        });
        Banner<?, ?> banner = main.findViewById(R.id.banner_small);
        // The first child of the ViewPager2 is cast to RecyclerView, and its children are the
        // laid-out banner pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        HomeTabs.await("banner pages", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        // The click must start DeepLinkActivity with a /home link whose funnel_from parameter is
        // promotion_banner.
        android.net.Uri link = HomeTabs.started(main, defPackage.DeepLinkActivity.class).getData();
        assertEquals("/home", link.getPath());
        assertEquals("promotion_banner", link.getQueryParameter("funnel_from"));
    }

    /** leaving the home screen lets go of the player of the banner's video page */
    @Test
    public void leavingTheHomeScreenReleasesTheVideoBannerPagesPlayer() {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("banner", () -> main.findViewById(R.id.banner_small) != null && main.findViewById(R.id.banner_small).getVisibility() == View.VISIBLE);
        RecyclerView pages = (RecyclerView) main.<Banner<?, ?>>findViewById(R.id.banner_small).getViewPager2().getChildAt(0);
        com.google.android.exoplayer2.Player[] shown = new com.google.android.exoplayer2.Player[1];
        // The test waits until a laid-out page carries a player in STATE_READY, so the later
        // STATE_IDLE check shows a real change on that same object.
        HomeTabs.await("video page", () -> (shown[0] = videoPlayer(pages)) != null && shown[0].getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY);
        Host.closeAll();
        assertEquals(com.google.android.exoplayer2.Player.STATE_IDLE, shown[0].getPlaybackState());
    }

    /** the player of the video page on the banner's laid-out pages, or null */
    private static com.google.android.exoplayer2.Player videoPlayer(RecyclerView pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Pages without a y1 PlayerView, or whose view has no player set, are skipped.
            com.google.android.exoplayer2.ui.PlayerView view = pages.getChildAt(i).findViewById(R.id.y1);
            if (view != null && view.getPlayer() != null) return view.getPlayer();
        }
        return null;
    }

    @Test
    public void vipBadgeOpensTheSubscriptionForAFreeUser() {
        MainActivity main = HomeTabs.start();
        View badge = main.findViewById(com.garrilia.story.android.R.id.rl_pro_root);
        // The badge must be shown for the user this test starts with before the click is expected
        // to open the subscription page.
        assertTrue(badge.isShown());
        badge.performClick();
        HomeTabs.started(main, SubscriptionH5Activity.class);
    }

    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() {
        MainActivity main = HomeTabs.start();
        RecyclerView feed = HomeTabs.feed(main);
        // The first story's id is kept on the server behind the feed's back, so only a reload can
        // show its new state.
        long id = ((TemplateFeedAdapter) feed.getAdapter()).getStoryList().get(0).getId();
        FutureTask<retrofit2.Response<String>> keep = new FutureTask<>(() -> NetApi.instance.addCollect(id).execute());
        new Thread(keep).start();
        HomeTabs.await("kept", keep::isDone);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) feed.getParent()).autoRefresh();
        // autoRefresh on the SmartRefreshLayout parent starts the reload. The wait passes only
        // when the story with that id is listed again with collect status 1, and it stays false
        // while the story is missing.
        HomeTabs.await("refreshed", () -> {
            for (Story s : ((TemplateFeedAdapter) feed.getAdapter()).getStoryList()) if (s.getId() == id) return s.getCollectStatus() == 1;
            return false;
        });
    }
}
