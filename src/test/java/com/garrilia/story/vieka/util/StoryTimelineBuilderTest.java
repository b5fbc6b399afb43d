package com.garrilia.story.vieka.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.TestMedia;
import com.garrilia.story.vieka.data.ClipInfo;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class StoryTimelineBuilderTest {
    @Rule
    public ServerRule server = new ServerRule();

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

    /** A video in the middle slot, its window chosen from 1 s: the clip reads the video from there and keeps the slot's place. */
    @Test
    public void aVideoSlotStartsAtItsTrimmedWindow() throws Exception {
        Story story = new Story();
        story.setId(1001);
        StoryEditorBase container = TestMedia.fill(new StoryContainer2(TestMedia.template(story), story));
        ClipInfo slot = container.getClipInfos().get(1);
        slot.setFilePath(TestMedia.video("walk.mp4", 6000, 720, 1280));
        slot.setTrimOut(1_000_000L + slot.getTrimOut() - slot.getTrimIn()); // the slot's length, from 1 s
        slot.setTrimIn(1_000_000L);
        NvsVideoClip clip = new StoryTimelineBuilder().buildTimeline(container, 360, 640).getVideoTrackByIndex(1).getClipByIndex(1);
        assertTrue(clip.getFilePath().endsWith("walk.mp4"));
        assertEquals(1_000_000L, clip.getTrimIn());
        assertEquals(2_750_000L, clip.getInPoint());
        assertEquals(5_250_000L, clip.getOutPoint());
    }

    /** The middle slot's photo replaced by a video from 1 s, in place: the clip reads that window and keeps the slot. */
    @Test
    public void anUpdatedSlotReadsItsTrimmedWindow() throws Exception {
        Story story = new Story();
        story.setId(1001);
        StoryEditorBase container = TestMedia.fill(new StoryContainer2(TestMedia.template(story), story));
        StoryTimelineBuilder builder = new StoryTimelineBuilder();
        NvsTimeline timeline = builder.buildTimeline(container, 360, 640);
        ClipInfo slot = container.getClipInfos().get(1);
        slot.setFilePath(TestMedia.video("walk.mp4", 6000, 720, 1280));
        slot.setTrimOut(1_000_000L + slot.getTrimOut() - slot.getTrimIn());
        slot.setTrimIn(1_000_000L);
        builder.updateClip(RuntimeEnvironment.getApplication(), container, timeline, 1, new NvsLiveWindow(RuntimeEnvironment.getApplication()));
        NvsVideoClip clip = timeline.getVideoTrackByIndex(1).getClipByIndex(1);
        assertTrue(clip.getFilePath().endsWith("walk.mp4"));
        assertEquals(1_000_000L, clip.getTrimIn());
        assertEquals(5_250_000L, clip.getOutPoint());
    }
}
