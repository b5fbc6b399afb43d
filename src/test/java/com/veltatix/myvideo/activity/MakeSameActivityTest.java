package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.TestMedia;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.myvideo.activity.presenter.ClipCuttingPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.EntryType;
import story.presenter.PrefsUtils;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class MakeSameActivityTest {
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

    /** Make same: the draft template's project with the picked clips, exported and shared. */
    @Test
    public void exportsTheDraftTemplateWithThePickedClips() throws Exception {
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        TimelineData.getInstance().clearData();
        new ClipCuttingPresenter().setMainTrackClips(TestMedia.picks(
                TestMedia.video("a.mp4", 6000, 640, 360), TestMedia.video("b.mp4", 6000, 640, 360)));
        MakeSameActivity activity = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MakeSameActivity.class)
                .putExtra("from_type", EntryType.TEMPLATE_DETAIL));
        activity.findViewById(R.id.tv_story_export).performClick();
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) { // the export's copies are written off the main thread
            Thread.sleep(50);
            Host.idle(Duration.ofMillis(100));
            share = Host.nextStarted(activity);
        }
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("path")).length() > 0);
    }
}
