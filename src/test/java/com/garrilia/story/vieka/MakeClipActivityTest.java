package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.widget.StoryMakeClipTimeView;
import com.meicam.sdk.NvsVideoTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.EntryType;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MakeClipActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Video clip from the Edit tab's tile: the picked video is previewed, exported, and shared. */
    @Test
    public void exportsThePickedVideoAndOpensTheShareScreen() throws Exception {
        Intent share = exportAndShare(launch());
        assertTrue(new File(share.getStringExtra("path")).length() > 0);
    }

    /** "Cut out" the middle: the exported timeline keeps the first and the last quarter of the 6 s video. */
    @Test
    public void cutOutExportsTheTwoOuterParts() throws Exception {
        MakeClipActivity activity = launch();
        Host.tap(activity, "Cut out");
        exportAndShare(activity);
        NvsVideoTrack track = ((StoryMakeClipTimeView) activity.findViewById(R.id.editor_video_clip)).getMTimeline().getVideoTrackByIndex(0);
        assertEquals(3_000_000, track.getDuration()); // the two quarters, and nothing else
        assertEquals(0, track.getClipByIndex(0).getTrimIn());
        assertEquals(1_500_000, track.getClipByIndex(0).getTrimOut());
        assertEquals(4_500_000, track.getClipByIndex(1).getTrimIn());
        assertEquals(6_000_000, track.getClipByIndex(1).getTrimOut());
    }

    private static MakeClipActivity launch() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MakeClipActivity.class)
                .putExtra("from_type", EntryType.VIDEO_CLIP)
                .putParcelableArrayListExtra("bundle.data", TestMedia.picks(TestMedia.video("clip.mp4", 6000, 640, 360))));
    }

    /** taps export and returns the share screen's intent, once the export has run to its end */
    private static Intent exportAndShare(MakeClipActivity activity) {
        // a person taps export once the trimmer shows the video's timeline, which is built off the main thread
        assertTrue(Host.until(() -> ((StoryMakeClipTimeView) activity.findViewById(R.id.editor_video_clip)).getMTimeline() != null));
        activity.findViewById(R.id.tv_story_export).performClick();
        assertTrue(Host.until(() -> shadowOf(activity).peekNextStartedActivity() != null)); // the export's copies are written off the main thread
        Intent share = Host.nextStarted(activity);
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }
}
