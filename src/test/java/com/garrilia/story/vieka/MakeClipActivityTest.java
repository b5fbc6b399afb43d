package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrilia.story.share.VideoShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.EntryType;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class MakeClipActivityTest {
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

    /** Video clip from the Edit tab's tile: the picked video is previewed, exported, and shared. */
    @Test
    public void exportsThePickedVideoAndOpensTheShareScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeClipActivity.class)
                .putExtra("from_type", EntryType.VIDEO_CLIP)
                .putParcelableArrayListExtra("bundle.data", TestMedia.picks(TestMedia.video("clip.mp4", 6000, 640, 360)));
        MakeClipActivity activity = Host.launch(intent);
        activity.findViewById(R.id.tv_story_export).performClick();
        assertTrue(Host.until(() -> shadowOf(activity).peekNextStartedActivity() != null)); // the export's copies are written off the main thread
        Intent share = Host.nextStarted(activity);
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("path")).length() > 0);
    }
}
