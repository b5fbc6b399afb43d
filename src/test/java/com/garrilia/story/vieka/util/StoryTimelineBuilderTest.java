package com.garrilia.story.vieka.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.TestMedia;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import story.presenter.ResourceDecodeHelperKtKt;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class StoryTimelineBuilderTest {
    private StoryServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoryServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A template of three 3 s slots with 0.5 s transitions, filled with three photos: the photos in order, one
     * after the other, each slot less half of each transition it touches.
     */
    @Test
    public void buildsTheTemplatesClipsInOrder() throws Exception {
        NvsTimeline timeline = new StoryTimelineBuilder().buildTimeline(container(1001), 360, 640);
        NvsVideoTrack track = timeline.getVideoTrackByIndex(1); // the clips; track 0 holds what is under them
        long[] lengths = {2_750_000L, 2_500_000L, 2_750_000L};
        long inPoint = 0;
        for (int i = 0; i < 3; i++) {
            assertTrue(track.getClipByIndex(i).getFilePath().endsWith("pick" + i + ".jpg"));
            assertEquals(inPoint, track.getClipByIndex(i).getInPoint());
            inPoint += lengths[i];
            assertEquals(inPoint, track.getClipByIndex(i).getOutPoint());
        }
        assertEquals(8_000_000L, timeline.getDuration());
    }

    /** The server's template, downloaded and unzipped, read as the template download reads it. */
    private static StoryContainer2 container(long id) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "template" + id);
        dir.mkdirs();
        try (InputStream in = new URL(System.getProperty(StoryServer.BASE_PROPERTY) + "template/" + id + ".zip").openStream();
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, entry.getName()))) {
                    zip.transferTo(out);
                }
            }
        }
        Story story = new Story();
        story.setId(id);
        StoryContainer2 container = new StoryContainer2(ResourceDecodeHelperKtKt.loadStoryTemplate(new File(dir, "config.json"), dir.getPath(), story), story);
        container.initClipsAndEditAlbumsAndSelectAlbums(false);
        // the user's photos in the slots, as the presenters fill them
        for (int i = 0; i < container.getClipInfos().size(); i++) {
            container.getClipInfos().get(i).setFilePath(TestMedia.photo("pick" + i + ".jpg", 720, 1280));
        }
        return container;
    }
}
