/*
 * Checks that on the share page an export opens, watching the reward ad for a watermarked export
 * removes the watermark. The test writes a billing.prop that sets the vip type, goes through the
 * splash to the home screen, writes a small export file, enables EditStateHolder and launches the
 * page. It then taps Remove watermark and Watch a video to unlock, and expects the page to finish
 * with RESULT_OK and a Watermark removed toast. The @After step turns the EditStateHolder
 * singleton off again so its state does not carry into later tests.
 */
package com.garrilia.story.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.garrilia.story.SplashAdActivityTest;
import com.garrilia.story.vieka.util.EditStateHolder;
import defPackage.Host;
import story.presenter.EntryType;
import story.server.ServerRule;

/** Reward unlocks on the share page an export opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoShareRewardTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void stopServer() {
        EditStateHolder.INSTANCE.setEnabled(false);
    }

    /** a watermarked export: watching the reward ad removes the watermark (the page closes with OK for the export again) */
    @Test
    public void watchingTheRewardAdRemovesTheWatermark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is written before startToHome, so the vip type setting already exists when the
        // app starts.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "billing.prop"))) {
            out.write("video.vip.type=1\n".getBytes());
        }
        SplashAdActivityTest.startToHome();
        File video = new File(app.getFilesDir(), "export.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Sixteen zero bytes give the page a real, non-empty file at the export path.
            out.write(new byte[16]);
        }
        EditStateHolder.INSTANCE.setEnabled(true);
        // The aspect ratio 0.5625 equals 9/16, passed along with content id 1001 and the title
        // Sunset Trip.
        VideoShareActivity.startActivity(app, video.getPath(), "1001", "Sunset Trip", null, 0.5625f, EntryType.NONE, null);
        Activity page = Host.launch(shadowOf(app).getNextStartedActivity());
        Host.idle(Duration.ofSeconds(1));
        Host.report(page);
        Host.tapOn(page, "Remove watermark");
        // A second of idle time lets the unlock choice appear before its button is tapped.
        Host.idle(Duration.ofSeconds(1));
        Host.tapOn(page, "Watch a video to unlock");
        // The page is polled until it finishes, because the reward flow completes after the tap
        // rather than inside it.
        assertTrue(Host.until(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Watermark removed", ShadowToast.getTextOfLatestToast());
    }
}
