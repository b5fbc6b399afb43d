package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.database.StoryDatabase;
import com.garrilia.story.share.VideoShareActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static MyStoryData story(long id, String name, int category) {
        return new MyStoryData(id, name, "", System.currentTimeMillis(), "/sdcard/" + name + ".mp4", "", 9000, 1f, false,
                null, 0, category, 1001, 0, 0, "/sdcard/" + name + ".mp4");
    }

    @Test
    public void listsExportedStoriesNotDraftsAndOpensOne() throws Exception {
        Thread saving = new Thread(() -> { // as the export saves them, off the main thread
            StoryDatabase.getDatabase(RuntimeEnvironment.getApplication()).getMyStoryDao().insert(story(1, "trip", MyStoryData.CATEGORY_WORK));
            StoryDatabase.getDatabase(RuntimeEnvironment.getApplication()).getMyStoryDao().insert(story(2, "draft", 1));
        });
        saving.start();
        saving.join();
        MainActivity main = Host.startHome();
        Host.tapAt(main.<TabLayout>findViewById(R.id.tab_bottom).getTabAt(2).view);
        assertTrue(Host.until(() -> Host.texts(main).contains("trip")));
        assertTrue(!Host.texts(main).contains("draft"));
        while (Host.nextStarted(main) != null) {
        }
        Host.tapOn(main, "trip");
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
