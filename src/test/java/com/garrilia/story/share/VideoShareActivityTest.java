package com.garrilia.story.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import defPackage.Host;
import story.presenter.EntryType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoShareActivityTest {

    /** the page an export opens: the WhatsApp tile sends the exported file to WhatsApp */
    @Test
    public void whatsAppTileSendsTheExportedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, send);
        File video = new File(app.getFilesDir(), "export.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        VideoShareActivity.startActivity(app, video.getPath(), "1001", "Sunset Trip", null, 0.5625f, EntryType.NONE, null);
        Activity page = Host.launch(shadowOf(app).getNextStartedActivity());
        Host.idle(Duration.ofSeconds(1));
        Host.tap(page, "WhatsApp");
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(whatsApp, sent.getComponent());
        assertNotNull((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
