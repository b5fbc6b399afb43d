package com.garrilia.story.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.EntryType;
import story.server.ServerRule;

/** The dialogs of the smart story screen (as the album opens it on matched templates): the exit question and the reward unlock. */
@RunWith(RobolectricTestRunner.class)
public class SmartStoryDialogsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /** the smart story screen on the given template and one picked photo */
    private MakeStoryIntellectActivity open(Story story) throws Exception {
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
        Story story = new Story();
        story.setId(1001);
        MakeStoryIntellectActivity activity = open(story);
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
}
