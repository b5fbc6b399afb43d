package com.garrilia.story.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import com.garrilia.story.album.loader.Item;
import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.MakeStoryIntellectActivity;
import com.garrilia.story.vieka.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.EntryType;
import story.server.ServerRule;

/** The dialogs of the smart story screen (as the album opens it on matched templates): the exit question, the reward unlock and the template download. */
@RunWith(RobolectricTestRunner.class)
public class SmartStoryDialogsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** the smart story screen on the given template and one picked photo */
    private MakeStoryIntellectActivity open(Story story) throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames come only as time passes, so the export guide's endless bounce ends too
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        story.setTemplateUrl(server.get().getBaseUrl() + "template/" + story.getId() + ".zip");
        ArrayList<Story> stories = new ArrayList<>();
        stories.add(story);
        String path = TestMedia.photo("pick.jpg", 720, 1280);
        ArrayList<MediaResource> photos = new ArrayList<>();
        photos.add(new MediaResource(Uri.fromFile(new File(path)), path, Item.createEmpty(), path));
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        MakeStoryIntellectActivity.companion.startActivity(album, stories, photos, EntryType.AUTO_QUICK, null, false);
        return Host.launch(Host.nextStarted(album));
    }

    /** Stay keeps the edit open, Leave drops it and goes home. */
    @Test
    public void backAsksBeforeLeavingTheSmartStory() throws Exception {
        MakeStoryIntellectActivity activity = openTemplate();
        activity.onBackPressed();
        Host.idle(Duration.ofMillis(100));
        assertTrue(Host.texts(activity).contains("Leave this page?"));
        Host.tap(activity, "Stay");
        assertFalse(Host.texts(activity).contains("Leave this page?"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Host.idle(Duration.ofMillis(100));
        Host.tap(activity, "Leave");
        assertEquals(MainActivity.class.getName(), Host.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** the smart story on a template that a reward video unlocks, not yet unlocked, with the question to watch one */
    private Dialog openRewardTemplate(Story story) throws Exception {
        story.setId(1005);
        story.setPayed(1);
        story.setPayType(4);
        open(story);
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void closingTheRewardQuestionLeavesTheTemplateLocked() throws Exception {
        Story story = new Story();
        Dialog dialog = openRewardTemplate(story);
        dialog.findViewById(cn.prime.story.android.R.id.iv_close).performClick();
        Host.idle(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        assertEquals(1, story.isPayed());
    }

    @Test
    public void watchingTheRewardVideoUnlocksTheTemplate() throws Exception {
        Host.startHome(); // the ads start with the app
        Story story = new Story();
        Dialog dialog = openRewardTemplate(story);
        dialog.findViewById(cn.prime.story.android.R.id.fl_action).performClick();
        assertTrue(Host.until(() -> story.isPayed() == 0));
        assertFalse(dialog.isShowing());
    }

    /** the smart story screen on the template 1001, with its download dialog up or gone */
    private MakeStoryIntellectActivity openTemplate() throws Exception {
        Story story = new Story();
        story.setId(1001);
        return open(story);
    }

    private static boolean downloading(MakeStoryIntellectActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(DownloadIntellectTemplateDialog.class.getName()) != null;
    }

    /** The template's download shows its dialog; once the template is filled the dialog goes and the preview shows. */
    @Test
    public void theTemplateDownloadShowsItsDialogUntilThePreviewIsBuilt() throws Exception {
        MakeStoryIntellectActivity activity = openTemplate();
        assertTrue(downloading(activity) && Host.texts(activity).contains("Downloading…"));
        assertTrue(Host.until(() -> Host.texts(activity).contains("/00:08")));
        assertFalse(downloading(activity));
    }

    /** Cancel on the download dialog stops the download: the dialog goes and no preview is built. */
    @Test
    public void cancellingTheTemplateDownloadBuildsNoPreview() throws Exception {
        MakeStoryIntellectActivity activity = openTemplate();
        Host.tap(activity, "Cancel");
        assertFalse(downloading(activity));
        long end = System.currentTimeMillis() + 4000; // four times what the download and the fill take
        Host.until(() -> System.currentTimeMillis() > end);
        assertFalse(Host.texts(activity).contains("/00:08"));
    }

    /** With the server gone the download fails: the dialog closes and the network error shows, alone. */
    @Test
    public void withTheServerGoneTheDownloadDialogClosesOnTheNetworkError() throws Exception {
        server.get().stop();
        MakeStoryIntellectActivity activity = openTemplate();
        assertTrue(Host.until(() -> ShadowToast.getLatestToast() != null));
        TextView message = ShadowToast.getLatestToast().getView().findViewById(cn.prime.story.android.R.id.agn);
        assertEquals("Network unavailable", message.getText().toString());
        assertSame(message, ShadowToast.getLatestToast().getView());
        assertTrue(Host.until(() -> !downloading(activity)));
    }
}
