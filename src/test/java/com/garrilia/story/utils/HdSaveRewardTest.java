/*
 * Runs a smart-story export through Robolectric and checks that the 720P option can be unlocked by
 * the reward ad. A one-story list and one 720×1280 photo are passed to MakeStoryIntellectActivity
 * from a bare host activity. The test then opens the export dialog, taps 720P and Unlock, and
 * expects the "HD export unlocked" toast. The story's template URL points at the test server that
 * the rule runs.
 */
package com.garrilia.story.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import cn.prime.story.android.R;
import com.garrilia.story.SplashAdActivityTest;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.MakeStoryIntellectActivity;
import com.garrilia.story.vieka.TestMedia;
import defPackage.Host;
import story.presenter.EntryType;
import story.presenter.PrefsUtils;
import story.server.ServerRule;
import story.server.StoryServer;

/** The HD save reward unlock of the export quality dialog. */
@RunWith(RobolectricTestRunner.class)
public class HdSaveRewardTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** a smart story's export offers 720P locked: watching the reward ad unlocks it */
    @Test
    public void watchingTheRewardAdUnlocksHdExport() throws Exception {
        SplashAdActivityTest.startToHome();
        // Marks the user as having exported before.
        PrefsUtils.put("new_user_export_video_guide", true);
        Application app = RuntimeEnvironment.getApplication();
        // Export writes the video to storage, so the write permission is granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Story> stories = new ArrayList<>();
        Story story = new Story();
        story.setId(1001);
        // The URL is the server base held in the system property plus "template/1001.zip", which
        // matches the story id 1001.
        story.setTemplateUrl(System.getProperty(StoryServer.BASE_PROPERTY) + "template/1001.zip");
        stories.add(story);
        ArrayList<MediaResource> photos = new ArrayList<>();
        String path = TestMedia.photo("pick.jpg", 720, 1280);
        photos.add(new MediaResource(Uri.fromFile(new File(path)), path, Item.createEmpty(), path));
        // A plain set-up Activity is the caller, so Host.nextStarted can read the intent that
        // startActivity fires from it.
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        MakeStoryIntellectActivity.companion.startActivity(album, stories, photos, EntryType.AUTO_QUICK, null, false);
        MakeStoryIntellectActivity activity = Host.launch(Host.nextStarted(album));
        // The export click is repeated inside until, because an early click can be dropped; the
        // loop ends once "720P" is among the screen's texts.
        assertTrue(Host.until(() -> activity.findViewById(R.id.tv_story_export).performClick() && Host.texts(activity).contains("720P")));
        Host.tap(activity, "720P");
        Host.tap(activity, "Unlock");
        // Waits for any toast to appear before its text is compared.
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("HD export unlocked", ShadowToast.getTextOfLatestToast());
    }
}
