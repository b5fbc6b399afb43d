package com.garrilia.story.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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

import java.io.File;
import java.util.ArrayList;

import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.EntryType;
import story.server.ServerRule;

/** The smart story's exit question: Stay keeps the edit open, Leave drops it and goes home. */
@RunWith(RobolectricTestRunner.class)
public class MakeStoryConfirmDialogTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void backAsksBeforeLeavingTheSmartStory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Story> stories = new ArrayList<>();
        Story story = new Story();
        story.setId(1001);
        story.setTemplateUrl(server.get().getBaseUrl() + "template/1001.zip");
        stories.add(story);
        String path = TestMedia.photo("pick.jpg", 720, 1280);
        ArrayList<MediaResource> photos = new ArrayList<>();
        photos.add(new MediaResource(Uri.fromFile(new File(path)), path, Item.createEmpty(), path));
        Activity album = Robolectric.buildActivity(Activity.class).setup().get(); // the album screen that matched them
        MakeStoryIntellectActivity.companion.startActivity(album, stories, photos, EntryType.AUTO_QUICK, null, false);
        MakeStoryIntellectActivity activity = Host.launch(Host.nextStarted(album));
        activity.onBackPressed();
        Host.idle(java.time.Duration.ofMillis(100));
        assertTrue(Host.texts(activity).contains("Leave this page?"));
        Host.tap(activity, "Stay");
        assertFalse(Host.texts(activity).contains("Leave this page?"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Host.idle(java.time.Duration.ofMillis(100));
        Host.tap(activity, "Leave");
        assertEquals(MainActivity.class.getName(), Host.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
