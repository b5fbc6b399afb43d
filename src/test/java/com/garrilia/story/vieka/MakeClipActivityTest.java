package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.widget.StoryMakeClipTimeView;
import com.meicam.sdk.NvsVideoTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.MainActivity;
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

    /** "Cut out" the middle, tapped under the trimmer (the screenshot): the exported timeline keeps the first and the last quarter of the 6 s video. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cutOutExportsTheTwoOuterParts() throws Exception {
        MakeClipActivity activity = launch();
        assertTrue(Host.until(() -> Host.onScreen(activity.findViewById(R.id.trimmer_view)))); // the video's frames, grabbed off the main thread
        for (int id : new int[]{R.id.iv_back, R.id.tv_story_export, R.id.live_window, R.id.iv_video_state, R.id.tv_keep_middle, R.id.tv_remove_middle}) {
            assertTrue(activity.getResources().getResourceEntryName(id), Host.onScreen(activity.findViewById(id)));
        }
        Host.tapOn(activity, "Cut out");
        Host.report(activity);
        exportAndShare(activity);
        NvsVideoTrack track = ((StoryMakeClipTimeView) activity.findViewById(R.id.editor_video_clip)).getMTimeline().getVideoTrackByIndex(0);
        assertEquals(3_000_000, track.getDuration()); // the two quarters, and nothing else
        assertEquals(0, track.getClipByIndex(0).getTrimIn());
        assertEquals(1_500_000, track.getClipByIndex(0).getTrimOut());
        assertEquals(4_500_000, track.getClipByIndex(1).getTrimIn());
        assertEquals(6_000_000, track.getClipByIndex(1).getTrimOut());
    }

    /** Video clip from the Edit tab, by taps: a 6 s video of one's own picked, Next */
    private static MakeClipActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addVideo(app, "Camera", "clip.mp4", 6000);
        MainActivity main = HomeTabs.start();
        HomeTabs.editTab(main);
        Host.tapOn(main, "Video clip");
        Activity album = Host.launch(HomeTabs.started(main, AlbumSelectActivity.class));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() == 1));
        AlbumSelectActivityTest.pastTheGuide(album);
        AlbumSelectActivityTest.pick(album, 0);
        Host.tapOn(album, "Next");
        return Host.launch(HomeTabs.started(album, MakeClipActivity.class));
    }

    /** taps export and returns the share screen's intent, once the export has run to its end */
    private static Intent exportAndShare(MakeClipActivity activity) {
        // a person taps export once the trimmer shows the video's frames, grabbed off the main thread; their arrival
        // restarts the preview, which would stop an export begun before
        assertTrue(Host.until(() -> ((StoryMakeClipTimeView) activity.findViewById(R.id.editor_video_clip)).getMTimeline() != null
                && activity.findViewById(R.id.trimmer_view).isShown()));
        Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
        Host.tapOn(activity, "Export");
        return HomeTabs.started(activity, VideoShareActivity.class); // the export's copies are written off the main thread
    }
}
