/*
 * Walks the audio-extraction flow through the app's real screens under Robolectric, with storage
 * permissions granted and a device media store holding one six-second video. Each tap waits first,
 * through Host.until, for its view to be on screen. The test ends by checking the intent that
 * Export starts: its target class, a file that exists at the path extra, and the duration extra.
 */
package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.fragment.HomeTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.ExportMusicActivity;
import defPackage.Host;
import defPackage.MainActivity;
import defPackage.MusicSelectActivity;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtractMusicActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Extract audio from the Edit tab, by taps: a video of one's own, Import the sound, then Export on the extract screen: the music export screen gets the sound. */
    @Test
    public void exportsTheAudioOfTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addVideo(app, "Camera", "song.mp4", 6000);
        // Every source is reported as 6000 ms long, matching the added video, so the duration
        // extra checked at the end can come out as 6000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0)); // the phone's player reads its sound
        MainActivity main = HomeTabs.start();
        HomeTabs.editTab(main);
        Host.tapOn(main, "Extract audio");
        Activity picker = Host.launch(HomeTabs.started(main, MusicSelectActivity.class));
        RecyclerView videos = picker.findViewById(R.id.recycler_video);
        // Exactly one row is expected because only one video was added.
        assertTrue(Host.until(() -> videos.getChildCount() == 1 && Host.onScreen(videos.getChildAt(0))));
        Host.tapAt(videos.getChildAt(0));
        View importSound = picker.findViewById(R.id.tv_import_the_sound);
        assertTrue(Host.until(() -> Host.onScreen(importSound)));
        Host.report(picker);
        Host.tapAt(importSound);
        ExtractMusicActivity activity = Host.launch(HomeTabs.started(picker, ExtractMusicActivity.class));
        for (int id : new int[]{R.id.qv, R.id.aga, R.id.sq, R.id.ak2}) {
            // The view's resource entry name labels the failure, so a broken assertion names which
            // view was off screen.
            assertTrue(activity.getResources().getResourceEntryName(id), Host.onScreen(activity.findViewById(id)));
        }
        Host.report(activity);
        Host.tapOn(activity, "Export");
        Intent next = Host.awaitStarted(activity);
        assertEquals(ExportMusicActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("path")).isFile());
        // The default of 0 makes a missing duration extra fail instead of passing.
        assertEquals(6000L, next.getLongExtra("duration", 0));
    }
}
