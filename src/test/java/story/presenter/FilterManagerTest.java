/*
 * Applies every effect name the app has (blur types, filter kinds and platform templates) to a
 * fresh clip through FilterManager. It then reads back the filter classes attached to the clip as
 * its passes. GL calls go to the GlCalls shadow, and filters are registered before each test,
 * since names resolve only through that registry. The second test works on one clip. A failed
 * apply and a null append must add nothing, and a release must stop later applies. A self mask
 * added afterwards must land ahead of the existing pass.
 */
package story.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.garrilia.story.filter.FrameBlendFilter;
import com.garrilia.story.filter.RiverRippleFilter;
import com.garrilia.story.filter.SplitScreenFilter;
import com.garrilia.story.filter.extension.SelfMaskFilter;
import com.garrilia.story.filter.compose.BlurHorizontalFilter;
import com.garrilia.story.filter.compose.BlurVerticalFilter;
import com.garrilia.story.utils.ResourceHelper;
import com.meicam.sdk.ClipPasses;
import com.meicam.sdk.NvsVideoClip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlCalls.class)
public class FilterManagerTest {

    @Before
    public void registerFilters() {
        ResourceHelper.registerFilters();
    }

    /**
     * Each call builds a new timeline, so passes from earlier names never pile up. The 720x1280
     * size matches the timeline.
     */
    private static List<Class<?>> passes(String effect) {
        NvsVideoClip clip = StoryEffects.clip();
        FilterManager.INSTANCE.applyFilterToClip(effect, clip, RuntimeEnvironment.getApplication(), 720, 1280);
        return ClipPasses.of(clip);
    }

    @Test
    public void eachEffectNameResolvesToItsPasses() {
        List<String> names = new ArrayList<>();
        for (BlurType type : BlurType.values()) names.add(type.getLabel());
        for (FilterKind kind : FilterKind.values()) names.add(kind.getLabel());
        for (PlatformTemplate template : PlatformTemplate.values()) names.add(template.getResourceName());
        Set<String> reached = new TreeSet<>();
        for (String name : names) {
            List<Class<?>> passes = passes(name);
            // Every name must build between one and three passes. On failure, the message names
            // the effect and its passes.
            assertTrue(name + " " + passes, passes.size() >= 1 && passes.size() <= 3);
            for (Class<?> pass : passes) reached.add(pass.getName());
        }
        // Basic blur splits into a horizontal pass followed by a vertical pass, in that order.
        assertEquals(Arrays.asList(BlurHorizontalFilter.class, BlurVerticalFilter.class), passes(BlurType.BASIC_BLUR.getLabel()));
        assertEquals(Arrays.asList(FrameBlendFilter.class, RiverRippleFilter.class), passes(FilterKind.STAR_RIVER.getLabel()));
        // 96 is the number of distinct pass classes reached over all names. A class shared by
        // several names counts once, so adding or dropping a filter class changes this number.
        assertEquals(96, reached.size());
    }

    @Test
    public void buildsNothingForUnknownNamesOrAfterReleaseAndPutsAMaskFirst() {
        NvsVideoClip clip = StoryEffects.clip();
        assertFalse(FilterManager.INSTANCE.applyFilterToClip("no_such_effect", clip, RuntimeEnvironment.getApplication(), 720, 1280));
        // Appending basic blur here returns null, and together with the failed apply it leaves the
        // clip with no fx.
        assertNull(FilterManager.INSTANCE.appendFilterToClip(BlurType.BASIC_BLUR.getLabel(), clip, RuntimeEnvironment.getApplication(), 720, 1280));
        assertEquals(0, clip.getFxCount());
        // SCREEN_SPLIT_6 appends and returns a non-null result, giving the clip its one fx.
        assertNotNull(FilterManager.INSTANCE.appendFilterToClip(FilterKind.SCREEN_SPLIT_6.getLabel(), clip, RuntimeEnvironment.getApplication(), 720, 1280));
        FilterManager.INSTANCE.release();
        // After release, the same name fails to apply and the fx count stays at 1.
        assertFalse(FilterManager.INSTANCE.applyFilterToClip(FilterKind.SCREEN_SPLIT_6.getLabel(), clip, RuntimeEnvironment.getApplication(), 720, 1280));
        assertEquals(1, clip.getFxCount());
        // A mask path of "none" adds nothing. A file path adds SelfMaskFilter, which is placed
        // before the split-screen pass rather than after it.
        FilterManager.INSTANCE.applySelfMask(clip, "none", new PointF(720, 1280));
        assertEquals(1, clip.getFxCount());
        FilterManager.INSTANCE.applySelfMask(clip, "/sdcard/mask.png", new PointF(720, 1280));
        assertEquals(Arrays.asList(SelfMaskFilter.class, SplitScreenFilter.class), ClipPasses.of(clip));
    }
}
