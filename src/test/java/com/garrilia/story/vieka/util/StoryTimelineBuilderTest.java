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
        Story story = new Story();
        story.setId(1001);
        StoryContainer2 container = new StoryContainer2(TestMedia.template(story), story);
        NvsTimeline timeline = new StoryTimelineBuilder().buildTimeline(TestMedia.fill(container), 360, 640);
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
}
