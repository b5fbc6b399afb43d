package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garrilia.story.album.loader.Item;
import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.bean.Story;
import com.garrilia.story.share.VideoShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.EntryType;
import story.presenter.PrefsUtils;
import story.server.ServerRule;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class MakeStoryIntellectActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Smart story with the matched templates and the picked photos: the first is filled, previewed and exported. */
    @Test
    public void exportsTheFirstMatchedTemplateFilledWithThePhotosUnderTheWatermark() throws Exception {
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // granted when the album asked
        ArrayList<Story> stories = new ArrayList<>();
        Story story = new Story();
        story.setId(1001);
        story.setName("Matched");
        story.setTemplateUrl(System.getProperty(StoryServer.BASE_PROPERTY) + "template/1001.zip");
        stories.add(story);
        ArrayList<MediaResource> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String path = TestMedia.photo("pick" + i + ".jpg", 720, 1280);
            photos.add(new MediaResource(Uri.fromFile(new File(path)), path, Item.createEmpty(), path));
        }
        Activity album = Robolectric.buildActivity(Activity.class).setup().get(); // the album screen that matched them
        MakeStoryIntellectActivity.companion.startActivity(album, stories, photos, EntryType.AUTO_QUICK, null, false);
        MakeStoryIntellectActivity activity = Host.launch(Host.nextStarted(album));
        // the first template is downloaded, filled and previewed (its length shows); then export asks for the quality
        assertTrue(Host.until(() -> Host.texts(activity).contains("/00:08")));
        assertTrue(Host.until(() -> activity.findViewById(R.id.tv_story_export).performClick() && Host.texts(activity).contains("Auto")));
        Host.tap(activity, "Auto");
        Host.tap(activity, "Export and share"); // free quality, with the watermark
        // the export runs, with its progress and the offer to remove the watermark for a non-VIP user
        assertTrue(Host.texts(activity).contains("Remove watermark"));
        assertTrue(Host.until(() -> Host.texts(activity).stream().anyMatch(t -> t.matches("Exporting [1-9]0%")))); // its progress shows as it goes
        // the export runs to its end: the file is at its path and the share page opens on it
        assertTrue(Host.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent share = Host.nextStarted(activity);
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("path")).isFile());
        assertTrue(Host.texts(Host.launch(share)).contains("More")); // the share page opens on it, with its channels
    }
}
