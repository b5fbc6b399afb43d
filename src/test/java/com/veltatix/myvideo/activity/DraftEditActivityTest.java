package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.TestMedia;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.engine.bean.TimelineData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.AppEngineHolder;
import story.presenter.DraftEditData;
import story.presenter.DraftStore;
import story.presenter.EntryType;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DraftEditActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The free editor from the Edit tab's picks: both clips in the timeline, exported and shared. */
    @Test
    public void editsThePickedClipsAndExportsThem() throws Exception {
        Intent share = export(editor());
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("path")).length() > 0);
    }

    /** The export saved the project as a draft; the drafts list opens it with the same clips. */
    @Test
    public void reopensTheSavedDraft() throws Exception {
        export(editor());
        List<DraftEditData> drafts = DraftStore.getInstance().loadAll();
        TimelineData.getInstance().clearData();
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), DraftEditActivity.class)
                .putExtra("from_type", EntryType.EDITOR_DRAFT).putExtra("draft_path", drafts.get(0).getPath()));
        NvsTimeline timeline = AppEngineHolder.getInstance().getCurrentTimeline();
        assertTrue(timeline.getVideoTrackByIndex(0).getClipByIndex(1).getFilePath().endsWith("b.mp4"));
        assertEquals(12_000_000L, timeline.getDuration());
    }

    private static DraftEditActivity editor() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), DraftEditActivity.class)
                .putExtra("from_type", EntryType.EDITOR)
                .putParcelableArrayListExtra("bundle.data", TestMedia.picks(
                        TestMedia.video("a.mp4", 6000, 640, 360), TestMedia.video("b.mp4", 6000, 640, 360))));
    }

    /** Taps export, lets the compile screen save the draft (off the main thread) and compile; its next screen. */
    private static Intent export(DraftEditActivity editor) throws InterruptedException {
        assertEquals(12_000_000L, AppEngineHolder.getInstance().getCurrentTimeline().getDuration());
        editor.findViewById(R.id.tv_story_export).performClick();
        Activity compile = Host.launch(Host.nextStarted(editor));
        Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = Host.nextStarted(compile)) != null);
        return next[0];
    }
}
