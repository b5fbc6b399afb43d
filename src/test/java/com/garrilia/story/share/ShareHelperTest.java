package com.garrilia.story.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import story.presenter.ViekaShareAppInfo;

/** the intents that a share channel sends for a file */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void instagramStoriesGetTheFileAsDataOfTheirOwnAction() throws IOException {
        File video = new File(app.getFilesDir(), "export.mp4");
        // createNewFile is asserted so the test fails at once if the file could not be made.
        assertTrue(video.createNewFile());
        assertTrue(ShareHelper.shareVideo(app, ViekaShareAppInfo.Presets.instagram(), null, video.getPath()));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.instagram.share.ADD_TO_STORY", sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("video/*", sent.getType());
        // The file travels as the intent's data, not as an extra. Only the end of its path is
        // checked, so the URI's scheme and authority may be anything.
        assertTrue(sent.getData() != null && sent.getData().getPath().endsWith("export.mp4"));
    }

    @Test
    public void aMissingFileIsNotSent() {
        // gone.mp4 is never created, so shareVideo must report false before anything is started.
        assertFalse(ShareHelper.shareVideo(app, ViekaShareAppInfo.Presets.whatsApp(), null,
                new File(app.getFilesDir(), "gone.mp4").getPath()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
