package com.garrilia.story.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.EntryType;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoShareActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** the page an export opens, for the exported file */
    private static Activity sharePage() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "export.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        VideoShareActivity.startActivity(app, video.getPath(), "1001", "Sunset Trip", null, 0.5625f, EntryType.NONE, null);
        Activity page = Host.launch(shadowOf(app).getNextStartedActivity());
        Host.idle(Duration.ofSeconds(1));
        return page;
    }

    /** the page an export opens: the WhatsApp tile sends the exported file to WhatsApp */
    @Test
    public void whatsAppTileSendsTheExportedVideo() throws Exception {
        ComponentName whatsApp = installWhatsApp();
        sharesToWhatsApp(sharePage(), whatsApp);
    }

    /** WhatsApp on the phone, taking videos */
    public static ComponentName installWhatsApp() {
        return Host.install("com.whatsapp", "com.whatsapp.ContactPicker", Intent.ACTION_SEND, "video/*");
    }

    /** The share page as a person sees it (its screenshot): the preview with its size above the share apps, all on the screen; a tap on WhatsApp's tile sends it the file. */
    public static void sharesToWhatsApp(Activity page, ComponentName whatsApp) {
        View preview = page.findViewById(R.id.card_view_video);
        View apps = page.findViewById(R.id.recyclerview_share_app);
        assertTrue(Host.until(() -> Host.onScreen(preview) && Host.onScreen(apps) && ((ViewGroup) apps).getChildCount() > 0));
        assertTrue(Host.bounds(preview).bottom <= Host.bounds(apps).top);
        Host.report(page);
        Host.tapOn(page, "WhatsApp");
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(whatsApp, sent.getComponent());
        assertNotNull((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** the More tile opens the sheet of the apps that take videos (found at the app's start); one of them gets the file */
    @Test
    public void moreSheetSendsTheVideoToAnotherApp() throws Exception {
        ComponentName chat = Host.install("com.example.chat", "com.example.chat.Send", Intent.ACTION_SEND, "video/*");
        com.garrilia.story.fragment.HomeTabs.start();
        Activity page = sharePage();
        Host.tapOn(page, "More");
        Host.idle(Duration.ofSeconds(1));
        Host.tapOn(page, chat.getClassName());
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertNotNull((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
