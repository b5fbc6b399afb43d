/*
 * Builds timelines with effects applied, then plays, exports or seeks them while the GlCalls
 * shadow logs GL calls. The tests then check which programs were created, used and drawn. The
 * first test builds a full story template whose first clip has a three-grid effect and a Cube
 * transition. The other two put filters straight onto a single-clip timeline. Filters are
 * registered before each test, since effect names resolve only through that registry.
 */
package story.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilia.story.utils.ResourceHelper;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

import defPackage.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlCalls.class)
public class StoryEffectsPlayTest {

    @Before
    public void registerFilters() {
        ResourceHelper.registerFilters();
    }

    @Test
    public void playingOrExportingTheStoryDrawsItsEffectThenItsTransition() {
        NvsTimeline timeline = StoryEffects.build(StoryEffects.template(BlurType.THREE_GRID_VERTICAL.getLabel(), "Cube"));
        GlCalls.clear();
        NvsStreamingContext.getInstance().playbackTimeline(timeline, 0, -1, 1, false, 0);
        Host.idle(Duration.ofSeconds(5));
        List<String> programs = GlCalls.of("program");
        List<String> uses = GlCalls.of("use");
        // Exactly two programs appear during playback: the effect's and the transition's.
        assertEquals(2, programs.size());
        // The effect's program is used first and the transition's last, following clip one's
        // effect into the transition to clip two.
        assertEquals(programs.get(0), uses.get(0));
        assertEquals(programs.get(1), uses.get(uses.size() - 1));

        GlCalls.clear();
        String output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "story.mp4").getPath();
        NvsStreamingContext.getInstance().compileTimeline(timeline, 0, timeline.getDuration(), output, 2, 2, 0);
        Host.idle(Duration.ofSeconds(5));
        // The log was cleared, so new programs would carry new numbers. The export using the
        // playback programs shows they are reused, not created again.
        assertTrue(GlCalls.of("use").containsAll(programs));
    }

    @Test
    public void aClipsPassesDrawInChainOrderEachOnThePreviousOutput() {
        NvsTimeline timeline = StoryEffects.timeline();
        NvsVideoClip clip = timeline.getVideoTrackByIndex(0).getClipByIndex(0);
        FilterManager.INSTANCE.applyFilterToClip(BlurType.SIGNAL.getLabel(), clip, RuntimeEnvironment.getApplication(), 720, 1280);
        FilterManager.INSTANCE.applyFilterToClip(BlurType.THREE_GRID_VERTICAL.getLabel(), clip, RuntimeEnvironment.getApplication(), 720, 1280);
        GlCalls.clear();
        // Seeking to 0.5 s renders one frame inside the 2-second clip, so each of the two passes
        // draws once.
        NvsStreamingContext.getInstance().seekTimeline(timeline, 500_000, 0, 0);
        assertEquals(GlCalls.of("program"), GlCalls.of("use"));
        assertEquals(2, GlCalls.of("draw").size());
        List<String> targets = GlCalls.of("target");
        List<String> textures = GlCalls.of("texture");
        // The fourth texture bound is the first pass's target, so the second pass reads the first
        // pass's output.
        assertEquals(targets.get(0), textures.get(3));
    }

    @Test
    public void aFilterWithoutItsNativeProgramDrawsNothing() {
        NvsTimeline timeline = StoryEffects.timeline();
        NvsVideoClip clip = timeline.getVideoTrackByIndex(0).getClipByIndex(0);
        // Apply still reports success for MOSAIC, yet two seeks afterwards use no program and draw
        // nothing.
        assertTrue(FilterManager.INSTANCE.applyFilterToClip(BlurType.MOSAIC.getLabel(), clip, RuntimeEnvironment.getApplication(), 720, 1280));
        GlCalls.clear();
        NvsStreamingContext.getInstance().seekTimeline(timeline, 500_000, 0, 0);
        NvsStreamingContext.getInstance().seekTimeline(timeline, 600_000, 0, 0);
        assertEquals(0, GlCalls.of("use").size());
        assertEquals(0, GlCalls.of("draw").size());
    }
}
