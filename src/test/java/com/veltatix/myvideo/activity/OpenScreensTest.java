package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.AppEngineHolder;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class OpenScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The editor's side screens open when started, each with what its caller hands on. */
    @Test
    public void sideScreensOpen() {
        AppEngineHolder.getInstance().newTimeline(); // the project the free editor has open
        Activity preview = open(new Intent().putExtra("start.time", 0L), FullScreenPreviewActivity.class);
        for (int id : new int[]{R.id.sy, R.id.iv_close, R.id.seek_bar, R.id.aex}) { // play, close, seek bar and length show
            assertTrue(preview.getResources().getResourceEntryName(id), Host.onScreen(preview.findViewById(id)));
        }
        open(new Intent(), CompileActivity.class);
        open(new Intent(), MaterialSelectActivity.class);
        open(new Intent(), FeedBackActivity.class);
        open(new Intent().putExtra("uri", System.getProperty("story.server.base")), ADWebActivity.class);
    }

    private static Activity open(Intent intent, Class<? extends Activity> screen) {
        Activity activity = Host.launch(intent.setClass(RuntimeEnvironment.getApplication(), screen));
        assertFalse(screen.getSimpleName(), activity.isFinishing());
        return activity;
    }
}
