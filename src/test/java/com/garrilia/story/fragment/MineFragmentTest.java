/*
 * Runs the home screen's third bottom tab through two flows. In the first, a story exported from
 * the template editor must show there exactly once and open VideoShareActivity when tapped. In the
 * second, the "Join VIP" label must start SubscriptionH5Activity. Each test drains the
 * started-intent queue right before its final tap, so the intent it reads next came from that tap.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.MakeStoryActivity;
import com.garrilia.story.vieka.MakeStoryActivityTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import defPackage.SubscriptionH5Activity;
import story.server.ServerRule;

/** The Mine tab: the user's exported stories and the VIP entry. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** 1001's story exported from its template editor, then left (which keeps it among the drafts too): Mine lists the export once and opens its share page */
    @Test
    public void listsExportedStoriesNotDraftsAndOpensOne() {
        MakeStoryActivity editor = MakeStoryActivityTest.editor();
        Host.tapOn(editor, "Export");
        HomeTabs.started(editor, VideoShareActivity.class);
        editor.onBackPressed();
        assertTrue(Host.until(editor::isFinishing)); // once the draft is written off the main thread
        MainActivity main = MakeStoryActivityTest.main;
        // Index 2 is the third tab, and tapping its tab view selects it the way a finger would.
        Host.tapAt(main.<TabLayout>findViewById(R.id.tab_bottom).getTabAt(2).view);
        RecyclerView stories = main.findViewById(R.id.rv_my_story);
        assertTrue(Host.until(() -> stories.getChildCount() > 0 && Host.texts(main).contains("Sunset Trip")));
        // The wait above passes on the first row. A further second lets any later row appear, so
        // the count of one below also rules out the draft showing up as a second entry.
        Host.idle(Duration.ofSeconds(1));
        assertEquals(1, stories.getChildCount());
        while (Host.nextStarted(main) != null) {
        }
        Host.tapAt(stories.getChildAt(0));
        Intent share = Host.nextStarted(main);
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void vipEntryOpensTheSubscription() {
        MainActivity main = Host.startHome();
        Host.tapAt(main.<TabLayout>findViewById(R.id.tab_bottom).getTabAt(2).view);
        Host.idle(Duration.ofMillis(600));
        while (Host.nextStarted(main) != null) {
        }
        Host.tapOn(main, "Join VIP");
        assertEquals(SubscriptionH5Activity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
    }
}
