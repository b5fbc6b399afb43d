package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrilia.story.vieka.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.prime.story.android.R;
import defPackage.ExportMusicActivity;
import defPackage.Host;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ExtractMusicActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Extract audio, as the local-video list hands a video on: export the span, then the music export screen. */
    @Test
    public void exportsTheAudioOfTheVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtractMusicActivity.class)
                .putExtra("path", TestMedia.video("song.mp4", 6000, 640, 360))
                .putExtra("media_name", "song")
                .putExtra("duration", 6000L);
        ExtractMusicActivity activity = Host.launch(intent);
        activity.findViewById(R.id.aga).performClick();
        Intent next = Host.awaitStarted(activity);
        assertEquals(ExportMusicActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("path")).isFile());
        assertEquals(6000L, next.getLongExtra("duration", 0));
    }
}
