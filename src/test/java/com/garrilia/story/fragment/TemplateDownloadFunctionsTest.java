/*
 * Saves a template's video from the detail page as a subscriber, then checks each button of the
 * dialog that follows: viewing the gallery, sharing the saved file to a chat app, making the same
 * video in the album picker, and closing. The downloaded helper writes a settings file naming the
 * offered functions before the page opens. The @After method resets the subscriber flag for the
 * next test.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.android.R;
import com.garrilia.story.billing.bill.SubHelper;
import defPackage.Host;
import story.server.ServerRule;

/** The buttons of the detail page's download dialog once the template's video is saved. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadFunctionsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void notVip() {
        SubHelper.setVipInMem(false);
    }

    /** a subscriber's download on the detail page, the dialog offering the functions that the cloud config names */
    private static Activity downloaded(String offered) throws IOException {
        // The settings file is written before the detail page opens. Its download_function_config
        // value lists the offered buttons joined by a bar, for example
        // type_look_in_album|type_share.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "story_settings.prop").toPath(),
                ("download_recommend_enable=0\ndownload_function_config=" + offered + "\n").getBytes());
        Activity detail = HomeTabs.detail();
        // The subscriber flag is set in memory only after the page opens and before Download is
        // tapped.
        SubHelper.setVipInMem(true);
        Host.tapOn(detail, "Download");
        // The functions row of the latest dialog turns visible once the video is saved.
        HomeTabs.await("saved", () -> {
            View functions = ShadowDialog.getLatestDialog().findViewById(R.id.ll_functions);
            return functions != null && functions.getVisibility() == View.VISIBLE;
        });
        Host.idle(Duration.ofSeconds(1));
        return detail;
    }

    /** the file that the media scanner was asked to add to the gallery */
    private static File scanned() {
        // Takes the first media-scanner broadcast the app sent and turns its data URI's path into
        // a File. With no such broadcast, the test fails.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) return new File(sent.getData().getPath());
        }
        throw new AssertionError("nothing saved into the gallery");
    }

    @Test
    public void lookInAlbumOpensTheGalleryThatHoldsTheDownload() throws IOException {
        Activity detail = downloaded("type_look_in_album|type_share");
        assertTrue(scanned().isFile());
        HomeTabs.tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View in album");
        Intent gallery = Host.nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        // The gallery is opened as a view of a video directory.
        assertEquals("vnd.android.cursor.dir/video", gallery.getType());
    }

    @Test
    public void shareSendsTheSavedVideoToWeChat() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        Activity detail = downloaded("type_look_in_album|type_share");
        HomeTabs.tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share it");
        // the share sheet shows; a person looks before the next tap
        Host.idle(Duration.ofSeconds(1));
        // Clicks the chat button of the share sheet, which is the newest dialog, directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        Intent sent = Host.nextStarted(detail);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared stream's URI must end with the scanned file's name, so the file sent is the
        // one that was saved.
        assertEquals(scanned().getName(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void makeTheSameOpensTheAlbumPicker() throws IOException {
        Activity detail = downloaded("type_share|type_make_same");
        HomeTabs.tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Make the same");
        HomeTabs.started(detail, AlbumSelectActivity.class);
    }

    /** the saved dialog's Close, tapped where it shows, closes it and leaves the detail page open */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closeShutsTheSavedDialog() throws IOException {
        Activity detail = downloaded("type_look_in_album|type_share");
        // The dialog is captured before the tap, so the check below watches that one dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.report(detail);
        Host.tapOn(detail, "Close");
        assertTrue(Host.until(() -> !dialog.isShowing()));
        // Closing the dialog must not close the detail page beneath it.
        assertFalse(detail.isFinishing());
    }
}
